/*
 * Shows a web page together with a supplier picker. After the view is created, the fragment
 * requests API_SUPPLY and parses the JSON array into name/url SupplyEntity items in mListData.
 * When at least one item is parsed, it reveals the lin_supply bar and loads URL_HOST plus the
 * first item's url into the WebView that loadUrl stored. Tapping the bar opens a dialog anchored
 * at the top of the screen that lists mListData through SupplyAdapter. Picking a row loads that
 * supplier, updates the bar text and closes the dialog. The arrow icon shows up while the dialog
 * is open and down otherwise.
 */
package com.tordarex.ui.frg;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tordarex.constants.ProjectConstants;
import com.tordarex.data.CurrentUser;
import com.tordarex.data.DataRequestCreator;
import com.tordarex.entity.SupplyEntity;
import com.tordarex.ui.base.BaseWebFragment;
import com.tordarex.ui.wdiget.PullableWebView;
import com.tordarex.utils.CookiesUtils;
import com.tordarex.utils.SwitchUtils;
import com.tordarex.xiangyi.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 项目: xiangyi <br/>
 * 包名: com.tordarex.ui.frg<br/>
 * 功能: 商务平台的供应商<br/>
 *
 */
public class SupplyFragment extends BaseWebFragment {

	/**
	 * Page loaded first by loadUrl; a parsed supplier list later replaces it in the same WebView.
	 */
	private String mUrl;

	/**
	 * Each parsed response replaces the entries of this list. The adapter reads it directly.
	 */
	private List<SupplyEntity> mListData = new ArrayList<SupplyEntity>();

	/**
	 * Captured in loadUrl; responseSupply and the adapter rows load supplier pages into it.
	 */
	private WebView mWebView;

	/**
	 * Supplier whose page is shown. The adapter marks the row whose url equals this item's url as
	 * pressed.
	 */
	private SupplyEntity mSelectEntity;

	/**
	 * The currently open picker. Set back to null after a row tap or a tap on the transparent
	 * area.
	 */
	private Dialog mDialog = null;

	/**
	 * Created on the first showDialog and reused after that; it reads mListData live, so it always
	 * reflects the latest parse.
	 */
	private SupplyAdapter mAdapter;

	@Override
	protected boolean isInitActionBar() {
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle bundle = getArguments();
		if (null != bundle) {
			mUrl = bundle.getString(ProjectConstants.BundleExtra.KEY_WEB_URL);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.frg_supply, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// 请求供应商列表
		requestSupplyUrl();

		// The bar starts hidden; responseSupply shows it only when at least one supplier was
		// parsed.
		view.findViewById(R.id.lin_supply).setVisibility(View.GONE);
		view.findViewById(R.id.lin_supply).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog();
			}
		});
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		menu.clear();

		// Only users with supply power get the create item. Others get the base behavior, which
		// leaves the menu empty.
		if (CurrentUser.getsInstance().isUserSupplyPower()) {
			inflater.inflate(R.menu.menu_create, menu);
		} else {
			super.onCreateOptionsMenu(menu, inflater);
		}
	}

	@Override
	public PullableWebView initObtainWebView() {
		return (PullableWebView) getView().findViewById(R.id.web_view);
	}

	@Override
	public void loadUrl(WebView webView) {
		mWebView = webView;
		CookiesUtils.syncWebViewCookiesForUrl(getActivity(), ProjectConstants.Url.EK_TOP, CurrentUser.getsInstance().obtainUserCookiesInfo());
		webView.loadUrl(mUrl);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case R.id.action_create:
			// Opens the supplier-creation page in a DetailWebFragment, passing EK_SUPPLY_CREATE as
			// its URL under the same key that the web fragments read.
			Bundle data = new Bundle();
			data.putString(ProjectConstants.BundleExtra.KEY_WEB_URL, ProjectConstants.Url.EK_SUPPLY_CREATE);
			SwitchUtils.switchToDetailFragmentActivity(getActivity(), DetailWebFragment.class.getName(), data);
			break;
		default:
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * 请求供应商列表
	 *
	 */
	private void requestSupplyUrl() {
		new DataRequestCreator().setReqeustUrl(ProjectConstants.Url.API_SUPPLY).setCallBack(new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// A null or empty success body is ignored and the bar is left as it was. A
				// failure, by contrast, passes null, which hides the bar.
				if (responseInfo != null) {
					String responseStr = responseInfo.result;
					if (!TextUtils.isEmpty(responseStr)) {
						responseSupply(responseStr);
					}
				}
			}

			@Override
			public void onFailure(HttpException exception, String msg) {
				responseSupply(null);
			}
		}).commit();
	}

	/**
	 * 解析供应商列表
	 *
	 * @param responseStr
	 */
	private void responseSupply(String responseStr) {
		// An answer that comes after the view was destroyed is dropped.
		if (getView() == null) {
			return;
		}
		// Null from a failed request takes this branch and hides the bar.
		if (TextUtils.isEmpty(responseStr)) {
			getView().findViewById(R.id.lin_supply).setVisibility(View.GONE);
		} else {
			// Cleared before parsing so that stale suppliers never mix with new ones. If parsing
			// throws partway, the entries added so far stay. For example, with three elements
			// where the second is not an object, the cast throws and only the first entry remains.
			mListData.clear();
			try {
				JSONArray data = new JSONArray(responseStr);
				SupplyEntity entity;
				JSONObject jsonObject;
				for (int i = 0; i < data.length(); i++) {
					jsonObject = (JSONObject) data.opt(i);
					entity = new SupplyEntity();
					// optString gives an empty string for a missing key. A missing Url therefore
					// loads URL_HOST alone.
					entity.setName(jsonObject.optString("Name"));
					entity.setUrl(jsonObject.optString("Url"));
					mListData.add(entity);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (mListData.size() == 0) {
				getView().findViewById(R.id.lin_supply).setVisibility(View.GONE);
			} else {
				getView().findViewById(R.id.lin_supply).setVisibility(View.VISIBLE);
				// The first entry is selected automatically. For example, a Url of "/a" loads
				// URL_HOST followed by "/a".
				mWebView.loadUrl(ProjectConstants.Url.URL_HOST.concat(mListData.get(0).getUrl()));
				mSelectEntity = mListData.get(0);
				((TextView) getView().findViewById(R.id.txv_supply)).setText(mListData.get(0).getName());
			}
		}
	}

	/**
	 * 显示弹出框
	 */
	private void showDialog() {

		Activity activity = getActivity();
		// With no activity or no parsed suppliers, tapping the bar does nothing.
		if ((activity != null) && (mListData.size() != 0)) {

			mDialog = new Dialog(activity, R.style.ProjectDialog);
			View view = LayoutInflater.from(activity).inflate(R.layout.dialog_product_category, null);

			ListView lsvLevelOne = (ListView) view.findViewById(R.id.lsv_category_level_1);
			ListView lsvCategoryLevelTwo = (ListView) view.findViewById(R.id.lsv_category_level_2);
			// The shared category dialog layout is reused with only its first-level list visible.
			lsvCategoryLevelTwo.setVisibility(View.GONE);
			view.findViewById(R.id.lin_product_category_btn).setVisibility(View.GONE);

			if (mAdapter == null) {
				mAdapter = new SupplyAdapter(activity);
			}
			lsvLevelOne.setAdapter(mAdapter);

			mDialog.setContentView(view);
			mDialog.getWindow().setGravity(Gravity.TOP);

			DisplayMetrics dm = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
			int width = dm.widthPixels;
			int height = dm.heightPixels;

			int[] location = new int[2];
			View targetView = getView().findViewById(R.id.lin_supply);
			targetView.getLocationOnScreen(location);

			// 弹出框紧贴在供应商选择栏下方
			int y = location[1] + targetView.getHeight() + (int) (1 * getResources().getDisplayMetrics().density);

			WindowManager.LayoutParams params = mDialog.getWindow().getAttributes();
			params.width = width;
			// The dialog fills the screen from y down to the bottom edge.
			params.height = height - y;
			params.y = y;

			View viewTakeplace = view.findViewById(R.id.view_transparent);
			// The transparent filler is half the screen width tall; tapping it closes the picker.
			LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, width / 2);
			viewTakeplace.setLayoutParams(layoutParams);
			viewTakeplace.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (null != mDialog) {
						mDialog.dismiss();
						mDialog = null;
					}

					((ImageView) getView().findViewById(R.id.imv_supply)).setImageResource(R.drawable.ic_arrow_bottom);
				}
			});

			mDialog.getWindow().setAttributes(params);
			mDialog.getWindow().setWindowAnimations(R.style.DialogAnimSlideTop);
			// Touching outside also dismisses the dialog, and the dismiss listener below then
			// restores the down arrow.
			mDialog.setCanceledOnTouchOutside(true);
			mDialog.setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					((ImageView) getView().findViewById(R.id.imv_supply)).setImageResource(R.drawable.ic_arrow_bottom);
				}
			});

			mDialog.show();

			((ImageView) getView().findViewById(R.id.imv_supply)).setImageResource(R.drawable.ic_arrow_up);
		}
	}

	/**
	 * Adapter over the outer mListData, with no copy of its own; getCount follows the list's
	 * current size.
	 */
	public class SupplyAdapter extends BaseAdapter{

		private Context mContext = null;

		public SupplyAdapter(Context context) {
			mContext = context;
		}

		@Override
		public int getCount() {
			return mListData.size();
		}

		@Override
		public Object getItem(int position) {
			return mListData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a new row on every call and does not reuse convertView.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_product_category, null);

			TextView txvName = (TextView) convertView.findViewById(R.id.txv_product_category_name);
			ImageView imvArrow = (ImageView) convertView.findViewById(R.id.imv_product_catogrey_item_arrow);

			try {
				final SupplyEntity entity = mListData.get(position);
				txvName.setText(entity.getName());
				txvName.setPressed((mSelectEntity != null) && (entity.getUrl().equals(mSelectEntity.getUrl())));
				imvArrow.setVisibility(View.GONE);
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Rows do nothing until loadUrl has stored the WebView.
						if (null != mWebView) {
							mSelectEntity = entity;
							mWebView.loadUrl(ProjectConstants.Url.URL_HOST.concat(entity.getUrl()));
							((TextView)SupplyFragment.this.getView().findViewById(R.id.txv_supply)).setText(entity.getName());
							// dismiss also fires the dismiss listener, which sets the same down
							// arrow again.
							mDialog.dismiss();
							mDialog = null;

							((ImageView)SupplyFragment.this.getView().findViewById(R.id.imv_supply)).setImageResource(R.drawable.ic_arrow_bottom);
						}
					}
				});

			} catch (Exception e) {
				e.printStackTrace();
			}

			return convertView;
		}
	}
}
