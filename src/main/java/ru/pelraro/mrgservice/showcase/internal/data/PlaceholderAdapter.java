/*
 * Fills a recycler with a fixed three placeholder banners, each showing the same placeholder
 * drawable. Every item gets one width, computed once from the parent's height and a ratio
 * resource. Item views use that width and fill the parent's height.
 */
package ru.pelraro.mrgservice.showcase.internal.data;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import ru.pelraro.mrgservice.showcase.R;
import ru.pelraro.mrgservice.showcase.internal.common.ClickableRecyclerAdapter;
import ru.pelraro.mrgservice.showcase.internal.ui.showcase.BannerViewHolder;

//adapter for placeholders
public class PlaceholderAdapter extends ClickableRecyclerAdapter<BannerViewHolder> {

    /**
     * Item count is constant, whatever data the showcase holds.
     */
    private static final int MAX_PLACEHOLDERS = 3;

    protected int bitmapWidth;
    protected int bitmapHeight;

    private boolean hasInitParentDimensions = false;
    private int maxBannerWidth = 0;

    @Override
    public void onBindViewHolder(BannerViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        Drawable placeholderDrawable = ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.mrgs_banner_placeholder);
        holder.bannerView.setImageDrawable(placeholderDrawable);
    }

    @Override
    public int getItemCount() {
        return MAX_PLACEHOLDERS;
    }

    @Override
    public BannerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The width is computed only on the first view creation; later changes to the parent's
        // size do not update it.
        if (!hasInitParentDimensions) {
            hasInitParentDimensions = true;

            Context context = parent.getContext();
            // In landscape the width is height times the ratio, and otherwise it is height divided
            // by the ratio; with height 300 and ratio 1.5 that is 450 or 200 pixels.
            boolean isLandscape = parent.getHeight() < parent.getWidth();
            if (isLandscape) {
                float maxWidthFraction = ResourcesCompat.getFloat(context.getResources(), R.dimen.mrgs_showcase_banner_max_width_ratio);
                maxBannerWidth = (int) (parent.getHeight() * maxWidthFraction);
            } else {
                float maxWidthFraction = ResourcesCompat.getFloat(context.getResources(), R.dimen.mrgs_showcase_banner_max_width_ratio);
                maxBannerWidth = (int) (parent.getHeight() / maxWidthFraction);
            }
        }

        // The bitmap height follows the current parent on every creation, while the width stays
        // the cached value.
        bitmapWidth = maxBannerWidth;
        bitmapHeight = parent.getHeight();
        BannerViewHolder holder = new BannerViewHolder(parent);
        holder.itemView.setLayoutParams(new LinearLayout.LayoutParams(maxBannerWidth, ViewGroup.LayoutParams.MATCH_PARENT));
        return holder;
    }
}
