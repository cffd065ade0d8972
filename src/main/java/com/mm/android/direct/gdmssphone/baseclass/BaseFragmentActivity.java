/*
 * Base for support-library FragmentActivity screens, with the same helpers and lifecycle hooks as
 * BaseActivity. It keeps one reused progress dialog and toast and hides the keyboard on pause and
 * destroy. EventBus registration runs from onCreate to onDestroy. When f.a(this) returns true, a
 * Flurry timed event runs from onStart to onStop.
 */
package com.mm.android.direct.gdmssphone.baseclass;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.commonmodule.a.f;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BaseFragmentActivity extends FragmentActivity {

    private ProgressDialog progressDialog = null;
    private Toast toast = null;
    /**
     * Built once in onStart and reused by onStop, so both Flurry calls use the same event name.
     */
    private String pageName = null;
    private AlertDialog.Builder dialogBuilder = null;


    protected void showProgress(int resId, boolean cancelable) {
        this.showProgress(this.getString(resId), cancelable);
    }

    /**
     * Runs on the UI thread and reuses one Toast, so a new message replaces the previous text.
     */
    protected void showToast(final String strMessage) {
        this.runOnUiThread(new Runnable() {
            public void run() {
                if (BaseFragmentActivity.this.toast == null) {
                    BaseFragmentActivity.this.toast = Toast.makeText(BaseFragmentActivity.this, strMessage, Toast.LENGTH_SHORT);
                } else {
                    BaseFragmentActivity.this.toast.setText(strMessage);
                }

                BaseFragmentActivity.this.toast.show();
            }
        });
    }

    /**
     * Returns without change while the dialog is showing. A hidden dialog is reused with the new
     * message and flag, and a null one is created.
     */
    protected void showProgress(String strMessage, boolean cancelable) {
        if (this.progressDialog == null) {
            this.progressDialog = new ProgressDialog(this);
            this.progressDialog.setMessage(strMessage);
            this.progressDialog.setCancelable(cancelable);
        } else {
            if (this.progressDialog.isShowing()) {
                return;
            }

            this.progressDialog.setMessage(strMessage);
            this.progressDialog.setCancelable(cancelable);
        }

        this.progressDialog.show();
    }

    protected void showToast(int resId) {
        this.showToast(this.getString(resId));
    }

    /**
     * Clearing the field after dismiss makes the next showProgress build a new dialog.
     */
    protected void dismissProgress() {
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
            this.progressDialog = null;
        }
    }

    protected void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive() || this.getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(this.findViewById(android.R.id.content).getWindowToken(), 0);
        }
    }

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    /**
     * Drops the EventBus subscription made in onCreate, then closes the keyboard and the progress
     * dialog.
     */
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        this.hideKeyboard();
        this.dismissProgress();
    }

    /**
     * Empty subscriber that satisfies EventBus registration; subclasses override it to handle
     * MessageEvent on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
    }

    protected void onPause() {
        super.onPause();
        this.hideKeyboard();
    }

    protected void onStart() {
        super.onStart();
        if (f.a(this)) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                FlurryAgent.onStartSession(this);
            }

            if (this.pageName == null) {
                // For example, com.app.ui.Main in application package com.app becomes
                // "page_ui.Main".
                this.pageName = "page_" + this.getLocalClassName();
            }

            FlurryAgent.logEvent(this.pageName, true);
            LogHelper.d("flurry", this.pageName + "-------start", null);
        }
    }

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
