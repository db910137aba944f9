/*
 * Abstract binding for the GDPR consent screen. It holds the views a subclass binds, including
 * three ConstraintLayout guidelines, two check boxes and text views named as buttons, and keeps a
 * GdprConsentViewModel in a protected field that getViewModel returns. Setting the model is left
 * to the subclass through setViewModel; nothing here binds views or reads consent.
 */
package com.cyderix.cyderix.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.cyderix.cyderix.ui.onboarding.GdprConsentViewModel;

/**
 * Binding of fragment_gdpr_compliance: the consent texts, two consent check boxes and the buttons,
 * bound to one GdprConsentViewModel.
 */
public abstract class GdprComplianceBinding extends ViewDataBinding {
    public final Button button;
    public final AppCompatCheckBox firstCheckBox;
    public final AppCompatCheckBox secondCheckBox;
    /**
     * Guidelines draw nothing; as fields, code can read them or move them.
     */
    public final Guideline buttonBottomGuideline;
    public final Guideline leftGuideline;
    public final Guideline rightGuideline;
    public final TextView secondLabel;
    public final TextView headerText;
    /**
     * Typed as TextView though named as buttons; only the field named button is a Button.
     */
    public final TextView backButton;
    public final TextView actionButton;
    public final TextView secondActionButton;
    public final TextView thirdLabelText;
    public final TextView fifthLabelText;
    /**
     * viewCtaBackground, ctaBackground and headerBackground are plain views, typed only as View.
     */
    public final View viewCtaBackground;
    public final View ctaBackground;
    public final View headerBackground;
    protected GdprConsentViewModel viewModel;

    /**
     * Arguments are positional and mostly share a type, so their order must match the field order;
     * swapping two TextViews would compile and bind the wrong view.
     */
    protected GdprComplianceBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, Button button, AppCompatCheckBox firstCheckBox, AppCompatCheckBox secondCheckBox, Guideline buttonBottomGuideline, Guideline leftGuideline, Guideline rightGuideline, TextView secondLabel, TextView headerText, TextView backButton, TextView actionButton, TextView secondActionButton, TextView thirdLabelText, TextView fifthLabelText, View viewCtaBackground, View ctaBackground, View headerBackground) {
        super(bindingComponent, root, localFieldCount);
        this.button = button;
        this.firstCheckBox = firstCheckBox;
        this.secondCheckBox = secondCheckBox;
        this.buttonBottomGuideline = buttonBottomGuideline;
        this.leftGuideline = leftGuideline;
        this.rightGuideline = rightGuideline;
        this.secondLabel = secondLabel;
        this.headerText = headerText;
        this.backButton = backButton;
        this.actionButton = actionButton;
        this.secondActionButton = secondActionButton;
        this.thirdLabelText = thirdLabelText;
        this.fifthLabelText = fifthLabelText;
        this.viewCtaBackground = viewCtaBackground;
        this.ctaBackground = ctaBackground;
        this.headerBackground = headerBackground;
    }

    public abstract void setViewModel(GdprConsentViewModel viewModel);

    public GdprConsentViewModel getViewModel() {
        // Null until a subclass stores a model; unlike AboutBinding, no @Nullable annotation marks
        // this.
        return viewModel;
    }
}
