/*
 * Tests the fans contribution list against the backend. For friend 1002 the first page fills a
 * header-and-footer grid with ten ranked rows, and scrolling to the end loads the next page only
 * for type 3. A page that failed while the backend was down is requested again, and a friend with
 * no contributions shows the no-data view. Each test starts the backend with login 1001 before any
 * fragment exists; show builds a fresh activity and replaces the fragment field on every call.
 */
package com.telletro.showvideo.fragment;

import static com.telletro.showvideo.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import androidx.fragment.app.FragmentActivity;
import androidx.test.platform.app.InstrumentationRegistry;

import com.telletro.showvideo.TestSupport;
import com.telletro.talentlive.activity.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FansDevoteFragmentTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startBackend();
        TestSupport.storeLogin("1001", "username", "Xiaoyu", "password", "pw1001");
    }

    @After
    public void tearDown() {
        TestSupport.stopBackend();
    }

    private FansDevoteFragment fragment;

    /** Shows the fragment in an activity in touch mode, as on a phone, and makes it visible as its pager would. */
    private View show(String type, String friendid) {
        // Set before the activity is built, so its window starts in touch mode.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        fragment = FansDevoteFragment.newInstance(type, friendid);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        fragment.setUserVisibleHint(true);
        return fragment.getView();
    }

    private static int rows(GridView grid) {
        // The grid's adapter wraps header and footer views, so counting the wrapped adapter gives
        // data rows only.
        return ((WrapperListAdapter) grid.getAdapter()).getWrappedAdapter().getCount();
    }

    /** Scrolls to the last row and gives a page request time to come back. */
    private static void scrollToEnd(GridView grid) throws InterruptedException {
        grid.setSelection(rows(grid) - 1);
        // Twenty rounds of 20 ms looper time plus 20 ms real time give a page request about 400 ms
        // to leave, return and be posted back.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    @Test
    public void listsPageOneAndPagesOnScrollOnlyForType3() throws Exception {
        View root = show("3", "1002");
        GridView grid = root.findViewById(R.id.grid_view_with_header_and_footer);
        // Ten rows is one full first page from the backend.
        idleUntil(() -> rows(grid) == 10, 5000);
        View first = grid.getAdapter().getView(0, null, grid);
        assertEquals("1", ((TextView) first.findViewById(R.id.fans_rank_tv)).getText().toString());
        assertEquals("Mimi", ((TextView) first.findViewById(R.id.fans_name_tv)).getText().toString());
        // Row one has the largest contribution, because the backend sorts by contribution, largest
        // first, and fills in the nickname.
        assertEquals("贡献 1321", ((TextView) first.findViewById(R.id.fans_devote_tv)).getText().toString());
        assertEquals(View.GONE, root.findViewById(R.id.nodata).getVisibility());
        scrollToEnd(grid);
        // Page two holds one more row, so a full first page followed by a scroll gives 11.
        idleUntil(() -> rows(grid) == 11, 5000);

        GridView other = show("1", "1002").findViewById(R.id.grid_view_with_header_and_footer);
        idleUntil(() -> rows(other) == 10, 5000);
        scrollToEnd(other);
        // For type 1, scrolling to the end loads no further page, so the count stays at 10.
        assertEquals(10, rows(other));
    }

    @Test
    public void aFailedPageIsAskedForAgain() throws Exception {
        // With the backend down before the fragment is shown, the first request fails and the
        // no-data view appears.
        TestSupport.stopBackend();
        View root = show("3", "1002");
        GridView grid = root.findViewById(R.id.grid_view_with_header_and_footer);
        idleUntil(() -> root.findViewById(R.id.nodata).getVisibility() == View.VISIBLE, 5000);
        TestSupport.startBackend();
        // Toggling the visibility hint off and on asks for page one again, now with the backend
        // up.
        fragment.setUserVisibleHint(false);
        fragment.setUserVisibleHint(true);
        idleUntil(() -> rows(grid) == 10, 5000);

        TestSupport.stopBackend();
        // The first scroll asks for page two while the backend is down; the second, after the
        // restart, must ask again and reach 11 rows.
        scrollToEnd(grid);
        TestSupport.startBackend();
        scrollToEnd(grid);
        idleUntil(() -> rows(grid) == 11, 5000);
    }

    @Test
    public void showsNoDataForAFriendWithoutFans() throws Exception {
        View root = show("3", "1003");
        idleUntil(() -> root.findViewById(R.id.nodata).getVisibility() == View.VISIBLE, 5000);
        // Once the empty result has arrived, the loading view must be gone.
        assertEquals(View.GONE, root.findViewById(R.id.liveroom_loading_layout).getVisibility());
    }
}
