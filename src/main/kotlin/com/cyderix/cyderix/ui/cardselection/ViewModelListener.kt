package com.cyderix.cyderix.ui.cardselection

/**
 * What the card form's view model asks of its fragment: show a message, or open the expiration
 * date picker when the expiration field is tapped.
 */
interface ViewModelListener {
    fun onMessage(title: String, message: String)

    fun onExpirationDateClicked()
}
