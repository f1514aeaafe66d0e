package com.telletro.showvideo.gift;

import android.os.Handler;
import android.os.Looper;

import com.telletro.showvideo.http.entity.GoodsListRs;
import com.telletro.showvideo.http.entity.GoodsListRsEntity;
import com.telletro.showvideo.http.message.HttpMessage;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The gift list by gift id, fetched from the backend (request 10021) the first time it is asked for. */
public class UyiRequestGiftList {
	public static final int WHAT_GIFT_LIST = 10021;
	private static final Map<String, GoodsListRsEntity> GIFTS = new ConcurrentHashMap<>();
	private static boolean isLoading;

	/** The gifts known so far; while empty, a fetch is started and the gifts arrive on the main thread. */
	public static synchronized Map<String, GoodsListRsEntity> getGiftList() {
		if (GIFTS.isEmpty() && !isLoading) {
			isLoading = true;
			new HttpMessage(new Handler(Looper.getMainLooper(), msg -> {
				GoodsListRs rs = msg.getData().getParcelable("result");
				if (rs != null && rs.list != null) {
					for (GoodsListRsEntity gift : rs.list) {
						GIFTS.put(gift.pid, gift);
					}
				}
				synchronized (UyiRequestGiftList.class) {
					isLoading = false;
				}
				return true;
			}), WHAT_GIFT_LIST, new HashMap<String, String>());
		}
		return GIFTS;
	}
}
