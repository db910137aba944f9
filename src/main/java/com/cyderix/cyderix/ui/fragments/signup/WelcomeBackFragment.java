/*
 * Shows a welcome-back card after an account is reactivated or unpaused, and finishes the funnel
 * when its button is pressed. The Factory stores the chosen FunnelStep's string value in the
 * arguments. onCreate injects reactiveAPIManager through the login component and turns that string
 * back into welcomeBackType. createChildView then fills a gendered greeting and a title that
 * depends on the type. On click the step is reported through reactiveAPIManager, the button is
 * disabled, and the page moves to FINISH_REQUEST.
 */
package com.cyderix.cyderix.ui.fragments.signup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.cyderix.zaframework.core.events.Event;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.events.FunnelStep;
import com.cyderix.cyderix.databinding.AbstractCardBinding;
import com.cyderix.cyderix.network.ReactiveAPIManager;
import com.cyderix.cyderix.ui.widgets.ProgressButton;
import com.cyderix.cyderix.util.LocalizedStrings;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class WelcomeBackFragment extends FunnelBaseFragment {
    /**
     * The single Factory instance; the static creators near the end of the class delegate to it.
     */
    public static final Factory factory = new Factory(null);
    /**
     * Set in createChildView. Reading it before then throws Kotlin's uninitialized-property
     * exception.
     */
    private AbstractCardBinding binding;
    /**
     * Filled by WelcomeBackFragment_MembersInjector during onCreate, and it must be set before the
     * button is pressed.
     */
    public ReactiveAPIManager reactiveAPIManager;
    /**
     * Only ever set to WELCOME_AFTER_REACTIVATION or WELCOME_AFTER_UNPAUSE. It stays null when the
     * argument matches neither.
     */
    private FunnelStep welcomeBackType;

    public static final class Factory {
        private Factory() {
        }

        public Factory(DefaultConstructorMarker marker) {
            this();
        }

        public final WelcomeBackFragment newUnpauseInstance() {
            Factory factory = WelcomeBackFragment.factory;
            String stringValue = FunnelStep.WELCOME_AFTER_UNPAUSE.stringValue();
            // Throws if stringValue() returned null, so a null is never stored as the argument.
            Intrinsics.checkExpressionValueIsNotNull(stringValue, "FunnelStep.WELCOME_AFTER_UNPAUSE.stringValue()");
            return factory.newInstance(stringValue);
        }

        public final WelcomeBackFragment newReactivationInstance() {
            Factory factory = WelcomeBackFragment.factory;
            String stringValue = FunnelStep.WELCOME_AFTER_REACTIVATION.stringValue();
            Intrinsics.checkExpressionValueIsNotNull(stringValue, "FunnelStep.WELCOME_AFTER\u2026EACTIVATION.stringValue()");
            return factory.newInstance(stringValue);
        }

        /**
         * Stores the step string under the literal key that onCreate reads back, so the two
         * literals must match.
         */
        private final WelcomeBackFragment newInstance(String str) {
            Bundle bundle = new Bundle();
            bundle.putString("WelcomeBackFragment.ARG_WELCOME_BACK_TYPE", str);
            WelcomeBackFragment welcomeBackFragment = new WelcomeBackFragment();
            welcomeBackFragment.setArguments(bundle);
            return welcomeBackFragment;
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        CyderixApplication cyderixApplication = CyderixApplication.getApplication();
        Intrinsics.checkExpressionValueIsNotNull(cyderixApplication, "CyderixApplication.getApplication()");
        // Injection runs right after super.onCreate, before anything reads reactiveAPIManager.
        cyderixApplication.getLoginComponent().inject(this);
        Bundle arguments = getArguments();
        if (arguments != null) {
            String string = arguments.getString("WelcomeBackFragment.ARG_WELCOME_BACK_TYPE");
            // The argument is matched against each step's string value. An unknown string returns
            // with welcomeBackType still null, which createChildView later rejects by throwing.
            if (Intrinsics.areEqual((Object) string, (Object) FunnelStep.WELCOME_AFTER_REACTIVATION.stringValue())) {
                this.welcomeBackType = FunnelStep.WELCOME_AFTER_REACTIVATION;
                return;
            } else if (Intrinsics.areEqual((Object) string, (Object) FunnelStep.WELCOME_AFTER_UNPAUSE.stringValue())) {
                this.welcomeBackType = FunnelStep.WELCOME_AFTER_UNPAUSE;
                return;
            } else {
                return;
            }
        }
        // Reached only when the fragment has no arguments, and it fails with a
        // NullPointerException.
        Intrinsics.throwNpe();
        throw null;
    }

    @Override
    public View createChildView(LayoutInflater layoutInflater) {
        Intrinsics.checkParameterIsNotNull(layoutInflater, "inflater");
        // Inflated without a parent or attaching. The binding is kept in the field so the click
        // handler can reach the button later.
        ViewDataBinding inflatedBinding = DataBindingUtil.inflate(layoutInflater, R.layout.account_pausing_welcome_back, null, false);
        Intrinsics.checkExpressionValueIsNotNull(inflatedBinding, "DataBindingUtil.inflate(\u2026elcome_back, null, false)");
        this.binding = (AbstractCardBinding) inflatedBinding;
        AbstractCardBinding abstractCardBinding = this.binding;
        if (abstractCardBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mBinding");
            throw null;
        }
        // The click calls showPrivacyPolicy, which reports the step and finishes the page.
        abstractCardBinding.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                WelcomeBackFragment.this.showPrivacyPolicy();
            }
        });
        // LocalizedStrings.getGenderResId chooses between the male and female welcome strings, and
        // the result fills the subtitle.
        int genderResId = LocalizedStrings.getGenderResId(R.string.Welcome_Back_To_Cyderix_male, R.string.Welcome_Back_To_Cyderix_female);
        AbstractCardBinding abstractCardBinding2 = this.binding;
        if (abstractCardBinding2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mBinding");
            throw null;
        }
        TextView textView = abstractCardBinding2.subtitleText;
        Intrinsics.checkExpressionValueIsNotNull(textView, "mBinding.textViewWelcome");
        textView.setText(getString(genderResId));
        FunnelStep funnelStep = this.welcomeBackType;
        // A null type throws here. Since onCreate only ever assigns one of the two steps, passing
        // this check means exactly one of the two titles below is set.
        if (funnelStep == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mWelcomeBackType");
            throw null;
        } else if (funnelStep == FunnelStep.WELCOME_AFTER_REACTIVATION) {
            AbstractCardBinding abstractCardBinding3 = this.binding;
            if (abstractCardBinding3 != null) {
                TextView textView2 = abstractCardBinding3.titleText;
                Intrinsics.checkExpressionValueIsNotNull(textView2, "mBinding.textViewDescription");
                textView2.setText(getString(R.string.account_reactivation_welcome_back));
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("mBinding");
                throw null;
            }
        } else {
            FunnelStep funnelStep2 = this.welcomeBackType;
            if (funnelStep2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mWelcomeBackType");
                throw null;
            } else if (funnelStep2 == FunnelStep.WELCOME_AFTER_UNPAUSE) {
                AbstractCardBinding abstractCardBinding4 = this.binding;
                if (abstractCardBinding4 != null) {
                    TextView textView3 = abstractCardBinding4.titleText;
                    Intrinsics.checkExpressionValueIsNotNull(textView3, "mBinding.textViewDescription");
                    textView3.setText(getString(R.string.account_paused_welcome_back));
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("mBinding");
                    throw null;
                }
            }
        }
        AbstractCardBinding abstractCardBinding5 = this.binding;
        if (abstractCardBinding5 != null) {
            return abstractCardBinding5.getRoot();
        }
        Intrinsics.throwUninitializedPropertyAccessException("mBinding");
        throw null;
    }

    private final void showPrivacyPolicy() {
        // The fields are checked in turn: manager, then type, then binding. The first missing one
        // throws before anything is sent.
        ReactiveAPIManager reactiveAPIManager2 = this.reactiveAPIManager;
        if (reactiveAPIManager2 != null) {
            FunnelStep funnelStep = this.welcomeBackType;
            if (funnelStep != null) {
                // The step string goes out on the click, before the button is disabled and
                // FINISH_REQUEST is requested.
                reactiveAPIManager2.setFunnelStepShown(funnelStep.stringValue());
                AbstractCardBinding abstractCardBinding = this.binding;
                if (abstractCardBinding != null) {
                    ProgressButton progressButton = abstractCardBinding.actionButton;
                    Intrinsics.checkExpressionValueIsNotNull(progressButton, "mBinding.progressButtonContinue");
                    // Disabling the button before leaving stops a second tap from reporting the
                    // step again.
                    progressButton.setEnabled(false);
                    goToPage(FunnelBaseFragment.FINISH_REQUEST);
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("mBinding");
                throw null;
            }
            Intrinsics.throwUninitializedPropertyAccessException("mWelcomeBackType");
            throw null;
        }
        Intrinsics.throwUninitializedPropertyAccessException("reactiveAPIManager");
        throw null;
    }

    /**
     * Static shortcuts to the matching Factory methods.
     */
    public static final WelcomeBackFragment newReactivationInstance() {
        return factory.newReactivationInstance();
    }

    public static final WelcomeBackFragment newUnpauseInstance() {
        return factory.newUnpauseInstance();
    }

    @Override
    public String getTrackingName() {
        return "WelcomeBackFragment";
    }

    @Override
    public void onEvent(Event event2) {
        // Every event is ignored; only a null event is rejected, by the parameter check.
        Intrinsics.checkParameterIsNotNull(event2, "anUpdate");
    }

    @Override
    protected boolean isSplashEnabled() {
        return false;
    }
}
