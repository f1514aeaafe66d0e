/*
 * Exercises the public chat through PublicChatPresenter: every public type rendered in order, the
 * system-notice image, name links, cancelling, and holding new rows while a finger is down. A
 * second test checks that a burst of 150 entry messages does not stop later messages from being
 * listed. Each test starts its own ChatRig and backend, which tearDown stops.
 */
package com.telletro.showvideo.chat;

import static com.telletro.showvideo.TestSupport.idleUntil;
import static com.telletro.showvideo.chat.ChatRig.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.widget.ListView;

import com.telletro.showvideo.TestSupport;
import com.telletro.showvideo.fragment.NewUyiPublicChatFragment;
import com.telletro.showvideo.pushlive.PublicChatPresenter;
import com.telletro.talentlive.activity.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NewUyiPublicChatFragmentTest {

	@After
	public void tearDown() {
		TestSupport.stopBackend();
	}

	@Test
	public void presenterListsEachTypeLinksOutCancelsAndHoldsRowsWhileTouched() throws Exception {
		ChatRig rig = new ChatRig();
		NewUyiPublicChatFragment fragment = NewUyiPublicChatFragment.newInstance(roomArgs());
		PublicChatPresenter presenter = fragment.getPublicChatPresenter();
		presenter.setIPublicChatForExternal(rig.external);
		ListView list = show(fragment);
		presenter.setPublicMessageList(q(PUBLIC));
		idleUntil(() -> list.getCount() == PUBLIC.length, 5000);
		assertEquals(PUBLIC_SHOWN, shown(list));
		// Row 8 is the type 9 welcome message, whose only image is the system notice.
		assertEquals(List.of("" + R.drawable.chat_system_notice), images(row(list, 8)));
		tap(row(list, 1), "Nana");
		assertEquals(List.of(B), rig.links);

		presenter.cancelMessage(PUBLIC[0]);
		idleUntil(() -> list.getCount() == PUBLIC.length - 1, 5000);
		assertEquals(PUBLIC_SHOWN.subList(1, PUBLIC.length), shown(list));

		presenter.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		presenter.setPublicMessageList(q(m("0", A, "新消息")));
		// About 600 ms of real time with the main looper drained lets background work and posted
		// updates run, so the unchanged count below shows the row is held, not merely late.
		for (int i = 0; i < 30; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertEquals(PUBLIC.length - 1, list.getCount());
		presenter.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		// By the time the finger lifts, exactly one touchChattingListView call has been made.
		assertEquals(1, rig.touches);
		// Advancing the main looper clock by a second comes before the held row is expected to
		// appear.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		idleUntil(() -> list.getCount() == PUBLIC.length && list.getLastVisiblePosition() == PUBLIC.length - 1, 5000);
		assertEquals("§§Bobo说: 新消息", shown(list).get(PUBLIC.length - 1));
	}

	@Test
	public void presenterGoesOnListingAfterMoreThan100GuestsEnterAtOnce() throws Exception {
		new ChatRig();
		NewUyiPublicChatFragment fragment = NewUyiPublicChatFragment.newInstance(roomArgs());
		PublicChatPresenter presenter = fragment.getPublicChatPresenter();
		ListView list = show(fragment);
		// 150 entries are more than the 100-row cap in a single queue; the one message queued
		// after them must still appear.
		presenter.setPublicMessageList(q(entries(150)));
		presenter.setPublicMessageList(q(PUBLIC[0]));
		idleUntil(() -> shown(list).contains(PUBLIC_SHOWN.get(0)), 5000);
	}
}
