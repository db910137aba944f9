package com.cyderix.cyderix.data.stores.page;

import com.cyderix.zaframework.content.stores.ListStore;
import com.cyderix.zaframework.json.JsonObject;
import com.cyderix.cyderix.data.enums.UpdateEvent;
import com.cyderix.cyderix.data.rpc.Api;
import com.cyderix.cyderix.data.objects.builders.SubsetPagingRequestBuilder;
import com.cyderix.cyderix.data.objects.json.SubsetPagingResponse;
import com.cyderix.cyderix.network.rpc.RPC;
import com.cyderix.cyderix.network.rpc.RPCHandler;
import com.cyderix.cyderix.network.rpc.RPCListener;
import com.cyderix.cyderix.network.rpc.RPCListenerCenter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A list filled page by page through a single RPC API. At most one fetch is in flight at a time,
 * and further requests are dropped, not queued. Subclasses supply the API, the page size, the
 * direction, the pivot and the parsing.
 */
public abstract class PagedListStore<E> extends ListStore<E> implements RPCListener {

    private enum FetchType {
        NEXT, PREVIOUS, RESET
    }

    // whether the store has more pages that can be fetched.
    private boolean hasNextPage = true;

    // flag indicating if NEXT has been fetched, not necessarily loaded.
    // This doesn't clear when calling reset.
    private boolean hasFetchedNext = false;

    // variable holding the state of which page is currently being fetched.
    private FetchType inFlightFetchType;

    /**
     * Prepares the request, adding any extra parameters
     */
    @SuppressWarnings("UnusedParameters")
    protected void prepareRequest(RPC rpc, Map<String, Object> getParameters, Map<String, Object> postParameters) {
    }

    /**
     * Get the SubsetPagingResponse from the JsonObject.
     *
     * @param responseObject The response from the API call.
     * @return The subset paging response.
     */
    protected SubsetPagingResponse fetchSubsetPagingResponse(JsonObject responseObject) {
        return new SubsetPagingResponse(responseObject.getJSONObject("data").getJSONObject("subset_info"));
    }

    /**
     * When true, a PREVIOUS page first removes equal elements already in the list, so items that
     * moved to the top do not appear twice.
     */
    public boolean shouldDeduplicateOnPreviousPageFetch() {
        return false;
    }

    /**
     * Gets whether or not a page has been fetched since the store was last cleared.
     *
     * @return Whether or not a NEXT or RESET fetch has completed.
     */
    public boolean hasFetched() {
        return this.hasFetchedNext;
    }

    /**
     * Gets whether or not the list is being fetched.
     *
     * @return Whether or not this store is fetching by checking to see if there is an RPC in progress.
     */
    public boolean isFetching() {
        return this.inFlightFetchType != null;
    }


    /**
     * Gets whether or not the list is being fetched for the previous page, either from a reset or previous fetch.
     * This should be used to check via showing UI elements to display the user the loading state. DO NOT USE THIS
     * TO ADD ELEMENTS TO THE END OF A LIST. Use isFetchingNextPage instead.
     *
     * @return Whether or not this store is fetching by checking to see if there is an RPC in progress.
     */
    public boolean isFetchingPreviousPage() {
        return inFlightFetchType == FetchType.PREVIOUS || inFlightFetchType == FetchType.RESET;
    }

    /**
     * Gets whether or not the list is being fetched for the next page. This should only be used to prevent additional
     * fetches from occurring. If you need to display UI to the user, use isFetchingPreviousPage.
     *
     * @return Whether or not this store is fetching by checking to see if there is an RPC in progress.
     */
    public boolean isFetchingNextPage() {
        return inFlightFetchType == FetchType.NEXT;
    }

    /**
     * Gets whether or not there is a next page that can be fetched.
     *
     * @return Whether or not there is a next page that can be fetched.
     */
    public boolean hasNextPage() {
        return hasNextPage;
    }

    /**
     * Fetchs the previous page of the list.
     */
    public void fetchPreviousPage() {
        // Silently ignored until a NEXT or RESET has completed, because there is no loaded first
        // element to pivot from.
        if (this.hasFetchedNext) {
            this.fetch(FetchType.PREVIOUS);
        }
    }

    public void fetchPreviousPage(Object data) {
        if (this.hasFetchedNext) {
            this.fetch(FetchType.PREVIOUS, data);
        }
    }

    /**
     * Fetches the next page of the list.
     */
    public void fetchNextPage() {
        this.fetch(FetchType.NEXT);
    }

    /**
     * Fetches a page of the list from the server.
     */
    public void reset() {
        this.fetch(FetchType.RESET);
    }

    /**
     * Fetches the next page of the store.
     */
    public void fetchNextPage(Object data) {
        this.fetch(FetchType.NEXT, data);
    }

    /**
     * Fetchs a page of the list from the server.
     */
    private void fetch(FetchType fetchType) {
        this.fetch(fetchType, null);
    }

    /**
     * Fetchs a page of the list from the server using a {@link SubsetPagingRequestBuilder}, {@link RPC}, and
     * {@link RPCHandler}. This method will add itself as a listener to the RPC. It will reject any duplicate RPCs and
     * if the current page is equal to the final page.
     */
    private void fetch(FetchType fetchType, Object data) {
        // Any fetch while one is outstanding is dropped, whatever its type, including RESET.
        if (inFlightFetchType == null) {
            if (fetchType != null) {
                // NEXT is skipped once the server reported no more. PREVIOUS and RESET always go
                // out.
                if (fetchType != FetchType.NEXT || this.hasNextPage) {
                    // build paging request
                    final SubsetPagingRequestBuilder subsetPagingRequestBuilder = new SubsetPagingRequestBuilder();
                    switch (fetchType) {
                        case NEXT:
                            subsetPagingRequestBuilder.setRange(getPageSize(), this.isForward());
                            setPivot(subsetPagingRequestBuilder, this.getLast(), true);
                            break;
                        case PREVIOUS:
                            // PREVIOUS asks in the opposite direction from the first element, so
                            // its results can be prepended.
                            subsetPagingRequestBuilder.setRange(getPageSize(), !this.isForward());
                            setPivot(subsetPagingRequestBuilder, this.getFirst(), false);
                            break;
                        case RESET:
                            subsetPagingRequestBuilder.setRange(getPageSize(), this.isForward());
                            setPivot(subsetPagingRequestBuilder, null, true);
                            break;
                        default:
                            break;
                    }

                    RPC fetchRPC = new RPC(getAPI());
                    Map<String, Object> getParameters = new HashMap<String, Object>();
                    Map<String, Object> postParameters = new HashMap<String, Object>();
                    // Subclass parameters go in first, so the paging keys from asMap() overwrite
                    // any with the same name.
                    this.prepareRequest(fetchRPC, getParameters, postParameters);
                    getParameters.putAll(subsetPagingRequestBuilder.asMap());
                    fetchRPC.setGetParameters(getParameters);
                    if (postParameters.size() > 0) {
                        fetchRPC.setPostParameters(postParameters);
                    }
                    // The fetch type is used as the tag, and the response handler uses it to
                    // decide how to merge.
                    fetchRPC.setTag(fetchType);
                    if (data != null) {
                        fetchRPC.setData(data);
                    }
                    // Register before running, so a response delivered right away is not missed.
                    RPCListenerCenter.getSharedCenter().addListener(this, fetchRPC);
                    RPCHandler.getSharedHandler().runRPCs(fetchRPC);

                    // Set only after the RPC is dispatched. If construction throws, the store does
                    // not stay marked as fetching.
                    this.inFlightFetchType = fetchType;
                }
            }
        }
    }

    @Override
    public void clear() {
        // Paging state returns to its initial values, so the next NEXT is allowed again.
        super.clear();
        this.hasNextPage = true;
        this.hasFetchedNext = false;
    }

    @Override
    public void cleanup() {
        // Unregister before the superclass cleanup, so no response arrives at a cleaned-up store.
        RPCListenerCenter.getSharedCenter().removeListener(this);
        super.cleanup();
    }

    @Override
    public void onRPCResponse(RPC rpc) {
        // Responses are matched by API only, not by RPC instance. Another RPC for the same API
        // also clears the in-flight state and is merged.
        if (rpc.getAPI() == this.getAPI()) {
            // Cleared before processing, so a reset() triggered below is not rejected as a
            // duplicate.
            this.inFlightFetchType = null;
            if (rpc.getResponse().isError()) {
                updateListeners(this, UpdateEvent.PAGED_LIST_STORE_FETCH_FAILED, rpc.getResponse());
            } else {
                List<E> elements = processJSONResponse(rpc.getResponse().getJSONObject());
                SubsetPagingResponse subsetPagingResponse = fetchSubsetPagingResponse(rpc.getResponse().getJSONObject());

                if (rpc.getTag() == FetchType.NEXT) {
                    this.hasFetchedNext = true;
                    // has_more is taken from this response even when elements is null (no
                    // session).
                    this.hasNextPage = subsetPagingResponse.getHasMore();

                    if (elements != null) {
                        this.addAll(elements);
                    }
                    updateListeners(this, UpdateEvent.PAGED_LIST_STORE_FETCH_NEXT_COMPLETED, rpc.getData());
                } else if (rpc.getTag() == FetchType.PREVIOUS) {
                    // More results exist between the pivot and the top, so prepending would leave
                    // a gap. Starting over with RESET is done instead.
                    if (subsetPagingResponse.getHasMore()) {
                        // the previous page doesn't connect to the loaded elements, so reload from the start
                        this.reset();
                        // Returns early: no PREVIOUS_COMPLETED and no FETCH_COMPLETED is sent.
                        // Listeners hear from the RESET instead.
                        return;
                    }

                    if (shouldDeduplicateOnPreviousPageFetch() && elements != null) {
                        removeAll(elements);
                    }

                    if (elements != null) {
                        this.addAll(0, elements);
                    }
                    updateListeners(this, UpdateEvent.PAGED_LIST_STORE_FETCH_PREVIOUS_COMPLETED, rpc.getData());
                } else if (rpc.getTag() == FetchType.RESET) {
                    this.hasFetchedNext = true;
                    this.hasNextPage = subsetPagingResponse.getHasMore();
                    if (elements != null) {
                        // A null list (no session) keeps the old contents, yet it still counts as
                        // fetched.
                        this.replaceAll(elements);
                    }
                    updateListeners(this, UpdateEvent.PAGED_LIST_STORE_RESET_COMPLETED, rpc.getData());
                }

                // Sent after every successful NEXT, PREVIOUS or RESET that is merged, after the
                // specific event. Errors send only FETCH_FAILED.
                updateListeners(this, UpdateEvent.PAGED_LIST_STORE_FETCH_COMPLETED, rpc.getData());
            }
        }
    }

    /**
     * Gets the API used for this store.
     *
     * @return The API.
     */
    protected abstract Api getAPI();

    /**
     * Gets the page size for a page.
     *
     * @return The page size.
     */
    protected abstract int getPageSize();

    /**
     * Gets whether pivot elements increase for each subset.
     *
     * @return True if NEXT is meant to get elements following the provided pivot. False if NEXT is meant to get
     *         elements preceeding the provided pivot. "Following" and "preceeding" refer to the order of elements
     *         returned by the API for a subset.
     */
    protected abstract boolean isForward();

    /**
     * Adds a pivot elements to the request.
     *
     * @param subsetPagingRequestBuilder The paging request builder to add the pivot element to.
     * @param pivotElement               A pivot element to be added to the paging request. null means no pivot should be added.
     * @param nextPage                   Whether it is paging to a higher page or lower page.
     */
    protected abstract void setPivot(SubsetPagingRequestBuilder subsetPagingRequestBuilder, E pivotElement, boolean nextPage);

    /**
     * Process and return a list of elements from a JsonObject
     *
     * @param responseObject The response from the API call.
     * @return The list of elements, or null.
     */
    protected abstract List<E> processJSONResponse(JsonObject responseObject);
}
