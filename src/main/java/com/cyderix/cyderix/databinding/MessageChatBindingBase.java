/*
 * Declares the public references for the message chat layout: buttons, the message input, progress
 * bars, several frame containers, and one nested binding for the included inbound request layout.
 * The subclass passes all of them once to the protected constructor. That constructor also
 * registers the nested binding as contained in this one, so the library routes the child's rebind
 * requests through this binding.
 */
package com.cyderix.cyderix.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ToggleButton;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.cyderix.cyderix.ui.widgets.EditText;
import com.cyderix.cyderix.ui.widgets.GiftImageView;

public abstract class MessageChatBindingBase extends ViewDataBinding {
  public final ToggleButton buttonQuickHello;

  public final ImageButton buttonSendMessage;

  public final ImageButton buttonUpsellToggle;

  public final View divider;

  /**
   * This is the app's own EditText widget type from the ui.widgets package, not the platform one.
   */
  public final EditText editTextMessage;

  /**
   * Held only as a plain View, like divider and layoutMutualMatchChatView, so only View methods
   * apply.
   */
  public final View editTextMessageForFree;

  public final GiftImageView giftImageView;

  public final ImageView imageViewCloseButton;

  /**
   * A binding object, not a view: it wraps the included inbound request layout and keeps its own
   * bindings and dirty state.
   */
  public final InboundRequestBaseBinding inboundRequestChatView;

  public final LinearLayout layoutEditContainer;

  public final ConstraintLayout layoutMessageActions;

  public final View layoutMutualMatchChatView;

  public final FrameLayout layoutUpsellGift;

  public final FrameLayout messageChatRoot;

  public final FrameLayout messageListFragmentContainer;

  public final FrameLayout messageUpsellPurchaseContainer;

  public final ProgressBar progressBarSending;

  public final ProgressBar progressUserLoading;

  public final FrameLayout quickHelloOptionsView;

  protected MessageChatBindingBase(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, ToggleButton buttonQuickHello,
      ImageButton buttonSendMessage, ImageButton buttonUpsellToggle,
      View divider, EditText editTextMessage, View editTextMessageForFree,
      GiftImageView giftImageView, ImageView imageViewCloseButton,
      InboundRequestBaseBinding inboundRequestChatView,
      LinearLayout layoutEditContainer, ConstraintLayout layoutMessageActions,
      View layoutMutualMatchChatView, FrameLayout layoutUpsellGift,
      FrameLayout messageChatRoot, FrameLayout messageListFragmentContainer,
      FrameLayout messageUpsellPurchaseContainer, ProgressBar progressBarSending,
      ProgressBar progressUserLoading, FrameLayout quickHelloOptionsView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonQuickHello = buttonQuickHello;
    this.buttonSendMessage = buttonSendMessage;
    this.buttonUpsellToggle = buttonUpsellToggle;
    this.divider = divider;
    this.editTextMessage = editTextMessage;
    this.editTextMessageForFree = editTextMessageForFree;
    this.giftImageView = giftImageView;
    this.imageViewCloseButton = imageViewCloseButton;
    this.inboundRequestChatView = inboundRequestChatView;
    // Must come after the assignment above, since it reads the field rather than the parameter.
    setContainedBinding(this.inboundRequestChatView);
    this.layoutEditContainer = layoutEditContainer;
    this.layoutMessageActions = layoutMessageActions;
    this.layoutMutualMatchChatView = layoutMutualMatchChatView;
    this.layoutUpsellGift = layoutUpsellGift;
    this.messageChatRoot = messageChatRoot;
    this.messageListFragmentContainer = messageListFragmentContainer;
    this.messageUpsellPurchaseContainer = messageUpsellPurchaseContainer;
    this.progressBarSending = progressBarSending;
    this.progressUserLoading = progressUserLoading;
    this.quickHelloOptionsView = quickHelloOptionsView;
  }
}
