// Stand-in for the TUNE attribution SDK (com.tune), which no registry serves: only the members the app calls; it sends nothing,
// it only lets the calling code run.

package com.tune;

import java.util.List;

public class TuneEvent {

    private final String eventName;
    private List<TuneEventItem> eventItems;
    private double revenue;
    private String currencyCode;
    private String refId;

    public TuneEvent(String name) {
        this.eventName = name;
    }

    public TuneEvent withEventItems(List<TuneEventItem> items) {
        this.eventItems = items;
        return this;
    }

    public TuneEvent withRevenue(double revenue) {
        this.revenue = revenue;
        return this;
    }

    public TuneEvent withCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
        return this;
    }

    public TuneEvent withAdvertiserRefId(String refId) {
        this.refId = refId;
        return this;
    }
}
