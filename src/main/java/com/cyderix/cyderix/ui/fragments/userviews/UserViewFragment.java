/*
 * Renders one entry in the user-views list. The entry can be a view from another user, a boosted
 * view, an upsell or impact card, or an ad slot. onCreateView reads the IUserView from the
 * arguments and picks a layout branch by its runtime type. onResume then calls refreshUserView,
 * which redraws read state, the boosted label and online status, or loads a banner or native ad
 * for ad slots. A native ad is prefetched into RequestParameterManager, whose isAdsEnabled flag
 * marks a request in flight and whose cached ad is used by one ad slot and then cleared.
 */
package com.cyderix.cyderix.ui.fragments.userviews;

import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;
import com.mopub.nativeads.AdapterHelper;
import com.mopub.nativeads.MoPubAdRenderer;
import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.NativeAd;
import com.mopub.nativeads.NativeErrorCode;
import com.mopub.nativeads.RequestParameters;
import com.cyderix.zaframework.core.events.Event;
import com.cyderix.zaframework.core.events.EventListener;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.events.EventType;
import com.cyderix.cyderix.data.enums.events.AnalyticsEvent;
import com.cyderix.cyderix.data.enums.events.AnalyticsPage;
import com.cyderix.cyderix.data.enums.events.AnalyticsEventId;
import com.cyderix.cyderix.data.enums.user.OnlineStatus;
import com.cyderix.cyderix.data.managers.RequestParameterManager;
import com.cyderix.cyderix.data.managers.CyderixSession;
import com.cyderix.cyderix.data.managers.ActionGate;
import com.cyderix.cyderix.data.objects.builders.UserInteractionDataBuilder;
import com.cyderix.cyderix.data.objects.interfaces.IUserView;
import com.cyderix.cyderix.data.objects.json.User;
import com.cyderix.cyderix.data.objects.json.UserView;
import com.cyderix.cyderix.data.enums.tracking.Page;
import com.cyderix.cyderix.network.rpc.RPCResponse;
import com.cyderix.cyderix.ui.activities.MainActivityBase;
import com.cyderix.cyderix.ui.fragments.BaseFragment;
import com.cyderix.cyderix.ui.fragments.base.ViewListFragment;
import com.cyderix.cyderix.ui.fragments.dialogs.ReportUserFragment;
import com.cyderix.cyderix.ui.fragments.popover.SubscriptionPayWallFragment;
import com.cyderix.cyderix.ui.fragments.promo.HideAndSeekPromoFragment;
import com.cyderix.cyderix.ui.fragments.invisibilitypromo.PurchaseDialogFactory;
import com.cyderix.cyderix.ui.fragments.settings.HideAdsSettingFragment;
import com.cyderix.cyderix.ui.widgets.NoSelectionSpinner;
import com.cyderix.cyderix.ui.widgets.UserImageView;
import com.cyderix.cyderix.util.AdKeywordBuilder;
import com.cyderix.cyderix.util.AnalyticsTracker;
import com.cyderix.cyderix.util.TimeUtils;
import com.cyderix.cyderix.util.LocalizedStrings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;

public class UserViewFragment extends ViewListFragment implements EventListener, NoSelectionSpinner.OnItemTouchedListener {

    /**
     * Actions offered in the row's dropdown. onItemTouched compares the touched position with
     * ordinals, so the adapter must list values() in declaration order.
     */
    private enum UserViewAction {

        ReportBlock;

        /**
         * Returns -1 for a constant that has no branch here, and toString passes that value to
         * getString, so each new constant needs its own label branch.
         */
        private int getLabelResId() {
            if (this == ReportBlock) {
                return R.string.Report_Block;
            }
            return -1;
        }

        /**
         * ArrayAdapter shows each item through toString, so this localized label is the text that
         * appears in the dropdown.
         */
        @Override
        public String toString() {
            return CyderixApplication.getInstance().getString(getLabelResId());
        }
    }

    public static final String USER_VIEW_ARG_KEY;

    static {
        // The key is prefixed with the canonical class name. onCreateView casts the Serializable
        // stored under it to IUserView.
        USER_VIEW_ARG_KEY = UserViewFragment.class.getCanonicalName() + "ARG_USER_VIEW";
    }

    public static final String FORCE_VIEWABLE_ARG_KEY;

    static {
        // Flag read by openProfile: when true, the profile opens without the canVisit check that
        // would otherwise show the paywall.
        FORCE_VIEWABLE_ARG_KEY = UserViewFragment.class.getCanonicalName() + "ARG_FORCE_VIEWABLE";
    }

    /**
     * The child fragments are kept so clearChildFragment can tell which one is being removed and
     * drop the matching reference; onDestroyView nulls both.
     */
    private PurchaseDialogFactory upsellFragment;
    private HideAndSeekPromoFragment hideAndSeekPromoFragment;
    /**
     * The row's data. It is set in onCreateView and replaced in onEvent when a view with the same
     * guid is marked as read.
     */
    private IUserView userView;

    @Override
    public AnalyticsPage getPage() {
        return AnalyticsPage.USER_VIEWS;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.user_view_fragment, container, false);
        ButterKnife.bind(this, view);

        // The arguments must hold a serializable IUserView under USER_VIEW_ARG_KEY; the cast
        // depends on it.
        userView = (IUserView) getArguments().getSerializable(USER_VIEW_ARG_KEY);

        CyderixSession appSession = CyderixApplication.getInstance().getSession();
        // With no session, the inflated layout is returned without an observer, listeners or data.
        if (appSession == null) {
            return view;
        }

        // Subscribes to the user-view manager so that onEvent receives
        // USER_VIEW_USER_MARKED_AS_READ.
        registerObserver(appSession.getUserViewManager());

        // user can be null. The next check lets a null user through only for UserViewItem and
        // NativeAdItem, and both of those branches return before user is read, so the code after
        // them can dereference it.
        User user = (User) appSession.getUserManager().getUserCache().get(userView.getGuid());

        if (user == null && !(userView instanceof UserViewItem) && !(userView instanceof NativeAdItem)) {
            return view;
        }

        // Prefetch a native ad for non-subscribers when none is cached or loading
        if (appSession.getConfig().getIsNativeAdsInUserViewsEnabled() == true
                && appSession.getAccount().getIsSubscriber() != Boolean.TRUE
                && RequestParameterManager.getInstance().getNativeAd() == null
                && !RequestParameterManager.getInstance().isAdsEnabled()) {
            // The last condition tests the in-flight flag that requestNativeAd sets, so no second
            // request starts while one is pending.
            requestNativeAd();
        }

        // Upsell and impact rows: the view type picks the child fragment, the new badge is hidden
        // and the child container is shown. The method then returns without the user-row setup
        // below.
        if(userView instanceof UserViewItem) {
            UserViewItem userViewItem = (UserViewItem) userView;
            View layoutBorder = view.findViewById(R.id.layoutBorder);
            UserViewItem.ViewType viewType = userViewItem.getViewType();
            if (viewType == UserViewItem.ViewType.TYPE_HIDE_MODE || viewType == UserViewItem.ViewType.TYPE_SNEAK_MODE) {
                // Example: TYPE_HIDE_MODE passes VALUE_VIEWS_HIDE_MODE and TYPE_SNEAK_MODE passes
                // VALUE_VIEWS_SNEAK_MODE, and the card later sends that value as the event type.
                setChildFragment(R.id.frameLayoutChildContainer, HideAndSeekImpactCardFragment.newInstance(viewType == UserViewItem.ViewType.TYPE_HIDE_MODE ? HideAndSeekImpactCardFragment.VALUE_VIEWS_HIDE_MODE : HideAndSeekImpactCardFragment.VALUE_VIEWS_SNEAK_MODE));
                layoutBorder.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_white_drop_shadow));
            } else if (viewType == UserViewItem.ViewType.TYPE_HIDE_AND_SEEK_UPSELL) {
                hideAndSeekPromoFragment = HideAndSeekPromoFragment.newInstance();
                setChildFragment(R.id.frameLayoutChildContainer, hideAndSeekPromoFragment);
                layoutBorder.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_white_purple_border_drop_shadow));
            } else {
                // Every other view type falls through to the purchase upsell. Its reference is
                // kept so clearChildFragment can null it.
                upsellFragment = PurchaseDialogFactory.newInstance(true);
                setChildFragment(R.id.frameLayoutChildContainer, upsellFragment);
                layoutBorder.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_white_purple_border_drop_shadow));
            }
            view.findViewById(R.id.textViewNewView).setVisibility(View.INVISIBLE);
            view.findViewById(R.id.frameLayoutChildContainer).setVisibility(View.VISIBLE);
            return view;
        }  else if (userView instanceof NativeAdItem) {

            // Both hide-ads buttons do the same two things: open HideAdsSettingFragment as an
            // overlay and log UserViewNativeAdHideAdsClicked.
            view.findViewById(R.id.buttonHideAds).setOnClickListener((l) -> {
                MainActivityBase.launchOverlayClass(HideAdsSettingFragment.class);
                AnalyticsTracker.getInstance().logEvent(AnalyticsEvent.UserViewNativeAdHideAdsClicked);
            });

            view.findViewById(R.id.buttonHideBannerAd).setOnClickListener((l) -> {
                MainActivityBase.launchOverlayClass(HideAdsSettingFragment.class);
                AnalyticsTracker.getInstance().logEvent(AnalyticsEvent.UserViewNativeAdHideAdsClicked);
            });
            return view;
        }

        View buttonActions = view.findViewById(R.id.buttonActions);
        // The action button opens the spinner. getView() is read at click time because the lambda
        // runs after onCreateView has returned the view.
        buttonActions.setOnClickListener((l) -> ((NoSelectionSpinner) getView().findViewById(R.id.spinnerUserViewActionsDropdown)).performClick());

        // Items follow enum declaration order, so each adapter position equals the matching
        // constant's ordinal.
        ArrayAdapter<UserViewAction> actionsAdapter = new ArrayAdapter<UserViewAction>(getActivity(),
                R.layout.simple_list_item, new ArrayList<>(Arrays.asList(UserViewAction.values())));

        NoSelectionSpinner actionsDropdown = (NoSelectionSpinner) view.findViewById(R.id.spinnerUserViewActionsDropdown);
        actionsDropdown.setAdapter(actionsAdapter);
        actionsDropdown.setOnItemTouchedListener(this);

        UserImageView userImageView = (UserImageView) view.findViewById(R.id.userImage);
        // Applies to users with no photos who can receive a canned message. The request-photo link
        // is shown and the image's click action is removed.
        if (user.getPhotoCount() == 0 && user.getUserRelationship().getCanSendCannedMessage() == Boolean.TRUE) {
            TextView textViewRequestPhoto = (TextView) view.findViewById(R.id.textViewRequestPhoto);
            textViewRequestPhoto.setText(LocalizedStrings.stringForGender(R.string.ask_to_share_photo_male, R.string.ask_to_share_photo_female, user.getGender()));
            textViewRequestPhoto.setOnClickListener((l) -> {
                // Registers for conversation events only once a request is sent. onEvent removes
                // this listener again on success or on failure.
                registerObserver(appSession.getConvoManager());
                appSession.getConvoManager().sendGhost(user.getGuid(), new UserInteractionDataBuilder().setPage(getPage()).setReferrer(Page.USER_VIEWS));
                // The link is hidden right away, so the same row cannot send the request a second
                // time.
                getView().findViewById(R.id.textViewRequestPhoto).setVisibility(View.GONE);
            });
            userImageView.setOnClickListener(null);
            textViewRequestPhoto.setVisibility(View.VISIBLE);
        }

        userImageView.setForceSquare(true);
        userImageView.setUserGuid(userView.getGuid());

        TextView textViewUserName = (TextView) view.findViewById(R.id.textViewUserName);
        textViewUserName.setText(user.getDisplayName());

        TextView textViewLastViewed = (TextView) view.findViewById(R.id.textViewLastViewed);
        // Boosted rows are tested before UserView, so a row that matches both gets the boosted
        // branch. That branch hides the viewed-time line and lets the name open the profile with
        // its own analytics event.
        if (userView instanceof BoostedViewItem) {
            textViewLastViewed.setVisibility(View.GONE);

            textViewUserName.setOnClickListener((l) -> {
                AnalyticsTracker.getInstance().logEvent(AnalyticsEvent.BoostedUserViewNiceNameClicked);
                openProfile();
            });
        } else if (userView instanceof UserView) {
            textViewLastViewed.setVisibility(View.VISIBLE);
            // Formats a gendered viewed-you string with the relative time since the view's
            // lastOccurred.
            textViewLastViewed.setText(String.format(LocalizedStrings.stringForGender(R.string.viewed_you_male, R.string.viewed_you_female, user.getGender()), TimeUtils.timeAgo(((UserView) userView).getLastOccurred())));
        }

        view.findViewById(R.id.buttonViewProfile).setOnClickListener((l) -> openProfile());

        return view;
    }

    @OnClick(R.id.buttonDelete)
    void onDeleteClicked() {
        // Delegates to hideAd, while the banner close button below opens the hide-ads settings
        // instead.
        hideAd();
    }

    @OnClick(R.id.deleteBannerAd)
    void onDeleteBannerClicked() {
        MainActivityBase.launchOverlayClass(HideAdsSettingFragment.class);
        AnalyticsTracker.getInstance().logEvent(AnalyticsEvent.UserViewNativeAdHideAdsClicked);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redrawn on every resume, so read state, online status and ads show changes made while
        // the fragment was paused.
        refreshUserView();
    }

    @Override
    public void onDestroyView() {
        upsellFragment = null;
        hideAndSeekPromoFragment = null;
        // This runs before super.onDestroyView, while getView() still returns the layout, so the
        // banner view can still be found and destroyed.
        if (getView() != null) {
            ((MoPubView) getView().findViewById(R.id.banner_ad_view)).destroy();
        }
        super.onDestroyView();
    }

    @Override
    public void clearChildFragment(BaseFragment childFragment) {
        // Compared by identity, so only the matching held reference is cleared before the parent
        // removes the child.
        if (childFragment == upsellFragment) {
            upsellFragment = null;
        } else if (childFragment == hideAndSeekPromoFragment) {
            hideAndSeekPromoFragment = null;
        }
        super.clearChildFragment(childFragment);
    }

    /**
     * Called from onResume and from onEvent. Ad rows load an ad and stop, and upsell rows stop.
     * User rows clear any leftover native ad and then set the border, badges and online status
     * from the cached User.
     */
    public void refreshUserView() {
        CyderixSession appSession = CyderixApplication.getInstance().getSession();
        if (appSession == null || userView == null) {
            return;
        }

        if (appSession.getConfig().getIsNativeAdsInUserViewsEnabled() == true
                && appSession.getAccount().getIsSubscriber() != Boolean.TRUE
                && RequestParameterManager.getInstance().getNativeAd() == null
                && !RequestParameterManager.getInstance().isAdsEnabled()) {
            // Same prefetch rule as in onCreateView, so an ad that an earlier row used up is
            // requested again when rows are redrawn.
            requestNativeAd();
        }

        if (userView instanceof NativeAdItem) {
            loadBannerOrNativeAd(getView());
            return;
        }
        if (userView instanceof UserViewItem) {
            return;
        }

        // A user row never shows an ad, so any native-ad content left in this layout is removed.
        getView().findViewById(R.id.layoutNativeAd).setVisibility(View.GONE);
        ((FrameLayout) getView().findViewById(R.id.frameLayoutNativeAdComponent)).removeAllViews();

        View layoutBorder = getView().findViewById(R.id.layoutBorder);

        User user = (User) appSession.getUserManager().getUserCache().get(userView.getGuid());

        // If the user is no longer in the cache, the row keeps whatever it showed before.
        if (user == null) {
            return;
        }

        if (userView instanceof BoostedViewItem) {
            TextView textViewBoostedMember = (TextView) getView().findViewById(R.id.textViewBoostedMember);
            textViewBoostedMember.setVisibility(View.VISIBLE);
            textViewBoostedMember.setText(LocalizedStrings.getGenderString(R.string.Boosted_Member_male, R.string.Boosted_Member_female));

            layoutBorder.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_white_drop_shadow));
            getView().findViewById(R.id.textViewNewView).setVisibility(View.INVISIBLE);
        } else if (userView instanceof UserView) {
            getView().findViewById(R.id.textViewBoostedMember).setVisibility(View.GONE);

            // Only an explicit FALSE marks the row as new; a null or TRUE value gets the plain
            // border and a hidden badge.
            if (((UserView) userView).getIsRead() == Boolean.FALSE) {
                layoutBorder.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_white_yellow_border_drop_shadow));
                getView().findViewById(R.id.textViewNewView).setVisibility(View.VISIBLE);
            } else {
                layoutBorder.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_white_drop_shadow));
                getView().findViewById(R.id.textViewNewView).setVisibility(View.INVISIBLE);
            }
        }

        TextView textViewOnlineStatus = (TextView) getView().findViewById(R.id.textViewOnlineStatus);
        ImageView imageViewOnlineStatus = (ImageView) getView().findViewById(R.id.imageViewOnlineStatus);

        // Example: AVAILABLE gives the online icon in lime green, and RECENT gives the
        // recently-online icon in light blue. Every other status hides both views with INVISIBLE,
        // so they keep their space in the layout.
        if (user.getOnlineStatus() == OnlineStatus.AVAILABLE || user.getOnlineStatus() == OnlineStatus.RECENT) {

            imageViewOnlineStatus.setImageDrawable((user.getOnlineStatus() == OnlineStatus.AVAILABLE)
                    ? getResources().getDrawable(R.drawable.ic_online)
                    : getResources().getDrawable(R.drawable.ic_online_recently));

            textViewOnlineStatus.setTextColor((user.getOnlineStatus() == OnlineStatus.AVAILABLE)
                    ? getResources().getColor(R.color.limeGreen)
                    : getResources().getColor(R.color.lightBlue));

            textViewOnlineStatus.setText(user.getOnlineStatus().toLocalizedString(user.getGender()));
            textViewOnlineStatus.setVisibility(View.VISIBLE);
            imageViewOnlineStatus.setVisibility(View.VISIBLE);
        } else {
            textViewOnlineStatus.setVisibility(View.INVISIBLE);
            imageViewOnlineStatus.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Fills an ad row. With no cached native ad it shows a banner if the config allows one;
     * otherwise it renders the cached native ad and clears it. A null root, a disabled banner, a
     * failed banner load and a native ad that can't be rendered all end in hideAd.
     */
    private void loadBannerOrNativeAd(View rootView) {

        if (rootView == null) {
            hideAd();
            return;
        }

        CyderixSession appSession = CyderixApplication.getInstance().getSession();
        if (appSession == null) {
            return;
        }

        RequestParameterManager adManager = RequestParameterManager.getInstance();

        // No cached native ad: fall back to a banner ad if enabled
        if (adManager.getNativeAd() == null) {
            if (!appSession.getConfig().isMRectInViewsEnabled()) {
                hideAd();
                return;
            }

            AnalyticsTracker.getInstance().logEvent(AnalyticsEvent.BannerAdFetch);

            rootView.findViewById(R.id.layout_banner_ad).setVisibility(View.VISIBLE);
            // The banner slot and its progress bar are shown before loadAd, so the slot is visible
            // while the banner loads.
            rootView.findViewById(R.id.progress_bar_banner_ad).setVisibility(View.VISIBLE);

            MoPubView moPubView = (MoPubView) rootView.findViewById(R.id.banner_ad_view);
            moPubView.setAdUnitId("YOUR_MOPUB_BANNER_AD_UNIT_ID");
            // Auto-refresh is off, so each call to this method loads at most one banner.
            moPubView.setAutorefreshEnabled(false);

            moPubView.setKeywords(AdKeywordBuilder.build(appSession.getAdTargeting()));

            moPubView.setBannerAdListener(new MoPubView.BannerAdListener() {
                @Override
                public void onBannerLoaded(MoPubView banner) {
                    AnalyticsTracker.getInstance().logEvent(AnalyticsEvent.BannerAdLoaded);
                    // The progress bar stays visible until the banner loads; on failure, hideAd
                    // handles the row instead.
                    rootView.findViewById(R.id.progress_bar_banner_ad).setVisibility(View.GONE);
                }

                @Override
                public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
                    AnalyticsTracker.getInstance().logEvent(AnalyticsEvent.BannerAdFailed);

                    hideAd();
                }

                @Override
                public void onBannerClicked(MoPubView banner) {
                    AnalyticsTracker.getInstance().logEvent(AnalyticsEvent.BannerAdClicked);
                }

                @Override
                public void onBannerExpanded(MoPubView banner) {
                }

                @Override
                public void onBannerCollapsed(MoPubView banner) {
                }
            });
            moPubView.loadAd();
        } else {
            // The banner slot is hidden so that only the native ad shows.
            rootView.findViewById(R.id.layout_banner_ad).setVisibility(View.GONE);
            AdapterHelper adapterHelper = new AdapterHelper(getActivity(), 0, 2);
            View adView = adapterHelper.getAdView(getView(), (ViewGroup) rootView, adManager.getNativeAd(), RequestParameterManager.getInstance().getMainViewBinder());
            // A null view means the cached ad could not be rendered. It is discarded, so the next
            // prefetch check sees no ad and requests a new one.
            if (adView == null) {
                RequestParameterManager.getInstance().clearNativeAd();
                hideAd();
                return;
            }

            FrameLayout frameLayoutNativeAdComponent = (FrameLayout) rootView.findViewById(R.id.frameLayoutNativeAdComponent);
            frameLayoutNativeAdComponent.removeAllViews();
            frameLayoutNativeAdComponent.addView(adView);

            AnalyticsTracker.getInstance().trackHiveEvent(AnalyticsEventId.AdInViewsLoaded);

            rootView.findViewById(R.id.layoutNativeAd).setVisibility(View.VISIBLE);
            // Cleared after use so each cached native ad fills one row only.
            RequestParameterManager.getInstance().clearNativeAd();
        }

        // Reached only after a banner load starts or a native ad is rendered, since every other
        // case returns early.
        rootView.findViewById(R.id.textViewNewView).setVisibility(View.INVISIBLE);
        rootView.findViewById(R.id.frameLayoutChildContainer).setVisibility(View.VISIBLE);
    }

    /**
     * The order of steps matters: a view-back may be recorded first, then the paywall may stop the
     * open, and only after that is the profile launched.
     */
    private void openProfile() {
        CyderixSession appSession = CyderixApplication.getInstance().getSession();
        if (appSession == null || userView == null) {
            return;
        }
        String userGuid = userView.getGuid();
        boolean isViewPaywallDisabled = appSession.getConfig().isViewsPaywallDisabled();

        // The view-back is recorded when that config is on and the paywall is enabled, even if the
        // paywall then blocks the profile.
        if (appSession.getConfig().isViewBackOnlyOnClickEnabled() && !isViewPaywallDisabled) {
            appSession.getUserViewManager().addViewBack(userGuid, createUserInteractionBuilder());
        }

        boolean viewImmediately = getArguments() != null && getArguments().getBoolean(FORCE_VIEWABLE_ARG_KEY);

        // Example: with no force flag, getCanVisit null or FALSE, and the paywall enabled, the
        // subscription paywall opens instead of the profile.
        if (!viewImmediately && userView.getCanVisit() != Boolean.TRUE && !isViewPaywallDisabled) {
            showDialogFragment((DialogFragment) SubscriptionPayWallFragment.createWithUser(userGuid, SubscriptionPayWallFragment.PayWallType.VIEW));
            return;
        }

        if (appSession.getUserViewManager().isUnlockedByAd(userGuid)) {
            AnalyticsTracker.getInstance().trackHiveEvent(AnalyticsEventId.ViewsAdUnlockedProfileViewed);
        }

        MainActivityBase.launchUserProfileDefault(userGuid, getPage());
    }

    @Override
    public void onItemTouched(AdapterView<?> adapterView, View view, int position, long id) {
        // ReportBlock is ordinal 0, so touching the first dropdown item opens the report dialog.
        if (position == UserViewAction.ReportBlock.ordinal()) {
            showReportBlockDialog();
        }
    }

    private void showReportBlockDialog() {
        showDialogFragment((DialogFragment) ReportUserFragment.newInstance(userView.getGuid()));
    }

    /**
     * Fires one async native-ad request and marks RequestParameterManager as loading. Either callback clears the
     * flag, and only success caches the ad for the next ad cell.
     */
    private void requestNativeAd() {

        CyderixSession appSession = CyderixApplication.getInstance().getSession();
        if (appSession == null) {
            return;
        }

        MoPubNative moPubNative = new MoPubNative(getActivity(), "YOUR_MOPUB_NATIVE_AD_UNIT_ID", new MoPubNative.MoPubNativeNetworkListener() {
            @Override
            public void onNativeLoad(NativeAd nativeAd) {
                // The ad is cached before the flag is cleared, so prefetch checks made after this
                // callback see a non-null ad and skip the request.
                RequestParameterManager.getInstance().setNativeAd(nativeAd);
                RequestParameterManager.getInstance().setAdsEnabled(false);
            }

            @Override
            public void onNativeFail(NativeErrorCode nativeErrorCode) {
                RequestParameterManager.getInstance().setAdsEnabled(false);
            }
        });
        for (MoPubAdRenderer moPubAdRenderer : RequestParameterManager.getAdRenderers()) {
            moPubNative.registerAdRenderer(moPubAdRenderer);
        }
        RequestParameters.Builder builder = new RequestParameters.Builder();
        EnumSet<RequestParameters.NativeAdAsset> desiredAssets = EnumSet.of(
                RequestParameters.NativeAdAsset.TITLE,
                RequestParameters.NativeAdAsset.TEXT,
                RequestParameters.NativeAdAsset.ICON_IMAGE,
                RequestParameters.NativeAdAsset.MAIN_IMAGE,
                RequestParameters.NativeAdAsset.CALL_TO_ACTION_TEXT
        );
        builder.keywords(AdKeywordBuilder.build(appSession.getAdTargeting()));
        // Set before makeRequest, so a callback that runs synchronously still clears the flag.
        RequestParameterManager.getInstance().setAdsEnabled(true);
        moPubNative.makeRequest(builder.desiredAssets(desiredAssets).build());
        // Logged once per call that gets this far; a call that returned early for a missing
        // session logs nothing.
        AnalyticsTracker.getInstance().trackHiveEvent(AnalyticsEventId.AdInViewsRequested);
    }

    @Override
    public void onEvent(Event event) {
        if (event.getType() == EventType.USER_VIEW_USER_MARKED_AS_READ) {
            if (event.getData() instanceof IUserView) {
                IUserView userView = (IUserView) event.getData();
                // Accepts only a UserView with the same guid. The row's data is replaced and
                // redrawn, so the new border and badge go away.
                if (userView instanceof UserView && userView.getGuid().equals(this.userView.getGuid())) {
                    this.userView = userView;
                    refreshUserView();
                }
            }
        } else if (event.getType() == EventType.CONVO_SEND_PHOTO_REQUEST_SUCCEEDED) {
            // After a successful photo request, the image opens the profile again, and the
            // conversation listener added on click is removed.
            UserImageView userImageView = (UserImageView) getView().findViewById(R.id.userImage);
            userImageView.setOnClickListener((l) -> openProfile());
            CyderixSession appSession = CyderixApplication.getInstance().getSession();
            if (appSession != null) {
                appSession.getConvoManager().removeListener(this);
            }
        } else if (event.getType() == EventType.CONVO_SEND_PHOTO_REQUEST_FAILED) {
            CyderixSession appSession = CyderixApplication.getInstance().getSession();
            if (appSession != null) {
                appSession.getConvoManager().removeListener(this);
            }
            // The failure event data is assumed to be an RPCResponse. A message is shown only when
            // ActionGate does not handle the error itself.
            RPCResponse response = (RPCResponse) event.getData();
            if (!ActionGate.handleRpcResponse(response)) {
                showAlert(response.getMessage());
            }
        }
    }

    @Override
    public String getTrackingName() {
        return "User_View_Fragment";
    }
}
