/*
 * Tracks a paged item's current page, swipe state, direction and progress, and derives from them
 * an offset on a 0 to 90 scale and an alpha value. Only setProgress recomputes the offset. Calls
 * to setCurrentPage or setDirection take effect in getOffset only after the next setProgress, so
 * set them first.
 */
package com.cyderix.cyderix.ui.profiletab;

import com.cyderix.cyderix.data.events.ItemType;

public class MediaItem {

    private final int startIndex;
    private final int pageCount;
    private ItemType pageType;
    private int currentPage;

    private float progress;
    private int translation;
    private int direction;
    private int swipeState;

    public MediaItem(ItemType pageType, int pageCount, int startIndex) {
        // A pageCount below 1 or a negative startIndex throws, which also keeps the divisions by
        // pageCount below safe from zero.
        if (pageCount < 1 || startIndex < 0) {
            throw new IllegalArgumentException("ProfileTab must have at least 1 page");
        }

        this.pageType = pageType;
        // The current page starts at 1, which is the value isCurrentPage checks for.
        this.currentPage = 1;
        this.pageCount = pageCount;
        this.startIndex = startIndex;
        direction = 0;
        swipeState = 0;

        setProgress(0.0f);
    }

    public ItemType getPageType() {
        return pageType;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public int getPageCount() {
        return pageCount;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public void setSwipeState(int swipeState) {
        this.swipeState = swipeState;
    }

    public boolean isCurrentPage() {
        return currentPage == 1;
    }

    // states 1 and 2 are the two swiping states
    public boolean isSwiping() {
        return swipeState == 1 ||
                swipeState == 2;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
        updateOffset();
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public int getOffset() {
        return translation;
    }

    /**
     * Example with 3 pages, page 1 and progress 0.5: step is 30, base is 30 and progress offset is
     * 15. Direction 2 gives 45, capped at 90. Direction 1 gives 30 - 30 + 15 = 15, which is raised
     * to the floor of 30. With zero progress or a single page, the offset is just the base. Any
     * other direction leaves the previous offset unchanged.
     */
    private void updateOffset() {
        int pageStepSize = getStepSize();
        int pageProgressOffset = (int) (getStepSize() * getProgress());
        int pageBaseOffset = getBaseOffset();

        // Apply offsets when swiping...
        if (progress != 0.0f && getPageCount() != 1) {

            // ... for pages right
            if (direction == 2) {
                translation = pageBaseOffset + pageProgressOffset;
                translation = Math.min(90, translation);
            }

            // ... for pages left
            else if (direction == 1) {
                translation = pageBaseOffset - pageStepSize + pageProgressOffset;
                translation = Math.max(pageStepSize, translation);
            }
        } else {
            // Base offset for static state
            translation = pageBaseOffset;
        }
    }

    private int getStepSize() {
        // Integer division truncates, so 4 pages give a step of 22, not 22.5.
        return 90 / getPageCount();
    }

    private int getBaseOffset() {
        // The multiplication comes before the division, so page 2 of 4 gives 180 / 4 = 45.
        return getCurrentPage() * 90 / getPageCount();
    }

    /**
     * In swipe states 1 and 2 the alpha is progress or 1 - progress, depending on the direction.
     * For example, progress 0.3 in state 1 with direction 2 gives 0.7. State 3 is fully opaque,
     * and every other state is invisible.
     */
    public float getAlpha() {
        final float previousPageAlpha = progress;
        final float currentPageAlpha = 1.0f - progress;

        // 1 and 2 are the swiping states, 3 is settling
        switch (swipeState) {
            case 1:
                return (direction == 2) ? currentPageAlpha : previousPageAlpha;

            case 2:
                return (direction == 2) ? previousPageAlpha : currentPageAlpha;

            case 3:
                return 1.0f;

            default:
                return 0.0f;
        }
    }
}
