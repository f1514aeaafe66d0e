package com.telletro.showvideo;

import static org.robolectric.Shadows.shadowOf;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;

import org.robolectric.RuntimeEnvironment;

import com.telletro.showvide.db.service.LoginService;
import com.telletro.talentlive.activity.R;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import backendstub.BackendStub;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

/** Shared by the tests: the backend stand-in, a stored login, waiting for the main looper. */
public final class TestSupport {
    private static BackendStub backend;

    /** (Re)starts the backend stand-in with fresh state on the port of the app's server_url setting. */
    public static void startBackend() throws Exception {
        stopBackend();
        String url = RuntimeEnvironment.getApplication().getString(R.string.server_url);
        backend = BackendStub.start(Uri.parse(url).getPort());
    }

    public static void stopBackend() {
        if (backend != null) {
            backend.stop();
            backend = null;
        }
    }

    /** Stores the logged-in user: userid, then column/value pairs of the login table. */
    public static void storeLogin(String userid, String... columnValues) {
        StringBuilder columns = new StringBuilder("userid");
        StringBuilder marks = new StringBuilder("?");
        Object[] values = new Object[columnValues.length / 2 + 1];
        values[0] = userid;
        for (int i = 0; i < columnValues.length; i += 2) {
            columns.append(", ").append(columnValues[i]);
            marks.append(", ?");
            values[i / 2 + 1] = columnValues[i + 1];
        }
        try (SQLiteDatabase db = LoginService.getDatabase(RuntimeEnvironment.getApplication())) {
            db.execSQL("DELETE FROM login");
            db.execSQL("INSERT INTO login (" + columns + ") VALUES (" + marks + ")", values);
        }
    }

    /** Begins a pull refresh as a release past the header does: the frame's own handler is told. */
    public static void pull(PtrFrameLayout frame) throws Exception {
        Field handler = PtrFrameLayout.class.getDeclaredField("mPtrHandler");
        handler.setAccessible(true);
        ((PtrHandler) handler.get(frame)).onRefreshBegin(frame);
    }

    /** Hands a reply to the screen's handler field under what, as HttpMessage does. */
    public static void deliver(Object screen, String handlerField, int what, Parcelable reply) throws Exception {
        Field field = screen.getClass().getDeclaredField(handlerField);
        field.setAccessible(true);
        Handler handler = (Handler) field.get(screen);
        Message msg = handler.obtainMessage(what);
        Bundle data = new Bundle();
        data.putParcelable("result", reply);
        msg.setData(data);
        handler.dispatchMessage(msg);
    }

    /** Runs the main looper until the condition holds; fails after the timeout. */
    public static void idleUntil(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        long deadline = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("condition not met within " + timeoutMs + " ms");
            }
            Thread.sleep(20);
        }
    }
}
