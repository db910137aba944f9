/*
 * Mutable holder for a scan result: a count, a list of names, and a list of rows where each row is
 * a string-to-string map. Both lists start empty, and the getters return the stored lists
 * themselves.
 */
package com.rennetec.library;

import java.util.ArrayList;
import java.util.HashMap;

public class ScanData {
    private int count;
    private ArrayList<String> names = new ArrayList<String>();
    private ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();

    public ArrayList<String> getNames() {
        return this.names;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setNames(ArrayList<String> names) {
        this.names = names;
    }

    public ArrayList<HashMap<String, String>> getRows() {
        return this.rows;
    }

    public void setRows(ArrayList<HashMap<String, String>> rows) {
        this.rows = rows;
    }

    public int getCount() {
        return this.count;
    }
}
