/*
 * Callback for the user choosing between entering a new card and picking a saved card.
 */
package com.cyderix.cyderix.ui.cardselection;

public interface CardSelectionListener {
    void onNewCardSelected();

    void onSavedCardSelected(String cardId, String cardDescription);
}
