package com.telletro.showvideo.callback;

/** A yes/no answer, e.g. of a dialog (isSuccess true = the positive button). */
public interface UyiCommonCallBack {
	void commonCallback(boolean isSuccess, String successDes, String failReason);
}
