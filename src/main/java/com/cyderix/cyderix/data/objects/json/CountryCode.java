/*
 * A list item for a country entry. putListItemDescriptors maps the ISO code, the country code and
 * the display name to descriptor keys, and the getters read them. toString returns the display
 * name.
 */
package com.cyderix.cyderix.data.objects.json;

import com.cyderix.zaframework.json.JsonObject;

public class CountryCode extends ZListItem {

    public CountryCode(JsonObject jsonObject) {
        super(jsonObject);
    }

    @Override
    protected Class<? extends ZObject.DescriptorKey> getDescriptorKeyClass() {
        return DescriptorKey.class;
    }

    @Override
    protected ZObject.DescriptorKey getDescriptorKeyForSortKey() {
        return DescriptorKey.SORT_KEY;
    }

    @Override
    protected void putListItemDescriptors(DescriptorMap descriptorMap) {

        descriptorMap.put(DescriptorKey.COUNTRY_ISO, String.class, "country_iso");
        descriptorMap.put(DescriptorKey.COUNTRY_CODE, String.class, "country_code");
        descriptorMap.put(DescriptorKey.COUNTRY_DISPLAY, String.class, "country_display");

    }

    public String getCountryISO() {
        return getString(DescriptorKey.COUNTRY_ISO);
    }

    public String getCountryCode() {
        return getString(DescriptorKey.COUNTRY_CODE);
    }

    /**
     * Returning country_display means anything that renders these items through toString shows the
     * display name.
     */
    @Override
    public String toString() {
        return getString(DescriptorKey.COUNTRY_DISPLAY);
    }

    @Override
    protected String getRootJSONObjectName() {
        return "country_code";
    }

    /**
     * The key set reported by getDescriptorKeyClass. SORT_KEY reaches the base class through
     * getDescriptorKeyForSortKey, while the other three keys are mapped in putListItemDescriptors.
     */
    protected enum DescriptorKey implements ZObject.DescriptorKey {
        SORT_KEY, COUNTRY_ISO, COUNTRY_CODE, COUNTRY_DISPLAY;
    }

}
