/*
 * View holder for the privacy cards in the vertical views list: hide or sneak mode status, the
 * invisibility upsell and the hide and seek upsell. bind records the item's privacy view type and
 * fills the shared layout for it. onActionClicked later uses that stored type to pick the listener
 * callback the action button triggers. The mode, the invisibility settings and the current user
 * are read from the application's session manager at bind time.
 */
package com.cyderix.cyderix.ui.searchcards;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.events.AddOnMode;
import com.cyderix.cyderix.data.events.AddOnType;
import com.cyderix.cyderix.data.enums.user.Gender;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.data.objects.interfaces.IUserView;
import com.cyderix.cyderix.data.objects.json.AddOn;
import com.cyderix.cyderix.data.objects.json.InvisibilityMode;
import com.cyderix.cyderix.data.objects.json.User;
import com.cyderix.cyderix.databinding.UpsellGuidelineBinding;
import com.cyderix.cyderix.ui.adapters.VerticalViewsAdapter;
import com.cyderix.cyderix.ui.fragments.userview.PrivacyViewItem;
import com.cyderix.cyderix.util.AddOnUtils;
import com.cyderix.cyderix.util.LocalizedStrings;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.StringCompanionObject;

public final class InvisibilityViewHolder extends RecyclerView.ViewHolder {
    private final UpsellGuidelineBinding binding;
    private final VerticalViewsAdapter.VerticalViewsListener listener;
    /**
     * bind sets this and onActionClicked reads it; it is null until the first bind, and then a
     * click calls no listener.
     */
    private PrivacyViewItem.PrivacyViewType viewType;

    /**
     * The session is looked up through the application on every call rather than kept in a field.
     */
    private final SessionManager getDataManager() {
        CyderixApplication application = CyderixApplication.getApplication();
        Intrinsics.checkExpressionValueIsNotNull(application, "CyderixApplication.getApplication()");
        return application.getUserSession();
    }

    public final void bind(IUserView userView) {
        Intrinsics.checkParameterIsNotNull(userView, "userView");
        UpsellGuidelineBinding binding = this.binding;
        binding.setViewModel(this);
        Button actionButton = binding.buttonAction;
        Intrinsics.checkExpressionValueIsNotNull(actionButton, "btnAction");
        // Both buttons are re-enabled and the floating button icon is reset on every bind, before
        // the type-specific texts are set.
        actionButton.setEnabled(true);
        FloatingActionButton floatingButton = binding.floatingButton;
        Intrinsics.checkExpressionValueIsNotNull(floatingButton, "fabAction");
        floatingButton.setEnabled(true);
        binding.floatingButton.setImageResource(R.drawable.hide_and_seek_icon);
        // The cast means bind accepts only PrivacyViewItem instances; any other IUserView throws a
        // ClassCastException.
        this.viewType = ((PrivacyViewItem) userView).getViewType();
        PrivacyViewItem.PrivacyViewType viewType = this.viewType;
        if (viewType != null) {
            switch (viewType) {
                case TYPE_HIDE_MODE:
                case TYPE_SNEAK_MODE:
                    this.bindHideMode();
                    break;
                case TYPE_INVISIBILITY:
                    this.bindInvisibility();
                    break;
                case TYPE_HIDE_AND_SEEK_UPSELL:
                    this.bindUpsell();
                    break;
                // Any other view type leaves the texts from the holder's previous bind in place.
                default:
                    break;
            }
        }
    }

    /**
     * Hide and sneak mode call onReachedStart, invisibility calls onHidden and the hide and seek
     * upsell calls onLoadMore, each returning Unit; with no listener they return null. With no
     * stored type, or any other type, nothing is called and Unit is returned.
     */
    public final Unit onActionClicked() {
        PrivacyViewItem.PrivacyViewType viewType = this.viewType;
        Unit result = null;
        if (viewType != null) {
            VerticalViewsAdapter.VerticalViewsListener listener;
            switch (viewType) {
                case TYPE_HIDE_MODE:
                case TYPE_SNEAK_MODE:
                    listener = this.listener;
                    if (listener != null) {
                        listener.onReachedStart();
                        result = Unit.INSTANCE;
                    }
                    return result;
                case TYPE_INVISIBILITY:
                    listener = this.listener;
                    if (listener != null) {
                        listener.onHidden();
                        result = Unit.INSTANCE;
                    }
                    return result;
                case TYPE_HIDE_AND_SEEK_UPSELL:
                    listener = this.listener;
                    if (listener != null) {
                        listener.onLoadMore();
                        result = Unit.INSTANCE;
                    }
                    return result;
                default:
                    break;
            }
        }

        result = Unit.INSTANCE;
        return result;
    }

    private final UpsellGuidelineBinding bindHideMode() {
        UpsellGuidelineBinding binding = this.binding;
        // The primary and secondary texts come from the hide and seek manager's current mode, so
        // they show the mode at bind time until the next bind.
        AddOnMode currentVisibilityMode = this.getDataManager().getHideAndSeekManager().getCurrentMode();
        TextView textView = binding.textUpsellPrimary;
        Intrinsics.checkExpressionValueIsNotNull(currentVisibilityMode, "currentVisibilityMode");
        textView.setText(currentVisibilityMode.getPrimaryText());
        textView = binding.textUpsellPrice;
        Intrinsics.checkExpressionValueIsNotNull(textView, "tvUpsellPriceText");
        // The price line is hidden in this mode.
        textView.setVisibility(View.GONE);
        TextView secondaryText = binding.textUpsellSecondary;
        secondaryText.setText(currentVisibilityMode.getSecondaryText());
        binding.textTitle.setText(R.string.vertical_views_upsell_card_title);
        binding.textDescription.setText(R.string.views_hide_and_seek_impact_item_description);
        Button actionButton = binding.buttonAction;
        Intrinsics.checkExpressionValueIsNotNull(actionButton, "btnAction");
        // LocalizedStrings.getGenderString picks between a male and a female resource; this holder
        // does not pass the user to it.
        actionButton.setText((CharSequence) LocalizedStrings.getGenderString(R.string.hide_and_seek_change_visibility_male, R.string.hide_and_seek_change_visibility_female));
        return binding;
    }

    private final UpsellGuidelineBinding bindUpsell() {
        UpsellGuidelineBinding binding = this.binding;
        // When no hide and seek add-on is available, nothing changes and the card keeps the
        // previous bind's texts and price visibility; otherwise the price line shows the terms of
        // the first add-on only.
        List<AddOn> addOns = AddOnUtils.getAvailableAddOns(AddOnType.HIDE_AND_SEEK);
        if (!addOns.isEmpty()) {
            AddOn addOn = addOns.get(0);
            binding.textTitle.setText(R.string.views_hide_and_seek_upsell_card_title);
            binding.textDescription.setText(R.string.views_hide_and_seek_upsell_card_description);
            binding.textUpsellPrimary.setText(R.string.hide_and_seek_views_upsell_title);
            TextView textView = binding.textUpsellSecondary;
            Intrinsics.checkExpressionValueIsNotNull(textView, "tvUpsellSecondaryText");
            textView.setText((CharSequence) LocalizedStrings.getGenderString(R.string.hide_and_seek_views_upsell_description_male, R.string.hide_and_seek_views_upsell_description_female));
            textView = binding.textUpsellPrice;
            Intrinsics.checkExpressionValueIsNotNull(textView, "tvUpsellPriceText");
            // The other two bind paths hide the price line.
            textView.setVisibility(View.VISIBLE);
            TextView priceText = binding.textUpsellPrice;
            Intrinsics.checkExpressionValueIsNotNull(priceText, "tvUpsellPriceText");
            Intrinsics.checkExpressionValueIsNotNull(addOn, "addOn");
            priceText.setText((CharSequence) addOn.getTerms());
            binding.buttonAction.setText(R.string.views_upsell_action_button_text);
        }

        return binding;
    }

    private final UpsellGuidelineBinding bindInvisibility() {
        UpsellGuidelineBinding binding = this.binding;
        InvisibilityMode invisibilityMode = this.getDataManager().getInvisibilityManager().getInvisibilityMode();
        // With no invisibility mode in the session, the card is left as it was.
        if (invisibilityMode != null) {
            Integer activationCost = invisibilityMode.getActivationCost();
            // Both the activation cost and the total purchasable time must be present; if either
            // is null, a NullPointerException is thrown.
            if (activationCost == null) {
                Intrinsics.throwNpe();
            }

            int cost = activationCost;
            TimeUnit unit = TimeUnit.SECONDS;
            Integer totalSeconds = invisibilityMode.getTotalPurchasableInvisibleTimeInSeconds();
            if (totalSeconds == null) {
                Intrinsics.throwNpe();
            }

            // Seconds become whole minutes, rounded down: for example, 3600 seconds gives 60 and
            // 90 seconds gives 1.
            long minutes = unit.toMinutes(totalSeconds.intValue());
            binding.textTitle.setText(R.string.views_invisibility_upsell_card_title);
            binding.textDescription.setText(R.string.views_invisibility_upsell_card_description);
            TextView textView = binding.textUpsellPrimary;
            Intrinsics.checkExpressionValueIsNotNull(textView, "tvUpsellPrimaryText");
            textView.setText((CharSequence) (LocalizedStrings.getGenderString(R.string.go_invisible_male, R.string.go_invisible_female) + '\n' + LocalizedStrings.getGenderString(R.string.browse_invisible_male, R.string.browse_invisible_female)));
            textView = binding.textUpsellPrice;
            Intrinsics.checkExpressionValueIsNotNull(textView, "tvUpsellPriceText");
            textView.setVisibility(View.GONE);
            // The minute count picks the plural form and is then formatted into it; the cast to
            // int cannot overflow, because the minutes come from an int count of seconds.
            String text = LocalizedStrings.formatPluralString(R.array.view_others_invisible_description, (int) minutes);
            textView = binding.textUpsellSecondary;
            Intrinsics.checkExpressionValueIsNotNull(textView, "tvUpsellSecondaryText");
            StringCompanionObject stringCompanion = StringCompanionObject.INSTANCE;
            Intrinsics.checkExpressionValueIsNotNull(text, "localizationString");
            Object[] minuteArgs = new Object[]{minutes};
            text = String.format(text, Arrays.copyOf(minuteArgs, minuteArgs.length));
            Intrinsics.checkExpressionValueIsNotNull(text, "java.lang.String.format(format, *args)");
            textView.setText((CharSequence) text);
            // The action button's template is chosen from the current user's gender directly, so
            // this path throws if the session has no current user.
            User user = this.getDataManager().getCurrentUser();
            if (user == null) {
                Intrinsics.throwNpe();
            }

            text = LocalizedStrings.formatPluralString(user.getGender() == Gender.MALE ? R.array.Go_Invisible_template_male : R.array.Go_Invisible_template_female, cost);
            Button actionButton = binding.buttonAction;
            Intrinsics.checkExpressionValueIsNotNull(actionButton, "btnAction");
            stringCompanion = StringCompanionObject.INSTANCE;
            Intrinsics.checkExpressionValueIsNotNull(text, "localizedStringForInvisibility");
            Object[] costArgs = new Object[]{cost};
            // Example: a cost of 5 picks the plural template for 5 and formats 5 into it to make
            // the button label.
            text = String.format(text, Arrays.copyOf(costArgs, costArgs.length));
            Intrinsics.checkExpressionValueIsNotNull(text, "java.lang.String.format(format, *args)");
            actionButton.setText((CharSequence) text);
        }

        return binding;
    }

    /**
     * The listener may be null, and every use of it checks for that first.
     */
    public InvisibilityViewHolder(UpsellGuidelineBinding mBinding, VerticalViewsAdapter.VerticalViewsListener listener) {
        super(mBinding.getRoot());
        Intrinsics.checkParameterIsNotNull(mBinding, "mBinding");
        this.binding = mBinding;
        this.listener = listener;
    }
}
