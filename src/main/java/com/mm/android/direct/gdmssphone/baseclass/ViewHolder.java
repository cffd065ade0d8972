/*
 * Helper for adapter rows: obtain inflates a row once and stores its holder in the view's tag, and
 * later calls with that recycled view get the same holder back. findView caches child lookups by
 * id in a SparseArray, so repeated lookups of a found id skip findViewById.
 */
package com.mm.android.direct.gdmssphone.baseclass;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ViewHolder {

    private View rootView;
    private SparseArray<View> views;

    public ViewHolder() {

    }

    /**
     * A non-null convertView must carry a ViewHolder tag from an earlier call, or the cast fails.
     * Inflating with attach false leaves adding the row to the adapter view.
     */
    public static ViewHolder obtain(int layoutId, View convertView, Context context, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
            convertView.setTag(viewHolder);
            viewHolder.rootView = convertView;
            viewHolder.views = new SparseArray<>();
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        return viewHolder;
    }

    public View getRootView() {
        return rootView;
    }

    public View findView(int resId) {
        View view = this.views.get(resId);
        if (view == null) {
            view = this.rootView.findViewById(resId);
            this.views.put(resId, view);
        }
        return view;
    }
}
