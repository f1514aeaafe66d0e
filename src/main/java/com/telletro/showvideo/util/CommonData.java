package com.telletro.showvideo.util;

import android.util.Base64;
import android.util.Log;

import com.telletro.talentlive.activity.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;

public class CommonData {

    /**
     * Turns off the dialog Android P and later show when an app uses hidden API.
     */
    public static void closeAndroidPDialog() {
        try {
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            Method current = activityThread.getDeclaredMethod("currentActivityThread");
            current.setAccessible(true);
            Object thread = current.invoke(null);
            Field warned = activityThread.getDeclaredField("mHiddenApiWarningShown");
            warned.setAccessible(true);
            warned.setBoolean(thread, true);
        } catch (Exception e) {
            Log.w("CommonData", "closeAndroidPDialog: " + e);
        }
    }

    /** True for a whole number such as "1234". */
    public static boolean isNumeric(String str) {
        return str != null && str.matches("\\d+");
    }

    /** An amount as the mall shows it, grouped by thousands: "1234567" gives "1,234,567", "1234.5" gives "1,234.5". */
    public static String getformatMoney(String money) {
        if (money == null || money.isEmpty()) {
            return "0";
        }
        try {
            return new DecimalFormat(",###.##").format(new BigDecimal(money));
        } catch (NumberFormatException e) {
            return money;
        }
    }

    /** The text colour of a pretty id's style type. */
    public static int getPrettyCodeColorByType(String type) {
        if ("1".equals(type)) return 0xFFE53935;
        if ("2".equals(type)) return 0xFF8E44AD;
        if ("3".equals(type)) return 0xFFD68910;
        return 0xFF333333;
    }

    /** The background drawable of a pretty id's style type. */
    public static int getPrettyCodeBgByType(String type) {
        if ("1".equals(type)) return R.drawable.pretty_bg_red;
        if ("2".equals(type)) return R.drawable.pretty_bg_purple;
        if ("3".equals(type)) return R.drawable.pretty_bg_gold;
        return R.drawable.pretty_bg_plain;
    }

    /** The UTF-8 text of a Base64 field of a chat message. */
    public static String getUidFromBase64(String base64) {
        return new String(Base64.decode(base64, Base64.DEFAULT), StandardCharsets.UTF_8);
    }

    /**
     * Rule: servermark is the server's feature switches, one digit per feature, feature n at index n
     * (from 0); a feature is on when its digit is '1'. A missing or shorter mark leaves it off.
     */
    public static boolean getServerMarkStatus(String servermark, int index) {
        return servermark != null && servermark.length() > index && servermark.charAt(index) == '1';
    }
}
