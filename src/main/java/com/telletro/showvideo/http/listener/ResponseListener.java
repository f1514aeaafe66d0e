package com.telletro.showvideo.http.listener;

import com.telletro.showvideo.http.entity.BaseEntity;

/** Answer of a request made through HttpRequest; called off the main thread, entity null on failure. */
public interface ResponseListener {
	void responseCallback(boolean isSuccess, BaseEntity entity, String des);
}
