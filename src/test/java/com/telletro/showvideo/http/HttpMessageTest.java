/*
 * Checks that requests sent through HttpMessage, HttpRequest and a Retrofit service reach the
 * local backend and that their replies come back parsed. HttpMessage delivers its reply as a
 * Message on handler, whose what is the request code and whose data holds the parsed entity under
 * "result"; send captures it into replies. Mic-link requests report through a callback with a
 * success flag instead. setUp starts a fresh backend for each test, so its order counter starts
 * again at zero.
 */
package com.telletro.showvideo.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;

import com.telletro.showvideo.TestSupport;
import com.telletro.showvideo.http.entity.BaseEntity;
import com.telletro.showvideo.http.entity.FansDevoteListResult;
import com.telletro.showvideo.http.entity.FansDevoteListRq;
import com.telletro.showvideo.http.entity.GetIDGoodsInfoEntity;
import com.telletro.showvideo.http.entity.GetRankListTopLevelRq;
import com.telletro.showvideo.http.entity.GetRankListTopLevelRsEntity;
import com.telletro.showvideo.http.entity.GetUBeanListRq;
import com.telletro.showvideo.http.entity.GetUBeanListRs;
import com.telletro.showvideo.http.entity.GoodsListRs;
import com.telletro.showvideo.http.entity.LastlotteryListRq;
import com.telletro.showvideo.http.entity.LastlotteryListRs;
import com.telletro.showvideo.http.entity.RoomMircRq;
import com.telletro.showvideo.http.entity.RoomMircRs;
import com.telletro.showvideo.http.message.HttpMessage;
import com.telletro.showvideo.http.message.HttpRequest;
import com.telletro.showvideo.http.service.UEOrderPayService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

@RunWith(RobolectricTestRunner.class)
public class HttpMessageTest {
	/**
	 * Replies keyed by request code; a null entity is stored too, so containsKey tells an arrived
	 * reply apart from a missing one.
	 */
	private final Map<Integer, BaseEntity> replies = new HashMap<>();
	private Handler handler;

	@Before
	public void setUp() throws Exception {
		handler = new Handler(Looper.getMainLooper(), msg -> {
			// getParcelable gives null when the reply carries no result, and that null is stored
			// as is.
			replies.put(msg.what, msg.getData().getParcelable("result"));
			return true;
		});
		TestSupport.startBackend();
	}

	@After
	public void tearDown() {
		TestSupport.stopBackend();
	}

	/**
	 * T comes from the call site's target type, so a reply of another class fails only at that
	 * assignment; replies is cleared first so a stale reply with the same code cannot end the
	 * wait.
	 */
	@SuppressWarnings("unchecked")
	private <T extends BaseEntity> T send(int what, Object rq) throws Exception {
		replies.clear();
		// Constructing the HttpMessage sends the request, and its reply arrives on handler.
		new HttpMessage(handler, what, rq);
		TestSupport.idleUntil(() -> replies.containsKey(what), 5000);
		return (T) replies.get(what);
	}

	private LastlotteryListRs lottery(String sku, int page) throws Exception {
		LastlotteryListRq rq = new LastlotteryListRq();
		rq.userid = "1001";
		rq.sku = sku;
		rq.page = "" + page;
		return send(10095, rq);
	}

	private FansDevoteListResult fans(String type, int page) throws Exception {
		FansDevoteListRq rq = new FansDevoteListRq();
		// userid -1 names no user; the backend's contribution list uses only friendid, type and
		// page.
		rq.userid = "-1";
		rq.friendid = "1002";
		rq.type = type;
		rq.page = "" + page;
		return send(10141, rq);
	}

	private RoomMircRs mirc(String type, String styletype) throws Exception {
		RoomMircRq rq = new RoomMircRq();
		rq.userid = "1001";
		// The backend answers a mic link only when userid and p match a stored user's password and
		// friendid names a known user.
		rq.p = "pw1001";
		rq.friendid = "1002";
		rq.type = type;
		rq.styletype = styletype;
		// One-element arrays let the lambda hand out results: done[0] marks completion and done[1]
		// keeps the success flag.
		RoomMircRs[] got = new RoomMircRs[1];
		boolean[] done = new boolean[2];
		HttpRequest.requestConnMircOrEnsure(rq, (ok, entity, des) -> {
			got[0] = (RoomMircRs) entity;
			done[1] = ok;
			done[0] = true;
		});
		TestSupport.idleUntil(() -> done[0], 5000);
		// Success must come exactly when an entity is present.
		assertEquals(got[0] != null, done[1]);
		return got[0];
	}

	private GetUBeanListRs bean() throws Exception {
		GetUBeanListRq rq = new GetUBeanListRq();
		rq.userid = "1001";
		rq.platform = "1";
		return send(10176, rq);
	}

	@Test
	public void eachRequestReachesTheStandInAndItsReplyTheCaller() throws Exception {
		GetRankListTopLevelRq rank = new GetRankListTopLevelRq();
		rank.userid = "1001";
		GetRankListTopLevelRsEntity top = send(10130, rank);
		assertEquals("1", top.rankflag);
		assertEquals("1", top.isshow);
		// The backend turns data paths like head/1003.png into addresses on itself, so only the
		// ending is fixed.
		assertTrue(top.unreadicon.endsWith("/head/1003.png"));
		// Each of the six rankings gives its top three heads.
		for (java.util.List<?> l : new java.util.List<?>[] {top.slist, top.rlist, top.tlist, top.blist, top.glist, top.dlist}) {
			assertEquals(3, l.size());
		}
		assertTrue(top.slist.get(0).headiconurl.endsWith("/head/1006.png"));
		rank.userid = "-1";
		// Without a user -1 there is no unread user, and the icon is the empty string rather than
		// absent.
		assertEquals("", ((GetRankListTopLevelRsEntity) send(10130, rank)).unreadicon);

		GetUBeanListRs b = bean();
		assertEquals("1", b.result);
		assertEquals("10", b.key.propprice);
		assertEquals("500", b.key.myGold);

		// the goods item reaches the lottery screen through a parcelled Intent extra
		GetIDGoodsInfoEntity goods = new GetIDGoodsInfoEntity();
		goods.sku = "G100";
		Parcel p = Parcel.obtain();
		// The whole Intent is written and the Parcel rewound to 0 before it is rebuilt; the class
		// loader is set so the extra can come back as GetIDGoodsInfoEntity.
		new Intent().putExtra("idgoodsinfo", goods).writeToParcel(p, 0);
		p.setDataPosition(0);
		Intent in = Intent.CREATOR.createFromParcel(p);
		in.setExtrasClassLoader(getClass().getClassLoader());
		String sku = ((GetIDGoodsInfoEntity) in.getExtras().get("idgoodsinfo")).sku;
		LastlotteryListRs rounds = lottery(sku, 1);
		assertEquals("1", rounds.result);
		// The backend sorts rounds by issue, highest first, and fills nickname from its users
		// table.
		assertEquals("13", rounds.list.get(0).issue);
		assertEquals("Kaikai", rounds.list.get(0).nickname);

		FansDevoteListResult f = fans("3", 1);
		assertEquals("1", f.result);
		assertEquals("Mimi", f.list.get(0).nickname);
		assertEquals("1321", f.list.get(0).devote);

		assertEquals("Rose", ((GoodsListRs) send(10021, new HashMap<>())).list.get(0).pname);

		RoomMircRs yes = mirc("2", "2");
		assertEquals("1", yes.result);
		// Type 2 accepts: time names the nickname of friend 1002, and des holds the description
		// stored for styletype 2.
		assertTrue(yes.key.time, yes.key.time.startsWith("Mic link with Mingming starts at "));
		assertEquals("PK mic link: the higher gift total wins", yes.key.des);
		RoomMircRs no = mirc("3", "2");
		assertTrue(no.key.time, no.key.time.contains("refused"));
		// A refusal carries no des at all.
		assertNull(no.key.des);
		// Type 5 is neither accept nor refuse, so the backend answers result 0.
		assertEquals("0", mirc("5", "2").result);
	}

	@Test
	public void aRequestToAStoppedStandInGivesNull() throws Exception {
		TestSupport.stopBackend();
		// Nothing is recorded before the request, so the key found afterwards comes from this
		// call.
		assertTrue(replies.isEmpty());
		// Even with no server, the handler gets a message for 10176, only without an entity.
		assertNull(bean());
		assertTrue(replies.containsKey(10176));
		// The callback reports failure with a null entity, and mirc's own assertion ties the two
		// together.
		assertNull(mirc("2", "1"));
	}

	@Test
	public void orderPayThroughRetrofit() throws Exception {
		String url = org.robolectric.RuntimeEnvironment.getApplication().getString(com.telletro.talentlive.activity.R.string.server_url);
		UEOrderPayService service = new Retrofit.Builder().baseUrl(url)
				.addConverterFactory(ScalarsConverterFactory.create()).build().create(UEOrderPayService.class);
		MediaType json = MediaType.parse("application/json");
		String reply = service.requestBody(RequestBody.create(json, "{\"userid\":\"1001\",\"money\":\"6\",\"paytype\":\"1\"}")).execute().body();
		// orderid is UE, the userid and a counter the backend increments before use, so the first
		// order after startup gets 1.
		assertEquals("{\"result\":\"1\",\"orderid\":\"UE1001-1\",\"userid\":\"1001\",\"money\":\"6\",\"paytype\":\"1\"}", reply);
		reply = service.requestBody(RequestBody.create(json, "{\"userid\":\"1001\",\"money\":\"0\"}")).execute().body();
		// A money value of 0 fails the backend's check that money be above zero.
		assertEquals("{\"result\":\"0\",\"msg\":\"Bad order\"}", reply);
	}
}
