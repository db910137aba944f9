/*
 * Binds one conversation row. The constructor looks up each annotated view of
 * ConversationPreviewViewHolder by id and type, and resolves its drawable, color and dimension
 * fields through the context's resources and theme. unbind later drops the view references. The
 * target is held only between those two calls, and because unbind clears it, a second unbind
 * fails.
 */
package com.cyderix.cyderix.ui.oneinbox;

import android.content.res.Resources;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.Utils;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.ui.widgets.UserImageView;

public class OneInboxFragment$ConversationPreviewViewHolder_ViewBinding<T extends OneInboxFragment.ConversationPreviewViewHolder> implements Unbinder {
  /**
   * Set by the constructor and set to null by unbind; null means the bindings are gone.
   */
  protected T target;

  public OneInboxFragment$ConversationPreviewViewHolder_ViewBinding(T target, Finder finder, Object source, Resources res, Resources.Theme theme) {
    this.target = target;

    // findRequiredViewAsType fails when the id is missing from the row or the view has another
    // type, and the quoted field name goes into that error. A layout change therefore breaks here,
    // at bind time, rather than later where the field is used.
    target.checkBox = finder.findRequiredViewAsType(source, R.id.checkBox, "field 'checkBox'", CheckBox.class);
    target.relativeLayoutMessageContent = finder.findRequiredViewAsType(source, R.id.relativeLayoutMessageContent, "field 'relativeLayoutMessageContent'", RelativeLayout.class);
    target.relativeLayoutReplayForFree = finder.findRequiredViewAsType(source, R.id.relativeLayoutReplyForFree, "field 'relativeLayoutReplayForFree'", RelativeLayout.class);
    target.linearLayoutGreetingReply = finder.findRequiredViewAsType(source, R.id.linearLayoutGreetingReply, "field 'linearLayoutGreetingReply'", LinearLayout.class);
    target.frameLayoutUserImageView = finder.findRequiredViewAsType(source, R.id.frameLayoutUserImageView, "field 'frameLayoutUserImageView'", FrameLayout.class);
    target.imageViewBoostRocket = finder.findRequiredViewAsType(source, R.id.imageViewBoostRocket, "field 'imageViewBoostRocket'", ImageView.class);
    target.imageViewUnreadDotOrReplied = finder.findRequiredViewAsType(source, R.id.imageViewUnreadDotOrReplied, "field 'imageViewUnreadDotOrReplied'", ImageView.class);
    target.imageViewGreetingResponse = finder.findRequiredViewAsType(source, R.id.imageViewGreetingResponse, "field 'imageViewGreetingResponse'", ImageView.class);
    target.userImageView = finder.findRequiredViewAsType(source, R.id.userImageView, "field 'userImageView'", UserImageView.class);
    target.textViewUserName = finder.findRequiredViewAsType(source, R.id.textViewUserName, "field 'textViewUserName'", TextView.class);
    target.textViewMessagePreview = finder.findRequiredViewAsType(source, R.id.textViewMessagePreview, "field 'textViewMessagePreview'", TextView.class);
    target.textViewTimeAgo = finder.findRequiredViewAsType(source, R.id.textViewTimeAgo, "field 'textViewTimeAgo'", TextView.class);
    // Resource fields are resolved once per row with the theme, so themed drawables and colors
    // match the row's context. The holder sets the icon bounds from iconSize right after binding.
    target.heartDrawable = Utils.getDrawable(res, theme, R.drawable.ic_heart);
    target.smileDrawable = Utils.getDrawable(res, theme, R.drawable.ic_smile);
    target.selectedColor = Utils.getColor(res, theme, R.color.material_blue_700);
    target.notSelectedColor = Utils.getColor(res, theme, R.color.gray);
    target.iconSize = res.getDimensionPixelSize(R.dimen.message_icon_size);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Only the views are cleared; the drawables, colors and size stay on the holder.
    target.checkBox = null;
    target.relativeLayoutMessageContent = null;
    target.relativeLayoutReplayForFree = null;
    target.linearLayoutGreetingReply = null;
    target.frameLayoutUserImageView = null;
    target.imageViewBoostRocket = null;
    target.imageViewUnreadDotOrReplied = null;
    target.imageViewGreetingResponse = null;
    target.userImageView = null;
    target.textViewUserName = null;
    target.textViewMessagePreview = null;
    target.textViewTimeAgo = null;

    this.target = null;
  }
}
