package com.telletro.showvideo.http.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

/**
 * Base of the reply entities: result "1" is success, "0" failure with msg. An entity travels in a
 * Parcel as its class name and its JSON, so subclasses need no Parcelable code of their own.
 */
public class BaseEntity implements Parcelable {
	public String result;
	public String msg;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(getClass().getName());
		dest.writeString(new Gson().toJson(this));
	}

	public static final Creator<BaseEntity> CREATOR = new Creator<BaseEntity>() {
		@Override
		public BaseEntity createFromParcel(Parcel in) {
			try {
				Class<?> c = Class.forName(in.readString());
				return (BaseEntity) new Gson().fromJson(in.readString(), c);
			} catch (ClassNotFoundException e) {
				return null;
			}
		}

		@Override
		public BaseEntity[] newArray(int size) {
			return new BaseEntity[size];
		}
	};
}
