/*
 * Launches the app under Robolectric from the launch intent the manifest declares, after starting
 * a test backend and storing a login. It checks that the application delegate and Fresco were
 * initialised, that the launcher is GroupFragmentMainActivity and that the ranking activity comes
 * up. It then draws the window into target/launcher.png.
 */
package com.telletro.showvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.telletro.showvideo.activity.GroupFragmentMainActivity;
import com.telletro.showvideo.activity.MainRankingActivity;
import com.telletro.showvideo.activity.MyApplicationProxy;
import com.telletro.talentlive.activity.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** The start: the app launched through its manifest, as README's start command runs it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStartTest {

    @After
    public void tearDown() {
        // Runs after every test, failed ones too, so the backend is stopped each time.
        TestSupport.stopBackend();
    }

    @Test
    public void launcherStartsThroughManifestAndShowsRankingTab() throws Exception {
        TestSupport.startBackend();
        TestSupport.storeLogin("1001", "username", "tester", "servermark", "0");
        Context context = RuntimeEnvironment.getApplication();
        assertNotNull("the Tinker delegate was created and ran onCreate", MyApplicationProxy.getInstance());
        assertTrue(Fresco.hasBeenInitialized());

        // Taken from the package manager, so the test follows the manifest's launcher entry
        // instead of naming the class itself.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        assertEquals(GroupFragmentMainActivity.class, launcher);
        // setup drives create, start, post-create, resume and visible in one call.
        Activity main = Robolectric.buildActivity(launcher, launch).setup().get();
        // Waits up to 5000 ms until the delegate has MainRankingActivity registered.
        TestSupport.idleUntil(() -> MyApplicationProxy.getInstance()
                .getActivitybyName(MainRankingActivity.class.getName()) != null, 5000);
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_tab_message).getVisibility());
        // A 1500 ms wall-clock pause for pictures to load, bounded by a 3000 ms limit.
        long picturesLoaded = System.currentTimeMillis() + 1500;
        TestSupport.idleUntil(() -> System.currentTimeMillis() > picturesLoaded, 3000);

        View decor = main.getWindow().getDecorView();
        // Sized to the laid-out decor view, and NATIVE graphics mode makes draw render real
        // pixels.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File out = new File("target/launcher.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        // Only checks that the PNG was written, not what it shows.
        assertTrue(out.length() > 0);
    }
}
