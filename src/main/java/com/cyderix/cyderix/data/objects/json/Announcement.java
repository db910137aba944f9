package com.cyderix.cyderix.data.objects.json;

import com.cyderix.zaframework.json.JsonObject;

public class Announcement extends ZObject {

    @Override
    protected Class<? extends ZObject.DescriptorKey> putDescriptors(DescriptorMap map) {

        // The id is read as a string here.
        map.put(DescriptorKey.ID, String.class, "id");
        map.put(DescriptorKey.IMAGE_URL, String.class, "image_url");
        // Header, body and button each nest their text under "message".
        map.put(DescriptorKey.HEADER_TEXT, CData.class, "header", "message");
        map.put(DescriptorKey.BODY_TEXT, CData.class, "body", "message");
        map.put(DescriptorKey.BUTTON_TEXT, CData.class, "button", "message");
        // The action url sits inside the same "button" object as the button text.
        map.put(DescriptorKey.ACTION_URL, String.class, "button", "action_url");

        return DescriptorKey.class;
    }

    public Announcement(final JsonObject jsonObject) {
        super(jsonObject);
    }

    /**
     * Gets the id of the announcement
     *
     * @return the announcement id
     */
    public String getId() {
        return getString(DescriptorKey.ID);
    }

    /**
     * Gets the image url of the announcement
     *
     * @return the image url
     */
    public String getImageUrl() {
        return getString(DescriptorKey.IMAGE_URL);
    }

    /**
     * Gets the header text of the announcement
     *
     * @return the header text
     */
    public String getHeaderText() {
        return getCData(DescriptorKey.HEADER_TEXT);
    }

    /**
     * Gets the body text of the announcement
     *
     * @return the body text
     */
    public String getBodyText() {
        return getCData(DescriptorKey.BODY_TEXT);
    }

    /**
     * Gets the button text of the announcement
     *
     * @return the button text
     */
    public String getButtonText() {
        return getCData(DescriptorKey.BUTTON_TEXT);
    }

    /**
     * Gets the action url of the announcement
     *
     * @return the action url
     */
    public String getActionUrl() {
        return getString(DescriptorKey.ACTION_URL);
    }

    /**
     * Keys must match the entries put in putDescriptors.
     */
    private enum DescriptorKey implements ZObject.DescriptorKey {
        ID,
        IMAGE_URL,
        HEADER_TEXT,
        BODY_TEXT,
        BUTTON_TEXT,
        ACTION_URL
    }
}
