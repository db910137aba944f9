/*
 * Callback that receives a single int when an item is selected.
 */
package com.cyderix.cyderix.ui.searchcards;

public interface ItemListener {
    void onItemSelected(int i);
}
