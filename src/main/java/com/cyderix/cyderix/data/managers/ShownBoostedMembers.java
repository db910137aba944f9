package com.cyderix.cyderix.data.managers;

import java.util.HashSet;
import java.util.Set;

/**
 * The boosted members already shown to the user in the views list during this session, so the
 * "boosted member shown" event is counted once for each.
 */
public class ShownBoostedMembers {

    private final Set<String> shownGuids = new HashSet<>();

    public boolean wasShown(String guid) {
        return shownGuids.contains(guid);
    }

    public void markShown(String guid) {
        shownGuids.add(guid);
    }
}
