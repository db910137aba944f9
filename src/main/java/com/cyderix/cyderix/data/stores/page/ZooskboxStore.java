/*
 * Keeps one mail folder's conversation previews, newest first, paged by last-updated time from the
 * folder API. For each response it parses the previews, consumes their photos, and puts their
 * users into the session user store in one batch. Pages fetched with PREVIOUS have matching
 * previews removed from the list before they are prepended. Previews are looked up by the other
 * user's GUID. A preview arriving outside a fetch can be inserted at its time-ordered position
 * when it falls inside the loaded range.
 */
package com.cyderix.cyderix.data.stores.page;

import com.cyderix.zaframework.json.JsonArray;
import com.cyderix.zaframework.json.JsonObject;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.events.MailFolder;
import com.cyderix.cyderix.data.rpc.Api;
import com.cyderix.cyderix.data.rpc.GetApi;
import com.cyderix.cyderix.data.managers.CyderixSession;
import com.cyderix.cyderix.data.objects.json.ConvoPreview;
import com.cyderix.cyderix.data.objects.json.SubsetPagingResponse;
import com.cyderix.cyderix.data.objects.json.User;
import com.cyderix.cyderix.data.objects.json.UserRelationship;
import com.cyderix.cyderix.network.rpc.RPC;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ZooskboxStore extends TimePivotPagedListStore<ConvoPreview> {

    /**
     * Sent as the folder parameter on every request; prepareRequest calls stringValue on it, so it
     * must not be null.
     */
    private MailFolder folder;

    public ZooskboxStore(MailFolder folder) {
        super();
        this.folder = folder;
    }

    public int indexOf(String guid) {
        // A linear scan that returns the index of the first preview with this other-user GUID, or
        // -1 when there is none.
        for (int i = 0; i < size(); ++i) {
            ConvoPreview convoPreview = get(i);
            if (convoPreview.getOtherUserGuid().equals(guid)) {
                return i;
            }
        }
        return -1;
    }

    public ConvoPreview get(String guid) {
        int index = indexOf(guid);

        // Returns null when no preview has that GUID.
        return index >= 0 ? get(index) : null;
    }

    public void injectConvoPreviewIfWithinPageBounds(ConvoPreview convoPreview) {
        final long lastUpdated = convoPreview.getLastUpdated();

        int injectIndex;
        // Stops at the first preview strictly older than the new one, so equal timestamps go after
        // existing entries. For example, with stored times 50, 40, 30, a preview at 35 gets index
        // 2, between 40 and 30.
        for (injectIndex = 0; injectIndex < this.size(); injectIndex++) {
            final ConvoPreview aConvoPreview = this.get(injectIndex);
            if (lastUpdated > aConvoPreview.getLastUpdated()) {
                break;
            }
        }

        // if the last updated time is the most recent, don't insert into the zooskbox; at the end of the list,
        // only insert while still within the first page.
        if (injectIndex != 0) {
            if (injectIndex == this.size()) {
                if (injectIndex < CyderixApplication.getApplication().getConfig().getInboxPageSize()) {
                    this.add(injectIndex, convoPreview);
                }
            } else {
                this.add(injectIndex, convoPreview);
            }
        }
    }

    public Set<String> getActiveGuids() {
        final Set<String> activeGuids = new HashSet<String>(size());

        for (ConvoPreview convoPreview : this) {
            activeGuids.add(convoPreview.getOtherUserGuid());
        }

        return activeGuids;
    }

    @Override
    protected Api getAPI() {
        return GetApi.ConvoZooskboxGet;
    }

    @Override
    protected int getPageSize() {
        return CyderixApplication.getApplication().getConfig().getZooskboxPageSize();
    }

    @Override
    protected boolean isForward() {
        // With false and time pivots, a NEXT fetch asks for previews older than the last loaded
        // one. A RESET has no pivot, so the parent sends Integer.MAX_VALUE as the time.
        return false;
    }

    @Override
    protected void prepareRequest(RPC rpc, Map<String, Object> getParameters, Map<String, Object> postParameters) {
        getParameters.put("folder", this.folder.stringValue());
    }

    @Override
    protected Long getTimePivot(ConvoPreview convoPreview) {
        // The last preview's time is the pivot for NEXT, and the first preview's time for
        // PREVIOUS.
        return convoPreview.getLastUpdated();
    }

    @Override
    public boolean shouldDeduplicateOnPreviousPageFetch() {
        // Makes the base class call removeAll with the returned previews before prepending them,
        // so a match depends on ConvoPreview's equals.
        return true;
    }

    @Override
    protected List<ConvoPreview> processJSONResponse(JsonObject responseObject) {
        List<ConvoPreview> convoPreviewList = null;
        final CyderixSession session = CyderixApplication.getApplication().getSession();
        // Without a session, null is returned and the base class adds nothing.
        if (session != null) {
            JsonArray convoPreviewObjects = responseObject.getJSONObject("data").getJSONObject("zooskbox").getJSONArray("convo_preview");

            convoPreviewList = new ArrayList<ConvoPreview>(convoPreviewObjects.length());
            // Users are collected here and stored with a single putAll after the loop.
            final ArrayList<User> userList = new ArrayList<User>(convoPreviewObjects.length());
            for (JsonObject convoPreviewObject : convoPreviewObjects) {
                convoPreviewList.add(new ConvoPreview(convoPreviewObject));

                // consume user
                JsonObject userRelationshipObject = convoPreviewObject.getJSONObject("user_relationship");
                UserRelationship userRelationship = new UserRelationship(userRelationshipObject);
                JsonObject userObject = convoPreviewObject.getJSONObject("user");
                final User user = new User(userObject, userRelationship);
                userList.add(user);

                // consume photos
                JsonArray photoSetArray = userObject.getJSONObject("basic_info").getJSONObject("photos").getJSONArray("photo_set");
                session.getPhotoSetStore().consumePhotoSetArray(photoSetArray);
            }
            session.getUserManager().getUserStore().putAll(userList);
        }
        return convoPreviewList;
    }

    @Override
    protected SubsetPagingResponse fetchSubsetPagingResponse(JsonObject responseObject) {
        // This API nests subset_info under data.zooskbox rather than directly under data.
        return new SubsetPagingResponse(responseObject.getJSONObject("data").getJSONObject("zooskbox").getJSONObject("subset_info"));
    }

}
