/*
 * Backs the GDPR consent screen. bindContent fills the body text and both checkbox texts and
 * records whether each checkbox is required. onSubmitClicked then either reveals the
 * missing-consent errors or saves both answers through the session's settings manager. The
 * inProgress flag gates the screen: while it is true, submit is disabled and both error labels are
 * hidden. Because it starts true, the caller must call setInProgress(false) after binding content
 * before submit becomes enabled.
 */
package com.cyderix.cyderix.ui.onboarding;

import android.view.View;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.data.logging.LogLevel;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.data.objects.gson.GDPRComplianceCheckbox;
import com.cyderix.cyderix.ui.viewmodel.BaseViewModel;
import com.cyderix.cyderix.util.ImprintHelper;
import com.cyderix.cyderix.util.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableCompletableObserver;

public final class GdprConsentViewModel extends BaseViewModel {
    /**
     * False until setTopCheckbox runs, so an unbound checkbox counts as satisfied.
     */
    private boolean topRequired;
    private boolean bottomRequired;
    private final SessionManager session;
    private final ConsentListener listener;
    private final ObservableField<String> bodyText;
    private final ObservableInt bodyVisibility;
    private final ObservableField<String> bottomCheckboxText;
    private final ObservableBoolean bottomChecked;
    private final ObservableField<String> bottomError;
    private final ObservableInt bottomErrorVisibility;
    private final ObservableField<String> topCheckboxText;
    private final ObservableBoolean topChecked;
    private final ObservableField<String> topError;
    private final ObservableInt topErrorVisibility;
    private final ObservableInt errorTextStyle;
    private final ObservableBoolean submitEnabled;
    private boolean inProgress;

    public interface ConsentListener {
        void showTermsOfService();

        void showPrivacyPolicy();

        void onConsentSaved();
    }

    public GdprConsentViewModel(SessionManager mSession, ConsentListener listener) {
        super();
        this.session = mSession;
        this.listener = listener;
        this.bodyText = new ObservableField<String>("");
        // The body shows only when an imprint is required.
        this.bodyVisibility = new ObservableInt(ImprintHelper.isImpressumRequired()?View.VISIBLE:View.GONE);
        this.bottomCheckboxText = new ObservableField<String>("");
        this.bottomChecked = new ObservableBoolean(false);
        this.bottomError = new ObservableField<String>("");
        this.bottomErrorVisibility = new ObservableInt(View.GONE);
        this.topCheckboxText = new ObservableField<String>("");
        this.topChecked = new ObservableBoolean(false);
        this.topError = new ObservableField<String>("");
        this.topErrorVisibility = new ObservableInt(View.GONE);
        this.errorTextStyle = new ObservableInt(R.style.Text_Bold_12);
        this.submitEnabled = new ObservableBoolean(false);
        this.inProgress = true;
    }

    public final ConsentListener getListener() {
        return this.listener;
    }

    public final ObservableField<String> getBodyText() {
        return this.bodyText;
    }

    public final ObservableInt getBodyVisibility() {
        return this.bodyVisibility;
    }

    public final ObservableField<String> getBottomCheckboxText() {
        return this.bottomCheckboxText;
    }

    public final ObservableBoolean getBottomChecked() {
        return this.bottomChecked;
    }

    public final ObservableField<String> getBottomError() {
        return this.bottomError;
    }

    public final ObservableInt getBottomErrorVisibility() {
        return this.bottomErrorVisibility;
    }

    public final ObservableField<String> getTopCheckboxText() {
        return this.topCheckboxText;
    }

    public final ObservableBoolean getTopChecked() {
        return this.topChecked;
    }

    public final ObservableField<String> getTopError() {
        return this.topError;
    }

    public final ObservableInt getTopErrorVisibility() {
        return this.topErrorVisibility;
    }

    public final ObservableBoolean getSubmitEnabled() {
        return this.submitEnabled;
    }

    public final void bindContent(String bodyText, GDPRComplianceCheckbox topCheckbox, GDPRComplianceCheckbox bottomCheckbox) {
        this.bodyText.set(bodyText);
        this.setTopCheckbox(topCheckbox);
        this.setBottomCheckbox(bottomCheckbox);
    }

    /**
     * data must be non-null. Text and error text are shown as given, while the required flag
     * decides whether topChecked must be set before a save is attempted.
     */
    public final void setTopCheckbox(GDPRComplianceCheckbox data) {
        this.topCheckboxText.set(data.getText());
        this.topError.set(data.getErrorText());
        this.topRequired = data.getRequired();
    }

    public final void setBottomCheckbox(GDPRComplianceCheckbox data) {
        this.bottomCheckboxText.set(data.getText());
        this.bottomError.set(data.getErrorText());
        this.bottomRequired = data.getRequired();
    }

    public final void setInProgress(boolean inProgress) {
        this.inProgress = inProgress;
        this.refreshSubmitState();
    }

    /**
     * Example: with inProgress false, top required and unchecked, and bottom optional, submit is
     * enabled, the top error is VISIBLE and the bottom error is GONE. Whenever inProgress is true,
     * both errors are GONE and submit is disabled.
     */
    public final void refreshSubmitState() {
        this.submitEnabled.set(!this.inProgress);
        this.topErrorVisibility.set(!this.inProgress && !this.isTopSatisfied() ? View.VISIBLE : View.GONE);
        this.bottomErrorVisibility.set(this.inProgress || this.isBottomSatisfied() ? View.GONE : View.VISIBLE);
    }

    public final void onSubmitClicked(View v) {
        // A required box left unchecked returns the model to idle through setInProgress(false),
        // which makes the matching error label visible.
        if(!this.isTopSatisfied() || !this.isBottomSatisfied()) {
            this.setInProgress(false);
            return;
        }
        // Disables submit and hides errors while the save is pending.
        this.setInProgress(true);
        // Both checkbox values are sent, including optional ones left unchecked. The result is
        // observed on the main thread because the callbacks update bound fields and the listener.
        Disposable disposable = this.session.getSettingsManager().updateGdprConsent(this.topChecked.get(), this.bottomChecked.get()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableCompletableObserver() {
            @Override
            public void onComplete() {
                ConsentListener consentListener = GdprConsentViewModel.this.getListener();
                if(consentListener != null) {
                    // inProgress stays true after success, so submit remains disabled once consent
                    // is saved.
                    consentListener.onConsentSaved();
                }

            }

            @Override
            public void onError(Throwable e) {
                // On failure the error is logged and the model returns to idle, which re-enables
                // submit for another attempt.
                Logger.log(LogLevel.ERROR, e.getLocalizedMessage());
                GdprConsentViewModel.this.setInProgress(false);
            }
        });
        this.addDisposable(disposable);
    }

    public final void onPrivacyClicked(View v) {
        ConsentListener consentListener = this.listener;
        if(consentListener != null) {
            consentListener.showPrivacyPolicy();
        }

    }

    public final void onTermsClicked(View v) {
        ConsentListener consentListener = this.listener;
        if(consentListener != null) {
            consentListener.showTermsOfService();
        }

    }

    /**
     * An optional box is always satisfied; a required one only when checked.
     */
    private final boolean isTopSatisfied() {
        return this.topRequired?this.topChecked.get():true;
    }

    private final boolean isBottomSatisfied() {
        return this.bottomRequired?this.bottomChecked.get():true;
    }
}
