/*
 * Drives the lottery goods tabs and the past rounds list on a 360x640dp xhdpi screen. The tab
 * tests move pages by tap and by a synthetic swipe, run the pager animation by hand and fake a
 * soft keyboard by shrinking the display. The rounds tests wait on the main looper until the grid
 * fills, then read rows by building item views from its adapter. tearDown stops the test backend,
 * so each test starts it fresh.
 */
package com.telletro.showvideo.activity;

import static com.telletro.showvideo.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import androidx.viewpager.widget.ViewPager;

import com.telletro.showvideo.TestSupport;
import com.telletro.showvideo.http.entity.GetIDGoodsInfoEntity;
import com.telletro.talentlive.activity.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

import in.srain.cube.views.ptr.PtrFrameLayout;

/** The lottery goods tabs (UyiIDGoodsActivity) and the past rounds list (UyiLastlotteryListActivity). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LotteryTest {

    @After
    public void tearDown() {
        TestSupport.stopBackend();
    }

    /**
     * The down and the up event are both dispatched, as a real back press delivers them.
     */
    private static void backKey(UyiIDGoodsActivity a) {
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    private static void swipeLeft(View pager) {
        long t = SystemClock.uptimeMillis();
        float y = pager.getHeight() / 2f, w = pager.getWidth();
        // Eleven events 20 ms apart: x starts at 0.9 of the width and drops by 0.08 per step to
        // 0.1 at the up event, so the finger travels 80% of the pager leftwards in 200 ms, which
        // the test expects to advance exactly one page.
        for (int i = 0; i <= 10; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, action, w * (0.9f - 0.08f * i), y, 0));
        }
        settle(pager);
    }

    /** Runs the pager's scroll animation (frames are not drawn here). */
    private static void settle(View pager) {
        // Fifty 20 ms steps advance the clock by one second; computeScroll is called by hand on
        // each step because no frames are drawn to call it.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            pager.computeScroll();
        }
    }

    /** The window's visible frame ends at bottom: the soft keyboard covers the rest. */
    private static void visibleFrameBottom(View decor, int bottom) {
        // At xhdpi the 640dp height is 1280 px, so a bottom of 700 leaves the lower 580 px
        // covered.
        shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(bottom);
        decor.requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void fourTabsSwipeAndTapAndBackHidesKeyboardFirst() {
        UyiIDGoodsActivity a = Robolectric.buildActivity(UyiIDGoodsActivity.class).setup().get();
        ViewGroup tabs = a.findViewById(R.id.liveroom_pageslidingtab);
        ViewPager pager = a.findViewById(R.id.viewpager);
        assertEquals(4, tabs.getChildCount());
        assertEquals(a.getString(R.string.indiana_res_idgoodmyrecord), ((TextView) tabs.getChildAt(3)).getText().toString());
        assertTrue(tabs.getChildAt(0).isSelected());
        tabs.getChildAt(2).performClick();
        settle(pager);
        assertEquals(2, pager.getCurrentItem());
        assertTrue(tabs.getChildAt(2).isSelected() && !tabs.getChildAt(0).isSelected());
        swipeLeft(pager);
        assertEquals(3, pager.getCurrentItem());
        assertTrue(tabs.getChildAt(3).isSelected() && !tabs.getChildAt(2).isSelected());

        View decor = a.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) a.getSystemService(Context.INPUT_METHOD_SERVICE);
        // With the keyboard shown and the visible frame cut to 700 px, the first back press must
        // only hide the keyboard and keep the screen open; back finishes the screen only once the
        // frame is restored to the full decor height.
        imm.showSoftInput(decor, 0);
        visibleFrameBottom(decor, 700);
        backKey(a);
        assertFalse(shadowOf(imm).isSoftInputVisible());
        assertFalse(a.isFinishing());
        visibleFrameBottom(decor, decor.getHeight());
        backKey(a);
        assertTrue(a.isFinishing());
        // A fresh instance checks that the title bar's left button also closes the screen.
        a = Robolectric.buildActivity(UyiIDGoodsActivity.class).setup().get();
        a.findViewById(R.id.leftBtn).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void keepsTheScreenOnOnlyWhileShown() {
        ActivityController<UyiIDGoodsActivity> goods = Robolectric.buildActivity(UyiIDGoodsActivity.class).setup();
        // The wake lock the screen took is read back from the power manager shadow; it is held
        // after each resume and released on pause and on destroy.
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());
        goods.pause();
        assertFalse(lock.isHeld());
        goods.resume();
        assertTrue(lock.isHeld());
        goods.pause().stop().destroy();
        assertFalse(lock.isHeld());
    }

    private static UyiLastlotteryListActivity rounds(GetIDGoodsInfoEntity item) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UyiLastlotteryListActivity.class)
                .putExtra("idgoodsinfo", item);
        return Robolectric.buildActivity(UyiLastlotteryListActivity.class, intent).setup().get();
    }

    private static GetIDGoodsInfoEntity sku(String sku) {
        GetIDGoodsInfoEntity e = new GetIDGoodsInfoEntity();
        e.sku = sku;
        return e;
    }

    /**
     * The grid adds header and footer rows through a wrapping adapter, so counting the wrapped
     * adapter gives only the data rows.
     */
    private static int rows(GridView grid) {
        return ((WrapperListAdapter) grid.getAdapter()).getWrappedAdapter().getCount();
    }

    private static String issue(GridView grid, int row) {
        View v = grid.getAdapter().getView(row, null, grid);
        return ((TextView) v.findViewById(R.id.lastlottery_issue)).getText().toString();
    }

    @Test
    public void pastRoundsListPageOneThenAppendPageTwo() throws Exception {
        TestSupport.startBackend();
        TestSupport.storeLogin("1001");
        UyiLastlotteryListActivity a = rounds(sku("G100"));
        GridView grid = a.findViewById(R.id.grid_view_with_header_and_footer);
        // Rounds come newest first: row i shows issue 13 - i, so row 0 is 13, row 9 is 4 and row
        // 12 is 1 once page two is in.
        idleUntil(() -> rows(grid) >= 10, 5000);
        assertEquals("第13期", issue(grid, 0));
        View first = grid.getAdapter().getView(0, null, grid);
        assertEquals("幸运号码：10000481", ((TextView) first.findViewById(R.id.lastlottery_luckycode)).getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.liveroom_loading_layout).getVisibility());
        // Selecting the last row scrolls the grid to its end, which asks for the next page;
        // exactly 13 rows means page two's three rows were appended to the ten already shown.
        grid.setSelection(rows(grid) - 1);
        idleUntil(() -> rows(grid) == 13, 5000);
        assertEquals("第4期", issue(grid, 9));
        assertEquals("第1期", issue(grid, 12));
        a.findViewById(R.id.leftBtn).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void reachingTheEndDuringAPullLoadsEachPageOnce() throws Exception {
        // The backend is not running yet, so the first load fails and the no-data view appears;
        // only after that is the backend started.
        UyiLastlotteryListActivity a = rounds(sku("G100"));
        GridView grid = a.findViewById(R.id.grid_view_with_header_and_footer);
        idleUntil(() -> a.findViewById(R.id.nodata).getVisibility() == View.VISIBLE, 5000);
        TestSupport.startBackend();
        PtrFrameLayout frame = a.findViewById(R.id.grid_view_with_header_and_footer_ptr_frame);
        // The refresh begins, and the end-of-list callback then arrives during it: first visible 9
        // plus 2 visible rows reaches the total of 11.
        TestSupport.pull(frame);
        Field listener = AbsListView.class.getDeclaredField("mOnScrollListener");
        listener.setAccessible(true);
        ((AbsListView.OnScrollListener) listener.get(grid)).onScroll(grid, 9, 2, 11);
        // Idles the looper for a full second so that any request started by the pull or by the
        // scroll callback can finish.
        long end = System.currentTimeMillis() + 1000;
        idleUntil(() -> System.currentTimeMillis() > end, 5000);
        grid.setSelection(rows(grid) - 1);
        // Reaching the end again must leave exactly 13 rows; a page appended twice would push the
        // count past it.
        idleUntil(() -> rows(grid) == 13, 5000);
        assertEquals("第1期", issue(grid, 12));
    }

    @Test
    public void noRoundsShowsNoDataAndMissingItemToastsButStillAsks() throws Exception {
        TestSupport.startBackend();
        UyiLastlotteryListActivity none = rounds(sku("G999"));
        idleUntil(() -> none.findViewById(R.id.nodata).getVisibility() == View.VISIBLE, 5000);

        // Without an item the screen toasts the exception text at once but still issues its
        // request and ends on the no-data view.
        UyiLastlotteryListActivity missing = rounds(null);
        assertEquals(missing.getString(R.string.error_res_exception), ShadowToast.getTextOfLatestToast());
        idleUntil(() -> missing.findViewById(R.id.nodata).getVisibility() == View.VISIBLE, 5000);
    }
}
