/*
 * Exercises the application delegate MyApplicationProxy and the launcher under Robolectric.
 * Tapping the message and my-info tabs must register their activities with the delegate and set
 * the current page to 2 and then 3. A night-mode configuration change must store look model "2"
 * both in preferences and in the delegate. Analytics must start only after KEY_USERPROTOCOLPOLICY
 * is stored as "2" and onCreate runs again.
 */
package com.telletro.showvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.res.Configuration;

import org.robolectric.RuntimeEnvironment;

import com.telletro.showvideo.activity.GroupFragmentMainActivity;
import com.telletro.showvideo.activity.MainMessageActivity;
import com.telletro.showvideo.activity.MainMyInfoActivity;
import com.telletro.showvideo.activity.MyApplicationProxy;
import com.telletro.showvideo.util.SharePreferenceSave;
import com.telletro.talentlive.activity.R;
import com.umeng.commonsdk.UMConfigure;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The application delegate and the launcher's tabs. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void tabsHostTheirActivitiesAndReportTheirPage() throws Exception {
        GroupFragmentMainActivity main = Robolectric.buildActivity(GroupFragmentMainActivity.class).setup().get();
        MyApplicationProxy proxy = MyApplicationProxy.getInstance();
        // The message activity is not registered before the tap, so the later non-null result
        // comes from the click.
        assertNull(proxy.getActivitybyName(MainMessageActivity.class.getName()));

        main.findViewById(R.id.main_tab_message).performClick();
        TestSupport.idleUntil(() -> proxy.getActivitybyName(MainMessageActivity.class.getName()) != null, 2000);
        assertEquals(2, GroupFragmentMainActivity.getCurrentPage());

        main.findViewById(R.id.main_tab_myinfo).performClick();
        TestSupport.idleUntil(() -> proxy.getActivitybyName(MainMyInfoActivity.class.getName()) != null, 2000);
        assertEquals(3, GroupFragmentMainActivity.getCurrentPage());
        // The launcher stays registered under its own class name after the tabs are switched.
        assertSame(main, proxy.getActivitybyName(GroupFragmentMainActivity.class.getName()));
    }

    @Test
    public void nightModeChangeStoresLookModel() {
        Application app = RuntimeEnvironment.getApplication();
        Configuration config = new Configuration(app.getResources().getConfiguration());
        config.orientation = Configuration.ORIENTATION_PORTRAIT;
        // Normal UI type with the night bit set, as the system reports night mode.
        config.uiMode = Configuration.UI_MODE_TYPE_NORMAL | Configuration.UI_MODE_NIGHT_YES;
        app.onConfigurationChanged(config);
        // Look model "2" means night, the same rule that LookModelUtil applies.
        assertEquals("2", new SharePreferenceSave(app).getParameterSharePreference("key_look_model"));
        assertEquals("2", MyApplicationProxy.getInstance().getLookModel());
    }

    @Test
    public void analyticsInitOnlyAfterPolicyAccepted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Checked first, so that the later true comes from the stored value and the repeated
        // onCreate.
        assertFalse(UMConfigure.getInitStatus());
        new SharePreferenceSave(app).saveOnlyParameters("KEY_USERPROTOCOLPOLICY", "2");
        // Called again by hand so the delegate reads the value just saved; initialisation may
        // finish later, hence the wait.
        MyApplicationProxy.getInstance().onCreate();
        TestSupport.idleUntil(UMConfigure::getInitStatus, 5000);
        assertTrue(UMConfigure.getInitStatus());
    }
}
