/*
 * Binds the upsell banner row's icon, title and description views by id and type, and clears them
 * on unbind. A second unbind throws because the target has already been set to null.
 */
package com.cyderix.cyderix.ui.oneinbox;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.cyderix.cyderix.R;

public class OneInboxFragment$InboxUpsellViewHolder_ViewBinding<T extends OneInboxFragment.InboxUpsellViewHolder> implements Unbinder {
  protected T target;

  public OneInboxFragment$InboxUpsellViewHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Each lookup fails when the id is missing or the type differs, and the error names the field.
    target.imageViewUpsellIcon = finder.findRequiredViewAsType(source, R.id.imageViewUpsellIcon, "field 'imageViewUpsellIcon'", ImageView.class);
    target.textViewUpsellTitle = finder.findRequiredViewAsType(source, R.id.textViewUpsellTitle, "field 'textViewUpsellTitle'", TextView.class);
    target.textViewUpsellDesc = finder.findRequiredViewAsType(source, R.id.textViewUpsellDesc, "field 'textViewUpsellDesc'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imageViewUpsellIcon = null;
    target.textViewUpsellTitle = null;
    target.textViewUpsellDesc = null;

    this.target = null;
  }
}
