/*
 * Every item view gets one shared click listener when it attaches to the window. A click looks up
 * the view's holder and passes its adapter position to whichever listener setOnItemClickListener
 * last stored, so that listener can be set or replaced at any time after addTo.
 */
package com.dalnenia.anniversaryphotoframe.ItemClickSupport;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dalnenia.anniversaryphotoframe.R;

/**
 * Reports clicks on a RecyclerView's items with their adapter position. One instance is kept on
 * each RecyclerView, so adding it again returns that one instead of a second listener.
 */
public class ItemClickSupport {
    final RecyclerView recyclerView;
    OnItemClickListener onItemClickListener;

    final View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (onItemClickListener != null) {
                // getAdapterPosition gives RecyclerView.NO_POSITION (-1) when the item was removed
                // or the data changed before the next layout; that value is passed on as it is.
                int position = recyclerView.getChildViewHolder(v).getAdapterPosition();
                onItemClickListener.onItemClicked(recyclerView, position, v);
            }
        }
    };

    private ItemClickSupport(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // The tag is set before any listener is added, so a later addTo on the same RecyclerView
        // finds this instance.
        recyclerView.setTag(R.id.item_click_support, this);
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                // This replaces any click listener the item view already had.
                view.setOnClickListener(onClickListener);
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });
    }

    public static ItemClickSupport addTo(RecyclerView view) {
        ItemClickSupport support = (ItemClickSupport) view.getTag(R.id.item_click_support);
        if (support == null) {
            support = new ItemClickSupport(view);
        }
        return support;
    }

    /**
     * Passing null stops forwarding, because the click handler checks for null.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClicked(RecyclerView recyclerView, int position, View v);
    }
}
