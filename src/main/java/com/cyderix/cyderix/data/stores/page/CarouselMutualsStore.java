/*
 * Pages the carousel items returned by CarouselMutualGet, moving forward on each item's sort key.
 * When an entry guid is set, it is sent as the "id" post parameter. setEntryGuid empties the list
 * when the entry changes, so items from different entries never share the list. Items are parsed
 * from data.interest_list.list_item.
 */
package com.cyderix.cyderix.data.stores.page;

import com.cyderix.zaframework.json.JsonArray;
import com.cyderix.zaframework.json.JsonObject;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.rpc.Api;
import com.cyderix.cyderix.data.rpc.OptNode;
import com.cyderix.cyderix.data.rpc.RpcApi;
import com.cyderix.cyderix.data.objects.json.CarouselListItem;
import com.cyderix.cyderix.network.rpc.RPC;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CarouselMutualsStore extends PivotPagedListStore<CarouselListItem> {

    /**
     * Sent as "id" when non-null. Changing it clears the list.
     */
    private String entryGuid;

    /**
     * Only the last matching item is removed, because the loop runs to the end. A non-null
     * userGuid is required when items exist.
     */
    public void removeWithGuid(String userGuid) {
        CarouselListItem itemToRemove = null;

        for (CarouselListItem carouselItem : this) {
            if (userGuid.equals(carouselItem.getGuid())) {
                itemToRemove = carouselItem;
            }
        }

        if (itemToRemove != null) {
            this.remove(itemToRemove);
        }
    }

    public Set<String> getActiveGuids() {
        HashSet<String> activeGuids = new HashSet<String>(size());

        for (CarouselListItem carouselListItem : this) {
            activeGuids.add(carouselListItem.getGuid());
        }

        return activeGuids;
    }

    @Override
    protected Api getAPI() {
        return RpcApi.CarouselMutualGet;
    }

    @Override
    protected int getPageSize() {
        return CyderixApplication.getApplication().getConfig().getCarouselPageSize();
    }

    @Override
    protected boolean isForward() {
        return true;
    }

    @Override
    protected void prepareRequest(RPC rpc, Map<String, Object> getParameters, Map<String, Object> postParameters) {
        // User, relationship and photo set nodes are requested, but only the list items are kept
        // here.
        rpc.addOptNodes(OptNode.PersonalsUser, OptNode.PersonalsUserRelationship, OptNode.PhotoSets);

        if(entryGuid != null) {
            postParameters.put("id", entryGuid);
        }
    }

    @Override
    protected String getPivot(CarouselListItem element) {
        return element.getSortKey();
    }

    @Override
    protected List<CarouselListItem> processJSONResponse(JsonObject responseObject) {
        JsonArray listItemObjects = responseObject.getJSONObject("data").getJSONObject("interest_list").getJSONArray("list_item");

        List<CarouselListItem> carouselListItems = new ArrayList<CarouselListItem>(listItemObjects.length());
        for (JsonObject listItemObject : listItemObjects) {
            carouselListItems.add(new CarouselListItem(listItemObject));
        }

        return carouselListItems;
    }

    public void setEntryGuid(String guid) {

        // Guids are compared without regard to case. A change between null and non-null, or to a
        // different guid, clears the stored pages.
        if ((guid == null && entryGuid != null) || (guid != null && !guid.equalsIgnoreCase(entryGuid)) ) {

            entryGuid = guid;
            clear();
        }
    }
}
