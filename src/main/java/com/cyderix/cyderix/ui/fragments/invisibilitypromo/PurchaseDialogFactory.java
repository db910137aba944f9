/*
 * Offers invisibility mode for coins, either inline inside another screen or as a dialog, chosen
 * by a boolean argument. onCreateView fills the header, subtitle, duration text and price button
 * from the session's current InvisibilityMode and the user's gender, then registers for the
 * invisibility manager's events. Buy enters the loading state and asks the manager to activate
 * invisibility. onEvent then handles the outcome: missing coins open the store or dismiss, other
 * failures show an alert, and success dismisses.
 */
package com.cyderix.cyderix.ui.fragments.invisibilitypromo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cyderix.zaframework.core.events.Event;
import com.cyderix.zaframework.core.events.EventListener;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.events.EventType;
import com.cyderix.cyderix.data.enums.events.AnalyticsEvent;
import com.cyderix.cyderix.data.payments.UpsellPlacement;
import com.cyderix.cyderix.data.enums.user.Gender;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.data.objects.json.InvisibilityMode;
import com.cyderix.cyderix.network.rpc.RPCResponse;
import com.cyderix.cyderix.ui.activities.MainActivityBase;
import com.cyderix.cyderix.ui.fragments.BaseFragment;
import com.cyderix.cyderix.ui.util.ViewUtils;
import com.cyderix.cyderix.ui.widgets.ProgressButton;
import com.cyderix.cyderix.util.AnalyticsTracker;
import com.cyderix.cyderix.util.LocalizedStrings;

import java.util.concurrent.TimeUnit;

public class PurchaseDialogFactory extends BaseFragment implements EventListener {

    /**
     * The flag is stored under this class's canonical name, the same key isInline reads.
     */
    public static PurchaseDialogFactory newInstance(final boolean isInline) {
        final PurchaseDialogFactory purchaseDialogFactory = new PurchaseDialogFactory();
        final Bundle args = new Bundle();
        args.putBoolean(PurchaseDialogFactory.class.getCanonicalName(), isInline);
        purchaseDialogFactory.setArguments(args);
        return purchaseDialogFactory;
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container,
            @Nullable final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.invisibility_mode_promo_fragment, container, false);

        // With no session or no current invisibility mode, the layout is returned unfilled.
        // Nothing is registered and the Buy button gets no click listener.
        final SessionManager sessionManager = CyderixApplication.getInstance().getUserSession();
        if (sessionManager == null) {
            return view;
        }

        if (sessionManager.getInvisibilityManager().getInvisibilityMode() == null) {
            return view;
        }

        registerObserver(sessionManager.getInvisibilityManager());

        final InvisibilityMode invisibleMode = sessionManager.getInvisibilityManager().getInvisibilityMode();
        if (invisibleMode == null) {
            return view;
        }

        final int cost = invisibleMode.getActivationCost();
        // Seconds are truncated to whole minutes: 5400 seconds gives 90, and 59 seconds gives 0.
        final long invisibleMinutes = TimeUnit.SECONDS.toMinutes(invisibleMode.getTotalPurchasableInvisibleTimeInSeconds());

        final TextView header = (TextView) view.findViewById(R.id.textViewHeader);
        header.setText(LocalizedStrings.getGenderString(R.string.go_invisible_male,
                R.string.go_invisible_female));

        final TextView subTitle = (TextView) view.findViewById(R.id.textViewSubTitle);
        subTitle.setText(LocalizedStrings.getGenderString(R.string.browse_invisible_male,
                R.string.browse_invisible_female));

        final TextView searchFor = (TextView) view.findViewById(R.id.textViewSearchFor);
        // The minute count, cast to int, selects the template, which is then formatted with the
        // same count. For example, 90 selects the template for 90 and fills in 90.
        searchFor.setText(String
                .format(LocalizedStrings.formatPluralString(R.array.view_others_invisible_description,
                        (int) invisibleMinutes), invisibleMinutes));

        final ProgressButton goInvisibleButton = (ProgressButton) view.findViewById(R.id.goInvisibleButton);

        // Any gender other than MALE gets the female template. getCurrentUser must be non-null
        // here.
        final int priceTemplateId = sessionManager.getCurrentUser().getGender() == Gender.MALE
                ? R.array.Go_Invisible_template_male : R.array.Go_Invisible_template_female;
        // The cost both selects the template and fills in its number; a cost of 3 picks the
        // template for 3 and formats 3 into it.
        final String buttonText = String
                .format(LocalizedStrings.formatPluralString(priceTemplateId, cost), cost);
        goInvisibleButton.setText(buttonText);

        // Inline promos draw on a white drop-shadow card, dialog promos on a transparent
        // background.
        if (isInline()) {
            view.findViewById(R.id.layoutInvisibleMode).setBackgroundResource(R.drawable.background_white_drop_shadow);
        } else {
            view.findViewById(R.id.layoutInvisibleMode).setBackgroundResource(R.color.transparent);
        }

        goInvisibleButton.setOnClickListener(view1 -> {
          onBuyClicked(view1);
        });

        // Logged on each view creation of an inline promo; dialog instances log nothing here.
        if (isInline()) {
            AnalyticsTracker.getInstance().trackEvent(AnalyticsEvent.InvisibleModeSeenInViews);
        }

        return view;
    }

    private void onBuyClicked(View v) {
        SessionManager sessionManager = CyderixApplication.getInstance().getUserSession();
        if (sessionManager == null) {
            return;
        }

        // The click is logged before activation starts, so it counts even if activation later
        // fails.
        AnalyticsTracker.getInstance().trackEvent(AnalyticsEvent.InvisibleModeBuyButtonClicked);

        // Registered before activation starts, so the resulting event reaches onEvent.
        registerObserver(sessionManager.getInvisibilityManager());
        sessionManager.getInvisibilityManager().setInvisibility();
        // Passing false enters the loading state; each failure branch in onEvent passes true to
        // leave it.
        setLoading(false);
    }

    // Without arguments the promo is shown inline.
    private boolean isInline() {
        return getArguments() == null || getArguments().getBoolean(PurchaseDialogFactory.class.getCanonicalName());
    }

    // Disabled views show the button's progress indicator.
    private void setLoading(boolean enabled) {
        ViewUtils.setViewEnabledRecursive(getView(), enabled);

        ProgressButton goInvisibleButton = (ProgressButton) getView().findViewById(R.id.goInvisibleButton);
        goInvisibleButton.setEnabled(enabled);
        goInvisibleButton.setShowProgressIndicator(!enabled);
    }

    @Override
    public String getTrackingName() {
        return "InvisibilityMode-Promo";
    }

    @Override
    public void onEvent(@NonNull final Event event) {
        // Insufficient coins: open the store and re-enable the view. Only a dialog is dismissed,
        // since an inline promo stays in its host; a dialog is the own profile module's offer, and
        // the module opens the store on the same event.
        if (event.getType() == EventType.INVISIBILITY_SET_FAILED_INSUFFICIENT_COINS) {
            if (isInline()) {
                MainActivityBase.launchActivationFeeStore(UpsellPlacement.PAY_WALL_INVISIBILITY);
            }

            // Re-enabled before any dismissal, so both modes leave the loading state.
            setLoading(true);

            if (!isInline()) {
                dismissFragment();
            }

        } else if (event.getType() == EventType.INVISIBILITY_SET_FAILED_ALREADY_INVISIBLE) {
            setLoading(true);
            // The alert appears only when the event carries an RPCResponse; without one the view
            // is just re-enabled.
            RPCResponse response = (RPCResponse) event.getData();
            if (response != null) {
                String message = response.getMessage();
                showAlert(message);
            }
        } else if (event.getType() == EventType.INVISIBILITY_SET_FAILED
                || event.getType() == EventType.INVISIBILITY_SET_FAILED_INELIGIBLE) {
            setLoading(true);
            RPCResponse response = (RPCResponse) event.getData();
            if (response != null) {
                String message = response.getMessage();
                showAlert(message);
            }
        } else if (event.getType() == EventType.INVISIBILITY_SET_SUCCEEDED) {
            // Success dismisses in both modes without re-enabling the view. Event types not listed
            // here are ignored.
            dismissFragment();
        }
    }
}
