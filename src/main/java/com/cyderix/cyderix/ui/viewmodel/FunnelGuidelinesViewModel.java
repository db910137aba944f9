/*
 * Holds the observable text, header visibility and click listener that a data-bound guidelines
 * dialog reads. Text fields start as empty strings and the header as VISIBLE, so a freshly bound
 * dialog shows blank text rather than null. Callers fill most fields through the returned
 * observables; the three guidelines have their own setters instead.
 */
package com.cyderix.cyderix.ui.viewmodel;

import android.view.View;

import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;

import com.cyderix.zaframework.text.TextSpanHelper;

public final class FunnelGuidelinesViewModel extends BaseViewModel {

    private final ObservableField<String> title = new ObservableField<>("");

    private final ObservableField<String> subtitle = new ObservableField<>("");

    private final ObservableField<String> buttonText = new ObservableField<>("");

    private final ObservableField<String> dismissText = new ObservableField<>("");

    private final ObservableField<String> secondaryButtonText = new ObservableField<>("");

    /**
     * Starts VISIBLE; a caller hides the header by setting another View visibility constant here.
     */
    private final ObservableInt headerVisibility = new ObservableInt(View.VISIBLE);

    private final ObservableField<String> firstGuideline = new ObservableField<>("");

    private final ObservableField<String> secondGuideline = new ObservableField<>("");

    private final ObservableField<String> thirdGuideline = new ObservableField<>("");

    /**
     * Starts with no listener, so the button has none until a caller sets one.
     */
    private final ObservableField<View.OnClickListener> buttonClickListener = new ObservableField<>();

    /**
     * Uses the base no-argument constructor, so neither a contract nor a context is set.
     */
    public FunnelGuidelinesViewModel() {
    }

    /**
     * Getters return the live observables, so setting a value on one updates any bound view at
     * once.
     */
    public final ObservableField<String> getTitle() {
        return title;
    }

    public final ObservableField<String> getSubtitle() {
        return subtitle;
    }

    public final ObservableField<String> getButtonText() {
        return buttonText;
    }

    public final ObservableField<String> getDismissText() {
        return dismissText;
    }

    public final ObservableField<String> getSecondaryButtonText() {
        return secondaryButtonText;
    }

    public final ObservableInt getHeaderVisibility() {
        return headerVisibility;
    }

    public final ObservableField<String> getFirstGuideline() {
        return firstGuideline;
    }

    public final ObservableField<String> getSecondGuideline() {
        return secondGuideline;
    }

    public final ObservableField<String> getThirdGuideline() {
        return thirdGuideline;
    }

    public final ObservableField<View.OnClickListener> getButtonClickListener() {
        return buttonClickListener;
    }

    /**
     * Guideline setters pass their text through TextSpanHelper.bulletize (a bullet before it); the other text fields are
     * stored exactly as given.
     */
    public final void setFirstGuideline(String text) {
        firstGuideline.set(TextSpanHelper.bulletize(text));
    }

    public final void setSecondGuideline(String text) {
        secondGuideline.set(TextSpanHelper.bulletize(text));
    }

    public final void setThirdGuideline(String text) {
        thirdGuideline.set(TextSpanHelper.bulletize(text));
    }

}
