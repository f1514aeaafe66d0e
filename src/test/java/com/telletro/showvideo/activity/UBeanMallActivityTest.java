/*
 * Tests the bean mall screen against the test backend with user 1001 logged in and holding 500
 * beans. setUp waits until the goods layout holds its single item, so each test starts with the
 * price and balance loaded. The count changes only through the plus and minus buttons. Every
 * exchange resets the toast shadow before the click and then waits for a new toast, because the
 * outcome arrives asynchronously.
 */
package com.telletro.showvideo.activity;

import static com.telletro.showvideo.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telletro.showvide.db.service.LoginService;
import com.telletro.showvideo.TestSupport;
import com.telletro.showvideo.http.entity.GetUBeanListRs;
import com.telletro.talentlive.activity.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UBeanMallActivityTest {
    private UBeanMallActivity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.startBackend();
        // The login row carries username, password and myIntegral as well as the userid; the name
        // and the "(1001)" id text on screen come from it.
        TestSupport.storeLogin("1001", "username", "Xiaoyu", "password", "pw1001", "myIntegral", "500");
        activity = Robolectric.buildActivity(UBeanMallActivity.class).setup().get();
        LinearLayout goods = activity.findViewById(R.id.integral_exchange_goods_layout);
        idleUntil(() -> goods.getChildCount() == 1, 5000);
    }

    @After
    public void tearDown() {
        TestSupport.stopBackend();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void plus(int times) {
        for (int i = 0; i < times; i++) {
            activity.findViewById(R.id.ubean_plus_btn).performClick();
        }
    }

    private void exchangeAndWaitForToast() throws Exception {
        // Resetting first means any non-null latest toast is the one this click caused.
        ShadowToast.reset();
        activity.findViewById(R.id.account_right_btn).performClick();
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null, 5000);
    }

    @Test
    public void showsAccountAndItemAndExchangesTheChosenCount() throws Exception {
        assertEquals("Xiaoyu", text(R.id.integral_username_textview));
        assertEquals("(1001)", text(R.id.integral_userid_textview));
        assertEquals("500", text(R.id.integral_balance_textview));
        assertEquals("余额：500优豆", text(R.id.account_sub_title_tv));
        assertEquals("Bean", text(R.id.ubean_name_tv));
        assertEquals("10优豆", text(R.id.ubean_price_tv));

        // Three presses at 10 each give a total of 30 and switch the exchange button to the
        // enabled colour.
        plus(3);
        assertEquals("3", text(R.id.ubean_count_tv));
        assertEquals("30优豆", text(R.id.account_main_value_tv));
        assertEquals(activity.getColor(R.color.mall_btn_enabled),
                ((ColorDrawable) activity.findViewById(R.id.account_right_btn).getBackground()).getColor());

        exchangeAndWaitForToast();
        assertEquals(activity.getString(R.string.integral_res_exchangesuccess), ShadowToast.getTextOfLatestToast());
        // After success, the subtitle balance drops from 500 by 30 to 470.
        assertEquals("余额：470优豆", text(R.id.account_sub_title_tv));

        assertEquals(View.GONE, activity.findViewById(R.id.rightBtn).getVisibility());
        assertEquals(activity.getString(R.string.top_back), text(R.id.leftBtn));
        activity.findViewById(R.id.leftBtn).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void promptsWithoutCountAndToastsTheServersRefusal() throws Exception {
        // With a count of zero, exchanging only prompts to choose a count; two plus then two minus
        // presses return to zero and grey the button out.
        exchangeAndWaitForToast();
        assertEquals(activity.getString(R.string.userinfo_integralmall_selectchange), ShadowToast.getTextOfLatestToast());

        plus(2);
        activity.findViewById(R.id.ubean_minus_btn).performClick();
        activity.findViewById(R.id.ubean_minus_btn).performClick();
        assertEquals(activity.getColor(R.color.mall_btn_disabled),
                ((ColorDrawable) activity.findViewById(R.id.account_right_btn).getBackground()).getColor());
        exchangeAndWaitForToast();
        assertEquals(activity.getString(R.string.userinfo_integralmall_selectchange), ShadowToast.getTextOfLatestToast());

        // A count of 51 at price 10 needs 510 against 500, so the server refuses, its message is
        // toasted as sent and the balance stays 500.
        plus(51);
        exchangeAndWaitForToast();
        assertEquals("Balance too low: 510 needed, 500 left", ShadowToast.getTextOfLatestToast());
        assertEquals("余额：500优豆", text(R.id.account_sub_title_tv));
    }

    @Test
    public void anEmptyBalanceKeepsTheShownOneAndNoLoginStillOpensAndCloses() throws Exception {
        // A reply under what 10176 to mHandler with an empty myGold must leave the shown balance
        // at 500 rather than clearing it.
        GetUBeanListRs reply = new GetUBeanListRs();
        reply.result = "1";
        reply.key = new GetUBeanListRs.Key();
        reply.key.propprice = "10";
        reply.key.myGold = "";
        TestSupport.deliver(activity, "mHandler", 10176, reply);
        assertEquals("500", text(R.id.integral_balance_textview));

        // With the login table emptied, a freshly opened screen shows an empty user id, and its
        // back button still finishes it.
        try (SQLiteDatabase db = LoginService.getDatabase(RuntimeEnvironment.getApplication())) {
            db.execSQL("DELETE FROM login");
        }
        activity = Robolectric.buildActivity(UBeanMallActivity.class).setup().get();
        assertEquals("", text(R.id.integral_userid_textview));
        activity.findViewById(R.id.leftBtn).performClick();
        assertTrue(activity.isFinishing());
    }
}
