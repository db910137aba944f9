/*
 * A carousel summary whose new-interested and new-mutual counts change locally without touching
 * the JSON. Once set, each override field hides the parsed value.
 */
package com.cyderix.cyderix.data.objects.json.mutable;

import com.cyderix.zaframework.json.JsonObject;
import com.cyderix.cyderix.data.objects.json.CarouselSummary;

public class MutableCarouselSummary extends CarouselSummary {

    /**
     * Null means no local change yet, so the getters fall back to the parsed counts.
     */
    private Integer newInterested;
    private Integer newMutual;

    public MutableCarouselSummary(JsonObject data) {
        super(data);
    }

    @Override
    public Integer getNewInterested() {
        return this.newInterested != null?this.newInterested:super.getNewInterested();
    }

    public void decrementNewInterested() {
        // Starts from the current value, so a parsed count of 3 becomes 2 after the first call; a
        // null parsed count throws on unboxing.
        this.newInterested = Integer.valueOf(this.getNewInterested().intValue() - 1);
    }

    @Override
    public Integer getNewMutual() {
        return this.newMutual != null?this.newMutual:super.getNewMutual();
    }

    public void incrementNewMutual() {
        this.newMutual = Integer.valueOf(this.getNewMutual().intValue() + 1);
    }

    public void decrementNewMutual() {
        this.newMutual = Integer.valueOf(this.getNewMutual().intValue() - 1);
    }

    public void clearNewMutual() {
        // Sets the override to 0 rather than null, so the parsed count stays hidden.
        this.newMutual = Integer.valueOf(0);
    }
}
