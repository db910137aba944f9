package com.cyderix.cyderix.data.stores.page;

import com.cyderix.cyderix.data.objects.builders.SubsetPagingRequestBuilder;

/**
 * Pages by element GUID. The direction flag is ignored, and RESET or an empty list sends no pivot.
 */
public abstract class GuidPivotPagedListStore<E> extends PagedListStore<E> {

    @Override
    protected void setPivot(SubsetPagingRequestBuilder subsetPagingRequestBuilder, E pivotElement, boolean nextPage) {
        if (pivotElement != null) {
            subsetPagingRequestBuilder.setGuidPivot(getGuidPivot(pivotElement));
        }
    }

    /**
     * Gets the GUID pivot for an element
     *
     * @param element The element
     * @return The GUID pivot as a String
     */
    protected abstract String getGuidPivot(E element);
}
