/*
 * Push message passed between components as a Parcelable: the Builder fills one instance, and
 * CREATOR rebuilds it from a Parcel on the receiving side.
 */
package com.tordarex.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 推送消息的实体，随Intent传递
 */
public class PushEntity implements Parcelable {

	private String mId;
	private String mMsgtitle;
	private String mDetailUrl;

	public String getMsgtitle() {
		return mMsgtitle;
	}

	public String getDetailUrl() {
		return mDetailUrl;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Fields are written as id, title, then URL, and createFromParcel must read them in that
		// same order, or each value lands in the wrong field.
		dest.writeString(mId);
		dest.writeString(mMsgtitle);
		dest.writeString(mDetailUrl);
	}

	public static final Creator<PushEntity> CREATOR = new Creator<PushEntity>() {
		@Override
		public PushEntity createFromParcel(Parcel source) {
			PushEntity entity = new PushEntity();
			entity.mId = source.readString();
			entity.mMsgtitle = source.readString();
			entity.mDetailUrl = source.readString();
			return entity;
		}

		@Override
		public PushEntity[] newArray(int size) {
			return new PushEntity[size];
		}
	};

	public static class Builder {
		/**
		 * getPushEntity returns this same instance on every call, so a setter called afterwards
		 * still changes an entity already handed out.
		 */
		private PushEntity mEntity = new PushEntity();

		public Builder setId(String id) {
			mEntity.mId = id;
			return this;
		}

		public Builder setMsgtitle(String msgtitle) {
			mEntity.mMsgtitle = msgtitle;
			return this;
		}

		public Builder setDetailUrl(String detailUrl) {
			mEntity.mDetailUrl = detailUrl;
			return this;
		}

		public PushEntity getPushEntity() {
			return mEntity;
		}
	}
}
