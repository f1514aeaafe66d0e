/*
 * Supplies the chat tests with raw messages made by joining fields with "@userid", the row each
 * list is expected to show for them, room 5001, and helpers that put a fragment on screen and read
 * its rows back as text, spans and images. A test first constructs a ChatRig, which starts the
 * backend, stores login 1001 and waits for the gift list. It then shows a fragment and feeds it
 * queues made by q. Name clicks land in links and list touches in touches, through either callBack
 * or external, so both kinds of fragment report into the same fields.
 */
package com.telletro.showvideo.chat;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.Base64;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;


import com.telletro.showvideo.TestSupport;
import com.telletro.showvideo.callback.CollectURLNameCallBack;
import com.telletro.showvideo.gift.UyiRequestGiftList;
import com.telletro.showvideo.http.entity.ChatroomRsEntity;
import com.telletro.showvideo.pushlive.UyiLiveInterface;
import com.telletro.showvideo.util.SharePreferenceSave;
import com.telletro.talentlive.activity.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

/** Raw live-room messages, a room, a login (1001) and reading what a chat list shows ("§" an image). */
class ChatRig {
	/** Users: nickname, id, talent level, level, role ("@@" parts: code, guarded room, guardian level, .., shine), stealth. */
	static final String A = m("Bobo", "1009", "0", "37", "0@@5001@@3@@@@@@@@@@2", "0");
	static final String B = m("Nana", "1008", "15", "33", "1200", "0");
	static final String ME = m("Xiaoyu", "1001", "0", "5", "0", "0");

	/**
	 * Each entry's first field is its message type; PUBLIC_SHOWN gives the row each one is
	 * expected to produce at the same index, with § for every image.
	 */
	static final String[] PUBLIC = {m("0", A, "你好傻逼[微笑]"), m("3", A, B, "晚上好"), m("4", A, B, "1", "2", "100@zz3"),
			m("18", A, "驾着跑车进入了房间", "car/1.png", "{\"cartype\":\"1\"}"), m("16", A, "1", "40"), m("22", A, "p", "p", "5"),
			m("23", ME, B, "88"), m("27", A, B, "0", "3", "1"), m("9", "欢迎来到直播间", A), m("33", "房间公告", A), m("200", "活动开始", A),
			m("24", A, B, b64("{\"publictext\":\"Bobo关注了主播\"}")), m("53", b64("{\"publicandroid\":\"Nana上热门了\"}"), A)};
	static final List<String> PUBLIC_SHOWN = Arrays.asList("§§Bobo说: 你好**§", "§§Bobo 对 §§Nana§说:晚上好",
			"Bobo送给Nana1个Lucky Cat § 连击×3", "§§Bobo驾着跑车进入了房间§", "恭喜Bobo财富等级升为§", "Bobo送出5个手气红包§",
			"Xiaoyu抢到Nana的红包，获得88金币", "Bobo开通了Nana的黄金守护（月）§", "§ 欢迎来到直播间", "§ 房间公告", "§ 活动开始",
			"Bobo关注了主播", "Nana上热门了");

	/**
	 * The private counterpart of PUBLIC, matched index by index with PRIVATE_SHOWN; several
	 * entries put ME, id 1001 and the stored login, on one side, and the expected rows never show
	 * the name Xiaoyu.
	 */
	static final String[] PRIVATE = {m("7", B, ME, "在吗[赞]"), m("7", ME, A, "你好"), m("4", A, ME, "2", "1", "20"),
			m("16", ME, "3", "4"), m("23", ME, B, "88"), m("27", ME, B, "0", "3", "1"), m("12", B, ME),
			m("24", ME, B, b64("{\"pirvatetext\":\"你关注了Nana\"}")), m("53", b64("{\"privateandroid\":\"Nana给你发了私信\"}"), A)};
	static final List<String> PRIVATE_SHOWN = Arrays.asList("§§Nana§对 我说: 在吗§", "我对 §§Bobo说: 你好",
			"Bobo 送给您2个Rose§,您获得20积分", "恭喜您经验升级为§", "抢到Nana 的红包，获得88金币 ", "您已成功开通了Nana的黄金守护，有效期1个月",
			"您被Nana 禁止发言5分钟！ ", "你关注了Nana", "Nana给你发了私信");

	/**
	 * Signs handed to clickableSpan, in click order; the tests compare them with whole user
	 * strings such as A or B.
	 */
	final List<String> links = new ArrayList<>();
	/**
	 * Counts touchChattingListView calls from either callback object.
	 */
	int touches;
	final CollectURLNameCallBack callBack = new CollectURLNameCallBack() {
		public boolean clickableSpan(String sign) {
			// ArrayList.add always returns true, so every click reports as handled.
			return links.add(sign);
		}

		public void touchChattingListView() {
			touches++;
		}

		public void medalClicked(String title, String content) {
		}
	};
	/**
	 * Forwards clicks to callBack, so the presenter-based fragments record into the same links
	 * list as the fragments built with callBack.
	 */
	final UyiLiveInterface.IPublicChatForExternal external = new UyiLiveInterface.IPublicChatForExternal() {
		public void clickableSpan(String sign) {
			callBack.clickableSpan(sign);
		}

		public void touchChattingListView() {
			touches++;
		}

		public void medalClicked(String title, String content) {
		}
	};

	static String m(String... fields) {
		return String.join("@userid", fields);
	}

	static String b64(String text) {
		// NO_WRAP keeps line breaks out of the encoded field.
		return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
	}

	/** Backend, login 1001, day look, combos on, and the gift list fetched. */
	ChatRig() throws Exception {
		TestSupport.startBackend();
		TestSupport.storeLogin("1001", "username", "Xiaoyu", "password", "pw1001");
		SharePreferenceSave prefs = new SharePreferenceSave(RuntimeEnvironment.getApplication());
		prefs.saveOnlyParameters("key_look_model", "1");
		prefs.saveOnlyParameters("roomgiftspecial", "0");
		// The expected gift rows name their gifts, so the rig polls for up to 5000 ms until the
		// gift list has entries.
		TestSupport.idleUntil(() -> !UyiRequestGiftList.getGiftList().isEmpty(), 5000);
	}

	static ChatroomRsEntity room() {
		ChatroomRsEntity room = new ChatroomRsEntity();
		// 5001 is the room that A's role field names as its guarded room.
		room.roomid = "5001";
		return room;
	}

	static Bundle roomArgs() {
		Bundle args = new Bundle();
		args.putParcelable("roominfo", room());
		return args;
	}

	/** A busy room: n guests entering at once. */
	static String[] entries(int n) {
		String[] raw = new String[n];
		for (int i = 0; i < n; i++) {
			// Type 17 entries with numbered guest nicknames and ids from 9000 up, so entries(150)
			// ends at id 9149.
			raw[i] = m("17", "游客" + i, "" + (9000 + i), "0", "1", "0");
		}
		return raw;
	}

	static LinkedBlockingQueue<String> q(String... raw) {
		return new LinkedBlockingQueue<>(Arrays.asList(raw));
	}

	static ListView show(Fragment fragment) {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// commitNow attaches the fragment synchronously, so its view is already inflated when
		// looked up below.
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		// as on a phone being used: touch mode, where a list scrolls to a row past its end
		activity.getWindow().getDecorView().getViewRootImpl().touchModeChanged(true);
		return fragment.getView().findViewById(R.id.message_listview);
	}

	static TextView row(ListView list, int i) {
		// A fresh view per call, with no convertView, so the text reflects the adapter's current
		// data and the current look model.
		return list.getAdapter().getView(i, null, list).findViewById(R.id.chat_message_tv);
	}

	static List<String> shown(ListView list) {
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getCount(); i++) {
			// U+FFFC is the character image spans sit on and U+00A0 a no-break space; mapping them
			// to § and a plain space lets rows be compared with ordinary strings.
			rows.add(row(list, i).getText().toString().replace('\uFFFC', '§').replace('\u00A0', ' '));
		}
		return rows;
	}

	static <T> T span(TextView row, String over, Class<T> type) {
		Spanned text = (Spanned) row.getText();
		// Only a span starting at the first occurrence of over counts, so a wider span of the same
		// type that begins earlier is skipped.
		int start = text.toString().indexOf(over);
		for (T span : text.getSpans(start, start + over.length(), type)) {
			if (text.getSpanStart(span) == start) {
				return span;
			}
		}
		throw new AssertionError("no " + type.getSimpleName() + " over " + over);
	}

	static int color(TextView row, String over) {
		return span(row, over, ForegroundColorSpan.class).getForegroundColor();
	}

	/** Taps the link over the text. */
	static void tap(TextView row, String over) {
		span(row, over, ClickableSpan.class).onClick(row);
	}

	/** The images of a row: their sources, each drawn with a size. */
	static List<String> images(TextView row) {
		List<String> sources = new ArrayList<>();
		for (ImageSpan image : ((Spanned) row.getText()).getSpans(0, row.length(), ImageSpan.class)) {
			// Fails the test for an image without a width; the sources collected are resource ids
			// as text, which the tests compare with "" + R.drawable values.
			assertEquals(true, image.getDrawable().getBounds().width() > 0);
			sources.add(image.getSource());
		}
		return sources;
	}
}
