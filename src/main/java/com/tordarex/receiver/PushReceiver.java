/*
 * Handles JPush broadcasts and acts only on the notification-opened action. The notification's
 * extra JSON is parsed into a PushEntity through its Builder. The entity is then passed under
 * BundleExtra.KEY_PUSH_ENTITY to a newly started MainActivity. If the extra is absent or not valid
 * JSON, nothing is opened.
 */
package com.tordarex.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.tordarex.constants.ProjectConstants;
import com.tordarex.entity.PushEntity;
import com.tordarex.ui.act.MainActivity;
import com.tordarex.xiangyi.R;

import org.json.JSONObject;

public class PushReceiver extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if(JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())){
			PushEntity pushEntity = obtainPushExtra(intent);
			if( pushEntity != null ){
				String msgtitle = pushEntity.getMsgtitle();
				if(msgtitle==null || msgtitle.length()==0){
					msgtitle = context.getResources().getString(R.string.app_name);
				}
				try {
					Intent i = new Intent(context, MainActivity.class);
					i.putExtra(ProjectConstants.BundleExtra.KEY_PUSH_ENTITY, pushEntity);
					// A BroadcastReceiver's context is not an Activity, so starting an activity
					// from it requires FLAG_ACTIVITY_NEW_TASK.
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(i);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	private PushEntity obtainPushExtra(Intent intent){
		PushEntity pushEntity = null;
		if( intent != null ){
			PushEntity.Builder builder = new PushEntity.Builder();
			try {
				// A missing EXTRA_EXTRA gives null, which makes the JSONObject constructor throw;
				// the method then returns null and onReceive does nothing.
				JSONObject json = new JSONObject(intent.getStringExtra(JPushInterface.EXTRA_EXTRA));
				// Keys missing from the JSON become empty strings through optString rather than
				// null.
				builder.setId(json.optString("Id"));
				builder.setMsgtitle(json.optString("msg_title"));
				builder.setDetailUrl(json.optString("DetailUrl"));
			} catch (Exception e) {
				Log.e("Error obtainPushExtra:", PushReceiver.class.getSimpleName());
				return null;
			}
			pushEntity = builder.getPushEntity();
		}
		
		return pushEntity;
	}

}
