// Stand-in for the TUNE attribution SDK (com.tune), which no registry serves: only the members the app calls; it sends nothing,
// it only lets the calling code run.

package com.tune;

public class TuneEventItem {

    private final String itemname;
    private int quantity;
    private double unitPrice;
    private double revenue;

    public TuneEventItem(String itemName) {
        this.itemname = itemName;
    }

    public TuneEventItem withQuantity(int quantity) {
        this.quantity = quantity;
        return this;
    }

    public TuneEventItem withUnitPrice(double unitPrice) {
        this.unitPrice = unitPrice;
        return this;
    }

    public TuneEventItem withRevenue(double revenue) {
        this.revenue = revenue;
        return this;
    }
}
