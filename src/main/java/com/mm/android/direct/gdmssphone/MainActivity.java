package com.mm.android.direct.gdmssphone;

import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;

/**
 * The app's main screen, opened when the guide is left.
 */
public class MainActivity extends BaseActivity {
}
