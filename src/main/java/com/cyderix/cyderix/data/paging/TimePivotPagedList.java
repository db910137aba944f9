/*
 * Turns a list's edge item into the time pivot of the next subset request, or picks a fixed
 * default when there is no edge item.
 */
package com.cyderix.cyderix.data.paging;

import com.cyderix.cyderix.data.objects.builders.SubsetPagingRequestBuilder;

public abstract class TimePivotPagedList<E> extends CleanableListener<E> {

    @Override
    protected void applyPaging(SubsetPagingRequestBuilder builder, E edgeItem, boolean previous) {
        Long timePivot;
        if (edgeItem != null) {
            timePivot = pivotOf(edgeItem);
        } else if (!allowsNullPivot()) {
            // Ascending with previous true, or descending with previous false, gives 0; any other
            // mix gives Integer.MAX_VALUE.
            timePivot = (isAscending() == previous) ? 0L : Integer.MAX_VALUE;

        } else {
            timePivot = null;

        }
        builder.setTimePivot(timePivot);
    }

    protected abstract Long pivotOf(E edgeItem);

    protected boolean allowsNullPivot() {
        return false;
    }

}
