/*
 * Snaps a RecyclerView by handing both snap decisions, which view to snap and how far to scroll to
 * it, to a GravityDelegate built in the constructor. Only the attach step also runs
 * LinearSnapHelper's own code.
 */
package com.cyderix.cyderix.ui.widgets;

import android.view.View;

import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Snaps a RecyclerView's items to the given edge (START, END, TOP or BOTTOM); GravityDelegate
 * does the edge logic, RTL included.
 */
public class GravitySnapHelper extends LinearSnapHelper {

    public interface OnSnapPositionChangedListener {
        void onSnapPositionChanged(int position);
    }

    private final GravityDelegate delegate;

    public GravitySnapHelper(final int gravity) {
        // Defaults to snapLastVisible off and no snap listener.
        this(gravity, false, null);
    }

    public GravitySnapHelper(final int gravity, final boolean snapLastVisible, final OnSnapPositionChangedListener snapListener) {
        delegate = new GravityDelegate(gravity, snapLastVisible, snapListener);
    }

    @Override
    public void attachToRecyclerView(final RecyclerView recyclerView) {
        // The delegate is attached first because super's attach snaps the current view at once
        // through findSnapView and calculateDistanceToFinalSnap, which both go to the delegate.
        delegate.attachToRecyclerView(recyclerView);
        super.attachToRecyclerView(recyclerView);
    }

    @Override
    public int[] calculateDistanceToFinalSnap(final RecyclerView.LayoutManager layoutManager, final View targetView) {
        return delegate.calculateDistanceToFinalSnap(layoutManager, targetView);
    }

    @Override
    public View findSnapView(final RecyclerView.LayoutManager layoutManager) {
        return delegate.findSnapView(layoutManager);
    }
}
