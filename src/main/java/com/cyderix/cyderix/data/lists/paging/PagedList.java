/*
 * Subclasses supply the Api, page size, per-item key and parser, plus optional extra parameters.
 * fetchNextPage and refresh both go through fetch, which builds the RPC, registers this list as
 * its listener, runs it and records the fetch type. onRPCResponse clears that type, reads hasMore,
 * then either replaces or appends the items and fires events. The three fields are the state
 * shared between the request and response sides.
 */
package com.cyderix.cyderix.data.lists.paging;

import com.cyderix.zaframework.collections.AccountList;
import com.cyderix.zaframework.json.JsonObject;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.events.EventType;
import com.cyderix.cyderix.data.objects.builders.SubsetPagingRequestBuilder;
import com.cyderix.cyderix.data.objects.json.SubsetPagingResponse;
import com.cyderix.cyderix.data.rpc.Api;
import com.cyderix.cyderix.network.rpc.RPC;
import com.cyderix.cyderix.network.rpc.RPCHandler;
import com.cyderix.cyderix.network.rpc.RPCListener;
import com.cyderix.cyderix.network.rpc.RPCListenerCenter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A list filled page by page through one Api, each next page pivoting on the pagination key of the
 * last item (sent as subset_ plus getPaginationParameter()). At most one request is in flight;
 * further requests are dropped, not queued.
 */
public abstract class PagedList<E> extends AccountList<E> implements RPCListener {

    private enum FetchType {
        NEXT,
        REFRESH
    }

    /**
     * Null while idle. The same value is set as the RPC tag, so the response knows whether to
     * replace the list or append to it.
     */
    private FetchType inFlightFetchType;
    /**
     * Starts true so the first fetchNextPage goes out; an unpaged list sets it false after its
     * first response.
     */
    private boolean hasNextPage = true;
    private boolean loaded;

    protected abstract Api getApi();

    protected abstract int getPageSize();

    protected abstract String getPaginationKey(E item);

    protected abstract List<E> parseItems(JsonObject response);

    protected void addRequestOptions(RPC rpc, Map<String, Object> paginationParameters, Map<String, Object> operationParameters) {
    }

    /**
     * An unpaged list is fetched whole: no paging parameters are sent and no next page follows.
     */
    protected boolean isPaged() {
        return false;
    }

    protected String getPaginationParameter() {
        return "pivot";
    }

    /**
     * True once a page has been applied, until the list is cleared or reset.
     */
    public boolean isLoaded() {
        return loaded;
    }

    public boolean isFetching() {
        return inFlightFetchType != null;
    }

    public boolean isFetchingNextPage() {
        return inFlightFetchType == FetchType.NEXT;
    }

    public boolean isRefreshing() {
        return inFlightFetchType == FetchType.REFRESH;
    }

    public boolean hasNextPage() {
        return hasNextPage;
    }

    public void fetchNextPage() {
        fetch(FetchType.NEXT);
    }

    /**
     * Reloads the first page; its items replace the list.
     */
    public void refresh() {
        fetch(FetchType.REFRESH);
    }

    private void fetch(FetchType fetchType) {
        // A refresh is still allowed after the last page, so it can restart a list that has ended.
        if (inFlightFetchType != null || (fetchType == FetchType.NEXT && !hasNextPage)) {
            return;
        }

        final Map<String, Object> paginationParameters = new HashMap<String, Object>();
        final Map<String, Object> operationParameters = new HashMap<String, Object>();
        final RPC rpc = new RPC(getApi());
        addRequestOptions(rpc, paginationParameters, operationParameters);

        if (isPaged()) {
            final SubsetPagingRequestBuilder paging = new SubsetPagingRequestBuilder().setRange(getPageSize(), true);
            // A refresh, an empty list or a null key sends no pivot, so the server returns the
            // first page.
            if (fetchType == FetchType.NEXT && !isEmpty()) {
                final String key = getPaginationKey(getLast());
                if (key != null) {
                    paging.setPivot(getPaginationParameter(), key);
                }
            }
            // Paging keys go in after the subclass parameters, so they win on a name clash.
            paginationParameters.putAll(paging.asMap());
        }
        // GET parameters are set even when the map is empty, as it is for an unpaged list with no
        // subclass options.
        rpc.setGetParameters(paginationParameters);
        if (operationParameters.size() > 0) {
            rpc.setPostParameters(operationParameters);
        }
        rpc.setTag(fetchType);

        // The list is registered before the RPC runs, so the response can reach onRPCResponse.
        RPCListenerCenter.getSharedCenter().addListener(this, rpc);
        CyderixApplication.getInstance().getRpcHandler().runRPCs(rpc);

        inFlightFetchType = fetchType;
    }

    @Override
    public void clear() {
        hasNextPage = true;
        loaded = false;
        super.clear();
    }

    @Override
    public void reset() {
        // Unlike clear, reset forgets the in-flight request and stops listening, so a late
        // response is not applied.
        inFlightFetchType = null;
        hasNextPage = true;
        loaded = false;
        RPCListenerCenter.getSharedCenter().removeListener(this);
        super.reset();
    }

    @Override
    public void onRPCResponse(RPC rpc) {
        // Responses from other Apis are ignored without clearing the in-flight state.
        if (rpc.getAPI() != getApi()) {
            return;
        }
        inFlightFetchType = null;

        // On error the items, hasNextPage and loaded stay as they were. The in-flight state is
        // already cleared, so the same fetch can be retried.
        if (rpc.getResponse().isError()) {
            fireEvent(this, EventType.PAGED_LIST_STORE_FETCH_FAILED, rpc.getResponse());
            return;
        }

        final JsonObject response = rpc.getResponse().getJSONObject();
        final List<E> items = parseItems(response);
        if (isPaged()) {
            // Expects data.subset_info in every paged response.
            final SubsetPagingResponse subsetInfo = new SubsetPagingResponse(response.getJSONObject("data").getJSONObject("subset_info"));
            hasNextPage = subsetInfo.getHasMore();
        } else {
            hasNextPage = false;
        }

        loaded = true;
        if (rpc.getTag() == FetchType.REFRESH) {
            // Null items leave the list untouched, but loaded still becomes true and the events
            // still fire.
            if (items != null) {
                setAll(items);
            }
            fireEvent(this, EventType.PAGED_LIST_STORE_RESET_COMPLETED, rpc.getData());
        } else {
            if (items != null) {
                addAll(items);
            }
            fireEvent(this, EventType.PAGED_LIST_STORE_FETCH_NEXT_COMPLETED, rpc.getData());
        }
        // Fired after the type-specific event, for both refreshes and next pages.
        fireEvent(this, EventType.PAGED_LIST_STORE_FETCH_COMPLETED, rpc.getData());
    }
}
