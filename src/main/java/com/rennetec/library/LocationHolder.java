/*
 * Holds a context, proximity settings and a last-known Location; getLocation returns the stored
 * Location field as it currently stands.
 */
package com.rennetec.library;

import android.content.Context;
import android.location.Location;

public class LocationHolder {
    private ProximityConfig settings;
    private Context context;
    private Location lastLocation;

    public LocationHolder(Context _context, ProximityConfig _settings){
        context = _context;
        settings = _settings;
    }

    public Location getLocation() {
        return lastLocation;
    }
}
