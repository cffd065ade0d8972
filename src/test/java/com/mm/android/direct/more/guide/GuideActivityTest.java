/*
 * Checks GuideActivity's two modes. On a first run it counts down on its first page, one text a
 * second from "04" to "00", then stores isFirstIn false in the start_guide preferences, opens
 * MainActivity and finishes. Its button does this at once and stops the countdown, and back is
 * ignored. Started with isCanCanle true, it shows three new-feature images without a countdown,
 * writes no preferences and closes on back.
 */
package com.mm.android.direct.more.guide;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.mm.android.direct.egypt_advision.R;
import com.mm.android.direct.gdmssphone.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

    /**
     * Countdown texts recorded by firstRun, in the order shown.
     */
    private final List<String> shown = new ArrayList<String>();

    /** First-run guide, with every text its countdown shows recorded from the first tick on. */
    private GuideActivity firstRun() {
        ActivityController<GuideActivity> controller = Robolectric.buildActivity(GuideActivity.class).create();
        // The watcher goes on between create and start, when the pager's first page exists but no
        // tick has shown yet.
        StartApp.watchCountdown(controller.get(), shown::add);
        return controller.start().resume().visible().get();
    }

    private static void assertOpenedMain(GuideActivity activity) {
        // Leaving the guide must store the flag as false, start MainActivity as the next activity
        // and finish the guide.
        assertFalse(activity.getSharedPreferences("start_guide", Context.MODE_PRIVATE).getBoolean("isFirstIn", true));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void firstRunCountsDownASecondATimeThenOpensMain() throws Exception {
        long start = System.currentTimeMillis();
        GuideActivity activity = firstRun();
        // The timer ticks in real time on its own thread, so the test sleeps in 50 ms steps and
        // idles the main looper to run the ticks, for at most 160 steps or 8 seconds.
        for (int i = 0; i < 160 && !activity.isFinishing(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(Arrays.asList("04", "03", "02", "01", "00"), shown);
        // Five texts a second apart, "04" through "00", span four intervals, so at least 4000 ms
        // must pass.
        assertTrue(System.currentTimeMillis() - start >= 4000);
        assertOpenedMain(activity);
    }

    @Test
    public void firstRunOpensMainOnTheZeroTickHandledBeforeTheTimerCountsOn() throws Exception {
        GuideActivity activity = firstRun();
        ((Timer) field("countdownTimer").get(activity)).cancel();
        // The pause lets a tick already under way finish before the fields are set, leaving only
        // the message the test sends itself.
        Thread.sleep(200);
        field("remainingSeconds").setInt(activity, 0);
        // With remainingSeconds at 0, a message with what 1 must show "00" and open the main
        // screen.
        Message.obtain((Handler) field("countdownHandler").get(activity), 1, 0, 0).sendToTarget();
        ShadowLooper.idleMainLooper();
        assertEquals("00", shown.get(shown.size() - 1));
        assertOpenedMain(activity);
    }

    /**
     * Opens one of GuideActivity's private fields by name, for reading or writing.
     */
    private static Field field(String name) throws Exception {
        Field field = GuideActivity.class.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    @Test
    public void firstRunButtonOpensMainAtOnceAndStopsTheCountdown() throws Exception {
        GuideActivity activity = firstRun();
        activity.findViewById(R.id.gudie_btn).performClick();
        assertOpenedMain(activity);
        ShadowLooper.idleMainLooper();
        List<String> before = new ArrayList<String>(shown);
        // Further time with the looper idled must add no text once the button has been used.
        Thread.sleep(1500);
        ShadowLooper.idleMainLooper();
        assertEquals(before, shown);
        // getNextStartedActivity removes the start it returns, so null here means MainActivity was
        // not started a second time.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void firstRunSwallowsBack() {
        GuideActivity activity = firstRun();
        // Both the press and the release of back are sent, and neither may finish the guide.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(activity.isFinishing());
        // Leaves through the button, so the countdown stops with the test.
        activity.findViewById(R.id.gudie_btn).performClick();
    }

    @Test
    public void newFeaturesPagesShowTheirImagesAndBackCloses() {
        // The isCanCanle extra selects the new-features mode.
        Intent intent = new Intent().putExtra("isCanCanle", true);
        GuideActivity activity = Robolectric.buildActivity(GuideActivity.class, intent).setup().get();
        ViewPager pager = activity.findViewById(R.id.guide_viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        Set<Integer> images = new HashSet<Integer>();
        // The pager keeps only pages near the current one as children, so each position is made
        // current in turn and the images of all present children are gathered.
        for (int i = 0; i < 3; i++) {
            pager.setCurrentItem(i, false);
            ShadowLooper.idleMainLooper();
            for (int c = 0; c < pager.getChildCount(); c++) {
                images.add(shadowOf(((ImageView) pager.getChildAt(c)).getDrawable()).getCreatedFromResId());
            }
        }
        assertEquals(new HashSet<Integer>(Arrays.asList(R.drawable.newfeatures1, R.drawable.newfeatures2, R.drawable.newfeatures3)), images);
        // This mode has no countdown view and writes no first-run flag.
        assertNull(activity.findViewById(R.id.guide_time));
        assertFalse(activity.getSharedPreferences("start_guide", Context.MODE_PRIVATE).contains("isFirstIn"));

        // Here a back press alone closes the guide.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }
}
