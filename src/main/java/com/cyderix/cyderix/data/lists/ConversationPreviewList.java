/*
 * A paged list of conversation previews, built on PagedList. It supplies the endpoint, page size,
 * request options and JSON parsing for each page, and uses each preview's sort key as the
 * pagination key. getApi and addRequestOptions both read the session's one-inbox flag, so the
 * endpoint and the v_rpc parameter always agree. Lookups by the other user's guid scan the loaded
 * previews.
 */
package com.cyderix.cyderix.data.lists;

import com.cyderix.zaframework.json.JsonArray;
import com.cyderix.zaframework.json.JsonObject;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.rpc.Api;
import com.cyderix.cyderix.data.rpc.OptNode;
import com.cyderix.cyderix.data.rpc.RpcApi;
import com.cyderix.cyderix.data.inbox.InboxFilter;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.data.objects.json.ConversationPreview;
import com.cyderix.cyderix.data.lists.paging.PagedList;
import com.cyderix.cyderix.network.rpc.RPC;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ConversationPreviewList extends PagedList<ConversationPreview> {

    private boolean firstPageOnly;
    private InboxFilter contextType;

    public ConversationPreviewList(boolean firstPageOnly, InboxFilter contextType) {
        this.firstPageOnly = firstPageOnly;
        this.contextType = contextType;
    }

    /**
     * Scans in order and returns the first preview whose other user guid equals the given guid, or
     * -1 when none does.
     */
    public int indexOfGuid(String guid) {
        for (int i = 0; i < size(); i++) {
            if (get(i).getOtherUserGuid().equals(guid)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns null when indexOfGuid finds no match.
     */
    public ConversationPreview findByGuid(String guid) {
        int index = indexOfGuid(guid);
        return index >= 0 ? get(index) : null;
    }

    @Override
    protected String getPaginationKey(ConversationPreview item) {
        return item.getSortKey();
    }

    @Override
    protected Api getApi() {
        // A first-page-only list always uses the first-page endpoint, even with no session or
        // inbox flag.
        if (firstPageOnly) {
            return RpcApi.ConvoPreviewsFirstGet;
        }
        // With no signed-in session no endpoint is chosen and null is returned.
        SessionManager userSession = CyderixApplication.getInstance().getUserSession();
        if (userSession == null) {
            return null;
        }

        // When the one-inbox flag is on, the V1 endpoint is used; otherwise the plain one.
        boolean isOneInboxEnabled = userSession.getUserConfig().getIsOneInboxEnabled();
        if (isOneInboxEnabled == Boolean.TRUE) {
            return RpcApi.ConvoPreviewsGetV1;
        }
        return RpcApi.ConvoPreviewsGet;
    }

    /**
     * A hash set, so several previews with the same other user give one guid.
     */
    public Set<String> getOtherUserGuids() {
        Set<String> otherUserGuids = new HashSet<String>(size());
        for (ConversationPreview conversationPreview : this) {
            otherUserGuids.add(conversationPreview.getOtherUserGuid());
        }
        return otherUserGuids;
    }

    @Override
    protected int getPageSize() {
        // Page size comes from the search page size setting.
        return CyderixApplication.getInstance().getConfig().getSearchPageSize();
    }

    @Override
    protected List<ConversationPreview> parseItems(JsonObject json) {
        // Previews are read from data.convo_preview_list.list_item, one ConversationPreview per
        // entry.
        JsonArray array = json.getJSONObject("data").getJSONObject("convo_preview_list")
                .getJSONArray("list_item");
        ArrayList<ConversationPreview> conversationPreviews = new ArrayList<ConversationPreview>(array.length());
        for (JsonObject conversationPreviewObject : array) {
            conversationPreviews.add(new ConversationPreview(conversationPreviewObject));
        }
        return conversationPreviews;
    }

    @Override
    protected void addRequestOptions(RPC rpc, Map<String, Object> urlParams, Map<String, Object> postParams) {
        // Without a session no parameters or option nodes are added at all, not even the context.
        SessionManager userSession = CyderixApplication.getInstance().getUserSession();
        if (userSession == null) {
            return;
        }

        boolean isOneInboxEnabled = userSession.getUserConfig().getIsOneInboxEnabled();
        if (isOneInboxEnabled == Boolean.TRUE) {
            // Must track the same flag that getApi uses, so the V1 endpoint is called with v_rpc
            // set to 1.
            urlParams.put("v_rpc", 1);
        }
        // The inbox filter's string value is sent as the context; contextType must not be null
        // here.
        urlParams.put("context", contextType.stringValue());
        // The user, relationship and photo set option nodes come back with each page.
        rpc.addOptNodes(OptNode.PersonalsUser, OptNode.PersonalsUserRelationship, OptNode.PhotoSets);
    }

    @Override
    public boolean isPaged() {
        return true;
    }

    protected boolean isRemoteSorted() {
        return true;
    }

}
