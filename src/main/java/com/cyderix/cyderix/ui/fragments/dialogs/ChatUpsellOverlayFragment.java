/*
 * Shows an overlay that offers the premium messaging add-on for a chat with one user, whose GUID
 * arrives in the fragment arguments. onCreate asks the store for available add-ons and records the
 * upsell experience as shown. onCreateView looks the user up in the session's user cache,
 * subscribes to the store manager and fetches again. When onEvent receives the store result,
 * populateAddOnDetails fills in price, title and avatar from the first premium messaging add-on,
 * or a failure shows an alert and closes the overlay. The upgrade button passes every available
 * add-on to the subscription flow.
 */
package com.cyderix.cyderix.ui.fragments.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyderix.zaframework.core.events.Event;
import com.cyderix.zaframework.core.events.EventListener;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.events.AddOnType;
import com.cyderix.cyderix.data.enums.events.AnalyticsEventId;
import com.cyderix.cyderix.data.events.EventType;
import com.cyderix.cyderix.data.events.TooltipType;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.data.objects.json.AddOn;
import com.cyderix.cyderix.data.objects.json.User;
import com.cyderix.cyderix.ui.activities.MainActivityBase;
import com.cyderix.cyderix.ui.fragments.BaseFragment;
import com.cyderix.cyderix.ui.fragments.chat.ChatComposerFragment;
import com.cyderix.cyderix.ui.widgets.ProgressButton;
import com.cyderix.cyderix.ui.widgets.UserImageView;
import com.cyderix.cyderix.util.AddOnUtils;
import com.cyderix.cyderix.util.AnalyticsTracker;
import com.cyderix.cyderix.util.LocalizedStrings;

import java.util.List;
import com.cyderix.cyderix.data.payments.UpsellPlacement;

public class ChatUpsellOverlayFragment extends BaseFragment implements EventListener {

    /**
     * Callers put the chat partner's GUID under this key. onCreateView reads it with an
     * empty-string default, so a missing key is handled the same way as an empty GUID.
     */
    public static final String EXTRA_USER_GUID_KEY = ChatComposerFragment.class.getCanonicalName() + ".EXTRA_USER_GUID";
    /**
     * Chat partner resolved in onCreateView. populateAddOnDetails reads its GUID, gender and
     * display name, and the fragment registers for store events only after this field is found
     * non-null.
     */
    private User user;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a session there is nothing to fetch or mark, so the method returns right after
        // the superclass call.
        final SessionManager sessionManager = CyderixApplication.getInstance().getUserSession();

        if (sessionManager == null) {
            return;
        }

        sessionManager.getStoreManager().fetchAvailableAddOns();
        // The pending upsell flag is cleared and the tooltip is marked as shown as soon as the
        // overlay is created, before any add-on data arrives.
        sessionManager.getUserExperienceManager().setPremiumMessagingUpsell(false);
        sessionManager.getUserExperienceManager().markExperienceShown(TooltipType.PREMIUM_MESSAGING_UPSELL);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.chat_upsell_overlay, container, false);
        final SessionManager sessionManager = CyderixApplication.getInstance().getUserSession();

        if (sessionManager == null) {
            return view;
        }

        // getArguments() must be non-null here, so this fragment has to be created with an
        // arguments Bundle.
        final String userGuid = getArguments().getString(EXTRA_USER_GUID_KEY, "");

        // dismissFragment does not return by itself, so the method stops here before the cache lookup.
        if (userGuid.isEmpty()) {
            dismissFragment();
            return view;
        }
        // Only users already present in the session's user map can be shown.
        user = sessionManager.getUserManager().getUsers().get(userGuid);

        // The method stops after this dismissal as well, since populateAddOnDetails later reads
        // user without a null check.
        if (user == null) {
            dismissFragment();
            return view;
        }

        // The fetch in onCreate ran before this registration, so its result may never reach
        // onEvent. Subscribing first and then fetching again gives onEvent a completion or failure
        // event to act on.
        registerObserver(sessionManager.getStoreManager());

        sessionManager.getStoreManager().fetchAvailableAddOns();

        ((TextView) view.findViewById(R.id.textViewReplies)).setText(getString(R.string.premium_messaging_replies));

        return view;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        // Logs the overlay view as an analytics event each time the view is created.
        AnalyticsTracker.getInstance().trackHiveEvent(AnalyticsEventId.AddOnOverlayUpsellViewed);
    }

    /**
     * Called from onEvent after the store fetch completes. It needs a live view and the user field
     * set in onCreateView.
     */
    public void populateAddOnDetails() {
        final View view = getView();

        if (view == null) {
            dismissFragment();
            return;
        }

        if (CyderixApplication.getInstance().getUserSession() == null) {
            dismissFragment();
        }

        final List<AddOn> addOns = AddOnUtils.getAvailableAddOns(AddOnType.PREMIUM_MESSAGING);

        // An empty list means there is nothing to sell, so the overlay closes instead of showing
        // blank price fields.
        if (addOns.isEmpty()) {
            dismissFragment();
            return;
        }

        // Only the first add-on's terms and cost are displayed, but the upgrade button re-queries
        // and passes on the whole list.
        final AddOn addOn = addOns.get(0);


        final ProgressButton button = (ProgressButton) view.findViewById(R.id.progressButtonUpgradeSubscription);
        // The lambda captures the typed ProgressButton so the handler can start its spinner
        // without casting the clicked View.
        button.setOnClickListener(button1 -> onUpgradeClicked(button, button1));

        final UserImageView userImageView = (UserImageView) view.findViewById(R.id.userImageView);
        userImageView.setElliptical(true);
        userImageView.setBorderWidth(1);
        userImageView.setUserGuid(user.getGuid());

        ((TextView) view.findViewById(R.id.textViewAddOnPrice)).setText(addOn.getTerms());
        ((TextView) view.findViewById(R.id.textViewAddOnEasyPayment)).setText(addOn.getCostTotal());

        ((TextView) view.findViewById(R.id.textViewPremiumOverlayTitle)).setText(String.format(LocalizedStrings.stringForGender(R.string.premium_messaging_overlay_title_male,
                R.string.premium_messaging_overlay_title_female, user.getGender()), user.getDisplayName()));

        ((TextView) view.findViewById(R.id.textViewCancel)).setOnClickListener(view1 -> onCancelClicked(view1));

        ((RelativeLayout) view.findViewById(R.id.relativeLayoutDescription)).setVisibility(View.VISIBLE);
        ((FrameLayout) view.findViewById(R.id.frameLayoutPremiumIcon)).setVisibility(View.VISIBLE);
        ((ProgressBar) view.findViewById(R.id.progressBarAddOnPopover)).setVisibility(View.GONE);

    }

    /**
     * Turns on the button's spinner, then starts the subscription flow with a fresh lookup of
     * premium messaging add-ons tagged with the PM_OVERLAY placement, and closes the overlay.
     */
    private void onUpgradeClicked(final ProgressButton button, final View view) {
        button.setShowProgressIndicator(true);
        MainActivityBase.launchSubscriptionForAddOns(AddOnUtils.getAvailableAddOns(AddOnType.PREMIUM_MESSAGING), UpsellPlacement.PM_OVERLAY);
        dismissFragment();
    }

    private void onCancelClicked(final View view) {
        dismissFragment();
    }

    /**
     * Does nothing once the view is gone; getView() returns null after the view is destroyed.
     */
    public void hideUpgradeProgress() {
        final View view = getView();
        if (view == null) {
            return;
        }
        ((ProgressButton) view.findViewById(R.id.progressButtonUpgradeSubscription)).setShowProgressIndicator(false);
    }

    @Override
    public void onEvent(final Event event) {
        // Only the two store add-on fetch results are handled, and other event types are ignored.
        // On success the details are filled in and the upgrade spinner is switched off. On failure
        // a default alert is shown and the overlay closes.
        if (event.getType() == EventType.STORE_ADDON_AVAILABLE_GET_COMPLETED) {
            populateAddOnDetails();
            hideUpgradeProgress();
        } else if (event.getType() == EventType.STORE_ADDON_AVAILABLE_GET_FAILED) {
            showDefaultAlert();
            dismissFragment();
        }
    }

    @Override
    public String getTrackingName() {
        // Name under which this screen is tracked.
        return "ChatUpsellOverlayPopover";
    }
}
