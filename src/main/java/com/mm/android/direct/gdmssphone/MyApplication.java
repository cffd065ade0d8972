package com.mm.android.direct.gdmssphone;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.List;

public class MyApplication extends Application {

    private List<Activity> activities = new ArrayList<Activity>();

    /**
     * Records a created activity among the app's open activities.
     */
    public void b(Activity activity) {
        activities.add(activity);
    }
}
