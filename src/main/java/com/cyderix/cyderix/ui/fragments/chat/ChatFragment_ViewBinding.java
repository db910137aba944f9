/*
 * Binds a ChatFragment's views from its layout into the fragment's fields and wires the quick
 * hello button to the fragment's click handler. The constructor does every lookup and attaches
 * that listener. Unbind clears the fields, detaches the listener and releases the fragment, and
 * may run only once. Most views are required, but the quick hello button and its options view may
 * be absent from the layout.
 */
package com.cyderix.cyderix.ui.fragments.chat;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.ui.widgets.EditText;
import com.cyderix.cyderix.ui.widgets.EditTextWithTextViewHint;

public class ChatFragment_ViewBinding<T extends ChatFragment> implements Unbinder {
  protected T target;

  /**
   * Set only when the quick hello button exists, so that unbind can remove the click listener the
   * button was given; otherwise it stays null.
   */
  private View quickHelloView;

  public ChatFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    // Required lookups make the Finder throw when the id is absent, naming the field. Typed
    // lookups also cast, so editTextMessage must be the app's own EditText widget, not the
    // platform one.
    target.editTextMessage = finder.findRequiredViewAsType(source, R.id.editTextMessage, "field 'editTextMessage'", EditText.class);
    target.toggleUpsellButton = finder.findRequiredViewAsType(source, R.id.buttonUpsellToggle, "field 'toggleUpsellButton'", ImageButton.class);
    target.inboundRequestLayout = finder.findRequiredView(source, R.id.inboundRequestLayout, "field 'inboundRequestLayout'");
    target.rejectConnectionButton = finder.findRequiredView(source, R.id.buttonRejectRequest, "field 'rejectConnectionButton'");
    target.acceptConnectionButton = finder.findRequiredView(source, R.id.buttonAcceptRequest, "field 'acceptConnectionButton'");
    target.declineIcon = finder.findRequiredViewAsType(source, R.id.declineIcon, "field 'declineIcon'", ImageView.class);
    target.acceptIcon = finder.findRequiredViewAsType(source, R.id.acceptIcon, "field 'acceptIcon'", ImageView.class);
    target.inboundTV = finder.findRequiredViewAsType(source, R.id.inboundTV, "field 'inboundTV'", TextView.class);
    target.editTextMessageFree = finder.findRequiredViewAsType(source, R.id.editTextMessageForFree, "field 'editTextMessageFree'", EditTextWithTextViewHint.class);
    View view;
    // The quick hello button is optional: findOptionalView yields null when the layout lacks it,
    // castView lets that null through, and the listener is attached only when a view was found.
    view = finder.findOptionalView(source, R.id.button_quick_hello);
    target.quickHelloButton = finder.castView(view, R.id.button_quick_hello, "field 'quickHelloButton'", ToggleButton.class);
    if (view != null) {
      quickHelloView = view;
      // ButterKnife's debouncing listener ignores clicks that follow one another too closely, so a
      // quick double tap reaches onQuickHelloButtonClick once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clickedView) {
          target.onQuickHelloButtonClick(clickedView);
        }
      });
    }
    target.sendMessageButton = finder.findRequiredViewAsType(source, R.id.buttonSendMessage, "field 'sendMessageButton'", ImageButton.class);
    target.closeButton = finder.findRequiredViewAsType(source, R.id.imageViewCloseButton, "field 'closeButton'", ImageView.class);
    target.messageActionsLayout = finder.findRequiredViewAsType(source, R.id.layoutMessageActions, "field 'messageActionsLayout'", ViewGroup.class);
    // Optional like the quick hello button: the field is null when the layout has no such id.
    target.quickHelloOptionsView = finder.findOptionalViewAsType(source, R.id.quick_hello_options_view, "field 'quickHelloOptionsView'", FrameLayout.class);
    target.userLoadingProgressBar = finder.findRequiredViewAsType(source, R.id.progress_user_loading, "field 'userLoadingProgressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.editTextMessage = null;
    target.toggleUpsellButton = null;
    target.inboundRequestLayout = null;
    target.rejectConnectionButton = null;
    target.acceptConnectionButton = null;
    target.declineIcon = null;
    target.acceptIcon = null;
    target.inboundTV = null;
    target.editTextMessageFree = null;
    target.quickHelloButton = null;
    target.sendMessageButton = null;
    target.closeButton = null;
    target.messageActionsLayout = null;
    target.quickHelloOptionsView = null;
    target.userLoadingProgressBar = null;

    // Removing the listener breaks the button's link back to the fragment through the captured
    // target.
    if (quickHelloView != null) {
      quickHelloView.setOnClickListener(null);
      quickHelloView = null;
    }

    this.target = null;
  }
}
