/*
 * Serializable holder of an integer id, a name and a string value. The constructor's key argument
 * becomes the name, and each field can be replaced later through its setter.
 */
package com.rennetec.library;

import java.io.Serializable;

public class IdentifiedValue implements Serializable {
    private int id;
    private String name;
    private String value;

    IdentifiedValue(int id, String key, String value) {
        this.setId(id);
        this.setName(key);
        this.setValue(value);
    }

    public int getId() {
        return this.id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String key) {
        this.name = key;
    }

    public String getName() {
        return this.name;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return this.value;
    }
}
