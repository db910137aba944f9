/*
 * Picks which child of a LinearLayoutManager-backed RecyclerView a snap helper should settle on,
 * and how far to scroll so that child lines up with one edge: start, end, top or bottom. In
 * right-to-left layouts, start and end are mirrored. findSnapView chooses the view and sets
 * snapPending. calculateDistanceToFinalSnap returns the x/y scroll needed for that view. The
 * scroll listener reports the snapped position through getSnapPosition when scrolling goes idle
 * with a snap still pending. isRtl is read only in attachToRecyclerView, so that call must come
 * first for layout direction to matter. Both OrientationHelpers are built on first use and then
 * reused.
 */
package com.cyderix.cyderix.ui.widgets;

import static android.view.Gravity.BOTTOM;
import static android.view.Gravity.END;
import static android.view.Gravity.START;
import static android.view.Gravity.TOP;

import android.content.res.Configuration;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.OrientationHelper;

/**
 * Gravity snap helper logic with support for RTL layouts.
 */
class GravityDelegate {

    /**
     * One of START, END, TOP or BOTTOM, as enforced by the constructor; it picks the edge used for
     * distances and whether the first or last visible item is used.
     */
    private int gravity;

    /**
     * When the list is already at its far end (last item fully shown for start gravity, first item
     * fully shown for end gravity), true still returns the edge child as snap view, while false
     * returns none.
     */
    private boolean snapLastVisible;

    GravitySnapHelper.OnSnapPositionChangedListener snapListener;

    /**
     * Set by findSnapView whenever it returns a view, and cleared when scrolling turns SETTLING or
     * after an idle report. The idle report therefore fires only if findSnapView set it again
     * after the last settling phase.
     */
    boolean snapPending;

    /**
     * Built lazily from the first layout manager passed in and never rebuilt, so later calls with
     * another layout manager still use this one.
     */
    private OrientationHelper verticalHelper;

    private OrientationHelper horizontalHelper;

    /**
     * Set only for START or END gravity, so it stays false for TOP and BOTTOM and vertical
     * distances are never mirrored.
     */
    private boolean isRtl;

    public GravityDelegate(final int gravity, final boolean snapLastVisible, final GravitySnapHelper.OnSnapPositionChangedListener snapListener) {
        // Only these four exact values pass; a combined value such as START | TOP is rejected.
        if (gravity != START && gravity != END && gravity != BOTTOM && gravity != TOP) {
            throw new IllegalArgumentException("Invalid gravity value. Use START | END | BOTTOM | TOP " + "constants");
        }

        this.snapLastVisible = snapLastVisible;
        this.gravity = gravity;
        this.snapListener = snapListener;
    }

    public void attachToRecyclerView(final RecyclerView recyclerView) {
        // A null view leaves isRtl unchanged and registers nothing.
        if (recyclerView == null) {
            return;
        }

        if (gravity == END || gravity == START) {
            final Configuration config = recyclerView.getContext().getResources().getConfiguration();

            // Check for RTL layout
            isRtl = config.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        }

        // Without a listener no scroll listener is added, so snapPending is set but never turned
        // into a callback.
        if (snapListener != null) {
            recyclerView.addOnScrollListener(scrollListener);
        }
    }

    /**
     * Returns {dx, dy} in pixels, and an axis the layout manager cannot scroll gets 0. On the
     * horizontal axis only START aligns to the start, and every other gravity aligns to the end;
     * on the vertical axis only TOP aligns to the top. For example, a child whose decorated start
     * is 130 in a list with 16 px start padding gives dx = 114.
     */
    public int[] calculateDistanceToFinalSnap(final RecyclerView.LayoutManager layoutManager, final View targetView) {

        final int[] out = new int[2];
        if (layoutManager.canScrollHorizontally()) {
            if (gravity == START) {
                out[0] = distanceToStart(targetView, getHorizontalHelper(layoutManager), false);
            }
            else {
                out[0] = distanceToEnd(targetView, getHorizontalHelper(layoutManager), false);
            }
        }
        else {
            out[0] = 0;
        }

        if (layoutManager.canScrollVertically()) {
            if (gravity == TOP) {
                out[1] = distanceToStart(targetView, getVerticalHelper(layoutManager), false);
            }
            else {
                out[1] = distanceToEnd(targetView, getVerticalHelper(layoutManager), false);
            }
        }
        else {
            out[1] = 0;
        }

        return out;
    }

    /**
     * Any layout manager other than LinearLayoutManager yields null, which also clears
     * snapPending.
     */
    public View findSnapView(final RecyclerView.LayoutManager layoutManager) {
        View snapView = null;

        if (layoutManager instanceof LinearLayoutManager) {
            if (gravity == TOP) {
                snapView = findStartSnapView(layoutManager, getVerticalHelper(layoutManager));
            }
            else if (gravity == BOTTOM) {
                snapView = findEndSnapView(layoutManager, getVerticalHelper(layoutManager));
            }
            else if (gravity == START) {
                snapView = findStartSnapView(layoutManager, getHorizontalHelper(layoutManager));
            }
            else if (gravity == END) {
                snapView = findEndSnapView(layoutManager, getHorizontalHelper(layoutManager));
            }
        }

        snapPending = (snapView != null);

        return snapView;
    }

    /**
     * In RTL the visual start is the end, so this hands off to distanceToEnd with the flag set to
     * true. The flag stops distanceToEnd from mirroring back, which would recurse forever. For
     * example, decorated start 130 minus start padding 16 gives 114.
     */
    private int distanceToStart(final View targetView, final OrientationHelper helper, final boolean start) {
        if (isRtl && !start) return distanceToEnd(targetView, helper, true);

        return helper.getDecoratedStart(targetView) - helper.getStartAfterPadding();
    }

    /**
     * Mirror of distanceToStart. The result is negative when the child ends before the padded end;
     * for example, an end of 300 against a padded end of 320 gives -20.
     */
    private int distanceToEnd(final View targetView, final OrientationHelper helper, final boolean end) {
        if (isRtl && !end) return distanceToStart(targetView, helper, true);

        return helper.getDecoratedEnd(targetView) - helper.getEndAfterPadding();
    }

    /**
     * Takes the first visible item and measures what fraction of it is on screen. If more than
     * half shows, it snaps to that item; otherwise it moves on to the next position.
     */
    private View findStartSnapView(final RecyclerView.LayoutManager layoutManager, final OrientationHelper helper) {
        if (layoutManager instanceof LinearLayoutManager) {
            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager)layoutManager;

            final int pos = linearLayoutManager.findFirstVisibleItemPosition();
            if (pos == RecyclerView.NO_POSITION) {
                return null;
            }
            final View child = layoutManager.findViewByPosition(pos);

            // In LTR the visible share is decorated end over full size: a 200 px item ending at
            // 120 gives 0.6, so it is chosen. In RTL the share is measured from the other side,
            // using total space minus decorated start.
            final float percentage = isRtl ? (float)(helper.getTotalSpace() - helper.getDecoratedStart(child)) / helper.getDecoratedMeasurement(child) : (float)helper.getDecoratedEnd(child) / helper.getDecoratedMeasurement(child);
            // True when the list cannot scroll further toward its end, because the last adapter
            // item is fully shown.
            final boolean evalLastVisible = linearLayoutManager.findLastCompletelyVisibleItemPosition() == layoutManager.getItemCount() - 1;
            if (percentage > 0.5f && !evalLastVisible) {
                return child;
            }
            else if (snapLastVisible && evalLastVisible) {
                return child;
            }
            else if (evalLastVisible) {
                return null;
            }
            else {
                // findViewByPosition returns null if that position has no laid-out view, in which
                // case no snap happens.
                return layoutManager.findViewByPosition(pos + 1);
            }
        }
        return null;
    }

    /**
     * Mirror of findStartSnapView, working from the last visible item. For example, a 200 px item
     * that starts 80 px before the end of the total space gives 0.4, so the previous position is
     * returned instead.
     */
    private View findEndSnapView(final RecyclerView.LayoutManager layoutManager, final OrientationHelper helper) {
        if (layoutManager instanceof LinearLayoutManager) {
            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager)layoutManager;
            final int pos = linearLayoutManager.findLastVisibleItemPosition();
            if (pos == RecyclerView.NO_POSITION) return null;

            final View child = layoutManager.findViewByPosition(pos);

            final float percentage = isRtl ? (float)helper.getDecoratedEnd(child) / helper.getDecoratedMeasurement(child) : (float)(helper.getTotalSpace() - helper.getDecoratedStart(child)) / helper.getDecoratedMeasurement(child);
            // True when the list is at its beginning, because item 0 is fully shown.
            final boolean evalFirstVisible = linearLayoutManager.findFirstCompletelyVisibleItemPosition() == 0;
            if (percentage > 0.5f && !evalFirstVisible) {
                return child;
            }
            else if (snapLastVisible && evalFirstVisible) {
                return child;
            }
            else if (evalFirstVisible) {
                return null;
            }
            else {
                return layoutManager.findViewByPosition(pos - 1);
            }
        }
        return null;
    }

    /**
     * Calls the listener with the snapped position once a pending snap has settled.
     */
    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(final RecyclerView recyclerView, final int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Settling means a fling-driven scroll has started, so any earlier pending snap is
            // dropped until findSnapView marks a new one.
            if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                snapPending = false;
            }

            // The position is reported only when scrolling has fully stopped and a snap is still
            // pending, and each report clears the pending flag.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && snapPending && snapListener != null) {
                int snappedPosition = getSnapPosition(recyclerView);
                if (snappedPosition != RecyclerView.NO_POSITION) {
                    snapListener.onSnapPositionChanged(snappedPosition);
                }
                snapPending = false;
            }
        }
    };

    /**
     * START and TOP report the first completely visible item, while END and BOTTOM report the
     * last. A non-linear layout manager, or a list with no fully visible item, gives NO_POSITION,
     * and no callback follows.
     */
    int getSnapPosition(final RecyclerView recyclerView) {
        final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            if (gravity == START || gravity == TOP) return ((LinearLayoutManager)layoutManager).findFirstCompletelyVisibleItemPosition();
            else if (gravity == END || gravity == BOTTOM) return ((LinearLayoutManager)layoutManager).findLastCompletelyVisibleItemPosition();
        }

        return RecyclerView.NO_POSITION;
    }

    private OrientationHelper getVerticalHelper(final RecyclerView.LayoutManager layoutManager) {
        if (verticalHelper == null) {
            verticalHelper = OrientationHelper.createVerticalHelper(layoutManager);
        }
        return verticalHelper;
    }

    private OrientationHelper getHorizontalHelper(final RecyclerView.LayoutManager layoutManager) {
        if (horizontalHelper == null) {
            horizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
        }
        return horizontalHelper;
    }
}
