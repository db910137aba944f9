/*
 * Holds typed references to the views of one message row: a selection checkbox, the sender's image
 * and name, an unread or replied marker, a preview and time text, and reply-for-free and
 * greeting-reply sections. A subclass resolves the views and passes them to the protected
 * constructor, which stores each one in a final field once. No binding variables are declared, so
 * callers fill the views themselves.
 */
package com.cyderix.cyderix.databinding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.cyderix.cyderix.ui.widgets.UserImageView;

public abstract class MessageItemBinding extends ViewDataBinding {

    /**
     * Its id is numbered first in the mapped order, ahead of the content layout.
     */
    public final CheckBox checkBox;

    public final FrameLayout userImageFrame;

    public final ImageView boostRocketImage;

    public final ImageView greetingResponseImage;

    public final ImageView replyForFreeImage;

    /**
     * Filled from the view whose id is imageViewUnreadDotOrReplied.
     */
    public final ImageView unreadDotImage;

    public final LinearLayout greetingReplyLayout;

    public final RelativeLayout messageContentLayout;

    public final RelativeLayout replyForFreeLayout;

    public final TextView messagePreviewText;

    public final TextView timeAgoText;

    public final TextView userNameText;

    public final UserImageView userImageView;

    /**
     * Parameters are positional, and four ImageViews and three TextViews share types, so a
     * reordered argument list still compiles but binds the wrong view.
     */
    protected MessageItemBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , CheckBox checkBox
        , FrameLayout userImageFrame
        , ImageView boostRocketImage
        , ImageView greetingResponseImage
        , ImageView replyForFreeImage
        , ImageView unreadDotImage
        , LinearLayout greetingReplyLayout
        , RelativeLayout messageContentLayout
        , RelativeLayout replyForFreeLayout
        , TextView messagePreviewText
        , TextView timeAgoText
        , TextView userNameText
        , UserImageView userImageView
    ) {
        // The super call must come before the field stores; it keeps the root and the count of
        // observed fields.
        super(bindingComponent, root, localFieldCount);
        this.checkBox = checkBox;
        this.userImageFrame = userImageFrame;
        this.boostRocketImage = boostRocketImage;
        this.greetingResponseImage = greetingResponseImage;
        this.replyForFreeImage = replyForFreeImage;
        this.unreadDotImage = unreadDotImage;
        this.greetingReplyLayout = greetingReplyLayout;
        this.messageContentLayout = messageContentLayout;
        this.replyForFreeLayout = replyForFreeLayout;
        this.messagePreviewText = messagePreviewText;
        this.timeAgoText = timeAgoText;
        this.userNameText = userNameText;
        this.userImageView = userImageView;
    }

}
