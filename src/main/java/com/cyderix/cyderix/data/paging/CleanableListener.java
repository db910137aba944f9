/*
 * Keeps a list filled page by page from one RPC API and reports progress through list events.
 * fetchNext, fetchPrevious and refresh each build one paging request, register this object as its
 * listener and run it. onRPCResponse then parses the items and subset info and appends, prepends
 * or replaces the list contents. Only one request may be out at a time, tracked in lastRequest,
 * and hasMore and loaded decide whether NEXT and PREVIOUS requests go out. Subclasses supply the
 * API, page size, order, item parsing and how the pivot is written into the request.
 */
package com.cyderix.cyderix.data.paging;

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

public abstract class CleanableListener<E> extends AccountList<E> implements RPCListener {

    private enum FetchDirection {
        NEXT,
        PREVIOUS,
        RESET
    }

    /**
     * Non-null while a request is outstanding. Any response for this API, clear() or reset(), clears it.
     */
    private FetchDirection lastRequest;
    /**
     * Starts true and is set from the server's subset info after NEXT and RESET responses; once
     * false, fetchNext sends nothing until clear().
     */
    private boolean hasMore;
    /**
     * Set by the first successful NEXT or RESET response; fetchPrevious does nothing while it is
     * false.
     */
    private boolean loaded;
    private final RPCHandler rpcHandler;

    /**
     * Lets a caller choose which handler runs the requests; the no-argument constructor uses the
     * application's handler.
     */
    public CleanableListener(RPCHandler handler) {
        hasMore = true;
        loaded = false;
        rpcHandler = handler;
    }

    public CleanableListener() {
        this(CyderixApplication.getInstance().getRpcHandler());
    }

    protected abstract Api getApi();

    protected abstract List<E> parseItems(JsonObject json);
    /**
     * Default location of the paging metadata; subclasses override it when their API nests
     * subset_info elsewhere.
     */
    protected SubsetPagingResponse parseSubsetInfo(JsonObject json) {
        return new SubsetPagingResponse(json.getJSONObject("data").getJSONObject("subset_info"));
    }

    /**
     * pivot is the list's last item for NEXT, its first item for PREVIOUS and null for RESET;
     * ascending is true for NEXT and RESET and false for PREVIOUS.
     */
    protected abstract void applyPaging(SubsetPagingRequestBuilder paging, E pivot, boolean ascending);
    /**
     * Hook for extra nodes and parameters; the default adds nothing. Paging entries are merged
     * into getParameters after it returns, so they win on a key clash, and postParameters is sent
     * only if something was put in it.
     */
    protected void addRequestNodes(RPC rpc, Map<String, Object> getParameters, Map<String, Object> postParameters) { }

    protected abstract int getPageSize();
    protected abstract boolean isAscending();

    public boolean isLoaded() {
        return loaded;
    }

    public boolean hasPendingRequest() {
        return lastRequest != null;
    }

    /**
     * RESET counts too, since it also loads the items at the start of the list.
     */
    public boolean isFetchingPrevious() {
        return lastRequest == FetchDirection.PREVIOUS || lastRequest == FetchDirection.RESET;
    }

    public boolean isFetchingNext() {
        return lastRequest == FetchDirection.NEXT;
    }

    public boolean canLoadMore() {
        return hasMore;
    }

    /**
     * When a subclass returns true, a PREVIOUS response first removes the matching items already
     * in the list before prepending, so they are not shown twice.
     */
    public boolean shouldClearOnPrevious() {
        return false;
    }

    /**
     * Does nothing until a page has loaded, because there is no first item to pivot from.
     */
    public void fetchPrevious() {
        if (loaded) {
            sendRequest(FetchDirection.PREVIOUS);
        }
    }

    public void fetchNext() {
        sendRequest(FetchDirection.NEXT);
    }

    public void refresh() {
        sendRequest(FetchDirection.RESET);
    }

    private void sendRequest(FetchDirection direction) {
        sendRequest(direction, null);
    }

    private void sendRequest(FetchDirection direction, Object data) {
        // Drops the call while a request is outstanding, so at most one request per store is in
        // flight, and drops NEXT once the server reported no more items.
        if (lastRequest != null || direction == null || (direction == FetchDirection.NEXT && !hasMore)) {
            return;
        }

        final SubsetPagingRequestBuilder paging = new SubsetPagingRequestBuilder();
        switch (direction) {
            case NEXT:
                // Example with page size 20 and ascending order: NEXT asks for 20 items going up
                // from the last item, PREVIOUS asks for 20 going down from the first item, RESET
                // asks for the first 20 with no pivot.
                paging.setRange(getPageSize(), isAscending());
                applyPaging(paging, getLast(), true);
                break;
            case PREVIOUS:
                // The order is flipped so the server walks backwards from the first item.
                paging.setRange(getPageSize(), !isAscending());
                applyPaging(paging, getFirst(), false);
                break;
            case RESET:
                paging.setRange(getPageSize(), isAscending());
                applyPaging(paging, null, true);
                break;
            default:
                break;
        }

        final RPC rpc = new RPC(getApi());

        final Map<String, Object> getParameters = new HashMap<String, Object>();
        final Map<String, Object> postParameters = new HashMap<String, Object>();

        addRequestNodes(rpc, getParameters, postParameters);

        getParameters.putAll(paging.asMap());
        rpc.setGetParameters(getParameters);

        if (postParameters.size() > 0) {
            rpc.setPostParameters(postParameters);
        }

        // The direction rides on the request as its tag; onRPCResponse compares the tag by
        // identity to decide how to merge the items.
        rpc.setTag(direction);
        // Caller data, if any, comes back with the completion events; the public fetch methods
        // always pass null.
        if (data != null) {
            rpc.setData(data);
        }

        // The listener is registered and the request marked pending before runRPCs, so a response
        // delivered during that call still reaches it and clears the pending request.
        lastRequest = direction;
        RPCListenerCenter.getSharedCenter().addListener(this, rpc);
        rpcHandler.runRPCs(rpc);
    }

    @Override
    public void clear() {
        // Paging starts over: the next fetchNext is allowed (a request still out is forgotten, its
        // late answer not applied), and fetchPrevious is ignored until a page loads again.
        hasMore = true;
        loaded = false;
        lastRequest = null;
        RPCListenerCenter.getSharedCenter().removeListener(this);

        super.clear();
    }

    @Override
    public void reset() {
        // Unlike clear(), hasMore and loaded are left unchanged here.
        lastRequest = null;
        RPCListenerCenter.getSharedCenter().removeListener(this);

        super.reset();
    }

    @Override
    public void onRPCResponse(RPC rpc) {
        // Responses for other APIs may reach this listener and are ignored; any response for this
        // API counts as the answer to the pending request.
        if (rpc.getAPI() != getApi()) {
            return;
        }

        lastRequest = null;

        // On error the list, hasMore and loaded stay as they were, and FETCH_COMPLETED is not
        // fired.
        if (rpc.getResponse().isError()) {
            fireEvent(this, EventType.PAGED_LIST_STORE_FETCH_FAILED, rpc.getResponse());
            return;
        }

        // A subclass may return null, for example without a session; then nothing is added, but
        // the flags and events still update.
        final List<E> itemList = parseItems(rpc.getResponse().getJSONObject());
        final SubsetPagingResponse subsetInfo = parseSubsetInfo(rpc.getResponse().getJSONObject());
        final Object direction = rpc.getTag();
        if (direction == FetchDirection.NEXT) {
            loaded = true;
            hasMore = subsetInfo.getHasMore();

            if (itemList != null) {
                addAll(itemList);
            }

            fireEvent(this, EventType.PAGED_LIST_STORE_FETCH_NEXT_COMPLETED, rpc.getData());
        } else if (direction == FetchDirection.PREVIOUS) {
            // lastRequest was already cleared above, so the refresh passes the one-request guard;
            // this response's items are dropped and only the RESET's events follow later.
            if (subsetInfo.getHasMore()) {
                // More than one page lies before the first item, so reload from the start
                refresh();
                return;
            }

            if (this.shouldClearOnPrevious()) {
                // Uses the items' equals to find the copies already in the list.
                removeAll(itemList);
            }

            if (itemList != null) {
                // Inserted at index 0 as one block, so the page keeps its own order ahead of the
                // old first item.
                addAll(0, itemList);
            }

            fireEvent(this, EventType.PAGED_LIST_STORE_FETCH_PREVIOUS_COMPLETED, rpc.getData());
        } else if (direction == FetchDirection.RESET) {
            loaded = true;
            hasMore = subsetInfo.getHasMore();

            if (itemList != null) {
                // Replaces the whole list, discarding items loaded before the refresh.
                setAll(itemList);
            }

            fireEvent(this, EventType.PAGED_LIST_STORE_RESET_COMPLETED, rpc.getData());
        }

        // Fired after every successful NEXT, PREVIOUS or RESET merge, following the
        // direction-specific event.
        fireEvent(this, EventType.PAGED_LIST_STORE_FETCH_COMPLETED, rpc.getData());
    }
}
