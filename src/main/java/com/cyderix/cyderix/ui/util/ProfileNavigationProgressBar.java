/*
 * Draws a horizontal bar split into equal segments and colors them by progress. setStepCount
 * builds the segment views, while setProgress and the color setters repaint them through
 * applyColors. Alpha and the click listener are kept in fields, so segments built later pick them
 * up.
 */
package com.cyderix.cyderix.ui.util;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A row of step segments over a profile's pages: the segments up to the progress are filled, the
 * others empty; tapping a segment reports its index to the TabClickListener.
 */
public class ProfileNavigationProgressBar extends LinearLayout {

    public interface TabClickListener {
        void onTabClick(int index);
    }

    private static final int SEGMENT_HEIGHT_DP = 3;
    private static final int SEGMENT_GAP_DP = 2;

    private int progress;
    private int filledColor = Color.WHITE;
    private int emptyColor = 0x66FFFFFF;
    private float childrenAlpha = 1f;
    private TabClickListener tabClickListener;

    public ProfileNavigationProgressBar(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public ProfileNavigationProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * Shows one segment per step.
     */
    public void setStepCount(int stepCount) {
        // An unchanged count keeps the existing segments; any other count rebuilds every segment.
        if (stepCount == getChildCount()) {
            return;
        }
        removeAllViews();
        for (int i = 0; i < stepCount; i++) {
            final int index = i;
            View segment = new View(getContext());
            // Zero width with weight 1 gives each segment an equal share of the width left after
            // the gaps.
            LayoutParams params = new LayoutParams(0, ViewUtils.dpToPx(SEGMENT_HEIGHT_DP), 1f);
            if (i > 0) {
                // Only segments after the first get a left gap, so the bar has no gap at its
                // start.
                params.leftMargin = ViewUtils.dpToPx(SEGMENT_GAP_DP);
            }
            segment.setAlpha(childrenAlpha);
            segment.setOnClickListener(view -> {
                // The listener is read at click time, so a listener set after the segments exist
                // still receives clicks.
                if (tabClickListener != null) {
                    tabClickListener.onTabClick(index);
                }
            });
            addView(segment, params);
        }
        applyColors();
    }

    /**
     * Fills the segments before index progress.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        applyColors();
    }

    public void setTabClickListener(TabClickListener listener) {
        this.tabClickListener = listener;
    }

    public void setChildrenAlpha(float alpha) {
        this.childrenAlpha = alpha;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setAlpha(alpha);
        }
    }

    public void setChildrenFilledColor(int color) {
        this.filledColor = color;
        applyColors();
    }

    public void setChildrenEmptyColor(int color) {
        this.emptyColor = color;
        applyColors();
    }

    private void applyColors() {
        for (int i = 0; i < getChildCount(); i++) {
            // Segments with an index below progress are filled. For example, progress 2 on four
            // segments fills segments 0 and 1. Zero or a negative value fills none, and a value at
            // or past the count fills all.
            getChildAt(i).setBackgroundColor(i < progress ? filledColor : emptyColor);
        }
    }
}
