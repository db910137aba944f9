package com.cyderix.cyderix.ui.paging;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

/**
 * Turns RecyclerView scroll offsets into page events, assuming each page is one viewport long.
 * lastDirection is 1 for left, 2 for right, 3 for up, 4 for down, and 0 once the view has settled.
 */
public class PagingScrollListener extends RecyclerView.OnScrollListener {

    private int lastDirection = 0;
    private boolean fromUser;
    private int lastPage = 0;
    private int scrollState = 0;
    private boolean scrolling;
    private PageChangeListener listener;
    private int snappedPage = 0;
    private boolean enabled = true;
    private SnapHelper snapHelper;

    public PagingScrollListener(SnapHelper snapHelper) {
        this.snapHelper = snapHelper;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // A drag starting from idle marks the scroll as user-driven; the flag is cleared only
        // after a settle to idle.
        if (scrollState == RecyclerView.SCROLL_STATE_IDLE && newState == RecyclerView.SCROLL_STATE_DRAGGING) {
            scrolling = true;
            fromUser = true;

            final int position = findSnapPosition(recyclerView);
            if (listener != null && position >= 0) {
                listener.onScrollStarted(position, fromUser);
            }
        } else if (scrollState == RecyclerView.SCROLL_STATE_SETTLING && newState == RecyclerView.SCROLL_STATE_IDLE) {
            final int position = findSnapPosition(recyclerView);
            if (listener != null && position >= 0) {
                listener.onScrollSettled(position, fromUser);
            }
            fromUser = false;
        }

        scrollState = newState;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Throws on every scroll event for other layout managers, even while disabled.
        if (!(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
            throw new ClassCastException("LayoutManager was not of type LinearLayoutManager");
        }

        if (!enabled) {
            return;
        }

        // A zero-delta callback outside a scroll, for example after a layout, resyncs to the page the view rests on.
        if (!scrolling && dx == 0 && dy == 0) {
            //View has finished scrolling without being initially scrolled
            final int restingPosition = findSnapPosition(recyclerView);
            snappedPage = restingPosition >= 0 ? restingPosition : 0;
            return;
        }

        final LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
        final boolean horizontal = manager.getOrientation() == LinearLayout.HORIZONTAL;

        final int scrollOffset = horizontal ? recyclerView.computeHorizontalScrollOffset() : recyclerView.computeVerticalScrollOffset();
        // This is the extent, i.e. the viewport size, not the total range, so pos counts pages.
        // For example, an offset of 1500 with an extent of 1000 gives pos 1.5.
        final int scrollRange = horizontal ? recyclerView.computeHorizontalScrollExtent() : recyclerView.computeVerticalScrollExtent();
        final float pos = scrollOffset / (float) scrollRange;

        final double floorPos = Math.floor(pos);

        // Direction is only re-sampled on entering a new page or after a settle, so small
        // reversals within a page keep the earlier direction.
        if (floorPos != lastPage || lastDirection == 0) {
            if (horizontal) {
                lastDirection = dx > 0 ? 2 : 1;
            } else {
                lastDirection = dy > 0 ? 4 : 3;
            }
            lastPage = (int) floorPos;
        }

        // sub is the fraction into the current page, in the range 0 to 1; exactly 0 means aligned
        // with a page.
        final float sub = (float) (pos - floorPos);

        //If the view has been scrolled out of its starting position
        final int scrolledPagePosition;
        if (pos > 0) {
            //Calculate which page has been scrolled through
            //If we're scrolling forward (right or down), the view has scrolled one page
            //  ahead visibly. sub != 0 ensures we don't move to a new screen
            //  when we are snapped to the previous one.
            final boolean scrolledForward = (lastDirection == 2 || lastDirection == 4) && sub != 0;
            scrolledPagePosition = (int) pos + (scrolledForward ? 1 : 0);
        } else {
            scrolledPagePosition = 0;
        }

        if (listener != null) {
            final int pageDifference = Math.abs(scrolledPagePosition - snappedPage);

            //If we have settled on a new page
            if (sub == 0) {
                lastDirection = 0;
                snappedPage = scrolledPagePosition;
                listener.onPageSelected(scrolledPagePosition);
            }
            //If we've scrolled through the page directly before us,
            // i.e. taking us from state 0 to state 2 without landing on state 1
            if (pageDifference > 1) {
                if (scrolledPagePosition > snappedPage) {
                    snappedPage = Math.max(scrolledPagePosition - 1, 0);
                } else {
                    snappedPage = Math.min(scrolledPagePosition + 1, recyclerView.getAdapter().getItemCount() - 1);
                }

                listener.onPageSelected(snappedPage);
            }

            listener.onPageScrolled(scrolledPagePosition, sub, scrolling, lastDirection);
        }

        // The scrolling flag is cleared only once not dragging and aligned to a page.
        if (scrollState != RecyclerView.SCROLL_STATE_DRAGGING && (sub == 0 || sub == 1)) {
            scrolling = false;
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setPageChangeListener(PageChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Find the position of the view that the helper is snapping to
     */
    private int findSnapPosition(RecyclerView recyclerView) {
        // Returns NO_POSITION when there is no layout manager or no snap view.
        if (recyclerView.getLayoutManager() == null ||
                snapHelper.findSnapView(recyclerView.getLayoutManager()) == null) {
            return RecyclerView.NO_POSITION;
        }

        final View snapView = snapHelper.findSnapView(recyclerView.getLayoutManager());
        return recyclerView.getLayoutManager().getPosition(snapView);
    }


    public interface PageChangeListener {

        void onPageSelected(int page);

        void onPageScrolled(int page, float sub, boolean scrolling, int lastDirection);

        void onScrollStarted(int position, boolean fromUser);

        void onScrollSettled(int position, boolean fromUser);
    }
}
