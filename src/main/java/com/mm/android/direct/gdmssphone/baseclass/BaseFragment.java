/*
 * Abstract base fragment offering the same progress, toast and keyboard helpers as the activity
 * bases, reached through the host activity, plus a helper that posts a Bundle to a Handler.
 * Subclasses must implement handleMessage. onAttach keeps the activity as host when it implements
 * FragmentHost, and EventBus registration runs from onCreate to onDestroy. The keyboard and
 * progress dialog are closed in onDestroyView and onDestroy, and the keyboard also on pause and
 * stop. When f.a returns true for the activity, onStart and onStop bracket a Flurry timed event.
 */
package com.mm.android.direct.gdmssphone.baseclass;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.commonmodule.a.f;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseFragment extends Fragment {

    private static Marker clickListener = null;

    /**
     * Null unless the attached activity implements FragmentHost, so check it before use.
     */
    public FragmentHost host;
    private ProgressDialog progressDialog = null;
    private Toast toast = null;
    private String pageName = null;
    private AlertDialog.Builder dialogBuilder = null;

    /**
     * A null handler is ignored. Otherwise the message is taken from the handler's pool, carries
     * what plus the bundle as its data, and goes to the end of that handler's queue.
     */
    protected void sendMessage(Handler handler, int what, Bundle bundle) {
        if (handler != null) {
            Message msg = handler.obtainMessage();
            msg.what = what;
            msg.setData(bundle);
            handler.sendMessage(msg);
        }
    }

    public abstract void handleMessage(Message msg);

    /**
     * Follows the same rules as the activity version: a showing dialog keeps its first message,
     * and a new dialog is built on the current activity.
     */
    protected void showProgress(String strMessage, boolean bCancelable) {
        if (this.progressDialog == null) {
            this.progressDialog = new ProgressDialog(this.getActivity());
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

    protected void showProgress(int resId, boolean bCancelable) {
        this.showProgress(this.getString(resId), bCancelable);
    }

    protected void showToast(final String strMessage) {
        // Before attach or after detach there is no activity, so the message is dropped silently.
        if (this.getActivity() != null) {
            this.getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    if (BaseFragment.this.toast == null) {
                        BaseFragment.this.toast = Toast.makeText(BaseFragment.this.getActivity(), strMessage, Toast.LENGTH_SHORT);
                    } else {
                        BaseFragment.this.toast.setText(strMessage);
                    }

                    BaseFragment.this.toast.show();
                }
            });
        }
    }

    /**
     * For landscape the device sensor picks the rotation; otherwise the screen stays in portrait.
     */
    protected void setLandscape(boolean bIsLandscape) {
        if (bIsLandscape) {
            this.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        } else {
            this.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    protected void showToast(int resId) {
        if (this.getActivity() != null) {
            this.showToast(this.getActivity().getString(resId));
        }

    }

    protected void dismissProgress() {
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
            this.progressDialog = null;
        }
    }

    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // host is left unchanged when the activity does not implement FragmentHost.
        if (activity instanceof FragmentHost) {
            this.host = (FragmentHost) activity;
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    public void onDestroy() {
        this.hideKeyboard();
        this.dismissProgress();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Runs when the view goes away even if the fragment instance is kept, so the dialog and
     * keyboard do not outlive the view.
     */
    public void onDestroyView() {
        this.hideKeyboard();
        this.dismissProgress();
        super.onDestroyView();
    }

    public void onDetach() {
        super.onDetach();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
    }

    public void onPause() {
        super.onPause();
        this.hideKeyboard();
    }

    public void onStart() {
        super.onStart();
        if (f.a(this.getActivity())) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                FlurryAgent.onStartSession(this.getActivity());
            }

            if (this.pageName == null) {
                // Uses the simple class name; for example, a fragment class PlaybackFragment logs
                // "page_PlaybackFragment".
                this.pageName = "page_" + this.getClass().getSimpleName();
            }

            FlurryAgent.logEvent(this.pageName, true);
            LogHelper.d("flurry", this.pageName + "-------start", null);
        }
    }

    public void onStop() {
        super.onStop();
        if (f.a(this.getActivity())) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                FlurryAgent.onEndSession(this.getActivity());
            }

            FlurryAgent.endTimedEvent(this.pageName);
            LogHelper.d("flurry", this.pageName + "-------stop", null);
        }
        // The keyboard is closed on stop whether or not the analytics branch ran.
        this.hideKeyboard();

    }

    protected void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The activity's content view gives a window token even when nothing has focus.
        if (imm.isActive() || this.getActivity().getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getActivity().findViewById(android.R.id.content).getWindowToken(), 0);
        }
    }

    protected void showKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) this.getActivity().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (!inputMethodManager.isActive() || this.getActivity().getCurrentFocus() != null) {
            inputMethodManager.showSoftInput(this.getActivity().getCurrentFocus(), InputMethodManager.SHOW_FORCED);
        }

    }

    public interface Marker {
    }
}
