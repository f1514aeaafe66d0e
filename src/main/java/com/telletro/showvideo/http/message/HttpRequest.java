package com.telletro.showvideo.http.message;

import com.google.gson.Gson;
import com.telletro.showvideo.activity.MyApplicationProxy;
import com.telletro.showvideo.http.entity.BaseEntity;
import com.telletro.showvideo.http.entity.RoomMircRq;
import com.telletro.showvideo.http.entity.RoomMircRs;
import com.telletro.showvideo.http.listener.ResponseListener;
import com.telletro.talentlive.activity.R;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Posts a request entity as JSON to <server url><action>.action and parses the JSON reply. */
public class HttpRequest {

	/** The reply as an entity of class c, or null when the request failed. Blocks: call off the main thread. */
	static <T extends BaseEntity> T post(String action, Object request, Class<T> c) {
		HttpURLConnection conn = null;
		try {
			String url = MyApplicationProxy.getInstance().getApplication().getString(R.string.server_url);
			conn = (HttpURLConnection) new URL(url + action + ".action").openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(15000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			try (OutputStream out = conn.getOutputStream()) {
				out.write(new Gson().toJson(request).getBytes("UTF-8"));
			}
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			try (InputStreamReader in = new InputStreamReader(conn.getInputStream(), "UTF-8")) {
				return new Gson().fromJson(in, c);
			}
		} catch (Exception e) {
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** Sends the answer to a mic link (type "2" accept, "3" refuse). */
	public static void requestConnMircOrEnsure(final RoomMircRq rq, final ResponseListener listener) {
		new Thread(() -> {
			RoomMircRs rs = post("roomMirc", rq, RoomMircRs.class);
			listener.responseCallback(rs != null, rs, rs == null ? null : rs.msg);
		}).start();
	}
}
