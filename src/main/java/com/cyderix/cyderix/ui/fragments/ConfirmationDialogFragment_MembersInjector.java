/*
 * Sets ConfirmationDialogFragment's broadcastHandler from a Provider of its DialogEventForwarder,
 * either through an injector built by create or through the static injectBroadcastHandler.
 */
package com.cyderix.cyderix.ui.fragments;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class ConfirmationDialogFragment_MembersInjector implements MembersInjector<ConfirmationDialogFragment> {
  private final Provider<ConfirmationDialogFragment.DialogEventForwarder> broadcastHandlerProvider;

  public ConfirmationDialogFragment_MembersInjector(Provider<ConfirmationDialogFragment.DialogEventForwarder> broadcastHandlerProvider) {
    assert broadcastHandlerProvider != null;
    this.broadcastHandlerProvider = broadcastHandlerProvider;
  }

  public static MembersInjector<ConfirmationDialogFragment> create(Provider<ConfirmationDialogFragment.DialogEventForwarder> broadcastHandlerProvider) {
    return new ConfirmationDialogFragment_MembersInjector(broadcastHandlerProvider);
  }

  @Override
  public void injectMembers(ConfirmationDialogFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.broadcastHandler = broadcastHandlerProvider.get();
  }

  /**
   * Takes the provider directly, so it needs no injector instance. It has no null check, so a null
   * fragment throws NullPointerException at the field write, without the message that
   * injectMembers gives.
   */
  public static void injectBroadcastHandler(ConfirmationDialogFragment instance, Provider<ConfirmationDialogFragment.DialogEventForwarder> broadcastHandlerProvider) {
    instance.broadcastHandler = broadcastHandlerProvider.get();
  }
}
