/*
 * Marker interface; BaseFragment keeps an activity implementing it as host.
 */
package com.mm.android.direct.gdmssphone.baseclass;

public interface FragmentHost {
}
