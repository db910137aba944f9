/*
 * Looks up the story card's title and author TextViews by id and stores them on the holder. unbind
 * clears both fields and then its own target, and it throws if it is called again after that. The
 * story text itself is chosen later, in the holder's bindData.
 */
package com.cyderix.cyderix.ui.adapters;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.cyderix.cyderix.R;

public class DrawerCardsAdapter$MessageCardViewHolder_ViewBinding<T extends DrawerCardsAdapter.MessageCardViewHolder> implements Unbinder {
  protected T target;

  public DrawerCardsAdapter$MessageCardViewHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.mTitle = finder.findRequiredViewAsType(source, R.id.text_cardTitle, "field 'mTitle'", TextView.class);
    target.mAuthor = finder.findRequiredViewAsType(source, R.id.text_cardAuthor, "field 'mAuthor'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitle = null;
    target.mAuthor = null;

    this.target = null;
  }
}
