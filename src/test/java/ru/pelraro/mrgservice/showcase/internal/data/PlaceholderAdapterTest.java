/*
 * Checks that PlaceholderAdapter offers three items whose width follows the parent's size, and
 * that binding puts a drawable into the banner view.
 */
package ru.pelraro.mrgservice.showcase.internal.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.pelraro.mrgservice.showcase.internal.ui.showcase.BannerViewHolder;

@RunWith(RobolectricTestRunner.class)
public class PlaceholderAdapterTest {
    private static BannerViewHolder holder(final PlaceholderAdapter adapter, final int width, final int height) {
        final FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        // layout gives the parent its size straight away, with no measure pass or window, so
        // onCreateViewHolder sees this width and height.
        parent.layout(0, 0, width, height);
        return adapter.onCreateViewHolder(parent, 0);
    }

    @Test
    public void threePlaceholdersSizedByTheRatio() {
        final PlaceholderAdapter adapter = new PlaceholderAdapter();
        assertEquals(3, adapter.getItemCount());
        final BannerViewHolder holder = holder(adapter, 800, 300);
        assertEquals(450, holder.itemView.getLayoutParams().width);
        adapter.onBindViewHolder(holder, 0);
        assertNotNull(holder.bannerView.getDrawable());

        // A tall 300 by 800 parent is expected to give a width of 533, against 450 for the wide
        // 800 by 300 one above.
        assertEquals(533, holder(new PlaceholderAdapter(), 300, 800).itemView.getLayoutParams().width);
    }
}
