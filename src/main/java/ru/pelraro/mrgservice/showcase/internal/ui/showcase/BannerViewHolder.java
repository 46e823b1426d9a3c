/*
 * Holds a banner row: it inflates the mrgs_showcase_banner layout and keeps that layout's
 * bannerView image.
 */
package ru.pelraro.mrgservice.showcase.internal.ui.showcase;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import ru.pelraro.mrgservice.showcase.R;

public class BannerViewHolder extends RecyclerView.ViewHolder {
    public final ImageView bannerView;

    public BannerViewHolder(ViewGroup parent) {
        // attachToRoot is false because RecyclerView adds the item view to the parent itself.
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.mrgs_showcase_banner, parent, false));
        // The layout must contain bannerView; otherwise this field is null.
        bannerView = itemView.findViewById(R.id.bannerView);
    }
}
