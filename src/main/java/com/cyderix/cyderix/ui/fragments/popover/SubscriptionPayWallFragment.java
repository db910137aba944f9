/*
 * Shows a subscription pay wall inside a material popover: static factories pack an optional
 * target user GUID, a PayWallType and an optional message GUID into the fragment's arguments and
 * wrap the fragment in a popover. On view creation the layout is picked by the session's
 * simplified-navigation flag, the description text is chosen by pay wall type and the target
 * user's gender, and the subscribe button opens the subscription store with an UpsellPlacement
 * matching the type before dismissing. For the VIEW type with video unlock enabled an interstitial
 * ad is loaded; its listener swaps the loading, benefits and video views, and once the ad is shown
 * it marks the user's views read, posts a UserGuidEvent and dismisses. Views are bound by
 * ButterKnife, and several helpers re-check the same simplified-navigation flag because the two
 * layouts use different sets of optional views.
 */
package com.cyderix.cyderix.ui.fragments.popover;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.cyderix.cyderix.AppConfig;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.events.UserGuidEvent;
import com.cyderix.cyderix.util.AdKeywordBuilder;
import com.cyderix.cyderix.util.AnalyticsTracker;
import com.cyderix.cyderix.util.LocalizedStrings;
import com.cyderix.cyderix.data.payments.UpsellPlacement;
import com.cyderix.cyderix.data.enums.events.AnalyticsEvent;
import com.cyderix.cyderix.data.enums.events.AnalyticsEventId;
import com.cyderix.cyderix.data.enums.events.AnalyticsPage;
import com.cyderix.cyderix.data.enums.user.Gender;
import com.cyderix.cyderix.data.managers.AppSession;
import com.cyderix.cyderix.data.managers.LeftDrawerManager;
import com.cyderix.cyderix.data.objects.json.User;
import com.cyderix.cyderix.ui.activities.MainActivityBase;
import com.cyderix.cyderix.ui.fragments.BaseFragment;
import com.cyderix.cyderix.ui.util.TextFormatter;
import com.cyderix.cyderix.ui.widgets.UserImageView;

import org.greenrobot.eventbus.EventBus;

public class SubscriptionPayWallFragment extends BaseFragment {

    /**
     * Both argument keys are prefixed with the canonical class name to keep them apart from other
     * keys in the same Bundle.
     */
    public static final String USER_GUID_ARGUMENT_KEY = SubscriptionPayWallFragment.class.getCanonicalName() + ".ARGUMENT_USER_GUID";
    public static final String MESSAGE_TYPE_ARGUMENT_KEY = SubscriptionPayWallFragment.class.getCanonicalName() + ".ARGUMENT_MESSAGE_TYPE";

    /**
     * No user GUID is stored, so getUserGuid returns null and populateView gives a description
     * only to the UPSELL type.
     */
    public static PopoverFragment create(PayWallType payWallType) {
        return buildPopover(null, payWallType, null);
    }

    public static PopoverFragment createWithUser(String userGuid, PayWallType payWallType) {
        return buildPopover(userGuid, payWallType, null);
    }

    /**
     * The type is fixed to MESSAGE, and the message GUID is stored under
     * MESSAGE_TYPE_ARGUMENT_KEY, from which showPayWall passes it on to the subscription store.
     */
    public static PopoverFragment createWithMessage(String targetUserGuid, String messageGuid) {
        return buildPopover(targetUserGuid, PayWallType.MESSAGE, messageGuid);
    }

    /**
     * Null GUIDs are left out of the Bundle, so later reads of those keys return null; the pay
     * wall type is always stored, keyed by the enum's canonical name, and both onViewCreated and
     * showPayWall read it back under that key.
     */
    private static PopoverFragment buildPopover(String userGuid, PayWallType payWallType, String messageGuid) {
        Bundle fragmentArguments = new Bundle();
        if (userGuid != null) {
            fragmentArguments.putString(USER_GUID_ARGUMENT_KEY, userGuid);
        }
        fragmentArguments.putSerializable(PayWallType.class.getCanonicalName(), payWallType);
        if (messageGuid != null) {
            fragmentArguments.putSerializable(MESSAGE_TYPE_ARGUMENT_KEY, messageGuid);
        }

        SubscriptionPayWallFragment fragment = new SubscriptionPayWallFragment();
        fragment.setArguments(fragmentArguments);

        PopoverFragment popoverFragment = MaterialPopoverFragment.newInstance(false);
        popoverFragment.setContentFragment(fragment);

        return popoverFragment;
    }
    @BindView(R.id.button_videoUnlock)
    Button videoUnlockButton;
    @BindView(R.id.text_videoHeader)
    TextView videoHeaderTV;
    @BindView(R.id.text_watchVideo)
    TextView watchVideoTV;
    @BindView(R.id.image_play)
    ImageView playIcon;
    @BindView(R.id.progress_videoLoading)
    View videoLoadingView;
    @BindView(R.id.image_mosaic)
    ImageView mosaicImageView;
    /**
     * From here through layoutSubscriptionBenefitsMessagesRefresh the views are bound as optional
     * and may be null, depending on which layout onCreateView inflated.
     */
    @BindView(R.id.videoUnlockContentLayout)
    View videoUnlockContentLayout;
    @BindView(R.id.videoUnlockLayout)
    View videoUnlockLayout;
    @BindView(R.id.view_unlockArea)
    View videoUnlockArea;
    @BindView(R.id.view_separator)
    View separatorView;
    @BindView(R.id.layoutSubscriptionBenefitsMessagesRefresh)
    View layoutSubscriptionBenefitsMessagesRefresh;
    @BindView(R.id.image_user)
    UserImageView userImageView;
    @BindView(R.id.text_description)
    TextView textViewDescription;
    @BindView(R.id.text_viewUnlimitedMessages)
    TextView textViewUnlimitedMessage;
    /**
     * Created only by setupVideoUnlock in the VIEW case and null otherwise, which is why
     * onVideoUnlockClicked and onDestroyView check it.
     */
    private MoPubInterstitial interstitialAd;
    /**
     * Captured in onCreateView; when it is null onViewCreated returns early and nothing is
     * populated.
     */
    private AppSession session;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        session = CyderixApplication.getInstance().getAppSession();

        View rootView;

        // A missing session falls back to the simplified-navigation layout, and the later helpers
        // pick their views by checking this same flag.
        if (session == null || session.getConfig().isSimplifiedNavEnabled()) {
            rootView = inflater.inflate(R.layout.fragment_subscription_paywall, container, false);
        }else {
            rootView = inflater.inflate(R.layout.subscription_pay_wall_fragment, container, false);
        }

        // Binding has to follow inflation so the @BindView fields and the @OnClick handler are in
        // place before onViewCreated uses them.
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Without a session the inflated layout keeps its defaults and no ad is requested.
        if (session == null) {
            return;
        }

        // The lookup uses the GUID argument and may yield null; every later step treats null as
        // the no-user case.
        User targetUser = session.getProfileManager().getUsers().get(this.getUserGuid());

        Gender g = session.getSearchPreferences().getGenderPreference();
        // The mosaic follows the viewer's search gender preference: MALE selects the male
        // drawable, and any other value, including null, selects the female one.
        int resource_id = g == Gender.MALE ? R.drawable.blue_mosaic_popover_male : R.drawable.blue_mosaic_popover_female;
        mosaicImageView.setImageResource(resource_id);

        // A null type matches no branch in populateView or setupVideoUnlock, so the description
        // stays empty and the video views are hidden.
        PayWallType payWallType = (PayWallType) this.getArguments().getSerializable(PayWallType.class.getCanonicalName());
        populateView(payWallType, view, targetUser);
        setupVideoUnlock(payWallType, targetUser);
    }

    /**
     * For MESSAGE and VIEW, the simplified layout uses the plain _normal strings, while the other
     * layout passes the formatted text through TextFormatter.format; CAROUSEL and SMARTPICK always
     * go through TextFormatter. Each description comes from a male/female string pair chosen by
     * the target user's gender and filled in with their display name.
     */
    private void populateView(PayWallType payWallType, View view, User targetUser) {

        if (session == null) {
            return;
        }

        // The description is made visible before its text is known, even in cases where no branch
        // below sets any text.
        this.textViewDescription.setVisibility(View.VISIBLE);
        // The user image is bound by GUID only when the target user has a primary photo id; in the
        // simplified layout it also gets forceSquare and elliptical set.
        if (targetUser != null && targetUser.getPrimaryPhotoId() != null) {
            userImageView.setUserGuid(this.getUserGuid());
            userImageView.setBorderWidth(1);
            userImageView.setBorderColor(Color.WHITE);
            if(session.getConfig().isSimplifiedNavEnabled()){
                userImageView.setForceSquare(true);
                userImageView.setElliptical(true);
            }
        } else {
            // Without a photo, the simplified layout puts the ic_z_plus drawable in the image and
            // hides drawer item 0, while the other layout hides the image entirely.
            if(session.getConfig().isSimplifiedNavEnabled()){
                LeftDrawerManager.getInstance().setItemVisibility(0, View.GONE);
                userImageView.setImageResource(R.drawable.ic_z_plus);
            }else {
                userImageView.setVisibility(View.GONE);
            }
        }

        // Every type-specific text names the target user; without a user only UPSELL gets a text,
        // the generic subscribe_to_chat string.
        if (targetUser != null) {
            if(payWallType == PayWallType.MESSAGE){
                /* Pay wall is for messaging */
                if(session.getConfig().isSimplifiedNavEnabled()){
                    this.textViewDescription.setText(String.format(
                            LocalizedStrings.stringForGender(
                                    R.string.subscribe_to_send_message_male_normal,
                                    R.string.subscribe_to_send_message_female_normal,
                                    targetUser.getGender()), targetUser.getDisplayName()));
                }else {
                    this.textViewDescription.setText(TextFormatter.format(String.format(
                            LocalizedStrings.stringForGender(
                                    R.string.subscribe_to_send_message_male,
                                    R.string.subscribe_to_send_message_female,
                                    targetUser.getGender()), targetUser.getDisplayName())));
                }
            } else if (payWallType == PayWallType.CAROUSEL) {
                /* Pay wall is for carousel */
                this.textViewDescription.setText(TextFormatter.format(String.format(
                        LocalizedStrings.stringForGender(
                                R.string.subscribe_to_unlock_carousel_male,
                                R.string.subscribe_to_unlock_carousel_female,
                                targetUser.getGender()), targetUser.getDisplayName())));
            } else if (payWallType == PayWallType.VIEW) {
                if(session.getConfig().isSimplifiedNavEnabled()){
                    this.textViewDescription.setText(String.format(
                            LocalizedStrings.stringForGender(
                                    R.string.subscribe_to_see_who_viewed_male_normal,
                                    R.string.subscribe_to_see_who_viewed_female_normal,
                                    targetUser.getGender()), targetUser.getDisplayName()));
                }else {
                    this.textViewDescription.setText(TextFormatter.format(String.format(
                            LocalizedStrings.stringForGender(
                                    R.string.subscribe_to_see_who_viewed_male,
                                    R.string.subscribe_to_see_who_viewed_female,
                                    targetUser.getGender()), targetUser.getDisplayName())));
                }
            } else if (payWallType == PayWallType.SMARTPICK) {
                /* Pay wall is smartpick */
                this.textViewDescription.setText(TextFormatter.format(String.format(
                        LocalizedStrings.stringForGender(
                                R.string.subscribe_to_connect_smartpick_male,
                                R.string.subscribe_to_connect_smartpick_female,
                                targetUser.getGender()), targetUser.getDisplayName())));
            }
        }else {
            if(payWallType == PayWallType.UPSELL){
                this.textViewDescription.setText(getContext().getResources().getString(R.string.subscribe_to_chat));
            }
        }

        // Only the non-simplified layout's benefits list is adjusted. With native ads in search
        // enabled, the chat-with-connections row is hidden and the unlimited messages row uses the
        // message-and-chat icon; otherwise the row is shown with the envelope icon.
        if(!session.getConfig().isSimplifiedNavEnabled()){
            TextView textViewBenefitsHeader = (TextView) view.findViewById(R.id.textViewBenefitsHeader);
            textViewBenefitsHeader.setText(this.getString(R.string.Subscription_Benefits));

            if (session.getConfig().getIsNativeAdsInSearchEnabled() == Boolean.TRUE.booleanValue()) {
                view.findViewById(R.id.textViewChatWithConnections).setVisibility(View.GONE);
                this.textViewUnlimitedMessage.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_message_and_chat, 0, 0, 0);
            }else {
                view.findViewById(R.id.textViewChatWithConnections).setVisibility(View.VISIBLE);
                this.textViewUnlimitedMessage.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_envelope_blue, 0, 0, 0);
            }
        }


        // A subscribe click is tracked as an ad-paywall click only when video unlock is enabled,
        // and it always goes on to showPayWall.
        view.findViewById(R.id.button_subscribe).setOnClickListener(v -> {
            if (session.getConfig().isVideoUnlockViewEnabled() == Boolean.TRUE.booleanValue()) {
                AnalyticsTracker.getInstance().track(AnalyticsEventId.ViewsAdSubscribeClicked);
            }

            showPayWall();
        });

    }

    /**
     * Video unlock runs only for the VIEW type, with the feature flag on and a known target user;
     * every other case just hides the loading and video views. The ad loads asynchronously: the
     * spinner stays until the listener reports loaded or failed, and the user unlocks by tapping a
     * video view once the ad is ready.
     */
    private void setupVideoUnlock(PayWallType payWallType, final User targetUser) {
        if (payWallType == PayWallType.VIEW && session.getConfig().isVideoUnlockViewEnabled() == Boolean.TRUE.booleanValue() && targetUser != null) {

            // Loading state: the spinner is shown and the video views are hidden; in the
            // non-simplified layout the benefits list and video content are also hidden until the
            // ad resolves.
            setVideoLoadingVisibility(View.VISIBLE);
            if (session != null && !session.getConfig().isSimplifiedNavEnabled()) {
                setBenefitsVisibility(View.GONE);
                videoUnlockContentLayout.setVisibility(View.GONE);
            }
            AnalyticsTracker.getInstance().track(AnalyticsEvent.PaywallWithVideoSeen);
            interstitialAd = new MoPubInterstitial(this.getActivity(), AppConfig.adUnitId);
            // Ad keywords are built from the viewer's search preferences.
            interstitialAd.setKeywords(AdKeywordBuilder.build(session.getSearchPreferences()));
            interstitialAd.load();
            AnalyticsTracker.getInstance().track(AnalyticsEventId.ViewsAdRequested);
            AnalyticsTracker.getInstance().track(AnalyticsEventId.ViewsAdPaywallShown);

            interstitialAd.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {

                @Override
                public void onInterstitialLoaded(MoPubInterstitial interstitial) {
                    AnalyticsTracker.getInstance().track(AnalyticsEvent.InterstitialViewsLoaded);
                    videoLoadingView.setVisibility(View.GONE);
                    setBenefitsVisibility(View.VISIBLE);
                    setVideoViewsVisibility(View.VISIBLE);

                    watchVideoTV.setText(getString(LocalizedStrings.resIdForGender(R.string.watch_video_to_unlock_NAME_male, R.string.watch_video_to_unlock_NAME_female, targetUser.getGender()), targetUser.getDisplayName()));
                    videoUnlockButton.setText(LocalizedStrings.resIdForGender(R.string.unlock_profile_male, R.string.unlock_profile_female, targetUser.getGender()));
                    videoUnlockButton.setVisibility(View.VISIBLE);
                    videoHeaderTV.setVisibility(View.VISIBLE);
                }

                @Override
                public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
                    AnalyticsTracker.getInstance().track(AnalyticsEvent.InterstitialViewsNull);
                    AnalyticsTracker.getInstance().track(AnalyticsEventId.ViewsAdRequestedError);
                    watchVideoTV.setText(getString(LocalizedStrings.resIdForGender(R.string.no_videos_to_unlock_male, R.string.no_videos_to_unlock_female, targetUser.getGender()), targetUser.getDisplayName()));
                    videoLoadingView.setVisibility(View.GONE);
                    setBenefitsVisibility(View.VISIBLE);
                    playIcon.setColorFilter(ContextCompat.getColor(getActivity(), R.color.gray));

                    if(session != null && session.getConfig().isSimplifiedNavEnabled()){
                        videoUnlockArea.setBackgroundResource(0);
                        separatorView.setVisibility(View.VISIBLE);
                        watchVideoTV.setVisibility(View.VISIBLE);
                        playIcon.setVisibility(View.VISIBLE);
                        videoUnlockButton.setVisibility(View.GONE);
                        videoHeaderTV.setVisibility(View.GONE);
                    }else {
                        videoUnlockButton.setVisibility(View.GONE);
                        videoHeaderTV.setVisibility(View.GONE);
                        videoUnlockContentLayout.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onInterstitialShown(MoPubInterstitial interstitial) {
                    AnalyticsTracker.getInstance().track(AnalyticsEvent.InterstitialViewsShown);
                    AnalyticsTracker.getInstance().track(AnalyticsEventId.ViewsAdViewed);
                    // The session is fetched afresh here; when it is null, the unlock steps and
                    // the dismissal are all skipped.
                    AppSession session = CyderixApplication.getInstance().getAppSession();
                    if (session != null) {
                        session.getUserViewManager().readViews(targetUser.getGuid());
                        EventBus.getDefault().post(new UserGuidEvent(targetUser.getGuid()));
                        if (!SubscriptionPayWallFragment.this.session.getConfig().isNewViewsExperienceEnabled()) {
                            MainActivityBase.launchUserProfileDefault(targetUser.getGuid(), AnalyticsPage.USER_VIEWS);
                        }
                        AnalyticsTracker.getInstance().track(AnalyticsEventId.ViewsAdUnlockedProfileViewed);
                        SubscriptionPayWallFragment.this.dismissFragment();
                    }
                }

                @Override
                public void onInterstitialClicked(MoPubInterstitial interstitial) {
                }

                @Override
                public void onInterstitialDismissed(MoPubInterstitial interstitial) {
                }

            });
        } else {
            setVideoLoadingVisibility(View.GONE);
        }
    }

    /**
     * Returns null when the fragment was created without a user GUID.
     */
    private String getUserGuid() {
        return this.getArguments().getString(USER_GUID_ARGUMENT_KEY);
    }

    /**
     * Maps the pay wall type to the UpsellPlacement reported to the store; UPSELL and any
     * unmatched type keep TOP_NAVIGATION. For MESSAGE, a chat-locked conversation with the target
     * user gives PAY_WALL_CHAT_LOCKED and any other conversation gives PAY_WALL_FLIRT_LOCKED. The
     * message GUID argument, possibly null, is passed along, and the popover is dismissed after
     * the store is launched.
     */
    private void showPayWall() {
        AppSession session = CyderixApplication.getInstance().getAppSession();

        if (session == null) {
            return;
        }
        PayWallType payWallType = (PayWallType) this.getArguments().getSerializable(PayWallType.class.getCanonicalName());

        UpsellPlacement navigationSource = UpsellPlacement.TOP_NAVIGATION;
        if (payWallType == PayWallType.CAROUSEL) {
            navigationSource = UpsellPlacement.PAY_WALL_CAROUSEL_LOCKED;
        } else if (payWallType == PayWallType.MESSAGE) {
            navigationSource = session.getConvoManager().isChatLocked(this.getUserGuid()) ? UpsellPlacement.PAY_WALL_CHAT_LOCKED : UpsellPlacement.PAY_WALL_FLIRT_LOCKED;
        } else if (payWallType == PayWallType.VIEW) {
            navigationSource = UpsellPlacement.PAY_WALL_VIEWS;
        } else if (payWallType == PayWallType.SMARTPICK) {
            navigationSource = UpsellPlacement.PAY_WALL_SMARTPICK;
        }
        MainActivityBase.launchSubscriptionStore(navigationSource, true, this.getArguments().getString(MESSAGE_TYPE_ARGUMENT_KEY));
        this.dismissFragment();
    }

    /**
     * One handler serves the unlock button, the play icon and the unlock area; the unlock area may
     * be absent from the inflated layout.
     */
    @Optional
    @OnClick({R.id.button_videoUnlock, R.id.image_play, R.id.view_unlockArea})
    public void onVideoUnlockClicked() {
        AnalyticsTracker.getInstance().track(AnalyticsEventId.ViewsAdClicked);
        // The click is always tracked, but the ad is shown only once it reports ready; before
        // that, or when no ad was created, the tap does nothing more.
        if (interstitialAd != null && interstitialAd.isReady()) {
            interstitialAd.show();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The ad is created per view in setupVideoUnlock, so it is released together with the
        // view.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
    }

    /**
     * In the simplified layout, showing the spinner makes the video views INVISIBLE, so they keep
     * their space, and hiding it makes them GONE; other values leave them untouched. In the other
     * layout the whole videoUnlockLayout simply follows the spinner.
     */
    private void setVideoLoadingVisibility(int visibility) {
        videoLoadingView.setVisibility(visibility);
        if(session != null && session.getConfig().isSimplifiedNavEnabled()){
            if(visibility == View.GONE){
                setVideoViewsVisibility(View.GONE);
            }else if(visibility == View.VISIBLE){
                setVideoViewsVisibility(View.INVISIBLE);
            }
        }else {
            videoUnlockLayout.setVisibility(visibility);
        }
    }

    /**
     * This is a no-op without a session or in the simplified layout, since only the non-simplified
     * branch touches the benefits view.
     */
    private void setBenefitsVisibility(int visibility) {
        if (session != null && !session.getConfig().isSimplifiedNavEnabled()) {
            this.layoutSubscriptionBenefitsMessagesRefresh.setVisibility(visibility);
        }
    }

    /**
     * The simplified layout toggles each video view on its own; otherwise the single content
     * container is toggled.
     */
    private void setVideoViewsVisibility(int visibility) {
        if (session != null && session.getConfig().isSimplifiedNavEnabled()) {
            separatorView.setVisibility(visibility);
            videoHeaderTV.setVisibility(visibility);
            playIcon.setVisibility(visibility);
            watchVideoTV.setVisibility(visibility);
            videoUnlockButton.setVisibility(visibility);
            videoUnlockArea.setVisibility(visibility);
        }else {
            videoUnlockContentLayout.setVisibility(visibility);
        }
    }

    @Override
    public String getTrackingName() {
        // Fixed name that identifies this screen to tracking.
        return "SubscriptionSplash";
    }

    /**
     * The type selects the description text, the UpsellPlacement sent to the store and, for VIEW,
     * the video unlock path.
     */
    public enum PayWallType {
        CAROUSEL,
        MESSAGE,
        VIEW,
        SMARTPICK,
        UPSELL
    }
}
