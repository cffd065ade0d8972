/*
 * Serves a fixed list of ready-made views as the pages of a ViewPager. A view is added to the
 * pager when the pager asks for its position and removed when the pager drops it. The view itself
 * is the key object the pager keeps for its page, which is why isViewFromObject compares by
 * identity.
 */
package com.mm.android.direct.more.guide;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {

    private List<View> pageViews;

    public ViewPagerAdapter(List<View> pageViews, Activity activity) {
        this.pageViews = pageViews;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView(pageViews.get(position));
    }

    @Override
    public int getCount() {
        // A null list gives a pager with no pages instead of failing.
        return (pageViews == null) ? 0 : pageViews.size();
    }

    @Override
    public Object instantiateItem(View container, int position) {
        ((ViewPager) container).addView(pageViews.get(position), 0);
        // Returning the view itself is what lets isViewFromObject match a page by identity.
        return pageViews.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
