/*
 * Dagger members injector that fills ConfirmationDialogFragment's public broadcastHandler field
 * with whatever its provider returns.
 */
package com.cyderix.cyderix.ui.fragments;

import javax.inject.Provider;

import dagger.MembersInjector;

public final class ConfirmationDialogFragmentInjector implements MembersInjector<ConfirmationDialogFragment> {
    private final Provider<ConfirmationDialogFragment.DialogEventForwarder> eventHandlerProvider;

    public ConfirmationDialogFragmentInjector(Provider<ConfirmationDialogFragment.DialogEventForwarder> eventHandlerProvider) {
        // A Java assert only runs when assertions are enabled, so with them off a null provider is
        // accepted here and fails later in injectEventHandler.
        assert eventHandlerProvider != null;
        this.eventHandlerProvider = eventHandlerProvider;
    }

    @Override
    public void injectMembers(final ConfirmationDialogFragment instance) {
        injectEventHandler(instance);
    }

    public static MembersInjector<ConfirmationDialogFragment> create(Provider<ConfirmationDialogFragment.DialogEventForwarder> eventHandlerProvider) {
        return new ConfirmationDialogFragmentInjector(eventHandlerProvider);
    }

    public void injectEventHandler(ConfirmationDialogFragment instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // The provider is asked again on each injection; its scope decides whether fragments share
        // one forwarder.
        instance.broadcastHandler = eventHandlerProvider.get();
    }
}
