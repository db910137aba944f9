/*
 * Factory that ButterKnife uses to bind a ChatFragment by creating its ChatFragment_ViewBinding
 * for the given source.
 */
package com.cyderix.cyderix.ui.fragments.chat;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ChatFragment_ViewBinder implements ViewBinder<ChatFragment> {
  @Override
  public Unbinder bind(Finder finder, ChatFragment target, Object source) {
    return new ChatFragment_ViewBinding<>(target, finder, source);
  }
}
