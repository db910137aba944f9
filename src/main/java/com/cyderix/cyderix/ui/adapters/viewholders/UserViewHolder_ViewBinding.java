/*
 * Wires UserViewHolder to its item layout. The constructor looks up each required view by id
 * through Finder, casts it to the field's type, and assigns it to the target's package-visible
 * fields. Seven of those views also get DebouncingOnClickListeners that forward taps to the
 * holder's click methods: four to onViewProfileClick, and one each to onOverflowMenuClick,
 * onDeleteViewClick and onRequestUserImageClick. Those seven views are also kept in private fields
 * so unbind can detach their listeners after clearing every target field. Unbinding a second time
 * throws, because target is nulled at the end.
 */
package com.cyderix.cyderix.ui.adapters.viewholders;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.cyderix.cyderix.R;

/**
 * Generic in T so the same binding can serve subclasses of UserViewHolder.
 */
public class UserViewHolder_ViewBinding<T extends UserViewHolder> implements Unbinder {
  protected T target;

  /**
   * These seven fields hold the views that received click listeners, so unbind can remove those
   * listeners later.
   */
  private View viewTvUserName;

  private View viewIvUserImage;

  private View viewIvOverflowMenu;

  private View viewBtnHideCard;

  private View viewBtnViewProfile;

  private View viewFabGoToProfile;

  private View viewBtnRequestPhoto;

  public UserViewHolder_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    // Reused for each lookup that needs both a field assignment and a click listener.
    View view;
    // The description names the field and the handler method, for use in the error raised when the
    // id is missing from the layout.
    view = finder.findRequiredView(source, R.id.tv_user_name, "field 'tvUserName' and method 'onViewProfileClick'");
    target.tvUserName = finder.castView(view, R.id.tv_user_name, "field 'tvUserName'", TextView.class);
    viewTvUserName = view;
    // A debouncing listener filters rapid repeat taps before they reach onViewProfileClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewProfileClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_user_image, "field 'ivUserImage' and method 'onViewProfileClick'");
    target.ivUserImage = finder.castView(view, R.id.iv_user_image, "field 'ivUserImage'", ImageView.class);
    viewIvUserImage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewProfileClick(p0);
      }
    });
    // Stored as a plain View, so no cast is needed.
    target.newViewHint = finder.findRequiredView(source, R.id.new_view_hint, "field 'newViewHint'");
    view = finder.findRequiredView(source, R.id.iv_overflow_menu, "field 'ivOverflowMenu' and method 'onOverflowMenuClick'");
    target.ivOverflowMenu = finder.castView(view, R.id.iv_overflow_menu, "field 'ivOverflowMenu'", ImageView.class);
    viewIvOverflowMenu = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onOverflowMenuClick();
      }
    });
    // Views without click handlers are found and cast in one call and are not retained here.
    target.ivOnlineIndicator = finder.findRequiredViewAsType(source, R.id.iv_online_indicator, "field 'ivOnlineIndicator'", ImageView.class);
    target.tvNewViewTag = finder.findRequiredViewAsType(source, R.id.tv_new_view_tag, "field 'tvNewViewTag'", TextView.class);
    target.tvViewedAtTimeStamp = finder.findRequiredViewAsType(source, R.id.tv_viewed_at_timestamp, "field 'tvViewedAtTimeStamp'", TextView.class);
    // The hide button forwards to onDeleteViewClick, which reports the adapter position to the
    // ViewActionListener.
    view = finder.findRequiredView(source, R.id.btn_hide_card, "field 'btnHideCard' and method 'onDeleteViewClick'");
    target.btnHideCard = finder.castView(view, R.id.btn_hide_card, "field 'btnHideCard'", Button.class);
    viewBtnHideCard = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onDeleteViewClick();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_view_profile, "field 'btnViewProfile' and method 'onViewProfileClick'");
    target.btnViewProfile = finder.castView(view, R.id.btn_view_profile, "field 'btnViewProfile'", Button.class);
    viewBtnViewProfile = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewProfileClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.fab_go_to_profile, "field 'fabGoToProfile' and method 'onViewProfileClick'");
    target.fabGoToProfile = finder.castView(view, R.id.fab_go_to_profile, "field 'fabGoToProfile'", FloatingActionButton.class);
    viewFabGoToProfile = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewProfileClick(p0);
      }
    });
    target.userPhotoRequestLayout = finder.findRequiredView(source, R.id.layout_user_photo_request, "field 'userPhotoRequestLayout'");
    target.userViewContainer = finder.findRequiredView(source, R.id.layout_user_view_container, "field 'userViewContainer'");
    target.ivDefaultUserImage = finder.findRequiredViewAsType(source, R.id.iv_default_user_image, "field 'ivDefaultUserImage'", ImageView.class);
    target.tvRequestImageDescription = finder.findRequiredViewAsType(source, R.id.tv_request_user_image_description, "field 'tvRequestImageDescription'", TextView.class);
    // The request-photo button forwards to onRequestUserImageClick, which disables the button
    // after notifying the adapter.
    view = finder.findRequiredView(source, R.id.btn_request_photo, "field 'btnRequestPhoto' and method 'onRequestUserImageClick'");
    target.btnRequestPhoto = finder.castView(view, R.id.btn_request_photo, "field 'btnRequestPhoto'", Button.class);
    viewBtnRequestPhoto = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onRequestUserImageClick();
      }
    });
    target.progressBarUserImage = finder.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBarUserImage'", ProgressBar.class);
  }

  /**
   * Releases every view reference held by the holder and this binding.
   */
  @Override
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of unbind, so a second call fails here instead of dereferencing
    // the cleared listener views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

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
    target.userPhotoRequestLayout = null;
    target.userViewContainer = null;
    target.ivDefaultUserImage = null;
    target.tvRequestImageDescription = null;
    target.btnRequestPhoto = null;
    target.progressBarUserImage = null;

    // Clicks on these views can no longer call into the holder once their listeners are removed.
    viewTvUserName.setOnClickListener(null);
    viewTvUserName = null;
    viewIvUserImage.setOnClickListener(null);
    viewIvUserImage = null;
    viewIvOverflowMenu.setOnClickListener(null);
    viewIvOverflowMenu = null;
    viewBtnHideCard.setOnClickListener(null);
    viewBtnHideCard = null;
    viewBtnViewProfile.setOnClickListener(null);
    viewBtnViewProfile = null;
    viewFabGoToProfile.setOnClickListener(null);
    viewFabGoToProfile = null;
    viewBtnRequestPhoto.setOnClickListener(null);
    viewBtnRequestPhoto = null;

    // Marks this binding as cleared for the guard at the top of unbind.
    this.target = null;
  }
}
