/*
 * Horizontal RecyclerView that snaps so one item rests in the centre and tracks that centred
 * item's adapter position. The constructor installs a horizontal LinearLayoutManager, a
 * LinearSnapHelper and a scroll listener. That listener turns RecyclerView's scroll states into
 * start and end events, computes a signed progress while scrolling, and updates currentItem when a
 * scroll settles on a new item. onSizeChanged and onLayout keep the side padding at half the free
 * width so either end item can be centred. smoothScrollToPosition aims at the centre through the
 * same snap helper.
 */
package com.bribezo.pdf.camscanner.docscanner.descretescroll;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A horizontal RecyclerView that always comes to rest with one item in its centre, the current
 * item. Listeners hear when a scroll starts and ends, how far it has gone, and when the current
 * item changes.
 */
public class DiscreteScrollView extends RecyclerView {

    /**
     * Supplies both the resting position after a fling and the distance used by
     * smoothScrollToPosition, so the two always agree on what "centred" means.
     */
    private final LinearSnapHelper snapHelper = new LinearSnapHelper();
    private final List<ScrollStateChangeListener> scrollStateChangeListeners = new ArrayList<>();
    private final List<OnItemChangedListener> onItemChangedListeners = new ArrayList<>();
    /**
     * Adapter position of the centred item. It changes only when a scroll comes to rest on another
     * item.
     */
    private int currentItem = 0;
    /**
     * True from the first non-idle state until the next idle state, so DRAGGING followed by
     * SETTLING still gives one onScrollStart and one onScrollEnd.
     */
    private boolean scrolling;

    public DiscreteScrollView(Context context) {
        this(context, null);
    }

    public DiscreteScrollView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, HORIZONTAL, false));
        setClipToPadding(false);
        snapHelper.attachToRecyclerView(this);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState != SCROLL_STATE_IDLE && !scrolling) {
                    scrolling = true;
                    for (ScrollStateChangeListener l : scrollStateChangeListeners) {
                        l.onScrollStart(holderAt(currentItem), currentItem);
                    }
                } else if (newState == SCROLL_STATE_IDLE && scrolling) {
                    // The snap view is the child nearest the centre. With no child it is null and
                    // the old currentItem is reported.
                    View snap = snapHelper.findSnapView(getLayoutManager());
                    int position = snap == null ? currentItem : getChildAdapterPosition(snap);
                    scrolling = false;
                    for (ScrollStateChangeListener l : scrollStateChangeListeners) {
                        l.onScrollEnd(holderAt(position), position);
                    }
                    // getChildAdapterPosition yields NO_POSITION for a view whose adapter data is
                    // pending or removed, so that case must not become the current item.
                    if (position != currentItem && position != NO_POSITION) {
                        currentItem = position;
                        for (OnItemChangedListener l : onItemChangedListeners) {
                            l.onCurrentItemChanged(holderAt(position), position);
                        }
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                View current = getLayoutManager().findViewByPosition(currentItem);
                // current is null once the centred item has scrolled out of the laid-out children.
                // A zero width would divide by zero. Without listeners there is nothing to compute
                // for.
                if (current == null || current.getWidth() == 0 || scrollStateChangeListeners.isEmpty()) return;
                // 0 while the current item is centred, -1 or 1 once a neighbour has taken its place.
                float offset = (getWidth() / 2f - (current.getLeft() + current.getWidth() / 2f)) / current.getWidth();
                // Example: a 1080 px view with a 600 px current item whose left edge is at -60.
                // The item's centre is at 240, so offset = (540 - 240) / 600 = 0.5. A positive
                // value makes next the item to the right.
                float progress = Math.max(-1f, Math.min(1f, offset));
                int next = currentItem + (progress > 0 ? 1 : -1);
                for (ScrollStateChangeListener l : scrollStateChangeListeners) {
                    l.onScroll(progress, holderAt(currentItem), holderAt(next));
                }
            }
        });
    }

    /**
     * Pads both ends by half of the free width (items are of one width), so the first and the
     * last item can reach the centre too. A new size lays the items out unpadded first.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Clearing the horizontal padding lets the following layout measure children at the new
        // width before onLayout recomputes the sides.
        setPadding(0, getPaddingTop(), 0, getPaddingBottom());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (getChildCount() > 0) {
            // Example: view 1080 px, first child 600 px, so side = 240 and a centred child spans
            // 240 to 840. A negative side means the child is wider than the view, and the padding
            // is then left alone.
            int side = (getWidth() - getChildAt(0).getWidth()) / 2;
            if (side >= 0 && side != getPaddingLeft()) {
                setPadding(side, getPaddingTop(), side, getPaddingBottom());
                // Changing the padding shifts the content, so the current item is scrolled back
                // into place. The second super.onLayout then lays it out with the new padding.
                scrollToPosition(currentItem);
                super.onLayout(changed, l, t, r, b);
            }
        }
    }

    /**
     * Scrolls until the item stands in the centre.
     */
    @Override
    public void smoothScrollToPosition(int position) {
        View view = getLayoutManager().findViewByPosition(position);
        if (view == null) {
            // With no laid-out view there is nothing to measure, so RecyclerView's own smooth
            // scroll brings the item near first.
            super.smoothScrollToPosition(position);
            return;
        }
        int[] distance = snapHelper.calculateDistanceToFinalSnap(getLayoutManager(), view);
        // A zero x distance means the item is already centred, and no scroll or scroll events are
        // started.
        if (distance[0] != 0) {
            smoothScrollBy(distance[0], 0);
        }
    }

    /**
     * Listeners are called in the order they were added.
     */
    public void addScrollStateChangeListener(ScrollStateChangeListener<?> listener) {
        scrollStateChangeListeners.add(listener);
    }

    public void addOnItemChangedListener(OnItemChangedListener<?> listener) {
        onItemChangedListeners.add(listener);
    }

    /**
     * Returns null when no laid-out child is bound to that position, for example the neighbour
     * past either end in onScroll.
     */
    private ViewHolder holderAt(int position) {
        return findViewHolderForAdapterPosition(position);
    }

    public interface ScrollStateChangeListener<T extends ViewHolder> {
        void onScrollStart(@NonNull T currentItemHolder, int adapterPosition);

        void onScrollEnd(@NonNull T currentItemHolder, int adapterPosition);

        void onScroll(float scrollPosition, @Nullable T currentHolder, @Nullable T newCurrent);
    }

    public interface OnItemChangedListener<T extends ViewHolder> {
        void onCurrentItemChanged(@Nullable T viewHolder, int adapterPosition);
    }
}
