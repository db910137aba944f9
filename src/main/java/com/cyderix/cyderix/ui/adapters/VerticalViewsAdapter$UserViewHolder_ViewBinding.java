/*
 * Connects a user row holder to its layout and click handlers. The constructor finds eleven
 * required views, and four of them get debounced listeners. The overflow icon calls
 * onOverflowMenuClick and the hide button calls onDeleteViewClick. Both the profile button and the
 * profile FAB call onViewProfileClick with the clicked view. unbind nulls all eleven holder
 * fields, detaches the four listeners and forgets the target. It has no null guard, so it runs
 * once per binding.
 */
package com.cyderix.cyderix.ui.adapters;

import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.cyderix.cyderix.R;

public class VerticalViewsAdapter$UserViewHolder_ViewBinding<T extends VerticalViewsAdapter.UserViewHolder> implements Unbinder {
  protected T target;

  /**
   * Each of these four fields holds a clickable view only so unbind can clear that view's
   * listener.
   */
  private View ivOverflowMenuView;

  private View btnHideCardView;

  private View btnViewProfileView;

  private View fabGoToProfileView;

  public VerticalViewsAdapter$UserViewHolder_ViewBinding(final T target,
      Finder finder, Object source) {
    this.target = target;

    target.tvUserName = finder.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tvUserName'", TextView.class);
    target.ivUserImage = finder.findRequiredViewAsType(source, R.id.iv_user_image, "field 'ivUserImage'", ImageView.class);
    // newViewHint, like cardDetailsContainer, stays a plain View because no cast is requested.
    target.newViewHint = finder.findRequiredView(source, R.id.new_view_hint, "field 'newViewHint'");
    View view;
    // The description names both the field and the handler, so a missing id reports which binding
    // failed.
    view = finder.findRequiredView(source, R.id.iv_overflow_menu, "field 'ivOverflowMenu' and method 'onOverflowMenuClick'");
    target.ivOverflowMenu = finder.castView(view, R.id.iv_overflow_menu, "field 'ivOverflowMenu'", ImageView.class);
    ivOverflowMenuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onOverflowMenuClick();
      }
    });
    target.ivOnlineIndicator = finder.findRequiredViewAsType(source, R.id.iv_online_indicator, "field 'ivOnlineIndicator'", ImageView.class);
    target.tvNewViewTag = finder.findRequiredViewAsType(source, R.id.tv_new_view_tag, "field 'tvNewViewTag'", TextView.class);
    target.tvViewedAtTimeStamp = finder.findRequiredViewAsType(source, R.id.tv_viewed_at_timestamp, "field 'tvViewedAtTimeStamp'", TextView.class);
    // The hide button's handler is onDeleteViewClick, not a method named after hiding.
    view = finder.findRequiredView(source, R.id.btn_hide_card, "field 'btnHideCard' and method 'onDeleteViewClick'");
    target.btnHideCard = finder.castView(view, R.id.btn_hide_card, "field 'btnHideCard'", Button.class);
    btnHideCardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDeleteViewClick();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_view_profile, "field 'btnViewProfile' and method 'onViewProfileClick'");
    target.btnViewProfile = finder.castView(view, R.id.btn_view_profile, "field 'btnViewProfile'", Button.class);
    btnViewProfileView = view;
    // Unlike the other handlers here, this one passes the clicked view; the FAB below sends its
    // own view to the same method.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewProfileClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.fab_go_to_profile, "field 'fabGoToProfile' and method 'onViewProfileClick'");
    target.fabGoToProfile = finder.castView(view, R.id.fab_go_to_profile, "field 'fabGoToProfile'", FloatingActionButton.class);
    fabGoToProfileView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewProfileClick(v);
      }
    });
    // Looked up last, after all the listeners are set. If this lookup throws, the earlier fields
    // and listeners are already assigned.
    target.cardDetailsContainer = finder.findRequiredView(source, R.id.card_details, "field 'cardDetailsContainer'");
  }

  @Override
  public void unbind() {
    T target = this.target;

    target.tvUserName = null;
    target.ivUserImage = null;
    target.newViewHint = null;
    target.ivOverflowMenu = null;
    target.ivOnlineIndicator = null;
    target.tvNewViewTag = null;
    target.tvViewedAtTimeStamp = null;
    target.btnHideCard = null;
    target.btnViewProfile = null;
    target.fabGoToProfile = null;
    target.cardDetailsContainer = null;

    // Listeners are cleared after the holder fields, using the saved references because the holder
    // fields are already null.
    ivOverflowMenuView.setOnClickListener(null);
    ivOverflowMenuView = null;
    btnHideCardView.setOnClickListener(null);
    btnHideCardView = null;
    btnViewProfileView.setOnClickListener(null);
    btnViewProfileView = null;
    fabGoToProfileView.setOnClickListener(null);
    fabGoToProfileView = null;

    this.target = null;
  }

}
