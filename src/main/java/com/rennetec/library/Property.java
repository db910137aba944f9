/*
 * Serializable name/value string pair with no setters, used for the property lists of handlers and
 * wifi networks.
 */
package com.rennetec.library;

import java.io.Serializable;

public class Property implements Serializable {
    private String name;
    private String value;

    public Property(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

}
