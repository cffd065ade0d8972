/*
 * ListActivity base with the same progress dialog, toast, keyboard and Flurry timing helpers as
 * the other activity bases, but with no EventBus registration. onDestroy closes the keyboard and
 * dialog. When f.a(this) returns true, onStart and onStop bracket a timed Flurry event.
 */
package com.mm.android.direct.gdmssphone.baseclass;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.commonmodule.a.f;

public class BaseListActivity extends ListActivity {

    private ProgressDialog progressDialog = null;
    private Toast toast = null;
    private String pageName = null;

    protected void dismissProgress() {
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
            this.progressDialog = null;
        }
    }

    protected void showProgress(int resId, boolean cancelable) {
        this.showProgress(this.getString(resId), cancelable);
    }

    /**
     * Any thread can call this because the work is posted to the UI thread; one Toast instance is
     * reused, so the newest text replaces the old.
     */
    protected void showToast(final String strMessage) {
        this.runOnUiThread(new Runnable() {
            public void run() {
                if (BaseListActivity.this.toast == null) {
                    BaseListActivity.this.toast = Toast.makeText(BaseListActivity.this, strMessage, Toast.LENGTH_SHORT);
                } else {
                    BaseListActivity.this.toast.setText(strMessage);
                }
                BaseListActivity.this.toast.show();
            }
        });
    }

    /**
     * Calls made while the dialog is showing are ignored, so the first message stays. Otherwise
     * the dialog is built or reused, then shown.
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

    protected void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive() || this.getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(this.findViewById(android.R.id.content).getWindowToken(), 0);
        }

    }

    protected void onDestroy() {
        super.onDestroy();
        this.hideKeyboard();
        this.dismissProgress();
    }

    protected void onStart() {
        super.onStart();
        if (f.a(this)) {
            // Below API 14 the Flurry session is started here and ended by hand in onStop.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                FlurryAgent.onStartSession(this);
            }

            if (this.pageName == null) {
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

            // Uses the name set in onStart, so the timed event started there is the one closed.
            FlurryAgent.endTimedEvent(this.pageName);
            LogHelper.d("flurry", this.pageName + "-------stop", null);
        }
    }
}
