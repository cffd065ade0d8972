/*
 * Base activity giving subclasses one reusable progress dialog, one reused toast, one-button
 * alerts and keyboard helpers, with lifecycle hooks tied to EventBus and Flurry. onCreate
 * registers with the default EventBus and passes itself to the application's b method. onDestroy
 * unregisters and closes the keyboard and any showing progress dialog. When f.a(this) returns
 * true, onStart and onStop bracket a Flurry timed event named after the class; onPause closes the
 * keyboard.
 */
package com.mm.android.direct.gdmssphone.baseclass;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.commonmodule.a.f;
import com.mm.android.direct.gdmssphone.MyApplication;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BaseActivity extends Activity {

    /**
     * showProgress creates this on first use, and dismissProgress sets it back to null, so the
     * next call after a dismissal builds a fresh dialog.
     */
    private ProgressDialog progressDialog = null;
    private Toast toast = null;
    /**
     * Set once in onStart so that onStop ends the timed event under the same name that started it.
     */
    private String pageName = null;
    private AlertDialog.Builder alertDialogBuilder = null;

    protected void showProgress(int resId, boolean cancelable) {
        this.showProgress(this.getString(resId), cancelable);
    }

    /**
     * While the dialog is showing, a second call returns at once, so the first message and
     * cancelable flag stay on screen. A dialog that exists but is hidden, for example after the
     * user cancelled it, is reused with the new text.
     */
    protected void showProgress(String strMessage, boolean bCancelable) {
        if (this.progressDialog == null) {
            this.progressDialog = new ProgressDialog(this);
            this.progressDialog.setMessage(strMessage);
            this.progressDialog.setCancelable(bCancelable);
        } else {
            if (this.progressDialog.isShowing()) {
                return;
            }

            this.progressDialog.setMessage(strMessage);
            this.progressDialog.setCancelable(bCancelable);
        }

        this.progressDialog.show();
    }

    /**
     * The alert cannot be cancelled by back or outside touch, and its positive button has an empty
     * listener, so pressing that button just closes the dialog.
     */
    protected void showAlert(String strMessage, String strPositive) {
        this.alertDialogBuilder = new AlertDialog.Builder(this);
        this.alertDialogBuilder.setCancelable(false);
        this.alertDialogBuilder.setMessage(strMessage);
        this.alertDialogBuilder.setPositiveButton(strPositive, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        }).show();
    }

    /**
     * Does nothing when no dialog exists or it is already hidden; the field is cleared only after
     * a real dismiss.
     */
    protected void dismissProgress() {
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
            this.progressDialog = null;
        }
    }

    protected void showAlert(int sId, int pId) {
        showAlert(this.getString(sId), this.getString(pId));
    }

    protected void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the content view's window token rather than a focused view, so the keyboard can be
        // closed even when nothing holds focus.
        if (imm.isActive() || this.getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(findViewById(android.R.id.content).getWindowToken(), 0);
        }
    }

    protected void showKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) this.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (!inputMethodManager.isActive() || this.getCurrentFocus() != null) {
            inputMethodManager.showSoftInput(this.getCurrentFocus(), InputMethodManager.SHOW_FORCED);
        }
    }

    protected void showToast(int resId) {
        this.showToast(this.getString(resId));
    }

    protected void showToast(final String strMessage) {

        // Posting to the UI thread lets worker threads call this; reusing one Toast replaces the
        // text of a visible toast instead of queueing another.
        this.runOnUiThread(new Runnable() {
            public void run() {
                if (BaseActivity.this.toast == null) {
                    BaseActivity.this.toast = Toast.makeText(BaseActivity.this, strMessage, Toast.LENGTH_SHORT);
                } else {
                    BaseActivity.this.toast.setText(strMessage);
                }
                BaseActivity.this.toast.show();
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy; EventBus rejects registering a class with no
        // @Subscribe method, and onMessageEvent below supplies one.
        EventBus.getDefault().register(this);
        ((MyApplication) this.getApplication()).b(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        hideKeyboard();
        dismissProgress();
        super.onDestroy();
    }

    /**
     * Empty default; subclasses override it to receive posted MessageEvent objects on the main
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
    }

    @Override
    protected void onPause() {
        super.onPause();
        hideKeyboard();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (f.a(this)) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                FlurryAgent.onStartSession(this);
            }

            if (this.pageName == null) {
                // getLocalClassName drops the application package, so class com.app.ui.Login in
                // package com.app gives "page_ui.Login".
                this.pageName = "page_" + this.getLocalClassName();
            }

            FlurryAgent.logEvent(this.pageName, true);
            LogHelper.d("flurry", this.pageName + "-------start", null);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (f.a(this)) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                FlurryAgent.onEndSession(this);
            }

            FlurryAgent.endTimedEvent(this.pageName);
            LogHelper.d("flurry", this.pageName + "-------stop", null);
        }
    }
}
