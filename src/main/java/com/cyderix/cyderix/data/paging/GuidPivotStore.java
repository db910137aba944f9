/*
 * Writes a guid pivot into each paging request, taken from the pivot item through getPivotGuid;
 * RESET passes no item, so it sends no pivot.
 */
package com.cyderix.cyderix.data.paging;

import com.cyderix.cyderix.data.objects.builders.SubsetPagingRequestBuilder;

public abstract class GuidPivotStore<E> extends CleanableListener<E> {
    @Override
    protected void applyPaging(SubsetPagingRequestBuilder paging, E pivot, boolean ascending) {
        if (pivot != null) {
            paging.setGuidPivot(getPivotGuid(pivot));
        }
    }

    protected abstract String getPivotGuid(E item);
}
