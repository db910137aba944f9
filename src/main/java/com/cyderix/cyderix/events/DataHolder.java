package com.cyderix.cyderix.events;

import com.cyderix.cyderix.data.events.CarouselType;

/**
 * The public item field is mutable and may be null.
 */
public class DataHolder {
    public CarouselType item;

    public DataHolder(CarouselType item) {
        this.item = item;
    }
}
