/*
 * Click listener base that logs each clicked view's id, as a decimal string, as a Flurry event.
 */
package com.mm.android.direct.gdmssphone.baseclass;

import android.view.View;

import com.flurry.android.FlurryAgent;

public abstract class FlurryClickListener implements View.OnClickListener {

    @Override
    public void onClick(View view) {
        FlurryAgent.logEvent(String.valueOf(view.getId()));
    }
}
