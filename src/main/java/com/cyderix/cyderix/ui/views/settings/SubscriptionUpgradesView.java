/*
 * Builds one row per add-on in the user's subscription store when the view is constructed, and
 * sets each row's name, icon, status text and color, description and controls from the add-on's
 * subscription status. The whole view starts hidden. Only rows with status CANCELLED,
 * LEFTOVER_TIME, ACTIVE or DEACTIVATED make it visible. A reactivate button carries its AddOn as a
 * tag, and a click passes that AddOn to the reactivate listener. A cancel click opens the
 * cancellation page through an ACTION_VIEW intent and then notifies the cancel listener. Both
 * listeners are read at click time, so they may be set after construction.
 */
package com.cyderix.cyderix.ui.views.settings;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.databinding.AddOnSubscriptionBaseBinding;
import com.cyderix.cyderix.data.events.AddOnType;
import com.cyderix.cyderix.data.payments.PaymentType;
import com.cyderix.cyderix.data.payments.SubscriptionStatus;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.data.objects.json.AddOn;
import com.cyderix.cyderix.data.objects.json.UserAddOn;
import com.cyderix.cyderix.util.LocalizedStrings;
import com.cyderix.cyderix.util.TimeUtils;
import com.cyderix.cyderix.network.NetworkSettings;
import com.cyderix.cyderix.ui.widgets.ProgressButton;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class SubscriptionUpgradesView extends LinearLayout {

    public interface OnReactivateAddOnClickListener {
        void onClick(AddOn addOnToReactivate);
    }

    public interface OnCancelAddOnClickListener {
        void onCancel();
    }

    /**
     * Both listeners are null until their setters run. A null reactivate listener makes reactivate
     * clicks do nothing; a null cancel listener still lets the cancellation page open.
     */
    private OnReactivateAddOnClickListener reactivateListener;
    private OnCancelAddOnClickListener cancelListener;

    // The row views of the ButterKnife binding (SubscriptionUpgradesView_ViewBinding); the rows
    // built here are bound by data binding instead.
    TextView textViewAddOnStatus;
    TextView textViewExpiresOn;
    TextView textViewStatusDescription;
    TextView textViewCancelAddOn;
    ProgressButton buttonReactivateAddOn;
    TextView textViewAddOnName;
    View divider;

    /**
     * Rows are built right away from the session data available at inflation and are not rebuilt
     * later, so later changes to the add-ons do not show until a new view is made.
     */
    public SubscriptionUpgradesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        populateAddOns();
    }

    private void populateAddOns() {
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // The layout is attached to this view, and rows go into its inner container rather than
        // into this LinearLayout itself.
        LinearLayout addOnsLayout = (LinearLayout) inflater.inflate(R.layout.subscription_upgrades_view, this, true).findViewById(R.id.upgradesContainer);
        // Stays hidden until an add-on with a known type is shown
        setVisibility(GONE);

        SessionManager session = CyderixApplication.getInstance().getUserSession();
        // The add-on list is read once. An empty list leaves the view hidden with no rows.
        List<UserAddOn> userAddOns = session.getSubscriptionStoreManager().getUserAddOns();
        if (!userAddOns.isEmpty()) {
            Iterator<UserAddOn> iterator = userAddOns.iterator();
            // Tracks the last row actually added, so add-ons skipped for having no type do not
            // decide which divider gets hidden.
            AddOnSubscriptionBaseBinding lastBinding = null;
            while (iterator.hasNext()) {
                UserAddOn userAddOn = iterator.next();
                AddOn addOn = userAddOn.getAddOn();
                PaymentType paymentType = addOn.getPaymentType();
                AddOnType addOnType = addOn.getAddOnType();
                // Add-ons without a type get no row.
                if (addOnType != null) {
                    // Binds the item.
                    AddOnSubscriptionBaseBinding binding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.subscription_upgrade_item, addOnsLayout, false);
                    // Both click handlers go through private methods that look up the listener
                    // fields at click time rather than capturing them here.
                    binding.buttonReactivate.setOnClickListener(view -> onReactivateClick(view));
                    binding.cancelAddOnText.setOnClickListener(view -> onCancelClick(view));

                    binding.nameText.setText(addOnType.getName());
                    // setCompoundDrawables draws nothing unless bounds are set, so the icon is
                    // sized to a square of the item height and placed at the start of the name.
                    if (addOnType.getResId() != null) {
                        // Sets a drawable resource on start.
                        Drawable iconRight = getContext().getResources().getDrawable(addOnType.getResId());
                        // getDimension returns pixels as a float, and the cast drops the fraction.
                        int lineHeight = (int) getContext().getResources().getDimension(R.dimen.add_on_item_height);
                        iconRight.setBounds(0, 0, lineHeight, lineHeight);
                        binding.nameText.setCompoundDrawables(iconRight, null, null, null);
                    }

                    SubscriptionStatus subscriptionStatus = userAddOn.getStatus();

                    // The name resource is resolved to a String here because it is passed into
                    // format strings, while nameText.setText above takes the resource id directly.
                    String addOnName = getContext().getString(addOnType.getName());

                    // The formatted end date is used both as the expiry line and inside the
                    // description text.
                    String textToSet = TimeUtils.formatLongDate(userAddOn.getEndDate());
                    // A null status gives empty status text and the default text color from
                    // getStatusColor.
                    binding.statusText.setText(subscriptionStatus != null ? subscriptionStatus.toLocalizedString() : "");
                    binding.statusText.setTextColor(getStatusColor(subscriptionStatus));

                    // A status the app does not know (null) gets a row with its name only, as the default case.
                    if (subscriptionStatus != null)
                    switch (subscriptionStatus) {
                        case CANCELLED:
                        case LEFTOVER_TIME:
                            // Cancelled and leftover-time rows show the expiry date, describe the
                            // cancellation, and never offer the cancel link.
                            binding.expirationDateText.setText(String.format(getContext().getString(R.string.Expires_On),
                                textToSet));
                            binding.descriptionText.setText(String.format(getContext().getString(R.string.addon_cancelled),
                                addOnName,
                                textToSet));
                            binding.cancelAddOnText.setVisibility(View.GONE);

                            // The reactivate button appears only when the add-on reports that it
                            // can be reactivated. The tag is what reactivateAddOn later passes to
                            // the listener.
                            int reactivateVisibility = userAddOn.getCanReactivateAddOn() ? VISIBLE : GONE;
                            binding.buttonReactivate.setVisibility(reactivateVisibility);
                            binding.buttonReactivate.setTag(userAddOn.getAddOn());
                            setVisibility(View.VISIBLE);
                            break;

                        case ACTIVE:
                            String sDaysUntil;
                            int daysUntil = userAddOn.getDaysUntil();
                            // The renewal description needs both an enabled renew flag and an
                            // add-on. Otherwise the row says it expires on the end date without
                            // automatic renewal.
                            if (userAddOn.getIsRenewEnabled() == Boolean.TRUE && userAddOn.getAddOn() != null) {
                                int iDaysUntil = daysUntil;

                                sDaysUntil = String.valueOf(daysUntil);

                                // The plural form is chosen from the term type's resource by the
                                // day count, so a count of 1 picks the singular text. The
                                // arguments are, in order, term length, name, end date, day count
                                // and term length again.
                                String descriptionText = String.format(LocalizedStrings.getPluralString(addOn.getTermType().getPluralSubscriptionAddonRenewResource(), iDaysUntil),
                                    addOn.getTermLength(),
                                    getContext().getString(addOnType.getName()),
                                    textToSet,
                                    sDaysUntil,
                                    addOn.getTermLength());
                                binding.descriptionText.setText(descriptionText);
                            } else {
                                String descriptionText = String.format(getContext().getString(R.string.expires_on_no_automatic_renew),
                                    getContext().getString(addOnType.getName()),
                                    textToSet);
                                binding.descriptionText.setText(descriptionText);
                            }
                            // Only this payment type hides the cancel link. For other payment
                            // types, active rows keep the link as the layout sets it.
                            if (paymentType == PaymentType.ITUNES_INSTANT) {
                                //hide cancel add-on here
                                binding.cancelAddOnText.setVisibility(View.GONE);
                            }
                            // The expiry line is hidden because the description already contains
                            // the end date.
                            binding.expirationDateText.setVisibility(View.GONE);

                            // Hides reactivate button for active add-on.
                            binding.buttonReactivate.setVisibility(View.GONE);

                            setVisibility(View.VISIBLE);
                            break;
                        // Deactivated rows always show the reactivate button with its own label,
                        // whatever the reactivation flag says. getStatusColor gives this status
                        // the default text color.
                        case DEACTIVATED:
                            binding.descriptionText.setText(String.format(
                                getContext().getString(R.string.addon_deactivated),
                                addOnName,
                                textToSet));
                            binding.buttonReactivate.setText(getContext().getString(R.string.reactivate_deactivated_add_on_button_text));

                            binding.buttonReactivate.setVisibility(View.VISIBLE);
                            binding.buttonReactivate.setTag(userAddOn.getAddOn());

                            binding.cancelAddOnText.setVisibility(View.GONE);
                            setVisibility(View.VISIBLE);
                            break;

                        // Any other status keeps the layout defaults. The row is still added, but
                        // the view's visibility is left unchanged.
                        default:
                            break;
                    }
                    // Adds the custom item view to LinearLayout.
                    addOnsLayout.addView(binding.getRoot());
                    lastBinding = binding;
                }
            }
            // Without this check, a list whose add-ons all lack a type would hide no divider.
            if (lastBinding != null) {
                // Hides down border of the last row actually added.
                lastBinding.divider.setVisibility(View.GONE);
            }
        }
    }

    private void onReactivateClick(View view) {
        // The cast holds because only binding.buttonReactivate is wired to this handler.
        reactivateAddOn((Button) view);
    }

    private void onCancelClick(View view) {
        cancelAddOn();
    }

    /**
     * Called when the reactivate add on button is clicked
     *
     * @param view the reactivate button, tagged with its add-on
     */
    protected void reactivateAddOn(Button view) {
        // Only rows whose status set a tag can reach the listener. The button is then switched to
        // its progress state, and nothing in this view turns that state off again.
        if (reactivateListener != null && view.getTag() instanceof AddOn) {
            ((ProgressButton) view).setShowProgressIndicator(true);
            reactivateListener.onClick((AddOn) view.getTag());
        }
    }

    /**
     * Called when the cancel add on button is clicked
     */
    protected void cancelAddOn() {
        // The intent is started from the view's own context.
        Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse(getAddOnCancellationLink()));
        getContext().startActivity(browser);

        // Make callback
        if (cancelListener != null) {
            // The listener is told only after the browser activity has been started.
            cancelListener.onCancel();
        }
    }

    private String getAddOnCancellationLink() {
        // Locale.US makes the integer placeholder format with ASCII digits whatever the device
        // locale is.
        Locale locale = Locale.US;
        // The three placeholders are the touch URL, the store version as an integer product value,
        // and a fixed app version; a store version of 3 yields product=3&app_version=550#.
        return String.format(locale, "%1$s/settings/subscriptions?product=%2$d&app_version=%3$s#",
                NetworkSettings.getInstance().getTouchUrl(),
                CyderixApplication.getStoreVersion(),
                String.valueOf(550));
    }

    /**
     * Gets the color to use for the status text.
     *
     * @param status Subscription status.
     * @return Int color to user for status text.
     */
    private int getStatusColor(SubscriptionStatus status) {
        // Maps a status to a color resource and resolves it. ACTIVE and PENDING map to green;
        // CANCELLED, LEFTOVER_TIME and DELINQUENT map to red; null and every other status map to
        // the default text color.
        int color;

        if (status == null) {
            color = R.color.text;
        } else {
            switch (status) {
                case ACTIVE:
                case PENDING:
                    color = R.color.green;
                    break;
                case CANCELLED:
                case LEFTOVER_TIME:
                case DELINQUENT:
                    // Intentional fallthrough
                    color = R.color.red;
                    break;

                default:
                    color = R.color.text;
                    break;
            }
        }

        // The switch picks a resource id, and this call turns it into the actual color value.
        return getResources().getColor(color);
    }

    public void setOnReactivateAddOnClickListener(OnReactivateAddOnClickListener listener) {
        // Replaces any earlier listener; passing null turns reactivate clicks into no-ops.
        this.reactivateListener = listener;
    }

    public void setOnCancelAddOnClickListener(OnCancelAddOnClickListener listener) {
        // Replaces any earlier listener; passing null only skips the callback, and the browser
        // still opens.
        this.cancelListener = listener;
    }
}
