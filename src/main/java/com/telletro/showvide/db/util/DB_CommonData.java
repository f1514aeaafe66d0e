package com.telletro.showvide.db.util;

import android.content.Context;

import com.telletro.showvide.db.entity.LoginEntity;
import com.telletro.showvide.db.service.LoginService;

public class DB_CommonData {
    /** The logged-in user, or null; a null context reads through the application's context. */
    public static LoginEntity getLoginInfo(Context context) {
        return new LoginService().getLoginInfo(context);
    }
}
