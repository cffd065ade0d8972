/*
 * Tests the shared behaviour the four base classes give the app's screens, each through a small
 * subclass, with the fragment base tried as Page added to a host activity by addPage. The checks
 * cover a single progress dialog, a non-cancellable alert, a reused toast, the soft keyboard,
 * EventBus message events, timed Flurry page events, click logging, message sending, and the
 * fragment's host and orientation. Flurry calls are read back from the log entries FlurryAgent
 * writes under its own tag. Work posted to the main thread runs only when a test idles the main
 * looper.
 */
package com.mm.android.direct.gdmssphone.baseclass;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The four base classes, each through a subclass as the app's screens make them.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseClassesTest {

    /**
     * The event the tests post; its constructor passes the fixed name "ping" to MessageEvent.
     */
    static class Ping extends MessageEvent {
        Ping() {
            super("ping");
        }
    }

    /**
     * Records each event it gets, or null instead when it arrives off the main thread, so a
     * delivery on the wrong thread fails the list comparison.
     */
    public static class Screen extends BaseActivity {
        final List<MessageEvent> events = new ArrayList<MessageEvent>();

        /**
         * ThreadMode.MAIN asks EventBus to hand an event posted on another thread over to the main
         * thread.
         */
        @Override
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMessageEvent(MessageEvent event) {
            events.add(Looper.myLooper() == Looper.getMainLooper() ? event : null);
        }
    }

    /**
     * Being a FragmentHost is what makes a Page added here take this activity as its host; it
     * records events like Screen.
     */
    public static class HostScreen extends BaseFragmentActivity implements FragmentHost {
        final List<MessageEvent> events = new ArrayList<MessageEvent>();

        @Override
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMessageEvent(MessageEvent event) {
            events.add(Looper.myLooper() == Looper.getMainLooper() ? event : null);
        }
    }

    /**
     * A fragment activity that is not a FragmentHost, used where a page must get no host.
     */
    public static class PlainScreen extends BaseFragmentActivity {
    }

    public static class ListScreen extends BaseListActivity {
    }

    /**
     * handleMessage does nothing, because message sending is checked with a handler of the test's
     * own.
     */
    public static class Page extends BaseFragment {
        final List<MessageEvent> events = new ArrayList<MessageEvent>();

        @Override
        public void handleMessage(Message paramMessage) {
        }

        @Override
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMessageEvent(MessageEvent event) {
            events.add(Looper.myLooper() == Looper.getMainLooper() ? event : null);
        }
    }

    /**
     * Adds a Page with no container view and runs the transaction at once, so the page is attached
     * to the host when this returns.
     */
    private static Page addPage(ActivityController<? extends BaseFragmentActivity> host) {
        Page page = new Page();
        host.get().getSupportFragmentManager().beginTransaction().add(page, "page").commit();
        host.get().getSupportFragmentManager().executePendingTransactions();
        return page;
    }

    /**
     * Returns, in order, the messages logged under the FlurryAgent tag, such as "logEvent 42";
     * ShadowLog keeps them until cleared, so earlier calls in the same test stay in the list.
     */
    private static List<String> flurry() {
        List<String> calls = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FlurryAgent")) {
            calls.add(item.msg);
        }
        return calls;
    }

    /**
     * The second show, asking for a cancelable dialog with "second", must leave the first dialog
     * as it was: still the same object, still showing "first" and still not cancelable. Only after
     * dismissal may a third show create a new dialog.
     */
    private static void checkProgress(BiConsumer<String, Boolean> show, Runnable dismiss) {
        show.accept("first", false);
        // The dialog is read right after this helper's own first show, so dialogs left by earlier
        // screens do not interfere.
        Dialog dialog = ShadowDialog.getLatestDialog();
        show.accept("second", true);
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertEquals("first", shadowOf((ProgressDialog) dialog).getMessage().toString());
        assertFalse(shadowOf(dialog).isCancelable());
        dismiss.run();
        assertFalse(dialog.isShowing());
        show.accept("third", true);
        assertTrue(ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void progressDialogIsOneAndIgnoresNewMessagesWhileShown() {
        BaseActivity screen = Robolectric.buildActivity(Screen.class).setup().get();
        checkProgress(screen::showProgress, screen::dismissProgress);
        ActivityController<PlainScreen> host = Robolectric.buildActivity(PlainScreen.class).setup();
        checkProgress(host.get()::showProgress, host.get()::dismissProgress);
        BaseListActivity list = Robolectric.buildActivity(ListScreen.class).setup().get();
        checkProgress(list::showProgress, list::dismissProgress);
        // The page is added to the plain host after that host's own check, and shows its dialog
        // through it.
        Page page = addPage(host);
        checkProgress(page::showProgress, page::dismissProgress);
    }

    @Test
    public void alertCannotBeCancelledAndItsButtonClosesIt() {
        Robolectric.buildActivity(Screen.class).setup().get().showAlert("message", "OK");
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        // Not cancelable means back or an outside touch cannot close the alert.
        assertFalse(shadowOf(alert).isCancelable());
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The button's dismissal is posted to the main looper, so the looper is idled before
        // checking.
        ShadowLooper.idleMainLooper();
        assertFalse(alert.isShowing());
    }

    /**
     * Two texts in a row must go through one Toast object whose text is replaced with the newer
     * one; the looper is idled after each show so any posted toast work has run.
     */
    private static void checkToast(Consumer<String> show) {
        show.accept("one");
        ShadowLooper.idleMainLooper();
        Toast toast = ShadowToast.getLatestToast();
        show.accept("two");
        ShadowLooper.idleMainLooper();
        assertSame(toast, ShadowToast.getLatestToast());
        assertEquals("two", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void toastIsReusedAndFragmentShowsNoneWhileDetached() {
        BaseActivity screen = Robolectric.buildActivity(Screen.class).setup().get();
        checkToast(screen::showToast);
        ActivityController<PlainScreen> host = Robolectric.buildActivity(PlainScreen.class).setup();
        checkToast(host.get()::showToast);
        BaseListActivity list = Robolectric.buildActivity(ListScreen.class).setup().get();
        checkToast(list::showToast);
        checkToast(addPage(host)::showToast);

        // A Page never added to an activity must show nothing, so the count of shown toasts stays
        // as it was.
        int shown = ShadowToast.shownToastCount();
        new Page().showToast("detached");
        ShadowLooper.idleMainLooper();
        assertEquals(shown, ShadowToast.shownToastCount());
    }

    @Test
    public void keyboardIsShownAndHiddenAndHiddenOnPauseAndFragmentStop() {
        InputMethodManager imm = (InputMethodManager) RuntimeEnvironment.getApplication().getSystemService(Context.INPUT_METHOD_SERVICE);
        // A bare view made the current focus gives the keyboard calls a focused view to act on.
        View field = new View(RuntimeEnvironment.getApplication());

        ActivityController<Screen> screen = Robolectric.buildActivity(Screen.class).setup();
        shadowOf(screen.get()).setCurrentFocus(field);
        screen.get().showKeyboard();
        assertTrue(shadowOf(imm).isSoftInputVisible());
        screen.get().hideKeyboard();
        assertFalse(shadowOf(imm).isSoftInputVisible());
        screen.get().showKeyboard();
        // Pausing the screen must hide a keyboard left open.
        screen.pause();
        assertFalse(shadowOf(imm).isSoftInputVisible());

        ActivityController<PlainScreen> host = Robolectric.buildActivity(PlainScreen.class).setup();
        shadowOf(host.get()).setCurrentFocus(field);
        Page page = addPage(host);
        page.showKeyboard();
        assertTrue(shadowOf(imm).isSoftInputVisible());
        // For the page, the host's pause must hide the keyboard and, after it is shown again, so
        // must the host's stop.
        host.pause();
        assertFalse(shadowOf(imm).isSoftInputVisible());
        page.showKeyboard();
        host.stop();
        assertFalse(shadowOf(imm).isSoftInputVisible());

        ActivityController<ListScreen> list = Robolectric.buildActivity(ListScreen.class).setup();
        shadowOf(list.get()).setCurrentFocus(field);
        // Here the keyboard is raised through the manager itself, and only hideKeyboard is
        // checked.
        imm.showSoftInput(field, 0);
        list.get().hideKeyboard();
        assertFalse(shadowOf(imm).isSoftInputVisible());
    }

    @Test
    public void messageEventsReachCreatedScreensOnTheMainThreadUntilDestroyed() throws Exception {
        // The screens and the page are subscribed by the time they are set up; a Ping posted from
        // another thread must reach each of them exactly once, on the main thread.
        ActivityController<Screen> screen = Robolectric.buildActivity(Screen.class).setup();
        ActivityController<HostScreen> host = Robolectric.buildActivity(HostScreen.class).setup();
        Page page = addPage(host);
        final Ping ping = new Ping();
        Thread poster = new Thread(new Runnable() {
            public void run() {
                EventBus.getDefault().post(ping);
            }
        });
        poster.start();
        // Joining makes sure the post has happened before the main looper is idled to run the
        // deliveries handed to it.
        poster.join();
        ShadowLooper.idleMainLooper();
        for (List<MessageEvent> events : List.of(screen.get().events, host.get().events, page.events)) {
            assertEquals(List.of(ping), events);
        }

        // Once the activities are destroyed, a second post must add nothing to any list, the
        // page's included, since it goes with its host.
        screen.destroy();
        host.destroy();
        EventBus.getDefault().post(new Ping());
        for (List<MessageEvent> events : List.of(screen.get().events, host.get().events, page.events)) {
            assertEquals(List.of(ping), events);
        }
    }

    @Test
    public void pagesLogTimedEventsOnlyWithANetwork() {
        // Stopping each screen, and the page with its host, must start and then end a timed event
        // named "page_" plus its local class name, for example "logEvent page_Page timed" and
        // "endTimedEvent page_Page" for the fragment.
        ActivityController<Screen> screen = Robolectric.buildActivity(Screen.class).setup();
        ActivityController<PlainScreen> host = Robolectric.buildActivity(PlainScreen.class).setup();
        ActivityController<ListScreen> list = Robolectric.buildActivity(ListScreen.class).setup();
        addPage(host);
        screen.stop();
        host.stop();
        list.stop();
        for (String name : List.of(screen.get().getLocalClassName(), host.get().getLocalClassName(),
                list.get().getLocalClassName(), "Page")) {
            assertTrue(flurry().contains("logEvent page_" + name + " timed"));
            assertTrue(flurry().contains("endTimedEvent page_" + name));
        }

        // With the log cleared and no network, the same lifecycle must log no Flurry call of any
        // kind, session calls included.
        ShadowLog.clear();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network counts as having no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        Robolectric.buildActivity(Screen.class).setup().stop();
        ActivityController<PlainScreen> quiet = Robolectric.buildActivity(PlainScreen.class).setup();
        addPage(quiet);
        quiet.stop();
        Robolectric.buildActivity(ListScreen.class).setup().stop();
        assertEquals(List.of(), flurry());
    }

    @Test
    public void clickLogsTheViewId() {
        // A click on a view with id 42 must log exactly "logEvent 42", the id in decimal, and
        // nothing else.
        View button = new View(RuntimeEnvironment.getApplication());
        button.setId(42);
        // An empty anonymous subclass is enough to run FlurryClickListener's own onClick.
        new FlurryClickListener() {
        }.onClick(button);
        assertEquals(List.of("logEvent 42"), flurry());
    }

    @Test
    public void sendMessageDeliversWhatAndBundleAndIgnoresNoHandler() {
        // The handler records the what and the data bundle of each message it gets.
        final List<Object> got = new ArrayList<Object>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message msg) {
                got.add(msg.what);
                got.add(msg.getData());
            }
        };
        Bundle bundle = new Bundle();
        // The page is never attached, since sending a message needs no host.
        Page page = new Page();
        page.sendMessage(handler, 7, bundle);
        // A null handler must be ignored without an error, so only 7 and the bundle arrive.
        page.sendMessage(null, 8, bundle);
        ShadowLooper.idleMainLooper();
        assertEquals(List.of(7, bundle), got);
    }

    @Test
    public void hostIsSetOnlyForAFragmentHostAndOrientationFollowsLandscape() {
        ActivityController<HostScreen> host = Robolectric.buildActivity(HostScreen.class).setup();
        Page page = addPage(host);
        // A page in a FragmentHost gets that activity as its host; setLandscape(true) must let the
        // sensor choose the orientation, and false must lock it to portrait.
        assertSame(host.get(), page.host);
        page.setLandscape(true);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, host.get().getRequestedOrientation());
        page.setLandscape(false);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, host.get().getRequestedOrientation());

        // Under a fragment activity that is not a FragmentHost, the page's host stays null.
        assertNull(addPage(Robolectric.buildActivity(PlainScreen.class).setup()).host);
    }
}
