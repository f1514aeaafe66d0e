/*
 * Maps a request code to a backend action and a reply class. Each call runs the blocking
 * HttpRequest.post on its own new thread and sends the outcome to the caller's handler. The
 * constructor returns before any reply arrives, so callers read the result in their handler.
 */
package com.telletro.showvideo.http.message;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.telletro.showvideo.http.entity.BaseEntity;
import com.telletro.showvideo.http.entity.ExchangeBeanV9;
import com.telletro.showvideo.http.entity.FansDevoteListResult;
import com.telletro.showvideo.http.entity.GetRankListTopLevelRsEntity;
import com.telletro.showvideo.http.entity.GetUBeanListRs;
import com.telletro.showvideo.http.entity.GoodsListRs;
import com.telletro.showvideo.http.entity.LastlotteryListRs;

/**
 * Sends a request on a worker thread and sends what to the handler with the parsed reply under
 * the bundle key "result" (null where the request failed).
 */
public class HttpMessage {

	public HttpMessage(final Handler handler, final int what, final Object request) {
		new Thread(() -> {
			BaseEntity rs = null;
			// An unknown code sends no request; the handler still gets a message, with a null
			// result.
			switch (what) {
			case 10130:
				rs = HttpRequest.post("getRankListTopLevel", request, GetRankListTopLevelRsEntity.class);
				break;
			case 10176:
				rs = HttpRequest.post("getUBeanList", request, GetUBeanListRs.class);
				break;
			case 10175:
				rs = HttpRequest.post("exchangePropsV7", request, ExchangeBeanV9.class);
				break;
			case 10095:
				rs = HttpRequest.post("lastlotteryList", request, LastlotteryListRs.class);
				break;
			case 10141:
				rs = HttpRequest.post("fansDevoteList", request, FansDevoteListResult.class);
				break;
			case 10021:
				rs = HttpRequest.post("getGiftList", request, GoodsListRs.class);
				break;
			default:
				break;
			}
			// obtainMessage makes handler the message's target, and what lets one handler tell
			// replies apart.
			Message msg = handler.obtainMessage(what);
			Bundle data = new Bundle();
			data.putParcelable("result", rs);
			msg.setData(data);
			// Handler.sendMessage may be called from any thread, so this worker can post to a
			// main-thread handler.
			handler.sendMessage(msg);
		}).start();
	}
}
