/*
 * Writes a named string pivot into paging requests, taking the key from the pivot item or, if it
 * has none, from the nearest later item that does.
 */
package com.cyderix.cyderix.data.paging;

import com.cyderix.cyderix.data.objects.builders.SubsetPagingRequestBuilder;

public abstract class PivotPagingStore<E> extends CleanableListener<E> {
    protected abstract String getPivotKey(E item);
    protected String getPivotParamName() { return "pivot"; }

    @Override
    protected void applyPaging(SubsetPagingRequestBuilder paging, E pivot, boolean ascending) {
        if (pivot != null) {
            // Use the first item from the pivot onward that has a pivot key
            for (int i = indexOf(pivot); i < size(); i++) {
                final E potential = get(i);
                final String pivotKey = getPivotKey(potential);
                if (pivotKey != null) {
                    paging.setPivot(getPivotParamName(), pivotKey);
                    return;
                }
            }
        }
    }
}
