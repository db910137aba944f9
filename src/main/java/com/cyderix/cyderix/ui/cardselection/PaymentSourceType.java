/*
 * Tells apart paying with a newly entered card from paying with a saved card.
 */
package com.cyderix.cyderix.ui.cardselection;

public enum PaymentSourceType {
    NEW_CARD,
    SAVED_CARD,
}
