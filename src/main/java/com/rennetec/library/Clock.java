package com.rennetec.library;

/**
 * The current time in milliseconds, read once and kept until refresh is called, so that several
 * timestamps of one pass share the same "now".
 */
public class Clock {
    private long time;

    public Clock() {
        refresh();
    }

    public void refresh() {
        time = System.currentTimeMillis();
    }

    public long getTime() {
        return time;
    }
}
