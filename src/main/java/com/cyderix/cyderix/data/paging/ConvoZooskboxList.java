/*
 * Keeps conversation previews for one mail folder, newest first, and pages them by a time pivot
 * taken from each preview's last-updated time. Each request asks for photo sets and passes the
 * folder. Parsing builds the previews and also stores each other user's relationship, user record
 * and photo set in the current session. insertSorted places a locally known preview by recency,
 * and the lookup helpers scan the list for an other-user guid.
 */
package com.cyderix.cyderix.data.paging;

import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.events.MailFolder;
import com.cyderix.cyderix.data.rpc.Api;
import com.cyderix.cyderix.data.rpc.GetApi;
import com.cyderix.cyderix.data.rpc.OptNode;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.data.objects.json.ConvoPreview;
import com.cyderix.cyderix.data.objects.json.PhotoSet;
import com.cyderix.cyderix.data.objects.json.SubsetPagingResponse;
import com.cyderix.cyderix.data.objects.json.User;
import com.cyderix.cyderix.data.objects.json.UserRelationship;
import com.cyderix.cyderix.network.rpc.RPC;
import com.cyderix.zaframework.json.JsonArray;
import com.cyderix.zaframework.json.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ConvoZooskboxList extends TimePivotPagedList<ConvoPreview> {

    private MailFolder folder;

    public ConvoZooskboxList(MailFolder folder) {
        this.folder = folder;
    }

    /**
     * Linear scan that returns the first matching position or -1; every held preview needs a
     * non-null other-user guid, or equals throws.
     */
    public int indexOfOtherUser(String otherUserGuid) {
        for (int i = 0; i < size(); i++) {
            if (get(i).getOtherUserGuid().equals(otherUserGuid)) {
                return i;
            }
        }
        return -1;
    }

    public ConvoPreview findByOtherUserGuid(String otherUserGuid) {
        int index = indexOfOtherUser(otherUserGuid);
        if (index >= 0) {
            return get(index);
        }
        return null;
    }

    public void insertSorted(ConvoPreview convo) {

        long lastMessage = convo.getLastUpdated();
        int index = 0;
        // Skips every item updated at or after the new one, so a tie lands below the existing
        // entries.
        while (index < size() && lastMessage <= get(index).getLastUpdated()) {
            index++;
        }

        // never insert at the top, and only append at the end while the list is shorter than an inbox page
        boolean insertAllowed = (index != 0);
        // Example with times [90, 50]: a preview at 70 gives index 1 and is inserted, one at 100
        // gives index 0 and is dropped, and one at 40 gives index 2, equal to size, so it is
        // appended only while 2 is below the inbox page size.
        insertAllowed = insertAllowed && (index != size() || index < CyderixApplication.getInstance().getConfig().getInboxPageSize());
        if (insertAllowed) {
            add(index, convo);
        }

    }

    public Set<String> getOtherUserGuids() {
        Set<String> guids = new HashSet<String>(size());
        for (ConvoPreview convo : this) {
            guids.add(convo.getOtherUserGuid());
        }
        return guids;
    }

    @Override
    public boolean shouldClearOnPrevious() {
        return true;
    }

    @Override
    protected Api getApi() {
        return GetApi.ConvoZooskboxGet;
    }

    @Override
    protected boolean isAscending() {
        // Descending, newest first; TimePivotPagedList uses this to pick the pivot for an empty
        // list.
        return false;
    }

    @Override
    protected int getPageSize() {
        return CyderixApplication.getInstance().getConfig().getZooskboxPageSize();
    }

    @Override
    protected void addRequestNodes(RPC rpc, Map<String, Object> params, Map<String, Object> options) {
        rpc.addOptNodes(OptNode.PhotoSets);
        params.put("folder", folder.stringValue());
    }

    @Override
    protected Long pivotOf(ConvoPreview convo) {
        return convo.getLastUpdated();
    }

    @Override
    protected List<ConvoPreview> parseItems(JsonObject data) {

        SessionManager session = CyderixApplication.getInstance().getUserSession();
        if (session == null) {
            return null;
        }

        JsonArray convoJsons = data.getJSONObject("data").getJSONObject("zooskbox").getJSONArray("convo_preview");

        ArrayList<ConvoPreview> convos = new ArrayList<ConvoPreview>(convoJsons.length());
        ArrayList<User> users = new ArrayList<User>(convoJsons.length());

        Iterator iterator = convoJsons.iterator();
        while (iterator.hasNext()) {
            JsonObject convoJson = (JsonObject) iterator.next();
            convos.add(new ConvoPreview(convoJson));

            JsonObject relJson = convoJson.getJSONObject("user_relationship");
            UserRelationship rel = new UserRelationship(relJson);
            JsonObject userJson = convoJson.getJSONObject("user");
            users.add(new User(userJson, rel));

            PhotoSet photos = new PhotoSet(userJson.getJSONObject("basic_info").getJSONObject("photos").getJSONObject("photo_set"));
            session.getPhotoSets().putElement(photos);
        }

        session.getUserProfileManager().getUsers().putAllElements(users);

        return convos;
    }

    @Override
    protected SubsetPagingResponse parseSubsetInfo(JsonObject data) {
        // The subset info sits in the same zooskbox object that holds the previews.
        return new SubsetPagingResponse(data.getJSONObject("data").getJSONObject("zooskbox").getJSONObject("subset_info"));
    }

}
