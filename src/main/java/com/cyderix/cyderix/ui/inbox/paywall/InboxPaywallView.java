package com.cyderix.cyderix.ui.inbox.paywall;

/**
 * The inbox paywall as its host sees it: the host takes the paywall's actions through a
 * PaywallListener.
 */
public interface InboxPaywallView {

    interface PaywallListener {
        void onSubscribeClick();

        void onBoostClick();

        void onReplyForFreeClick();
    }
}
