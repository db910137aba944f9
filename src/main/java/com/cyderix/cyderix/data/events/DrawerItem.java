/*
 * Describes the entries of a navigation drawer, each holding Android resource IDs for its label
 * and icon and, optionally, for a sub-menu label and icon. Only DISCOVER passes its own sub-menu
 * values (an empty label and a filter icon). Every other entry goes through the two-argument
 * constructor and gets the empty string resource and -1 for the sub-menu icon. SUBSCRIBER_UPSELL
 * and LAST_ITEM carry 0 for both text and icon, so callers cannot resolve them as resources.
 */
package com.cyderix.cyderix.data.events;

import com.cyderix.cyderix.R;

public enum DrawerItem {

    DISCOVER(
            R.string.Search,
            R.drawable.ic_search,
            R.string.empty,
            R.drawable.ic_filter),

    CAROUSEL(
            R.string.Carousel,
            R.drawable.ic_carousel),

    ONLINE_NOW(
            R.string.Online_Now,
            R.drawable.ic_online_nav),

    MESSAGES(
            R.string.Messages,
            R.drawable.ic_messages),

    CONNECTIONS(
            R.string.Connections,
            R.drawable.ic_heart),

    VIEWS(
            R.string.Views,
            R.drawable.ic_views),

    SMARTPICK(
            R.string.SmartPick,
            R.drawable.ic_smartpick),

    SUBSCRIBER_UPSELL(
            0,
            0),

    LAST_ITEM(
            0,
            0);

    private int text;
    private int icon;
    /**
     * Holds the string resource R.string.empty unless a constant supplies its own value.
     */
    private int subMenuText;
    /**
     * Holds -1 when the entry has no sub-menu icon; callers should test for it before loading a
     * drawable.
     */
    private int subMenuIcon;

    DrawerItem(
            int text,
            int icon) {
        // Fills in the no-sub-menu defaults so that the four-argument constructor stays the only
        // place that assigns the fields.
        this(text, icon, R.string.empty, -1);
    }

    DrawerItem(
            int text,
            int icon,
            int subMenuText,
            int subMenuIcon) {
        this.text = text;
        this.icon = icon;
        this.subMenuText = subMenuText;
        this.subMenuIcon = subMenuIcon;
    }

    public final int getText() {
        return this.text;
    }

    /**
     * Enum constants are single shared instances, so a setter here changes the value for every
     * caller in the process until it is set again.
     */
    public final void setText(int text) {
        this.text = text;
    }

    public final int getIcon() {
        return this.icon;
    }

    public final void setIcon(int icon) {
        this.icon = icon;
    }

    public final int getSubMenuText() {
        return this.subMenuText;
    }

    public final void setSubMenuText(int subMenuText) {
        this.subMenuText = subMenuText;
    }

    public final int getSubMenuIcon() {
        return this.subMenuIcon;
    }

    public final void setSubMenuIcon(int subMenuIcon) {
        this.subMenuIcon = subMenuIcon;
    }
}
