/*
 * Connects a ProfileInteractionsView to its child views, click handlers and resources, and later
 * disconnects them. The constructor finds each required view in the source by id, casts it to the
 * declared type and stores it in the target's field. For clickable views it also keeps a private
 * reference and installs a debouncing listener that forwards to a target method. It then loads
 * drawables and colors through the supplied Resources and Theme. unbind reverses the view part
 * once: it nulls the target's view fields, removes the listeners and drops the target, so a second
 * call throws.
 */
package com.cyderix.cyderix.ui.views.profile;

import android.content.res.Resources;
import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.ui.widgets.MaterialUserImageView;
import com.cyderix.cyderix.ui.widgets.NoSelectionSpinner;

/**
 * Holds the target until unbind. The eight private View fields exist so unbind can detach exactly
 * the listeners installed here.
 */
public class ProfileInteractionsView_ViewBinding<T extends ProfileInteractionsView> implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind treats null here as a sign that it already
   * ran.
   */
  protected T target;

  /**
   * Each private view below received a listener in the constructor. Keeping it here lets unbind
   * reach the view after the target's own field has been nulled.
   */
  private View viewUserImage;

  private View viewRequestPhoto;

  private View viewMoreOptions;

  private View viewLeftAction;

  private View viewRightAction;

  private View viewMessageBox;

  private View viewSendGift;

  /**
   * The background has no target field, so this is the only reference through which its listener
   * can be removed.
   */
  private View viewBackground;

  /**
   * Each findRequired lookup throws an exception naming the described field or method when the id
   * is absent from source. So the layout must contain every id used here before binding. castView
   * and findRequiredViewAsType likewise fail when the view is not of the requested type.
   */
  public ProfileInteractionsView_ViewBinding(final T target, Finder finder, Object source,
      Resources res, Resources.Theme theme) {
    this.target = target;

    // Reused for each view that needs both a field and a listener: it is found once, cast for the
    // field, then remembered for unbind.
    View view;
    view = finder.findRequiredView(source, R.id.image_user, "field 'mUserImageView' and method 'onMainImageClick'");
    target.mUserImageView = finder.castView(view, R.id.image_user, "field 'mUserImageView'", MaterialUserImageView.class);
    viewUserImage = view;
    // DebouncingOnClickListener ignores further clicks until the main thread runs the re-enable it
    // posts. A fast double tap therefore calls onMainImageClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onMainImageClick();
      }
    });
    // Views needed only as fields get neither a listener nor a private copy, so unbind just nulls
    // them.
    target.mTopGradientView = finder.findRequiredView(source, R.id.view_topGradient, "field 'mTopGradientView'");
    target.mBottomGradientView = finder.findRequiredView(source, R.id.view_bottomGradient, "field 'mBottomGradientView'");
    target.mErrorTextView = finder.findRequiredViewAsType(source, R.id.text_error, "field 'mErrorTextView'", TextView.class);
    target.mNoPhotoImageView = finder.findRequiredViewAsType(source, R.id.image_noPhoto, "field 'mNoPhotoImageView'", MaterialUserImageView.class);
    target.mNoPhotoDescriptionTextView = finder.findRequiredViewAsType(source, R.id.text_noPhotoDescription, "field 'mNoPhotoDescriptionTextView'", TextView.class);
    view = finder.findRequiredView(source, R.id.button_requestPhoto, "field 'mRequestPhotoButton' and method 'onRequestPhotoClick'");
    target.mRequestPhotoButton = finder.castView(view, R.id.button_requestPhoto, "field 'mRequestPhotoButton'", Button.class);
    viewRequestPhoto = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onRequestPhotoClick();
      }
    });
    view = finder.findRequiredView(source, R.id.button_moreOptions, "field 'mMoreOptionsButton' and method 'onMoreOptionsClick'");
    target.mMoreOptionsButton = finder.castView(view, R.id.button_moreOptions, "field 'mMoreOptionsButton'", ImageView.class);
    viewMoreOptions = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onMoreOptionsClick();
      }
    });
    target.mNoSelectionSpinner = finder.findRequiredViewAsType(source, R.id.spinner_moreOptions, "field 'mNoSelectionSpinner'", NoSelectionSpinner.class);
    target.mCameraImageView = finder.findRequiredViewAsType(source, R.id.image_photoIcon, "field 'mCameraImageView'", ImageView.class);
    target.mMilitaryVerificationImageView = finder.findRequiredViewAsType(source, R.id.image_militaryVerifiedIcon, "field 'mMilitaryVerificationImageView'", ImageView.class);
    target.mPhotoCountTextView = finder.findRequiredViewAsType(source, R.id.text_userPhotoCount, "field 'mPhotoCountTextView'", TextView.class);
    target.mUserStatusImageView = finder.findRequiredViewAsType(source, R.id.image_status, "field 'mUserStatusImageView'", ImageView.class);
    target.mUserNameTextView = finder.findRequiredViewAsType(source, R.id.text_userName, "field 'mUserNameTextView'", TextView.class);
    target.mUserLocationTextView = finder.findRequiredViewAsType(source, R.id.text_userLocation, "field 'mUserLocationTextView'", TextView.class);
    target.mUserDistanceTextView = finder.findRequiredViewAsType(source, R.id.text_userDistance, "field 'mUserDistanceTextView'", TextView.class);
    target.mIncomingRequestTooltipView = finder.findRequiredView(source, R.id.incoming_request_tooltip, "field 'mIncomingRequestTooltipView'");
    target.mTriangleTooltipImageView = finder.findRequiredViewAsType(source, R.id.image_tooltipTriangle, "field 'mTriangleTooltipImageView'", ImageView.class);
    target.mIncomingRequestTitleTextView = finder.findRequiredViewAsType(source, R.id.text_incoming_request_title, "field 'mIncomingRequestTitleTextView'", TextView.class);
    target.mIncomingRequestDescriptionTextView = finder.findRequiredViewAsType(source, R.id.text_incoming_request_text, "field 'mIncomingRequestDescriptionTextView'", TextView.class);
    // The left and right action buttons each forward to their own handler; the target decides what
    // each action means.
    view = finder.findRequiredView(source, R.id.button_leftAction, "field 'mLeftActionFAB' and method 'onLeftActionClicked'");
    target.mLeftActionFAB = finder.castView(view, R.id.button_leftAction, "field 'mLeftActionFAB'", FloatingActionButton.class);
    viewLeftAction = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onLeftActionClicked();
      }
    });
    target.mIncomingRequestNoTextView = finder.findRequiredViewAsType(source, R.id.text_incoming_request_no, "field 'mIncomingRequestNoTextView'", TextView.class);
    view = finder.findRequiredView(source, R.id.button_rightAction, "field 'mRightActionFAB' and method 'onRightActionClicked'");
    target.mRightActionFAB = finder.castView(view, R.id.button_rightAction, "field 'mRightActionFAB'", FloatingActionButton.class);
    viewRightAction = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onRightActionClicked();
      }
    });
    target.mIncomingRequestYesText = finder.findRequiredViewAsType(source, R.id.text_incoming_request_yes, "field 'mIncomingRequestYesText'", TextView.class);
    target.mOtherUserCircleImage = finder.findRequiredViewAsType(source, R.id.image_other_user, "field 'mOtherUserCircleImage'", MaterialUserImageView.class);
    target.mSelfUserCircleImage = finder.findRequiredViewAsType(source, R.id.image_user_self, "field 'mSelfUserCircleImage'", MaterialUserImageView.class);
    target.mMutualImageView = finder.findRequiredViewAsType(source, R.id.image_mutual_heart, "field 'mMutualImageView'", ImageView.class);
    // The message box is stored as a plain View, so no cast is needed. A tap anywhere on the box
    // forwards to onSendMessageClick.
    view = finder.findRequiredView(source, R.id.view_backgroundMessageBox, "field 'mMessageBoxView' and method 'onSendMessageClick'");
    target.mMessageBoxView = view;
    viewMessageBox = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onSendMessageClick();
      }
    });
    // Taps on the gift image forward to onSendImageClick.
    view = finder.findRequiredView(source, R.id.image_sendGift, "field 'mGiftImageView' and method 'onSendImageClick'");
    target.mGiftImageView = finder.castView(view, R.id.image_sendGift, "field 'mGiftImageView'", ImageView.class);
    viewSendGift = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onSendImageClick();
      }
    });
    target.mMessageCountTextView = finder.findRequiredViewAsType(source, R.id.text_messageCount, "field 'mMessageCountTextView'", TextView.class);
    target.mWriteMessageTextView = finder.findRequiredViewAsType(source, R.id.text_writeMessage, "field 'mWriteMessageTextView'", TextView.class);
    target.mLoadingView = finder.findRequiredView(source, R.id.view_loading, "field 'mLoadingView'");
    target.mProgressBar = finder.findRequiredViewAsType(source, R.id.progressBar, "field 'mProgressBar'", ProgressBar.class);
    target.mLeftActionLottieView = finder.findRequiredViewAsType(source, R.id.lottie_leftAction, "field 'mLeftActionLottieView'", LottieAnimationView.class);
    target.mRightActionLottieView = finder.findRequiredViewAsType(source, R.id.lottie_rightAction, "field 'mRightActionLottieView'", LottieAnimationView.class);
    target.mCursorBlinkLottieView = finder.findRequiredViewAsType(source, R.id.lottie_cursorBlink, "field 'mCursorBlinkLottieView'", LottieAnimationView.class);
    // Bound only for its listener, the background calls the same onMainImageClick as the user
    // image. Tapping it therefore behaves like tapping the photo.
    view = finder.findRequiredView(source, R.id.background, "method 'onMainImageClick'");
    viewBackground = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onMainImageClick();
      }
    });
    // Drawables and colors are resolved once, with the Theme captured by the binder, and stored on
    // the target as fixed values. A later theme change is not reflected unless a new binding is
    // made.
    target.mPhotoVerifiedDrawable = Utils.getDrawable(res, theme, R.drawable.gr_verified_24dp);
    target.mSmileDrawable = Utils.getDrawable(res, theme, R.drawable.gr_smile);
    target.mLikeDrawable = Utils.getDrawable(res, theme, R.drawable.gr_heart);
    target.mSmileSmallDrawable = Utils.getDrawable(res, theme, R.drawable.ic_smile);
    target.mLikeSmallDrawable = Utils.getDrawable(res, theme, R.drawable.ic_heart);
    target.mDeclineDrawable = Utils.getDrawable(res, theme, R.drawable.icon_decline_red);
    target.mAcceptDrawable = Utils.getDrawable(res, theme, R.drawable.icon_accept_check);
    target.mChatBubbleFullRedDrawable = Utils.getDrawable(res, theme, R.drawable.ic_chat_messages);
    target.mChatBubbleFullGrayDrawable = Utils.getDrawable(res, theme, R.drawable.ic_chat_messages);
    target.mChatBubbleFullGreenDrawable = Utils.getDrawable(res, theme, R.drawable.ic_chat_messages);
    target.mChatBubbleEmptyGrayDrawable = Utils.getDrawable(res, theme, R.drawable.ic_chat_messages_stroke);
    target.mChatBubbleEmptyGreenDrawable = Utils.getDrawable(res, theme, R.drawable.ic_chat_messages_stroke);
    target.mChatBubblePremiumDrawable = Utils.getDrawable(res, theme, R.drawable.ic_premium_messaging_profile);
    target.mOnlineNowDrawable = Utils.getDrawable(res, theme, R.drawable.ic_online);
    target.mRecentlyOnlineDrawable = Utils.getDrawable(res, theme, R.drawable.ic_online_recently);
    target.mCameraDrawable = Utils.getDrawable(res, theme, R.drawable.ic_camera);
    target.mGradientTopDrawable = Utils.getDrawable(res, theme, R.drawable.background_profile_gradient_top_to_bottom);
    target.mGradientTopLightDrawable = Utils.getDrawable(res, theme, R.drawable.background_profile_gradient_top_to_bottom_light);
    target.mGradientBottomDrawable = Utils.getDrawable(res, theme, R.drawable.background_profile_gradient_bottom_to_top);
    target.mGradientBottomLightDrawable = Utils.getDrawable(res, theme, R.drawable.background_profile_gradient_bottom_to_top_light);
    // Colors arrive as resolved int values rather than resource ids, so the target can apply them
    // directly.
    target.mMaterialRedColor = Utils.getColor(res, theme, R.color.material_theme_red_400);
    target.mMaterialGrayColor = Utils.getColor(res, theme, R.color.material_gray);
    target.mPremiumGreenColor = Utils.getColor(res, theme, R.color.material_profile_green);
    target.mWhiteColor = Utils.getColor(res, theme, R.color.white);
    target.mTextColor = Utils.getColor(res, theme, R.color.material_gray);
  }

  /**
   * Releases view references and listeners only. The drawable and color fields set in the
   * constructor stay on the target after this returns.
   */
  @Override
  public void unbind() {
    T target = this.target;
    // A repeated unbind finds target null and throws instead of acting on views it no longer owns.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // After these lines, any target code that touches these view fields sees null, so it must not
    // run after unbinding.
    target.mUserImageView = null;
    target.mTopGradientView = null;
    target.mBottomGradientView = null;
    target.mErrorTextView = null;
    target.mNoPhotoImageView = null;
    target.mNoPhotoDescriptionTextView = null;
    target.mRequestPhotoButton = null;
    target.mMoreOptionsButton = null;
    target.mNoSelectionSpinner = null;
    target.mCameraImageView = null;
    target.mMilitaryVerificationImageView = null;
    target.mPhotoCountTextView = null;
    target.mUserStatusImageView = null;
    target.mUserNameTextView = null;
    target.mUserLocationTextView = null;
    target.mUserDistanceTextView = null;
    target.mIncomingRequestTooltipView = null;
    target.mTriangleTooltipImageView = null;
    target.mIncomingRequestTitleTextView = null;
    target.mIncomingRequestDescriptionTextView = null;
    target.mLeftActionFAB = null;
    target.mIncomingRequestNoTextView = null;
    target.mRightActionFAB = null;
    target.mIncomingRequestYesText = null;
    target.mOtherUserCircleImage = null;
    target.mSelfUserCircleImage = null;
    target.mMutualImageView = null;
    target.mMessageBoxView = null;
    target.mGiftImageView = null;
    target.mMessageCountTextView = null;
    target.mWriteMessageTextView = null;
    target.mLoadingView = null;
    target.mProgressBar = null;
    target.mLeftActionLottieView = null;
    target.mRightActionLottieView = null;
    target.mCursorBlinkLottieView = null;

    // Listeners are removed through the private copies because the target's fields were just
    // cleared. Removing them also drops each listener's hidden reference to the target.
    viewUserImage.setOnClickListener(null);
    viewUserImage = null;
    viewRequestPhoto.setOnClickListener(null);
    viewRequestPhoto = null;
    viewMoreOptions.setOnClickListener(null);
    viewMoreOptions = null;
    viewLeftAction.setOnClickListener(null);
    viewLeftAction = null;
    viewRightAction.setOnClickListener(null);
    viewRightAction = null;
    viewMessageBox.setOnClickListener(null);
    viewMessageBox = null;
    viewSendGift.setOnClickListener(null);
    viewSendGift = null;
    viewBackground.setOnClickListener(null);
    viewBackground = null;

    // Clearing target last marks the binding as finished for the check at the top of this method.
    this.target = null;
  }
}
