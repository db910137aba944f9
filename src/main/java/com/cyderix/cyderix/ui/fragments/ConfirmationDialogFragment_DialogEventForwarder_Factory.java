/*
 * Dagger factory that builds a ConfirmationDialogFragment.DialogEventForwarder around an
 * ActionDispatcher taken from its provider.
 */
package com.cyderix.cyderix.ui.fragments;

import com.cyderix.cyderix.data.managers.ActionDispatcher;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ConfirmationDialogFragment_DialogEventForwarder_Factory implements Factory<ConfirmationDialogFragment.DialogEventForwarder> {
  private final Provider<ActionDispatcher> eventBusManagerProvider;

  public ConfirmationDialogFragment_DialogEventForwarder_Factory(
      final Provider<ActionDispatcher> eventBusManagerProvider) {
    assert eventBusManagerProvider != null;
    this.eventBusManagerProvider = eventBusManagerProvider;
  }

  @Override
  public ConfirmationDialogFragment.DialogEventForwarder get() {
    // Each get() creates a new forwarder, and the dispatcher is fetched from the provider at that
    // moment.
    return new ConfirmationDialogFragment.DialogEventForwarder(eventBusManagerProvider.get());
  }

  public static Factory<ConfirmationDialogFragment.DialogEventForwarder> create(
      final Provider<ActionDispatcher> eventBusManagerProvider) {
    return new ConfirmationDialogFragment_DialogEventForwarder_Factory(eventBusManagerProvider);
  }
}
