/*
 * Shows an offer to go invisible, either as a button on the user's own profile or as a card with
 * duration and cost on another user's profile. bindUser hides the module when the invisibility
 * manager says invisibility cannot be used; otherwise it logs a view event, sets the button state
 * and fills the texts. A tap either opens the purchase popover when the user cannot afford it or
 * asks the manager to set invisibility and disables the controls. The result comes back as manager
 * events, registered on attach, which re-enable the controls, hide the module, show an alert or
 * open the store.
 */
package com.cyderix.cyderix.ui.views.profile;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyderix.zaframework.core.events.Event;
import com.cyderix.zaframework.core.events.EventListener;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.events.EventType;
import com.cyderix.cyderix.data.enums.events.AnalyticsEvent;
import com.cyderix.cyderix.data.payments.UpsellPlacement;
import com.cyderix.cyderix.data.enums.user.Gender;
import com.cyderix.cyderix.data.managers.InvisibilityManager;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.data.objects.json.User;
import com.cyderix.cyderix.network.rpc.RPCResponse;
import com.cyderix.cyderix.ui.activities.MainActivityBase;
import com.cyderix.cyderix.ui.fragments.BaseFragment;
import com.cyderix.cyderix.ui.fragments.dialogs.PopoverFragment;
import com.cyderix.cyderix.ui.fragments.invisibilitypromo.PurchaseDialogFactory;
import com.cyderix.cyderix.ui.util.ViewListenerTracker;
import com.cyderix.cyderix.util.AnalyticsTracker;
import com.cyderix.cyderix.util.LocalizedStrings;

import java.util.concurrent.TimeUnit;

public class InvisibilityModuleView extends LinearLayout implements EventListener {

    private BaseFragment parentFragment;
    /**
     * Whether the bound user is the current user; it picks between the button and card layouts in
     * bindUser and setButtonsEnabled and keeps its last value until the next bind.
     */
    private boolean isOwnProfile;

    public InvisibilityModuleView(Context context) {
        super(context);
    }

    public InvisibilityModuleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InvisibilityModuleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setParentFragment(BaseFragment parentFragment) {
        this.parentFragment = parentFragment;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        SessionManager sessionManager = CyderixApplication.getInstance().getUserSession();

        if (sessionManager == null) {
            return;
        }

        // Registers with the invisibility manager so onEvent receives the results of
        // setInvisibility; skipped without a session.
        ViewListenerTracker.registerViewListener(this, sessionManager.getInvisibilityManager());
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops the fragment reference on detach, so setParentFragment must be called again before
        // popovers and alerts can be shown.
        parentFragment = null;
        super.onDetachedFromWindow();
    }

    /**
     * Hides the module and sets the controls back to enabled, using the layout chosen by the last
     * bind.
     */
    public void hideCard() {
        setVisibility(GONE);
        setButtonsEnabled(true);
    }

    public void bindUser(User user) {
        SessionManager sessionManager = CyderixApplication.getInstance().getUserSession();

        if (sessionManager == null) {
            return;
        }

        // Compares guids, not objects, so the own-profile layout applies whenever the bound user's
        // guid is the session's.
        isOwnProfile = sessionManager.getUserGuid().equals(user.getGuid());

        if (!sessionManager.getInvisibilityManager().canUseInvisibility()) {
            // Don't show the module if invisibility can not be used
            setVisibility(GONE);
        } else {
            if (isOwnProfile) {
                AnalyticsTracker.getInstance().trackEvent(AnalyticsEvent.InvisibleModeSeenInProfile);
            } else {
                AnalyticsTracker.getInstance().trackEvent(AnalyticsEvent.InvisibleModeSeenInSearch);
            }

            // A purchase still out keeps the controls disabled, also when the module is bound again.
            setButtonsEnabled(!sessionManager.getInvisibilityManager().isSetPending());
            setVisibility(VISIBLE);

            OnClickListener onClickListener = v -> onGoInvisibleClicked(sessionManager, v);

            if (isOwnProfile) {
                LinearLayout linearLayoutButtonGoInvisible = (LinearLayout) findViewById(R.id.linearLayoutButtonGoInvisible);
                linearLayoutButtonGoInvisible.setOnClickListener(onClickListener);

                TextView textViewGoInvisible = (TextView) linearLayoutButtonGoInvisible.findViewById(R.id.textViewGoInvisible);
                textViewGoInvisible.setText(getResources().getString(R.string.invisibility_title));
            } else {
                findViewById(R.id.card_invisibility).setOnClickListener(onClickListener);

                TextView textViewGoInvisible = (TextView) findViewById(R.id.text_cardTitle);
                textViewGoInvisible.setText(getResources().getString(R.string.invisibility_title));

                InvisibilityManager invisibilityManager = sessionManager.getInvisibilityManager();

                TextView textViewDescription = (TextView) findViewById(R.id.text_cardSubTitle);
                // Purchasable time comes in seconds and is shown in whole minutes, truncated: 3600
                // seconds show as 60 and 90 seconds as 1.
                long invisibilityDurationMinutes = TimeUnit.SECONDS.toMinutes(invisibilityManager.getInvisibilityMode().getTotalPurchasableInvisibleTimeInSeconds());
                textViewDescription.setText(String.format(
                        getResources().getString(R.string.invisibility_explanation), invisibilityDurationMinutes));

                int invisibilityCost = invisibilityManager.getInvisibilityMode().getActivationCost();
                // The action template is picked by the current user's gender and then pluralised
                // for the activation cost.
                int templateId = sessionManager.getCurrentUser().getGender() == Gender.MALE ?
                        R.array.Go_Invisible_template_male :
                        R.array.Go_Invisible_template_female;
                String templateString = LocalizedStrings.formatPluralString(templateId, invisibilityCost);

                TextView textViewActionButton = (TextView) findViewById(R.id.text_cardAction);
                textViewActionButton.setText(templateString);
            }
        }
    }

    /**
     * When the user cannot afford invisibility and a fragment is set, the purchase popover is
     * shown; in every other case, including no fragment, the request goes to the manager and the
     * controls stay disabled until a result event reaches onEvent.
     */
    private void onGoInvisibleClicked(SessionManager sessionManager, View view) {
        if (sessionManager == null) {
            return;
        }

        if (!sessionManager.getInvisibilityManager().canAffordInvisibility() && parentFragment != null) {
            PopoverFragment popover = new PopoverFragment();
            popover.setContentFragment(PurchaseDialogFactory.newInstance(false));
            popover.setCloseHidden(false);
            parentFragment.showDialogFragment(popover);
        } else {
            AnalyticsTracker.getInstance().trackEvent(AnalyticsEvent.InvisibleModeBuyButtonClicked);
            sessionManager.getInvisibilityManager().setInvisibility();
            setButtonsEnabled(false);
        }
    }

    /**
     * On another user's profile the card is forced visible, the divider and own-profile button are
     * hidden, and enabling acts on the card; on the own profile a progress bar replaces the button
     * text while disabled.
     */
    private void setButtonsEnabled(boolean enabled) {
        View card = findViewById(R.id.card_invisibility);

        if (!isOwnProfile) {
            card.setVisibility(VISIBLE);
            findViewById(R.id.divider).setVisibility(GONE);

            findViewById(R.id.linearLayoutButtonGoInvisible).setVisibility(GONE);
            card.setEnabled(enabled);
        } else {
            findViewById(R.id.buttonProgressBar).setVisibility(enabled ? GONE : VISIBLE);
            findViewById(R.id.textViewGoInvisible).setVisibility(enabled ? VISIBLE : GONE);
            findViewById(R.id.linearLayoutButtonGoInvisible).setEnabled(enabled);
        }
    }

    /**
     * Handles each result of setInvisibility: success hides the module, missing coins opens the
     * activation fee store, a general failure shows the server message, already invisible hides it
     * and shows the message, and ineligible hides it and fetches the state again.
     */
    @Override
    public void onEvent(Event event) {
        if (event.getType() == EventType.INVISIBILITY_SET_SUCCEEDED) {
            setButtonsEnabled(true);
            setVisibility(GONE);
        } else if (event.getType() == EventType.INVISIBILITY_SET_FAILED_INSUFFICIENT_COINS) {
            setButtonsEnabled(true);
            MainActivityBase.launchActivationFeeStore(UpsellPlacement.PAY_WALL_INVISIBILITY);
        } else if (event.getType() == EventType.INVISIBILITY_SET_FAILED) {
            setButtonsEnabled(true);
            RPCResponse response = (RPCResponse) event.getData();
            if (response != null && parentFragment != null) {
                parentFragment.showAlert(response.getMessage());
            }
        } else if (event.getType() == EventType.INVISIBILITY_SET_FAILED_ALREADY_INVISIBLE) {
            setVisibility(GONE);
            RPCResponse response = (RPCResponse) event.getData();
            if (response != null) {
                parentFragment.showAlert(response.getMessage());
            }
        } else if (event.getType() == EventType.INVISIBILITY_SET_FAILED_INELIGIBLE) {
            setVisibility(GONE);

            SessionManager sessionManager = CyderixApplication.getInstance().getUserSession();

            if (sessionManager == null) {
                return;
            }

            // Re-request the invisibility state
            sessionManager.getInvisibilityManager().fetchInvisibility();
        }
    }
}
