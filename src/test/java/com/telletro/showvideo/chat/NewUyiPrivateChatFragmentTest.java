/*
 * Drives the private chat through its presenter. setUp builds the fragment from roomArgs, wires
 * ChatRig's external callbacks into the presenter and only then shows it; each test feeds message
 * queues and waits for the list to catch up. The tests cover every private type, name links,
 * cancelling, the cap of 100 rows and the mic-link question dialog.
 */
package com.telletro.showvideo.chat;

import static com.telletro.showvideo.TestSupport.idleUntil;
import static com.telletro.showvideo.chat.ChatRig.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;

import com.telletro.showvideo.TestSupport;
import com.telletro.showvideo.fragment.NewUyiPrivateChatFragment;
import com.telletro.showvideo.pushlive.PrivateChatPresenter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NewUyiPrivateChatFragmentTest {
	private ChatRig rig;
	private PrivateChatPresenter presenter;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		rig = new ChatRig();
		NewUyiPrivateChatFragment fragment = NewUyiPrivateChatFragment.newInstance(roomArgs());
		presenter = fragment.getPrivateChatPresenter();
		// Set before show, so clicks and touches on the very first rows already reach rig.
		presenter.setIPublicChatForExternal(rig.external);
		list = show(fragment);
	}

	@After
	public void tearDown() {
		TestSupport.stopBackend();
	}

	@Test
	public void presenterListsEachPrivateTypeCancelsAndKeepsTheNewest100() throws Exception {
		presenter.setPrivateMessageList(q(PRIVATE));
		idleUntil(() -> list.getCount() == PRIVATE.length, 5000);
		assertEquals(PRIVATE_SHOWN, shown(list));
		tap(row(list, 1), "Bobo");
		// The sign of a name link is the sender's whole field string, here A.
		assertEquals(List.of(A), rig.links);

		presenter.cancelMessage(PRIVATE[0]);
		idleUntil(() -> list.getCount() == PRIVATE.length - 1, 5000);
		assertEquals(PRIVATE_SHOWN.subList(1, PRIVATE.length), shown(list));

		String[] many = new String[105];
		for (int i = 0; i < many.length; i++) {
			many[i] = m("7", B, ME, "第" + i + "条");
		}
		presenter.setPrivateMessageList(q(many));
		// Eight rows remain after the cancel, so 8 + 105 = 113 arrive and the 13 oldest go: all
		// eight earlier rows and 第0条 to 第4条; last visible position 99 shows the list followed the
		// newest row.
		idleUntil(() -> list.getCount() == 100 && list.getLastVisiblePosition() == 99, 5000);
		assertEquals("§§Nana§对 我说: 第5条", shown(list).get(0));
	}

	@Test
	public void micLinkQuestionIsAnsweredThroughTheBackendOrWithdrawn() throws Exception {
		String ask = m("21", "{\"style\":\"1\",\"type\":\"1\",\"d_title\":\"连麦邀请\",\"d_content\":\"Nana请你连麦\",\"friendid\":\"1008\",\"styletype\":\"1\"}");
		presenter.setPrivateMessageList(q(ask));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Nana请你连麦", shadowOf(dialog).getMessage().toString());
		// Accepting goes through the backend, and the test waits for the second toast that
		// follows.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleUntil(() -> ShadowToast.shownToastCount() == 2, 5000);
		assertEquals("Plain mic link", ShadowToast.getTextOfLatestToast()); // the style the stand-in names on accepting

		// A type 3 message after the same question withdraws it: the open dialog closes and its
		// d_content is toasted.
		presenter.setPrivateMessageList(q(ask, m("21", "{\"style\":\"1\",\"type\":\"3\",\"d_content\":\"Nana取消了连麦\"}")));
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals("Nana取消了连麦", ShadowToast.getTextOfLatestToast());
	}
}
