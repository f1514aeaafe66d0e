/*
 * Tests the older public chat fragment, built directly with the login, room and callBack. It
 * covers formatting and images of each public type, links, recolouring and cancelling, the cap of
 * the 100 newest rows, rows held while touched, and a 150-entry burst. open creates the ChatRig,
 * which starts the backend and waits for gifts, before the fragment exists, and tearDown stops the
 * backend.
 */
package com.telletro.showvideo.chat;

import static com.telletro.showvideo.TestSupport.idleUntil;
import static com.telletro.showvideo.chat.ChatRig.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.style.AbsoluteSizeSpan;
import android.view.MotionEvent;
import android.widget.ListView;

import com.telletro.showvide.db.util.DB_CommonData;
import com.telletro.showvideo.TestSupport;
import com.telletro.showvideo.fragment.UyiPublicChatFragment;
import com.telletro.showvideo.util.DipUtils;
import com.telletro.talentlive.activity.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UyiPublicChatFragmentTest {
	private ChatRig rig;
	private UyiPublicChatFragment fragment;

	private ListView open() throws Exception {
		rig = new ChatRig();
		fragment = new UyiPublicChatFragment(DB_CommonData.getLoginInfo(null), room(), rig.callBack, null);
		return show(fragment);
	}

	@After
	public void tearDown() {
		TestSupport.stopBackend();
	}

	@Test
	public void listsEachTypeFormattedInOrderRecoloursAndCancels() throws Exception {
		ListView list = open();
		fragment.setPublicMessageList(q(PUBLIC));
		idleUntil(() -> list.getCount() == PUBLIC.length, 5000);
		assertEquals(PUBLIC_SHOWN, shown(list));
		assertEquals(List.of("" + R.drawable.chat_system_notice), images(row(list, 8)));
		// Row 7 is the type 27 guardian message; its last image is the chat_guardian_gold badge.
		List<String> guardian = images(row(list, 7));
		assertEquals("" + R.drawable.chat_guardian_gold, guardian.get(guardian.size() - 1));
		// The combo suffix of the gift row is sized at 16 dp, converted to pixels for the test's
		// density.
		assertEquals(DipUtils.dip2px(list.getContext(), 16), span(row(list, 2), "连击×3", AbsoluteSizeSpan.class).getSize());
		tap(row(list, 0), "Bobo");
		tap(row(list, 1), "Nana");
		// Links arrive in tap order, each one the tapped user's whole field string.
		assertEquals(Arrays.asList(A, B), rig.links);

		assertEquals(0xff2e8ae5, color(row(list, 1), "Nana"));
		fragment.changeLookModel("2");
		assertEquals(0xff80bfff, color(row(list, 1), "Nana"));

		// Cancelling the second message shows that removal also works in the middle of the list.
		fragment.cancelMessage(PUBLIC[1]);
		idleUntil(() -> list.getCount() == PUBLIC.length - 1, 5000);
		assertFalse(shown(list).contains(PUBLIC_SHOWN.get(1)));
	}

	@Test
	public void keepsTheNewest100AndHoldsNewRowsWhileTouched() throws Exception {
		ListView list = open();
		String[] many = new String[105];
		for (int i = 0; i < many.length; i++) {
			many[i] = m("0", A, "第" + i + "条");
		}
		fragment.setPublicMessageList(q(many));
		// 105 messages into an empty list: the 5 oldest drop, so row 0 is 第5条 and row 99 is 第104条.
		idleUntil(() -> list.getCount() == 100 && list.getLastVisiblePosition() == 99, 5000);
		assertEquals("§§Bobo说: 第5条", shown(list).get(0));

		fragment.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		fragment.setPublicMessageList(q(m("0", A, "新消息")));
		for (int i = 0; i < 30; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		// While touched, row 99 is still the newest message from before the touch.
		assertEquals("§§Bobo说: 第104条", shown(list).get(99));
		fragment.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		assertEquals(1, rig.touches);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Once released, row 99 becomes the new message and the list stays scrolled to it.
		idleUntil(() -> shown(list).get(99).equals("§§Bobo说: 新消息") && list.getLastVisiblePosition() == 99, 5000);
	}

	@Test
	public void goesOnListingAfterMoreThan100GuestsEnterAtOnce() throws Exception {
		ListView list = open();
		fragment.setPublicMessageList(q(entries(150)));
		fragment.setPublicMessageList(q(PUBLIC[0]));
		idleUntil(() -> shown(list).contains(PUBLIC_SHOWN.get(0)), 5000);
	}
}
