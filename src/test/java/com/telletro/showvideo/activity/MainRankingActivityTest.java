/*
 * Exercises the ranking hub as the launcher's ranking tab hosts it: each test starts the test
 * backend, stores a login, builds the launcher and fetches the hub from the application proxy by
 * class name. openTab waits until the grid holds its six cards, so every test begins on a loaded
 * screen. Screens the hub opens are checked through the application shadow's queue of started
 * intents, and avatars through the model Glide was given.
 */
package com.telletro.showvideo.activity;

import static com.telletro.showvideo.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.telletro.showvideo.TestSupport;
import com.telletro.showvideo.http.entity.GetRankListTopLevelRsEntity;
import com.telletro.talentlive.activity.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

import in.srain.cube.views.ptr.PtrFrameLayout;

/** The ranking hub as the launcher's ranking tab shows it, with a stored login and the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MainRankingActivityTest {
    /**
     * Kept as a controller so a test can pause and resume the launcher and watch the hub reload.
     */
    private ActivityController<GroupFragmentMainActivity> launcher;
    private MainRankingActivity ranking;
    private GridView grid;

    @After
    public void tearDown() {
        TestSupport.stopBackend();
    }

    private void openTab(String userid, String servermark) throws Exception {
        TestSupport.startBackend();
        TestSupport.storeLogin(userid, "servermark", servermark);
        launcher = Robolectric.buildActivity(GroupFragmentMainActivity.class).setup();
        // The hub is taken from the proxy's registry of live activities by class name rather than
        // from the launcher's views.
        ranking = (MainRankingActivity) MyApplicationProxy.getInstance().getActivitybyName(MainRankingActivity.class.getName());
        grid = ranking.findViewById(R.id.gridview);
        idleUntil(() -> grid.getChildCount() == 6, 5000);
    }

    private int visibility(int id) {
        return ranking.findViewById(id).getVisibility();
    }

    private static Intent next(Class<?> screen) {
        // Each call takes the next intent from the queue of started activities, so the calls must
        // follow the order of the clicks.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** What Glide was asked to load into the view. */
    private static Object glideModel(View view) throws Exception {
        // Glide keeps its request in the view's tag under its own id; the request's private model
        // field holds what was passed to load.
        Object request = view.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag);
        Field model = request.getClass().getDeclaredField("model");
        model.setAccessible(true);
        return model.get(request);
    }

    @Test
    public void sixCardsInOrderWithAvatarsAndEachEntryOpensItsScreen() throws Exception {
        openTab("1001", "000001");
        int[] titles = {R.string.ranking_community_stars_title, R.string.ranking_community_regal_title,
                R.string.ranking_topranking_title, R.string.ranking_birthday_title,
                R.string.ranking_gifts_stars_title, R.string.ranking_gifts_manager_title};
        // Every card shows its title in the fixed order above and exactly three avatar views.
        for (int i = 0; i < 6; i++) {
            View card = grid.getChildAt(i);
            assertEquals(ranking.getString(titles[i]), ((TextView) card.findViewById(R.id.ranking_item_title)).getText().toString());
            assertEquals(3, ((ViewGroup) card.findViewById(R.id.ranking_item_heads)).getChildCount());
        }
        ViewGroup stars = grid.getChildAt(0).findViewById(R.id.ranking_item_heads);
        // In the first card, the first avatar loads head 1006 and the third loads head 1007.
        assertTrue(String.valueOf(glideModel(stars.getChildAt(0))).endsWith("/head/1006.png"));
        assertTrue(String.valueOf(glideModel(stars.getChildAt(2))).endsWith("/head/1007.png"));

        // The third card, at position 2, opens the ranking list with type "6".
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        assertEquals("6", next(RankingTypeActivity.class).getStringExtra("type"));
        ranking.findViewById(R.id.dynamic_layout).performClick();
        Intent dynamic = next(UyiDynamicActivity.class);
        assertEquals("3", dynamic.getStringExtra("type"));
        // The dynamic screen receives the stored userid as friendid.
        assertEquals("1001", dynamic.getStringExtra("friendid"));
        ranking.findViewById(R.id.sociaty_layout).performClick();
        next(HallSociatyListActivity.class);
        ranking.findViewById(R.id.buycar_layout).performClick();
        next(UyiGetBuyCarListActivity.class);
        ranking.findViewById(R.id.hotarmygroup_layout).performClick();
        next(UyiHotAGActivity.class);
        ranking.findViewById(R.id.beautiful_num_layout).performClick();
        assertEquals("Pretty ids are bought for 30 days and renewed by the buyer.",
                next(BeautifulNumActivity.class).getStringExtra("buydes"));
        ranking.findViewById(R.id.indiana_layout).performClick();
        next(UyiIDGoodsActivity.class);
    }

    @Test
    public void anotherUserReloadsOnResumeAndPullAsksAgain() throws Exception {
        // User 1002 with servermark "0" sees neither the lottery entry nor the unread avatar.
        openTab("1002", "0");
        assertEquals(View.GONE, visibility(R.id.indiana_layout));
        assertEquals(View.GONE, visibility(R.id.m_unreadicon_lay));

        // After the stored login changes, a pause and resume of the launcher makes the hub reload
        // for user 1001; then the unread avatar (head 1003) and the lottery entry appear.
        TestSupport.storeLogin("1001", "servermark", "000001");
        launcher.pause().resume();
        idleUntil(() -> visibility(R.id.m_unreadicon_lay) == View.VISIBLE, 5000);
        assertTrue(String.valueOf(glideModel(ranking.findViewById(R.id.m_unreadicon))).endsWith("/head/1003.png"));
        assertEquals(View.VISIBLE, visibility(R.id.indiana_layout));

        // With the backend stopped, the pull's request fails and the grid ends hidden, which shows
        // that the pull did ask again.
        TestSupport.stopBackend();
        PtrFrameLayout frame = ranking.findViewById(R.id.refresh_layout);
        TestSupport.pull(frame);
        idleUntil(() -> grid.getVisibility() == View.GONE, 5000);
    }

    @Test
    public void guildRowNeedsIsshow1AndOnlyRankflag1ShowsTheGrid() throws Exception {
        openTab("1001", "000001");
        assertEquals(View.VISIBLE, visibility(R.id.sociaty_layout));
        // Replies are handed to the hub's handler under what 10130, as a network reply arrives;
        // isshow "0" hides the guild row and sociaty_view, and rankflag "1" keeps the grid shown.
        GetRankListTopLevelRsEntity reply = new GetRankListTopLevelRsEntity();
        reply.rankflag = "1";
        reply.isshow = "0";
        TestSupport.deliver(ranking, "handler", 10130, reply);
        assertEquals(View.GONE, visibility(R.id.sociaty_layout));
        assertEquals(View.GONE, visibility(R.id.sociaty_view));
        assertEquals(View.VISIBLE, grid.getVisibility());
        // rankflag "0" hides the grid and a later "1" shows it again, so visibility follows each
        // reply.
        reply.rankflag = "0";
        TestSupport.deliver(ranking, "handler", 10130, reply);
        assertEquals(View.GONE, grid.getVisibility());
        reply.rankflag = "1";
        TestSupport.deliver(ranking, "handler", 10130, reply);
        assertEquals(View.VISIBLE, grid.getVisibility());
    }
}
