/*
 * Wraps a boost stats list entry whose data sits under boost_stats, with per-campaign counters in
 * its boost_campaign_stats child. The constructor records whether that child is empty, and the
 * four counter getters return 0 in that case instead of reading it; each non-empty read walks the
 * JSON path again. The created time and total view count are read directly from boost_stats
 * without that check.
 */
package com.cyderix.cyderix.data.objects.json;

import com.cyderix.zaframework.json.JsonObject;

public class BoostStatsListItem extends ListItem {
    private boolean hasCampaignStats;

    public BoostStatsListItem(final JsonObject jsonObject) {
        super(jsonObject);
        // Reads through the jsonObject field set up by the ListItem constructor, so it must run
        // after super.
        JsonObject boostCampaignStats = this.jsonObject.getJSONObject("boost_stats").getJSONObject("boost_campaign_stats");
        if (boostCampaignStats.isEmpty()) {
            hasCampaignStats = false;
        } else {
            hasCampaignStats = true;
        }
    }

    public Integer getMessagesCount() {
        if (hasCampaignStats) {
            return jsonObject.getJSONObject("boost_stats").getJSONObject("boost_campaign_stats").getInteger("num_messages");
        } else {
            return 0;
        }
    }

    public Integer getInterestsCount() {
        if (hasCampaignStats) {
            return jsonObject.getJSONObject("boost_stats").getJSONObject("boost_campaign_stats").getInteger("num_interests");
        } else {
            return 0;
        }
    }

    public Integer getChatRequestsCount() {
        if (hasCampaignStats) {
            return jsonObject.getJSONObject("boost_stats").getJSONObject("boost_campaign_stats").getInteger("num_chat_requests");
        } else {
            return 0;
        }
    }

    public Integer getViewsCount() {
        if (hasCampaignStats) {
            return jsonObject.getJSONObject("boost_stats").getJSONObject("boost_campaign_stats").getInteger("num_views");
        } else {
            return 0;
        }
    }

    public Long getCreatedTimestamp() {
        return jsonObject.getJSONObject("boost_stats").getLong("created");
    }

    public Integer getTotalViewsCount() {
        return jsonObject.getJSONObject("boost_stats").getInteger("views_total");
    }
}
