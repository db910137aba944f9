/*
 * Abstract data binding for the boost message card. It exposes each view of the card as a public
 * final field, assigned once in the constructor, and leaves binding a MessageViewModel to a
 * subclass through setViewModel. No getter for the model is declared here, so code reaches it
 * through the protected mViewModel field.
 */
package com.cyderix.cyderix.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.percentlayout.widget.PercentFrameLayout;

import com.cyderix.cyderix.ui.inbox.paywall.MessageViewModel;
import com.cyderix.cyderix.ui.widgets.MaterialUserImageView;

/**
 * Abstract binding of the boost message card, whose variable is a MessageViewModel.
 */
public abstract class AbstractBoostMessageCardBinding extends ViewDataBinding {

    public final Button subscribeButton;
    /**
     * Five avatar fields share one widget type, so only their names tell them apart.
     */
    public final MaterialUserImageView avatarOne;
    public final MaterialUserImageView avatarTwo;
    public final MaterialUserImageView avatarThree;
    public final MaterialUserImageView avatarFour;
    public final MaterialUserImageView avatarFive;
    public final ImageView imageCrushIcon;
    public final ImageView imageMessageBackground;
    public final ImageView imageViewBoost;
    public final ImageView imageViewFreeMessages;
    /**
     * senderIcon and boostIcon are RelativeLayout containers rather than image views, although
     * their names suggest icons.
     */
    public final RelativeLayout senderIcon;
    /**
     * PercentFrameLayout comes from the androidx percent layout library and sizes its children as
     * percentages of its own size.
     */
    public final PercentFrameLayout layoutNumberContainer;
    public final RelativeLayout boostIcon;
    public final LinearLayout layoutTextContainer;
    public final TextView nameText;
    public final TextView countText;
    public final TextView messageText;
    public final TextView freeMessagesText;
    public final TextView textViewBoostMessage;
    public final TextView boostButtonText;
    public final View viewCrushSenderWrapper;
    /**
     * Uses the m-prefixed name, unlike the viewModel field of AboutBinding, so a subclass reading
     * the model goes through this name.
     */
    protected MessageViewModel mViewModel;

    /**
     * Views arrive by position in the same order as the fields. Many share a type, so swapping two
     * TextView or ImageView arguments would still compile but put text or images in the wrong
     * view.
     */
    protected AbstractBoostMessageCardBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , Button subscribeButton
        , MaterialUserImageView avatarOne
        , MaterialUserImageView avatarTwo
        , MaterialUserImageView avatarThree
        , MaterialUserImageView avatarFour
        , MaterialUserImageView avatarFive
        , ImageView imageCrushIcon
        , ImageView imageMessageBackground
        , ImageView imageViewBoost
        , ImageView imageViewFreeMessages
        , RelativeLayout senderIcon
        , PercentFrameLayout layoutNumberContainer
        , RelativeLayout boostIcon
        , LinearLayout layoutTextContainer
        , TextView nameText
        , TextView countText
        , TextView messageText
        , TextView freeMessagesText
        , TextView textViewBoostMessage
        , TextView boostButtonText
        , View viewCrushSenderWrapper
    ) {
        // Java requires the superclass call first; it hands ViewDataBinding the component, the
        // root view and the number of observable slots.
        super(bindingComponent, root, localFieldCount);
        this.subscribeButton = subscribeButton;
        this.avatarOne = avatarOne;
        this.avatarTwo = avatarTwo;
        this.avatarThree = avatarThree;
        this.avatarFour = avatarFour;
        this.avatarFive = avatarFive;
        this.imageCrushIcon = imageCrushIcon;
        this.imageMessageBackground = imageMessageBackground;
        this.imageViewBoost = imageViewBoost;
        this.imageViewFreeMessages = imageViewFreeMessages;
        this.senderIcon = senderIcon;
        this.layoutNumberContainer = layoutNumberContainer;
        this.boostIcon = boostIcon;
        this.layoutTextContainer = layoutTextContainer;
        this.nameText = nameText;
        this.countText = countText;
        this.messageText = messageText;
        this.freeMessagesText = freeMessagesText;
        this.textViewBoostMessage = textViewBoostMessage;
        this.boostButtonText = boostButtonText;
        this.viewCrushSenderWrapper = viewCrushSenderWrapper;
    }

    /**
     * Carries no null annotation, unlike the view-model setters of the about and album list
     * bindings.
     */
    public abstract void setViewModel(MessageViewModel viewModel);
}
