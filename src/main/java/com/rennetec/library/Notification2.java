/*
 * Serializable holder of a notification's integer id, title and message, with the constructor
 * setting all three through the public setters.
 */
package com.rennetec.library;

import java.io.Serializable;

public class Notification2 implements Serializable {

    private int id;
    private String title;
    private String message;

    public Notification2(int id, String title, String message) {
        setId(id);
        setTitle(title);
        setMessage(message);
    }

    public String getTitle() {
        return title;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getId() {
        return id;
    }
}
