/*
 * Parses a Polygon or MultiPolygon geometry from JSON text with type and coordinates fields, and
 * tests whether a point lies inside it. A Polygon gets one even-odd ray-casting test over its
 * rings; a MultiPolygon is inside when any member polygon is. Coordinates are serialized as their
 * JSON text.
 */
package com.rennetec.library;

import android.content.Context;

import java.io.IOException;
import java.io.InvalidObjectException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.security.InvalidParameterException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Polygon implements Serializable{
    private String type;
    /**
     * Transient because org.json arrays are not Serializable. It is written as a string right
     * after the default fields, and readObject must read it in that same order.
     */
    private transient JSONArray coordinates;

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        out.writeObject(coordinates.toString());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        try {
            coordinates = new JSONArray((String) in.readObject());
        } catch (JSONException e) {
            throw new InvalidObjectException(e.getMessage());
        }
    }

    public Polygon(Context ctx, String geometry) throws JSONException {
        if (geometry == null)
            throw new InvalidParameterException("ProximityPolygon: geometry is null.");

        JSONObject jsonGeometry = new JSONObject(geometry);
        type = jsonGeometry.getString("type");

        // Type is checked first, so a wrong type throws InvalidParameterException even when
        // coordinates is missing.
        validateType(ctx);

        coordinates = jsonGeometry.getJSONArray("coordinates");
    }

    private void validateType(Context ctx) {
        if (!type.equalsIgnoreCase("Polygon") && !type.equalsIgnoreCase("MultiPolygon")) {
            Logger.error(ctx, "ProximitySDK", "proximityPolycon: Invalid type" + type);
            throw new InvalidParameterException("Invalid type " + type);
        }
    }

    /**
     * A point inside a hole ring crosses it too and toggles back to outside. Element 0 of each
     * point is compared with lat and element 1 with lon.
     */
    private boolean isPointInRing(Context ctx, JSONArray polygon, double lat, double lon) {
        boolean result = false;
        try {
            for (int i = 0, nPolygon = polygon.length(); i < nPolygon; i++) {
                JSONArray ring = polygon.getJSONArray(i);
                // k trails j, pairing each vertex with the previous one and the first with the
                // last. For ring (0,0),(0,10),(10,10),(10,0) and point (5,5), only the edge from
                // (10,10) to (10,0) toggles, as 5 < 10, so the point is inside.
                for (int j = 0, nRing = ring.length(), k = nRing - 1; j < nRing; k = j++) {
                    JSONArray point_j = ring.getJSONArray(j);
                    JSONArray point_k = ring.getJSONArray(k);
                    double ring_j_lat = point_j.getDouble(0);
                    double ring_j_lon = point_j.getDouble(1);
                    double ring_k_lat = point_k.getDouble(0);
                    double ring_k_lon = point_k.getDouble(1);

                    // The two lon values differ whenever the division runs, so it never divides by
                    // zero.
                    if (((ring_j_lon > lon) != (ring_k_lon > lon)) &&
                            (lat < (ring_k_lat - ring_j_lat) * (lon - ring_j_lon) / (ring_k_lon - ring_j_lon) + ring_j_lat))
                        result = !result;
                }
            }
        } catch (Exception e) {
            // Any parse failure reports outside.
            Logger.error(ctx, "ProximitySDK", "proximityPolycon: isPointInPolygon: error: " + e.getMessage());
            return false;
        }

        return result;
    }

    protected boolean isPointInPolygon(Context ctx, double lat, double lon) {
        if (this.type.equalsIgnoreCase("Polygon"))
            return isPointInRing(ctx, this.coordinates, lat, lon);

        //MultiPolygon
        for (int i = 0, n = coordinates.length(); i < n; i++)
            try {
                // True on the first member containing the point; a member that cannot be read
                // makes the whole test false.
                if (isPointInRing(ctx, coordinates.getJSONArray(i), lat, lon))
                    return true;
            } catch (JSONException e) {
                Logger.error(ctx, "ProximitySDK", "proximityPolycon: isPointInPolygon: error: " + e.getMessage());
                return false;
            }
        return false;
    }
}
