/*
 * Base for Gson-mapped paged responses. Subclasses supply the items through getData, while the
 * total count and has-more flag come from the shared subset_info object, and each is null when
 * that object is absent.
 */
package com.cyderix.cyderix.data.objects.gson;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public abstract class PaginatedResponse<T> {
    @SerializedName("subset_info")
    private ResponseSubsetInfo subsetInfo;

    public abstract List<T> getData();

    public final Integer getTotalCount() {
        ResponseSubsetInfo subsetInfo = this.subsetInfo;
        return subsetInfo != null ? Integer.valueOf(subsetInfo.getTotalCount()) : null;
    }

    public final Boolean hasMoreData() {
        ResponseSubsetInfo subsetInfo = this.subsetInfo;
        return subsetInfo != null ? Boolean.valueOf(subsetInfo.hasMore()) : null;
    }
}
