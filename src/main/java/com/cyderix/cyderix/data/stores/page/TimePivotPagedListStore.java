package com.cyderix.cyderix.data.stores.page;

import com.cyderix.cyderix.data.objects.builders.SubsetPagingRequestBuilder;

/**
 * Pages by a Long time pivot. Without a pivot element, it starts at 0 or at Integer.MAX_VALUE,
 * depending on the direction.
 */
public abstract class TimePivotPagedListStore<E> extends PagedListStore<E> {

    @Override
    protected void setPivot(SubsetPagingRequestBuilder subsetPagingRequestBuilder, E pivotElement, boolean nextPage) {
        Long timePivot;
        if (pivotElement != null) {
            timePivot = getTimePivot(pivotElement);
        } else {
            // When the requested direction matches isForward, start from the low end (0).
            // Otherwise start from the high end.
            if (isForward() == nextPage) {
                timePivot = 0L;
            } else {
                // The + 0L widens to long. The result is 2147483647, not Long.MAX_VALUE.
                timePivot = Integer.MAX_VALUE + 0L;
            }
        }

        subsetPagingRequestBuilder.setTimePivot(timePivot);
    }

    /**
     * Gets the pivot for a pivot element
     *
     * @param element The element
     * @return The element pivot as a Long
     */
    protected abstract Long getTimePivot(E element);

}
