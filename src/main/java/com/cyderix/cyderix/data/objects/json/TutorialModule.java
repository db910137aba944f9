/*
 * Describes one tutorial step: a name mapped to a TooltipType, a priority used for ordering, and a
 * list of sample users. Each field is registered as a descriptor with ZObject and read back
 * through its typed getters by key.
 */
package com.cyderix.cyderix.data.objects.json;

import com.cyderix.zaframework.json.JsonArray;
import com.cyderix.zaframework.json.JsonObject;
import com.cyderix.cyderix.data.events.TooltipType;

import java.util.List;

public class TutorialModule extends ZObject implements Comparable<TutorialModule> {

    private enum DescriptorKey implements ZObject.DescriptorKey {
        NAME,
        PRIORITY,
        TUTORIAL_USER_LIST;
    }

    public TutorialModule(JsonObject jsonObject) {
        super(jsonObject);
    }

    @Override
    protected Class<? extends ZObject.DescriptorKey> putDescriptors(ZObject.DescriptorMap map) {
        map.put(DescriptorKey.NAME, String.class, new String[]{"name"});
        map.put(DescriptorKey.PRIORITY, Integer.class, new String[]{"priority"});
        // Walks "heart_friend_list" then "list_item", and builds each TutorialUser from the
        // element's nested "heart_friend" object rather than from the element itself.
        map.put(DescriptorKey.TUTORIAL_USER_LIST, new ZObject.ListDescriptor<TutorialUser>("heart_friend_list",
                "list_item") {
            @Override
            protected void populateList(JsonArray jsonArray, List<TutorialUser> list) {
                for (JsonObject jsonObject : jsonArray) {
                    list.add(new TutorialUser(jsonObject.getJSONObject("heart_friend")));
                }
            }
        });

        return DescriptorKey.class;
    }

    @Override
    public int compareTo(TutorialModule otherTutorialModule) {
        // Orders modules by ascending priority, so sorting puts the lowest number first; both
        // priorities are unboxed, so a module without one makes this throw NullPointerException.
        return this.getPriority().compareTo(otherTutorialModule.getPriority());
    }

    public TooltipType getTutorialModuleType() {
        return TooltipType.enumOf(getString(DescriptorKey.NAME));
    }

    private Integer getPriority() {
        return getInteger(DescriptorKey.PRIORITY);
    }

    public List<TutorialUser> getTutorialUsers() {
        return getList(DescriptorKey.TUTORIAL_USER_LIST);
    }
}
