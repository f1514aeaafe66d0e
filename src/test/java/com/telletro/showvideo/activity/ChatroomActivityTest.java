/*
 * Robolectric checks on the chatroom screen: that its view holder is wired to the layout, that
 * only one chatroom screen stays open at a time, and that the application proxy tracks the screen
 * by class name only while it exists. Each activity is built through setup, so create, start and
 * resume have all run before any assertion.
 */
package com.telletro.showvideo.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.telletro.showvideo.view.GestueGiftView;
import com.telletro.showvideo.viewholders.ChatroomActivityHolder;
import com.telletro.talentlive.activity.R;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ChatroomActivityTest {

	@Test
	public void openingBindsEveryHolderFieldToItsView() throws Exception {
		ChatroomActivity act = Robolectric.buildActivity(ChatroomActivity.class).setup().get();
		ChatroomActivityHolder holder = act.mHolder;
		// Three holder fields are named differently from their layout ids; every other public
		// field must match an R.id field of the same name, so a renamed id makes the reflective
		// lookup below throw.
		Map<String, String> idOf = Map.of("mBanner", "act_banner",
				"rv_recycler_speechcraft", "rv_recyclerview_speechcraft", "statisticsView", "statictics_view");
		for (Field f : ChatroomActivityHolder.class.getFields()) {
			Object view = f.get(holder);
			assertNotNull(f.getName(), view);
			int id = R.id.class.getField(idOf.getOrDefault(f.getName(), f.getName())).getInt(null);
			assertSame(f.getName(), act.findViewById(id), view);
		}
		// The gift view keeps its own private reference to the back view, and it must be the same
		// object the holder found.
		Field drawBack = GestueGiftView.class.getDeclaredField("draw_back");
		drawBack.setAccessible(true);
		assertSame(holder.draw_back, drawBack.get(holder.hdgift_rl));
	}

	@Test
	public void openingAChatroomFinishesTheOneBefore() {
		ChatroomActivity first = Robolectric.buildActivity(ChatroomActivity.class).setup().get();
		ChatroomActivity second = Robolectric.buildActivity(ChatroomActivity.class).setup().get();
		assertTrue(first.isFinishing());
		assertFalse(second.isFinishing());
		// The separate chatroom variant also closes the plain chatroom that was open before it.
		ChatroomSeparateActivity separate = Robolectric.buildActivity(ChatroomSeparateActivity.class).setup().get();
		assertTrue(second.isFinishing());
		assertFalse(separate.isFinishing());
	}

	@Test
	public void aClosedChatroomLeavesTheApplicationsList() {
		ActivityController<ChatroomActivity> room = Robolectric.buildActivity(ChatroomActivity.class).setup();
		String name = ChatroomActivity.class.getName();
		assertSame(room.get(), MyApplicationProxy.getInstance().getActivitybyName(name));
		room.pause().stop().destroy();
		assertNull(MyApplicationProxy.getInstance().getActivitybyName(name));
	}
}
