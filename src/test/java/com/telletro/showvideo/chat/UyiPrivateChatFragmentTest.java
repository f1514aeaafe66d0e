/*
 * Tests the older private chat fragment, built directly with the stored login, room 5001 and
 * ChatRig's callBack. It must list every private type in order, report name clicks, recolour names
 * when the look model changes, and keep working after the system recreates its activity.
 */
package com.telletro.showvideo.chat;

import static com.telletro.showvideo.TestSupport.idleUntil;
import static com.telletro.showvideo.chat.ChatRig.*;
import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.telletro.showvide.db.util.DB_CommonData;
import com.telletro.showvideo.TestSupport;
import com.telletro.showvideo.fragment.UyiPrivateChatFragment;
import com.telletro.talentlive.activity.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UyiPrivateChatFragmentTest {

	@After
	public void tearDown() {
		TestSupport.stopBackend();
	}

	@Test
	public void listsEachPrivateTypeInOrderWithLinksAndRecolours() throws Exception {
		ChatRig rig = new ChatRig();
		UyiPrivateChatFragment fragment = new UyiPrivateChatFragment(null, DB_CommonData.getLoginInfo(null), room(), rig.callBack);
		ListView list = show(fragment);
		fragment.setPrivateMessageList(q(PRIVATE));
		idleUntil(() -> list.getCount() == PRIVATE.length, 5000);
		assertEquals(PRIVATE_SHOWN, shown(list));
		tap(row(list, 0), "Nana");
		assertEquals(List.of(B), rig.links);

		// Look model 1, stored by ChatRig, draws the name in 0xff2e8ae5; after switching to 2, a
		// freshly built row uses 0xff80bfff.
		assertEquals(0xff2e8ae5, color(row(list, 1), "我"));
		fragment.changeLookModel("2");
		assertEquals(0xff80bfff, color(row(list, 1), "我"));
	}

	@Test
	public void keepsItsRoomAndTakesTouchesWhenTheSystemRecreatesIt() throws Exception {
		ChatRig rig = new ChatRig();
		ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
		host.get().getSupportFragmentManager().beginTransaction()
				.add(android.R.id.content, new UyiPrivateChatFragment(null, DB_CommonData.getLoginInfo(null), room(), rig.callBack), "chat").commitNow();
		// recreate destroys and rebuilds the activity, so the fragment found below is the one the
		// manager restored under tag "chat", not the instance created above.
		host.recreate();
		UyiPrivateChatFragment fragment = (UyiPrivateChatFragment) host.get().getSupportFragmentManager().findFragmentByTag("chat");
		ListView list = fragment.getView().findViewById(R.id.message_listview);
		fragment.setPrivateMessageList(q(PRIVATE));
		idleUntil(() -> list.getCount() == PRIVATE.length, 5000);
		assertEquals(PRIVATE_SHOWN, shown(list));
		// The restored fragment must take an UP event without failing.
		fragment.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
	}
}
