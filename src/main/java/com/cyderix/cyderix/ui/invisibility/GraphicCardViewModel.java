/*
 * Fills the colors, texts and icon of one privacy card for data binding: an invisibility-purchase
 * card, a hide-and-seek card or a hide-and-seek upsell card. bindUserView reads the card's view
 * type from the item, stores it and calls the matching apply method, which sets the observables.
 * onActionClicked later uses that stored type to choose which listener callback to fire, so
 * bindUserView must run before any click. Invisibility data comes from the session field, while
 * hide-and-seek data comes from the application's user session.
 */
package com.cyderix.cyderix.ui.invisibility;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.events.AddOnMode;
import com.cyderix.cyderix.data.enums.user.Gender;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.data.objects.interfaces.IUserView;
import com.cyderix.cyderix.data.objects.json.InvisibilityMode;
import com.cyderix.cyderix.data.objects.json.User;
import com.cyderix.cyderix.ui.adapters.VerticalViewsAdapter;
import com.cyderix.cyderix.ui.fragments.userview.PrivacyViewItem;
import com.cyderix.cyderix.ui.viewmodel.BaseViewModel;
import com.cyderix.cyderix.util.LocalizedStrings;

import java.util.concurrent.TimeUnit;

/**
 * Handles binding for an invisibility mode, hide-and-seek mode or upsell card.
 */
public final class GraphicCardViewModel extends BaseViewModel {

    /**
     * This class never assigns it itself; the constructor's inject call runs before any bind, and
     * applyInvisibilityMode dereferences it.
     */
    public SessionManager session;

    private final ObservableInt backgroundColor;

    private final ObservableInt textColor;

    private final ObservableInt buttonTextColor;

    private final ObservableInt buttonColor;

    /**
     * Only bindUserView sets it and only onActionClicked reads it; before a bind it is null, and
     * switching on a null enum throws NullPointerException.
     */
    private PrivacyViewItem.PrivacyViewType modeViewType;

    private final ObservableField<String> headlineText;

    private final ObservableField<String> primaryText;

    private final ObservableField<String> secondaryText;

    private final ObservableField<Drawable> icon;

    private final Context context;

    private final VerticalViewsAdapter.VerticalViewsListener listener;

    private final Resources resources;

    public GraphicCardViewModel(VerticalViewsAdapter.VerticalViewsListener listener, Context context) {
        super();

        this.listener = listener;
        this.context = context;

        this.resources = this.context.getResources();

        // Texts start empty rather than null, so a card whose apply step sets nothing still binds
        // to blank text.
        this.headlineText = new ObservableField<>("");
        this.textColor = new ObservableInt();
        this.buttonTextColor = new ObservableInt();
        this.backgroundColor = new ObservableInt();
        this.primaryText = new ObservableField<>("");
        this.secondaryText = new ObservableField<>("");
        this.buttonColor = new ObservableInt();
        this.icon = new ObservableField<>();
        CyderixApplication application = CyderixApplication.getInstance();
        application.getLoginComponent().inject(this);

    }

    public final ObservableField<String> getHeadlineText() {
        return headlineText;
    }

    public final ObservableInt getTextColor() {
        return textColor;
    }

    public final ObservableInt getButtonTextColor() {
        return buttonTextColor;
    }

    public final ObservableInt getBackgroundColor() {
        return backgroundColor;
    }

    public final ObservableField<String> getPrimaryText() {
        return primaryText;
    }

    public final ObservableField<String> getSecondaryText() {
        return secondaryText;
    }

    public final ObservableInt getButtonColor() {
        return buttonColor;
    }

    public final ObservableField<Drawable> getIcon() {
        return icon;
    }

    public final void bindUserView(IUserView userView) {
        // The cast requires every item passed here to be a PrivacyViewItem; any other IUserView
        // throws ClassCastException.
        PrivacyViewItem invisibilityModeView = (PrivacyViewItem) userView;
        PrivacyViewItem.PrivacyViewType viewType = invisibilityModeView.getViewType();
        this.modeViewType = viewType;

        PrivacyViewItem.PrivacyViewType currentModeViewType = this.modeViewType;
        // Hide and sneak modes share one layout; view types not listed leave every observable at
        // its previous value.
        switch (currentModeViewType) {
            case TYPE_HIDE_MODE:
            case TYPE_SNEAK_MODE:
                this.applyHideAndSeekMode();
                break;
            case TYPE_INVISIBILITY:
                this.applyInvisibilityMode();
                break;
            case TYPE_HIDE_AND_SEEK_UPSELL:
                this.applyUpsellMode();
                break;
        }
    }

    private final void applyInvisibilityMode() {
        InvisibilityMode mode = this.session.getInvisibilityManager().getInvisibilityMode();
        // With no invisibility mode available, the card keeps its previous or initial values.
        if (mode != null) {
            Integer activationCost = mode.getActivationCost();
            int cost = activationCost.intValue();
            Integer totalInvisibleSeconds = mode.getTotalPurchasableInvisibleTimeInSeconds();
            // toMinutes truncates: 3600 seconds gives 60 minutes, and 90 seconds gives 1.
            long minutes = TimeUnit.SECONDS.toMinutes((long)(totalInvisibleSeconds.intValue()));

            User user = this.session.getCurrentUser();

            // Any gender other than MALE, including a null gender, takes the female template.
            int compstrId =
                    (user.getGender() == Gender.MALE)
                    ? R.array.Go_Invisible_template_male
                    : R.array.Go_Invisible_template_female;
            // The cost first picks the plural form and then also fills the template, so a cost of
            // 1 selects the form for 1 and is formatted with 1.
            String localizedStringForInvisibility = LocalizedStrings.formatPluralString(compstrId, cost);
            this.headlineText.set(String.format(localizedStringForInvisibility, cost));
            this.textColor.set(ContextCompat.getColor(this.context, R.color.material_theme_text));
            this.buttonTextColor.set(R.color.white);
            // Minutes are narrowed to int only to choose the plural form; the formatted text uses
            // the long value.
            String localizationString =
                    LocalizedStrings.formatPluralString(R.array.view_others_invisible_description,
                    (int)minutes);
            this.secondaryText.set(String.format(localizationString, minutes));
            this.primaryText.set(LocalizedStrings.getGenderString(R.string.go_invisible_male, R.string.go_invisible_female));
            this.buttonColor.set(ContextCompat.getColor(this.context, R.color.white));
            // Invisibility and upsell cards share the purple background and the invisibility icon,
            // unlike the white hide-and-seek card.
            this.backgroundColor.set(ContextCompat.getColor(this.context, R.color.invisibility_upsell_background_purple));
            this.icon.set(this.resources.getDrawable(R.drawable.gr_invisibility));
        }
    }

    private final void applyUpsellMode() {
        this.headlineText.set(this.resources.getString(R.string.views_upsell_action_button_text));
        this.textColor.set(ContextCompat.getColor(this.context, R.color.material_theme_text));
        this.buttonTextColor.set(R.color.white);
        this.secondaryText.set(this.resources.getString(R.string.hide_and_seek_get));
        this.primaryText.set(LocalizedStrings.getGenderString(R.string.hide_and_seek_views_upsell_description_male, R.string.hide_and_seek_views_upsell_description_female));
        this.buttonColor.set(ContextCompat.getColor(this.context, R.color.white));
        this.backgroundColor.set(ContextCompat.getColor(this.context, R.color.invisibility_upsell_background_purple));
        this.icon.set(this.resources.getDrawable(R.drawable.gr_invisibility));
    }

    private final void applyHideAndSeekMode() {
        CyderixApplication application = CyderixApplication.getInstance();
        // The mode supplies string resource ids for both body texts, read here from the
        // application's user session and not from the session field.
        AddOnMode modeApp = application.getUserSession().getHideAndSeekManager().getCurrentMode();
        this.headlineText.set(LocalizedStrings.getGenderString(R.string.hide_and_seek_change_visibility_male, R.string.hide_and_seek_change_visibility_female));
        this.textColor.set(ContextCompat.getColor(this.context, R.color.material_theme_text));
        this.buttonTextColor.set(R.color.material_theme_primary);
        this.primaryText.set(this.resources.getString(modeApp.getPrimaryText()));
        this.secondaryText.set(this.resources.getString(modeApp.getSecondaryText()));
        this.buttonColor.set(ContextCompat.getColor(this.context, R.color.material_theme_text));
        this.backgroundColor.set(ContextCompat.getColor(this.context, R.color.white));
        this.icon.set(this.resources.getDrawable(R.drawable.gr_hide_and_seek));
    }

    /**
     * The view argument is not used; the action depends only on the stored type.
     */
    public final void onActionClicked(View view) {
        PrivacyViewItem.PrivacyViewType currentModeViewType = this.modeViewType;
        // Mirrors the switch in bindUserView: hide and sneak map to onReachedStart, invisibility
        // to onHidden and the upsell to onLoadMore, while other types do nothing.
        switch (currentModeViewType) {
            case TYPE_HIDE_MODE:
            case TYPE_SNEAK_MODE:
                this.listener.onReachedStart();
                break;
            case TYPE_INVISIBILITY:
                this.listener.onHidden();
                break;
            case TYPE_HIDE_AND_SEEK_UPSELL:
                this.listener.onLoadMore();
                break;
        }
    }
}
