/*
 * Collects query parameters for RPC requests in one map, with OptNode versions under v_ keys and a
 * paging pivot under a subset_ key; calls chain, and buildParamsMap returns the result.
 */
package com.cyderix.cyderix.network.rpcV2;

import android.text.TextUtils;

import com.cyderix.cyderix.data.rpc.OptNode;

import java.util.HashMap;
import java.util.Map;

public class RequestQueryParamsBuilder {

    private static final String SUBSET_PREFIX = "subset_";
    private static final String QUERY_PARAM_DEFAULT_SUBSET_PIVOT_KEY = SUBSET_PREFIX + "pivot";

    private Map<String, String> mQueryParamsMap;

    public RequestQueryParamsBuilder() {
        mQueryParamsMap = new HashMap<>();
    }

    /**
     * Each node adds v_<shortName> with its version as text, so short name ab at version 3 gives
     * v_ab=3; a repeated short name overwrites the earlier entry.
     */
    public RequestQueryParamsBuilder addOptNodesParam(OptNode... optNode) {
        if (optNode != null) {
            for (OptNode node : optNode) {
                mQueryParamsMap.put(String.format("v_%s", node.getShortName()), String.valueOf(node.getVersion()));
            }
        }

        return this;
    }

    public RequestQueryParamsBuilder addPivotSubsetPagingParam(String pivot) {
        return addPivotSubsetPagingParamWithSuffix(null, pivot);
    }

    public RequestQueryParamsBuilder addPivotSubsetPagingParamWithSuffix(String queryParamSuffix, String pivot) {
        // A null or empty pivot adds nothing; suffix page gives key subset_page, and with no
        // suffix the key is subset_pivot.
        if (!TextUtils.isEmpty(pivot)) {
            if (!TextUtils.isEmpty(queryParamSuffix)) {
                mQueryParamsMap.put(SUBSET_PREFIX + queryParamSuffix, pivot);
            }
            else {
                mQueryParamsMap.put(QUERY_PARAM_DEFAULT_SUBSET_PIVOT_KEY, pivot);
            }
        }
        return this;
    }

    public Map<String, String> buildParamsMap() {
        // Returns the builder's own map, so later add calls also change a map that was already
        // returned.
        return mQueryParamsMap;
    }

}
