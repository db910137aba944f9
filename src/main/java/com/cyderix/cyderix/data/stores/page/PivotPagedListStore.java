package com.cyderix.cyderix.data.stores.page;

import com.cyderix.cyderix.data.objects.builders.SubsetPagingRequestBuilder;

/**
 * Pages by a string pivot that getPivot() returns, sent under the name from getPivotSuffix().
 */
public abstract class PivotPagedListStore<E> extends PagedListStore<E> {

    /**
     * @return The suffix for the pivot url parameter
     */
    protected String getPivotSuffix() {
        return "pivot";
    }

    @Override
    protected void setPivot(SubsetPagingRequestBuilder subsetPagingRequestBuilder, E pivotElement, boolean nextPage) {
        if (pivotElement != null) {
            String pivotString = getPivot(pivotElement);
            if (pivotString != null) {
                // Both values are passed to the builder, which decides the parameter name from the
                // suffix.
                subsetPagingRequestBuilder.setPivot(this.getPivotSuffix(), pivotString);
            }
        }
    }

    /**
     * Gets the pivot for a pivot element
     *
     * @param element The element
     * @return The element pivot as a String
     */
    protected abstract String getPivot(E element);

}
