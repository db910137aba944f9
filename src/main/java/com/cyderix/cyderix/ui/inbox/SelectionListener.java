package com.cyderix.cyderix.ui.inbox;

import com.cyderix.cyderix.ui.inbox.paywall.InboxPaywallViewModel2;

/**
 * Implementers receive the paywall view model and can be told to show progress.
 */
public interface SelectionListener {

    void setResultCallback(InboxPaywallViewModel2 resultCallback);

    void showProgress();
}
