/*
 * Checks ViewHolder's row reuse. Given no view, obtain inflates the layout into a new holder.
 * Given the row it made, obtain hands back that same holder. findView keeps returning a view after
 * its id changes, so lookups are served from a cache.
 */
package com.mm.android.direct.gdmssphone.baseclass;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.mm.android.direct.egypt_advision.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ViewHolderTest {

    @Test
    public void obtainInflatesOnceAndFindViewCachesById() {
        Context context = RuntimeEnvironment.getApplication();
        ViewGroup parent = new FrameLayout(context);
        ViewHolder holder = ViewHolder.obtain(R.layout.guide_new_item, null, context, parent);
        View row = holder.getRootView();
        assertTrue(row instanceof ImageView);
        // The row is inflated against parent but not attached to it.
        assertNull(row.getParent());
        assertSame(holder, ViewHolder.obtain(R.layout.guide_new_item, row, context, parent));

        View image = holder.findView(R.id.guide);
        // The layout's root is itself the R.id.guide image, so the lookup returns the row.
        assertSame(row, image);
        // Clearing the row's id shows that the second lookup does not search the views again.
        row.setId(View.NO_ID);
        assertSame(image, holder.findView(R.id.guide));
    }
}
