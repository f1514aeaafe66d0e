package com.telletro.showvideo.http.util;

public class KOStringUtil {
    private static final KOStringUtil INSTANCE = new KOStringUtil();

    public static KOStringUtil getInstance() {
        return INSTANCE;
    }

    /** Whether a value is missing: null, blank, or the text "null" that a reply may carry. */
    public boolean isNull(String value) {
        return value == null || value.trim().length() == 0 || "null".equals(value);
    }
}
