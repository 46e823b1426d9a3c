/*
 * Gives RecyclerView adapters a click callback: each bind puts a click handler on the item's view,
 * and that handler reports the bound position to whichever listener is set when the click happens.
 */
package ru.pelraro.mrgservice.showcase.internal.common;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * An adapter whose item views report a click, with the item's position, to the listener set.
 */
public abstract class ClickableRecyclerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * May be null or replaced at any time; it is read at click time, so a listener set after
     * binding still receives clicks.
     */
    private OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(VH holder, final int position) {
        // Each bind replaces the view's previous handler; a subclass that overrides this method
        // must call super, or its items report no clicks.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // Reports the position passed to this bind, not one looked up at click time.
                    listener.onItemClick(position);
                }
            }
        });
    }
}
