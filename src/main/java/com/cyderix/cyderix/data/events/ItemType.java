/*
 * Maps page keys to profile sections with their title string ids, and gives each section an
 * integer toggle index for the view.
 */
package com.cyderix.cyderix.data.events;

import com.cyderix.cyderix.R;

public enum ItemType {
    GALLERY("gallery", R.string.gallery),
    ABOUT("about", R.string.about),
    INTERESTS("interests", R.string.Interests),
    /**
     * SECRET_LAST_PAGE reuses the gallery title string.
     */
    SECRET_LAST_PAGE("secret", R.string.gallery);

    public static ItemType enumOf(String page) {
        for (ItemType itemType : ItemType.values()) {
            if (itemType.page.equals(page)) {
                return itemType;
            }
        }
        return null;
    }


    private String page;
    private int stringId;

    ItemType(String page, int stringId) {
        this.page = page;
        this.stringId = stringId;
    }

    public int getToggleView() {
        // ABOUT gives 1 and INTERESTS gives 2, while GALLERY and SECRET_LAST_PAGE both fall
        // through to 0.
        switch (this) {
            case ABOUT:
                return 1;
            case INTERESTS:
                return 2;
            default:
                return 0;
        }
    }

    public int getStringId() {
        return stringId;
    }
}
