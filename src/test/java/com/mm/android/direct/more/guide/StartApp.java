package com.mm.android.direct.more.guide;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.mm.android.direct.egypt_advision.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.Consumer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start, not a test: launches the manifest's launcher activity under Robolectric, the
 * Android host here, and prints what the screen shows until it opens the next screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /**
     * Hands each text the created guide's countdown shows to shown. The first page is taken from
     * the pager's adapter, so that it is watched before any tick shows.
     */
    static void watchCountdown(Activity guide, final Consumer<String> shown) {
        ViewPager pager = guide.findViewById(R.id.guide_viewpager);
        View page = (View) pager.getAdapter().instantiateItem(pager, 0);
        pager.getAdapter().destroyItem(pager, 0, page);
        ((TextView) page.findViewById(R.id.guide_time)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                shown.accept(s.toString());
            }
        });
    }

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(launcher, launch).create();
        Activity activity = controller.get();
        System.out.println("started " + launcher.getSimpleName());
        watchCountdown(activity, text -> System.out.println("screen shows " + text));
        controller.start().postCreate(null).resume().visible();
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        Intent next = shadowOf(activity).getNextStartedActivity();
        System.out.println("opens " + (next == null ? "nothing" : next.getComponent().getClassName()));
    }
}
