/*
 * Shows one of three upsell cards, chosen by the view type of the bound UserViewItem: a hide-mode
 * card, a hide-and-seek add-on offer, or an invisibility offer. bind records that view type, and
 * the click handler uses the same value to pick which listener method both action views call, so
 * bind must run before any click. The text comes from the app session's managers, AddOnUtils and
 * LocalizedStrings.
 */
package com.cyderix.cyderix.ui.adapters.viewholders;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.util.LocalizedStrings;
import com.cyderix.cyderix.data.events.AddOnType;
import com.cyderix.cyderix.data.events.AddOnMode;
import com.cyderix.cyderix.data.enums.user.Gender;
import com.cyderix.cyderix.data.managers.AppSession;
import com.cyderix.cyderix.data.objects.interfaces.IUserView;
import com.cyderix.cyderix.data.objects.json.AddOn;
import com.cyderix.cyderix.data.objects.json.InvisibilityMode;
import com.cyderix.cyderix.ui.adapters.AdapterCallbacks;
import com.cyderix.cyderix.util.AddOnUtils;
import com.cyderix.cyderix.ui.fragments.userviews.UserViewItem;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class InvisibilityViewHolder extends RecyclerView.ViewHolder {

    private AdapterCallbacks.AdapterListener listener;

    /**
     * Set on each bind and read by onPrimaryActionButtonClick; it is null until the first bind.
     */
    private UserViewItem.ViewType viewType;

    @BindView(R.id.btn_action)
    Button btnAction;

    @BindView(R.id.fab_action)
    FloatingActionButton fabAction;

    @BindView(R.id.tv_upsell_primary_text)
    TextView tvUpsellPrimaryText;

    @BindView(R.id.tv_upsell_secondary_text)
    TextView tvUpsellSecondaryText;

    @BindView(R.id.tv_upsell_price_text)
    TextView tvUpsellPriceText;

    @BindView(R.id.tv_title)
    TextView tvUpsellTitle;

    @BindView(R.id.tv_description)
    TextView tvUpsellDescription;

    public InvisibilityViewHolder(View itemView, AdapterCallbacks.AdapterListener listener) {
        super(itemView);
        this.listener = listener;
        ButterKnife.bind(this, itemView);
    }

    public void bind(IUserView userView) {
        // Both buttons are re-enabled and the fab icon reset at the start of each bind, before any
        // branch sets text.
        btnAction.setEnabled(true);
        fabAction.setEnabled(true);
        fabAction.setImageResource(R.drawable.hide_and_seek_icon);

        // The cast needs a UserViewItem; any other IUserView implementation throws
        // ClassCastException.
        UserViewItem userViewItem = (UserViewItem) userView;
        viewType = userViewItem.getViewType();

        switch (viewType) {
            case TYPE_HIDE_MODE:
            case TYPE_SNEAK_MODE:
                bindHideModeUpsell();
                break;
            case TYPE_HIDE_AND_SEEK_UPSELL:
                bindHideAndSeekUpsell();
                break;
            case TYPE_INVISIBILITY:
                bindInvisibilityUpsell();
                break;
            // Any other view type leaves every text as the previous bind set it.
            default:
                break;
        }

    }

    private void bindHideModeUpsell() {
        AppSession appSession = CyderixApplication.getInstance().getAppSession();

        // The text comes from the hide-and-seek manager's current mode, and this card hides the
        // price line.
        AddOnMode visibilityMode = appSession.getHideAndSeekManager().getCurrentMode();
        tvUpsellPrimaryText.setText(visibilityMode.getPrimaryText());
        tvUpsellPriceText.setVisibility(View.GONE);
        tvUpsellSecondaryText.setText(visibilityMode.getSecondaryText());
        tvUpsellTitle.setText(R.string.vertical_views_upsell_card_title);
        tvUpsellDescription.setText(R.string.views_hide_and_seek_impact_item_description);
        // getGenderString chooses between the male and female string ids.
        btnAction.setText(LocalizedStrings.getGenderString(R.string.hide_and_seek_change_visibility_male, R.string.hide_and_seek_change_visibility_female));
    }

    private void bindHideAndSeekUpsell() {

        List<AddOn> addOns = AddOnUtils.getAvailableAddOns(AddOnType.HIDE_AND_SEEK);

        // With no available add-on the method returns before touching any text, so the card keeps
        // what its previous bind set.
        if (addOns.isEmpty()) {
            return;
        }

        // Only the first available add-on is offered; its terms fill the price line, which this
        // path makes visible.
        AddOn addOn = addOns.get(0);

        tvUpsellTitle.setText(R.string.views_hide_and_seek_upsell_card_title);
        tvUpsellDescription.setText(R.string.views_hide_and_seek_upsell_card_description);
        tvUpsellPrimaryText.setText(R.string.hide_and_seek_views_upsell_title);
        tvUpsellSecondaryText.setText(LocalizedStrings.getGenderString(R.string.hide_and_seek_views_upsell_description_male, R.string.hide_and_seek_views_upsell_description_female));
        tvUpsellPriceText.setVisibility(View.VISIBLE);
        tvUpsellPriceText.setText(addOn.getTerms());

        btnAction.setText(R.string.views_upsell_action_button_text);
    }

    private void bindInvisibilityUpsell() {
        AppSession appSession = CyderixApplication.getInstance().getAppSession();
        InvisibilityMode invisibilityMode = appSession.getInvisibilityManager().getInvisibilityMode();

        // Without an invisibility mode the card keeps its previous texts.
        if (invisibilityMode == null) {
            return;
        }

        int activationCost = invisibilityMode.getActivationCost();
        // Seconds become whole minutes, truncated: 5400 s gives 90 and 119 s gives 1.
        long activationTime = TimeUnit.SECONDS.toMinutes(invisibilityMode.getTotalPurchasableInvisibleTimeInSeconds());

        tvUpsellTitle.setText(R.string.views_invisibility_upsell_card_title);
        tvUpsellDescription.setText(R.string.views_invisibility_upsell_card_description);
        // Two gendered lines joined by a newline.
        tvUpsellPrimaryText.setText(LocalizedStrings.getGenderString(R.string.go_invisible_male, R.string.go_invisible_female) + "\n" +
                LocalizedStrings.getGenderString(R.string.browse_invisible_male, R.string.browse_invisible_female));
        tvUpsellPriceText.setVisibility(View.GONE);

        // The plural form is chosen with the minutes cast to int, then formatted with the long
        // value; for 90 minutes, the form chosen for 90 is formatted with 90.
        String description = LocalizedStrings.getPluralString(R.array.view_others_invisible_description, (int) activationTime);
        tvUpsellSecondaryText.setText(String.format(description, activationTime));

        // This picks the gender with the session user directly rather than through LocalizedStrings.
        int buttonTextTemplate = appSession.getUser().getGender() == Gender.MALE ? R.array.Go_Invisible_template_male : R.array.Go_Invisible_template_female;
        // As with the description, activationCost both picks the plural form and is formatted into
        // it: a cost of 3 picks the form for 3 and fills in 3.
        String buttonText = LocalizedStrings.getPluralString(buttonTextTemplate, activationCost);

        btnAction.setText(String.format(buttonText, activationCost));
    }

    /**
     * Both action views come here. The branches mirror bind's switch, so each card type calls its
     * own listener method.
     */
    @OnClick({R.id.btn_action, R.id.fab_action})
    void onPrimaryActionButtonClick() {
        // Without a listener the click is ignored.
        if (listener != null) {
            switch (viewType) {
                case TYPE_HIDE_MODE:
                case TYPE_SNEAK_MODE:
                    listener.onHideModeClicked();
                    break;
                case TYPE_HIDE_AND_SEEK_UPSELL:
                    listener.onHideAndSeekClicked();
                    break;
                case TYPE_INVISIBILITY:
                    listener.onInvisibilityClicked();
                    break;
                default:
                    break;
            }
        }
    }
}
