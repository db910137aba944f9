/*
 * Snaps a RecyclerView so that a chosen child's center lines up with the center of the list, and
 * picks the fling target by direction rather than by distance. findSnapView stores the adapter
 * position of the view the base snapper settles on in lastPosition. findTargetSnapPosition reads
 * and rewrites that field, so the single-step limit counts from the most recent snap or fling.
 * calculateDistanceToFinalSnap turns the chosen view into a scroll offset through
 * distanceToCenter, using one lazily created OrientationHelper per axis.
 */
package com.cyderix.cyderix.ui.util;

import android.view.View;

import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A snap helper that picks the snap target from the fling direction and can optionally
 * limit each fling to moving a single position.
 */
public final class CenterSnapHelper extends androidx.recyclerview.widget.LinearSnapHelper
{

    /**
     * Adapter position of the last snapped or targeted item, or -1 when the base snapper found no
     * view; the single-step clamp reads it.
     */
    private int lastPosition;
    /**
     * When true, a fling moves at most one position away from lastPosition, however fast it is.
     */
    private boolean snapToSingle;

    public final void setSnapToSingle(boolean snapToSingle)
    {
        this.snapToSingle = snapToSingle;
    }

    /**
     * Built on first use from the layout manager passed in at that time, then reused for every
     * later call.
     */
    private OrientationHelper verticalHelper;
    private OrientationHelper horizontalHelper;

    @Override
    public int[] calculateDistanceToFinalSnap(final RecyclerView.LayoutManager layoutManager, final View targetView)
    {
        // Index 0 holds the x scroll and index 1 the y scroll; an axis the layout manager can't
        // scroll stays 0.
        int[] out = new int[2];

        int distance;

        if (layoutManager.canScrollHorizontally()) {
            // getVerticalHelper wraps OrientationHelper.createHorizontalHelper, so this distance
            // is measured along the x axis.
            distance = distanceToCenter(layoutManager, targetView, getVerticalHelper(layoutManager));
            out[0] = distance;
        }
        else
        {
            out[0] = 0;
        }

        if (layoutManager.canScrollVertically()) {
            // getHorizontalHelper wraps createVerticalHelper, so this distance is measured along
            // the y axis.
            distance = distanceToCenter(layoutManager, targetView, getHorizontalHelper(layoutManager));
            out[1] = distance;
        }
        else
        {
            out[1] = 0;
        }

        return out;
    }

    @Override
    public View findSnapView(final RecyclerView.LayoutManager layoutManager) {
        View view = super.findSnapView(layoutManager);
        // Records where the list is resting so the next fling can be limited relative to it.
        lastPosition = view != null ? layoutManager.getPosition(view) : -1;
        return view;
    }

    @Override
    public int findTargetSnapPosition(final RecyclerView.LayoutManager layoutManager, final int velocityX, final int velocityY)
    {
        View targetView;

        int targetPos;

        if (layoutManager.getItemCount() == 0)
        {
            return -1;
        }

        // Forward means a positive velocity on the scroll axis; velocityX is used whenever
        // horizontal scrolling is possible.
        boolean forward = (layoutManager.canScrollHorizontally() ? velocityX : velocityY) > 0;


        OrientationHelper helper;

        // Vertical is checked first here, so a manager that scrolls both ways uses the y helper
        // for the view search even though the direction came from velocityX.
        if (layoutManager.canScrollVertically())
        {
            helper = getHorizontalHelper(layoutManager);
        }
        else if (layoutManager.canScrollHorizontally())
        {
            helper = getVerticalHelper(layoutManager);
        }
        else
        {
            // A manager that scrolls in neither direction keeps the last snap position.
            return lastPosition;
        }

        // A forward fling picks the child whose decorated end lies furthest along; a backward
        // fling picks the child with the smallest decorated start.
        if (forward) {
            targetView = findStartView(layoutManager, helper);
        }
        else
        {
            targetView = findEndView(layoutManager, helper);
        }

        if (targetView != null)
        {
            targetPos = layoutManager.getPosition(targetView);
            if (snapToSingle)
            {
                // Move at most one position away from the last snapped one
                int delta = targetPos - lastPosition;
                // Example: lastPosition 4 and target 7 give delta 3, and 3/3 = 1, so the result is
                // 5; target 2 gives delta -2 and step -1, so the result is 3.
                if (delta != 0) targetPos = lastPosition + (delta/Math.abs(delta));
            }
            // Stored so that a second fling arriving before the next findSnapView call steps on
            // from this position.
            lastPosition = targetPos;
            return targetPos;
        }
        else
        {
            // -1 is RecyclerView.NO_POSITION, meaning there is no fling target.
            return -1;
        }
    }

    private int distanceToCenter(RecyclerView.LayoutManager layoutManager, View targetView, OrientationHelper v)
    {
        // A positive result means the child's center is past the container's center, so scrolling
        // by that amount brings the child to the middle. Example: start 100 and size 200 give a
        // child center of 200; padding start 0 and total space 600 give a container center of 300,
        // so the result is -100.
        int childCenter = v.getDecoratedStart(targetView) + (v.getDecoratedMeasurement(targetView) / 2);
        int containerCenter;
        if (layoutManager.getClipToPadding()) {
            containerCenter = v.getStartAfterPadding() + v.getTotalSpace() / 2;
        }
        else
        {
            // Without clip-to-padding, the center is half of the end edge, with padding included.
            containerCenter = v.getEnd()/2;
        }
        return childCenter - containerCenter;
    }

    private android.view.View findStartView(RecyclerView.LayoutManager layoutManager, OrientationHelper helper) {
        int childCount = layoutManager.getChildCount();

        if (childCount == 0)
        {
            return null;
        }

        View closestChild = null;
        // Because this starts at 0, a child whose decorated end is at or before the start edge is
        // never picked; if every child is like that, the result is null.
        int minDistance = 0;

        for (int i = 0; i < childCount; i++) {
            View child = layoutManager.getChildAt(i);
            int distance = helper.getDecoratedEnd(child);
            if (distance > minDistance) {
                minDistance = distance;
                closestChild = child;
            }
        }

        return closestChild;
    }

    private android.view.View findEndView(RecyclerView.LayoutManager layoutManager, OrientationHelper helper) {
        int childCount = layoutManager.getChildCount();

        if (childCount == 0)
        {
            return null;
        }

        View closestChild = null;
        // Starts at Integer.MAX_VALUE so the first child always replaces it.
        int minDistance = Integer.MAX_VALUE;

        for (int i = 0; i < childCount; i++) {
            View child = layoutManager.getChildAt(i);
            int distance = helper.getDecoratedStart(child);
            if (distance < minDistance) {
                minDistance = distance;
                closestChild = child;
            }
        }

        return closestChild;
    }

    private OrientationHelper getHorizontalHelper(RecyclerView.LayoutManager layoutManager) {
        if (horizontalHelper == null) {
            horizontalHelper = OrientationHelper.createVerticalHelper(layoutManager);
        }
        return horizontalHelper;
    }

    private OrientationHelper getVerticalHelper(RecyclerView.LayoutManager layoutManager) {
        if (verticalHelper == null) {
            verticalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
        }
        return verticalHelper;
    }
}
