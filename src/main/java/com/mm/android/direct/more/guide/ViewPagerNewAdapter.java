/*
 * Supplies ViewPager pages from an array of drawable IDs, one image page per entry. Each
 * position's view is inflated once and cached in a map keyed by position. Revisiting a position
 * reuses the same view and only resets its image. The page object handed to the pager is the view
 * itself, which isViewFromObject matches by identity.
 */
package com.mm.android.direct.more.guide;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.mm.android.direct.egypt_advision.R;

import java.util.HashMap;

public class ViewPagerNewAdapter extends PagerAdapter {

    private int[] imageResIds;
    private Activity activity;
    /**
     * Keyed by page position. Entries are never removed, so every page visited stays in memory for
     * the adapter's lifetime.
     */
    private HashMap<Integer, View> viewCache;
    private LayoutInflater inflater;

    public ViewPagerNewAdapter(int[] imageResIds, Activity activity) {
        this.imageResIds = imageResIds;
        this.activity = activity;
        viewCache = new HashMap<Integer, View>();
        inflater = LayoutInflater.from(activity);
    }

    /**
     * Detaches the cached view from the pager but keeps it in the cache, so instantiateItem can
     * reattach it later without inflating again.
     */
    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView(viewCache.get(position));
    }

    @Override
    public int getCount() {
        // A null array yields zero pages instead of failing.
        return (imageResIds == null) ? 0 : imageResIds.length;
    }

    @Override
    public Object instantiateItem(View container, int position) {
        View convertView = viewCache.get(position);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.guide_new_item, null);
            viewCache.put(position, convertView);
        }
        ((ImageView) convertView.findViewById(R.id.guide)).setImageResource(imageResIds[position]);
        ((ViewPager) container).addView(convertView, 0);
        return convertView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem returns the page view itself as the
        // key object.
        return view == object;
    }
}
