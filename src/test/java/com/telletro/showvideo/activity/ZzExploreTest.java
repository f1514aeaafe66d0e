package com.telletro.showvideo.activity;

import android.graphics.Rect;
import android.view.View;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ZzExploreTest {
    @Test
    public void explore() throws Exception {
        UyiIDGoodsActivity a = Robolectric.buildActivity(UyiIDGoodsActivity.class).setup().get();
        View decor = a.getWindow().getDecorView();
        Rect r = new Rect();
        decor.getWindowVisibleDisplayFrame(r);
        System.out.println("EXPLORE frame " + r + " decor " + decor.getHeight());
        java.lang.reflect.Field f = View.class.getDeclaredField("mAttachInfo");
        f.setAccessible(true);
        Object ai = f.get(decor);
        java.lang.reflect.Field vi = ai.getClass().getDeclaredField("mVisibleInsets");
        vi.setAccessible(true);
        ((Rect) vi.get(ai)).bottom = 600;
        decor.getWindowVisibleDisplayFrame(r);
        System.out.println("EXPLORE frame2 " + r);
    }
}
