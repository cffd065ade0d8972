/*
 * Shows a guide screen in one of two modes, chosen by the "isCanCanle" intent extra. When the
 * extra is false, a single guide page shows a seconds countdown. A Timer thread posts each tick to
 * a main-thread Handler. When the count reaches zero, or the page button is tapped, the screen
 * records in shared preferences that the guide was shown and opens MainActivity. When the extra is
 * true, three new-feature images can be paged through and back simply closes the screen, with no
 * countdown. onDestroy stops any timer that was started.
 */
package com.mm.android.direct.more.guide;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.mm.android.direct.egypt_advision.R;
import com.mm.android.direct.gdmssphone.MainActivity;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 欢迎页面
 */
public class GuideActivity extends BaseActivity implements
        OnPageChangeListener {

    private ViewPager viewPager;
    private ViewPagerAdapter pagerAdapter;
    private List<View> pageViews;
    private TextView countdownText;
    /**
     * Seconds left to display. The timer thread decrements it after each tick, and the handler
     * resets it to 4 at zero, so the first tick shows 04.
     */
    private int remainingSeconds;
    /**
     * Created only in countdown mode and null otherwise, which onDestroy and the back-key rules
     * depend on.
     */
    private Timer countdownTimer;

    private ViewPagerNewAdapter newPagerAdapter;
    private int[] guideImages;
    /**
     * True selects the pageable new-feature mode; false selects the first-run countdown mode,
     * which back cannot dismiss.
     */
    private boolean canCancel;

    /**
     * Attached only to the countdown page's button. It lets the user skip the remaining seconds by
     * marking the guide shown and leaving for the main screen.
     */
    private class GuideButtonListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            if (canCancel) {
                finishGuide();
            } else {
                markGuideShown();
                goToMain();
            }
        }
    }

    /**
     * Created on the main thread, so ticks posted here update the TextView and start activities on
     * the UI thread. A message with what 1 is a tick whose arg1 is the value to show; for example,
     * 3 is displayed as "03".
     */
    private Handler countdownHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
            case 1:
                countdownText.setText("0" + msg.arg1);
                // The tick carries its own value, as the timer thread may not yet have decremented
                // remainingSeconds; navigation happens on the tick showing "00".
                if (msg.arg1 == 0) {
                    remainingSeconds = 4;
                    markGuideShown();
                    goToMain();
                }
                break; 
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guide_layout);
        // Must run before the branch below, because it sets canCancel and the starting seconds
        // that the branch relies on.
        readIntentExtras();
        if (canCancel) {
            initNewFeaturePages();
        } else {
            initFirstPage();
            startCountdown();
        }
    }

    private void readIntentExtras() {
        // Falls back to the first-run countdown mode when the extra is absent.
        canCancel = getIntent().getBooleanExtra("isCanCanle", false);
        remainingSeconds = 4;
    }

    private void initFirstPage() {
        LayoutInflater inflater = LayoutInflater.from(this);
        pageViews = new ArrayList<View>();
        View view = inflater.inflate(R.layout.guide_new, null);
        pageViews.add(view);
        view.findViewById(R.id.gudie_btn).setOnClickListener(
                new GuideButtonListener());
        // Kept in a field so the handler can write each tick's value into it.
        countdownText = (TextView) view.findViewById(R.id.guide_time);
        viewPager = (ViewPager) findViewById(R.id.guide_viewpager);
        pagerAdapter = new ViewPagerAdapter(pageViews, this);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);
    }

    /**
     * The first tick fires after 100 ms and later ticks every 1000 ms, all on the timer's own
     * thread. Each tick sends the current value before decrementing it, so the ticks carry 4, 3,
     * 2, 1 and 0. The 0 tick, about four seconds in, triggers navigation.
     */
    private void startCountdown() {
        countdownTimer = new Timer();
        countdownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = 1;
                msg.arg1 = remainingSeconds;
                countdownHandler.sendMessage(msg);
                remainingSeconds --;
            }
        }, 100, 1000);
    }

    private void initNewFeaturePages() {
        guideImages = new int[] { R.drawable.newfeatures1, R.drawable.newfeatures2, R.drawable.newfeatures3 };
        viewPager = (ViewPager) findViewById(R.id.guide_viewpager);
        newPagerAdapter = new ViewPagerNewAdapter(guideImages, this);
        viewPager.setAdapter(newPagerAdapter);
        viewPager.setOnPageChangeListener(this);
    }

    /**
     * Cancels the timer first so it sends no further ticks. Callers reach this method only in
     * countdown mode, where the timer exists.
     */
    private void goToMain() {
        countdownTimer.cancel();
        if (canCancel) {
            finishGuide();
        } else {
            Intent intent = new Intent(GuideActivity.this, MainActivity.class);
            startActivity(intent);
            // Slides the main screen in; finish then removes the guide so back does not return to
            // it.
            overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
            finish();
        }
    }

    /**
     * Closes the guide, using the back-direction slide animations for this exit.
     */
    private void finishGuide() {
        finish();
        overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back);
    }

    /**
     * Writes isFirstIn=false into the private "start_guide" preferences. commit writes
     * synchronously before navigation continues.
     */
    private void markGuideShown() {
        SharedPreferences share = getSharedPreferences("start_guide",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = share.edit();
        editor.putBoolean("isFirstIn", false);
        editor.commit();
    }

    @Override
    protected void onDestroy() {
        // Null in new-feature mode, where no countdown was started.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Required by the page-change listener interface; neither mode reacts to page scrolling or
     * selection.
     */
    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In countdown mode back is consumed, so the guide can be left only through the button or
        // the countdown. In new-feature mode back closes the guide.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!canCancel) {
                return true;
            }
            finishGuide();
        }
        return super.onKeyDown(keyCode, event);
    }
}
