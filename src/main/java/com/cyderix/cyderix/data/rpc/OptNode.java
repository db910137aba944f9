/*
 * Pairs each node with a version number and a short code; PhotoSets is the only one with a nonzero
 * version, 4, and the rest use 0.
 */
package com.cyderix.cyderix.data.rpc;

public enum OptNode {

    Gallery(0, "gal"),
    PersonalsUser(0, "pu"),
    PersonalsUserRelationship(0, "pur"),
    PhotoSets(4, "ps"),
    Gifts(0, "gf");

    private int version;
    private String shortName;

    OptNode(int version, String shortName) {
        this.version = version;
        this.shortName = shortName;
    }

    public int getVersion() {
        return version;
    }

    public String getShortName() {
        return shortName;
    }
}
