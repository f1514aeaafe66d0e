package com.telletro.showvideo.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

/**
 * The app's toasts and its one progress dialog.
 */
public class MyDialog {
    private static MyDialog instance;
    private ProgressDialog progressDialog;

    public static MyDialog getInstance() {
        if (instance == null) {
            instance = new MyDialog();
        }
        return instance;
    }

    public void getToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /** Shows a spinning progress dialog with an optional message. */
    public void getProgressDialog(Context context, String message) {
        closeProgressDialog(null);
        progressDialog = ProgressDialog.show(context, null, message, true, true);
    }

    public void closeProgressDialog(String message) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    private static android.app.AlertDialog globalAlertDialog;

    /** Asks a yes/no question (one at a time; shown on the activity's main thread); the answer goes to callBack. */
    public void getGlobalAlertDialog(final android.app.Activity activity, final String title, final String content, final String yes,
            final String no, final com.telletro.showvideo.callback.UyiCommonCallBack callBack) {
        activity.runOnUiThread(() -> {
            cancelGlobalAlertDialog();
            globalAlertDialog = new android.app.AlertDialog.Builder(activity).setTitle(title).setMessage(content).setCancelable(false)
                    .setPositiveButton(yes, (d, w) -> callBack.commonCallback(true, null, null))
                    .setNegativeButton(no, (d, w) -> callBack.commonCallback(false, null, null)).show();
        });
    }

    /** Withdraws the open question, if any. */
    public void cancelGlobalAlertDialog() {
        if (globalAlertDialog != null && globalAlertDialog.isShowing()) {
            globalAlertDialog.dismiss();
        }
        globalAlertDialog = null;
    }
}
