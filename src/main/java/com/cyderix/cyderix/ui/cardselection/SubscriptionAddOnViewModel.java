/*
 * Prepares the text for a subscription add-on: a gendered guarantee line, the add-on's terms and
 * total cost, and an upsell message chosen from the current user's gender and age. bindAddOn fills
 * every observable in one pass and keeps the add-on for getAddOn. The session supplies the user at
 * bind time.
 */
package com.cyderix.cyderix.ui.cardselection;

import android.content.res.Resources;

import androidx.databinding.ObservableField;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.data.enums.user.Gender;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.data.objects.json.AddOn;
import com.cyderix.cyderix.data.objects.json.User;
import com.cyderix.cyderix.ui.viewmodel.BaseViewModel;
import com.cyderix.cyderix.util.LocalizedStrings;

public final class SubscriptionAddOnViewModel extends BaseViewModel {
    private AddOn addOn;

    private final ObservableField<String> guaranteeText;
    private final ObservableField<String> upsellText;
    private final ObservableField<String> terms;
    private final ObservableField<String> costTotal;
    private final SessionManager session;

    public SubscriptionAddOnViewModel(SessionManager session) {
        super();

        this.session = session;
        this.guaranteeText = new ObservableField<>();
        this.upsellText = new ObservableField<>();
        this.terms = new ObservableField<>();
        this.costTotal = new ObservableField<>();
    }

    public final ObservableField<String> getGuaranteeText() {
        return guaranteeText;
    }

    public final ObservableField<String> getUpsellText() {
        return upsellText;
    }

    public final ObservableField<String> getTerms() {
        return terms;
    }

    public final ObservableField<String> getCostTotal() {
        return costTotal;
    }

    public final void bindAddOn(AddOn addOn, Resources resources) {
        this.addOn = addOn;
        guaranteeText.set(LocalizedStrings.getGenderString(
                R.string.Guarantee_Anyone_Can_Reply_To_You_male,
                R.string.Guarantee_Anyone_Can_Reply_To_You_female));

        // A null add-on clears terms and cost to null instead of leaving the previous add-on's
        // values.
        terms.set(addOn != null ? addOn.getTerms() : null);
        costTotal.set(addOn != null ? addOn.getCostTotal() : null);

        int upsell;
        User user = session.getCurrentUser();
        if (user != null) {
            Integer id = null;
            // Only male users get a bracketed message; any other gender leaves id null and falls
            // through to the general message below.
            if (user.getGender() == Gender.MALE) {
                // Men get an age-bracketed upsell message
                id = user.getAge().intValue() < 30
                    ? R.string.men_premium_messaging_20_upsell
                    : user.getAge().intValue() < 40
                    ? R.string.men_premium_messaging_30_upsell
                    : user.getAge().intValue() < 50
                    ? R.string.men_premium_messaging_40_upsell
                    : user.getAge().intValue() < 60
                    ? R.string.men_premium_messaging_50_upsell
                    : user.getAge().intValue() < 70
                    ? R.string.men_premium_messaging_60_upsell
                    : R.string.men_premium_upsell;
            }
            // The brackets exclude their upper bound. Age 35 fails the <30 test and passes <40,
            // which gives the 30 message, and age 70 or older gets men_premium_upsell. A null id
            // (a user who is not male) or a null user yields people_premium_86.
            upsell = id != null ? id : R.string.people_premium_86;
        }
        else {
            upsell = R.string.people_premium_86;
        }

        // The resource text goes through String.format with no arguments, so an escape such as %%
        // in it becomes a single %.
        String upsellFormat = resources.getString(upsell);
        upsellText.set(String.format(upsellFormat));
    }

    public final AddOn getAddOn() {
        return addOn;
    }
}
