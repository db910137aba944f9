/*
 * Holds the bound texts, visibilities and enabled state for the photo guidelines screen and
 * forwards four click handlers to callbacks set by the screen. The header, guideline text and
 * option labels are read from resources once in the constructor. The hints start empty and are
 * filled later through their setters. Each click method calls its callback when one has been set
 * and otherwise ignores the click. Unlike the other view models it extends no base class and holds
 * no subscriptions.
 */
package com.cyderix.cyderix.ui.onboarding;

import android.content.res.Resources;
import android.view.View;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;

import com.cyderix.zaframework.text.TextSpanHelper;
import com.cyderix.cyderix.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class PhotoGuidelinesViewModel {
    /**
     * Kotlin function types, so Kotlin lambdas can be passed directly; each one is null until its
     * setter runs.
     */
    private Function1<? super View, Unit> onFacebookClick;
    private Function1<? super View, Unit> onLibraryClick;
    private Function1<? super View, Unit> onCameraClick;
    private Function1<? super View, Unit> onGuidelinesClick;
    private final ObservableField<String> headerText;
    private final ObservableField<String> firstHint;
    private final ObservableField<String> secondHint;
    private final ObservableField<String> thirdHint;
    private final ObservableField<String> guidelinesText;
    private final ObservableField<String> facebookLabel;
    /**
     * Set true here; bindings read it through getPhotoOptionsEnabled.
     */
    private final ObservableBoolean photoOptionsEnabled;
    /**
     * Facebook starts hidden and the library and camera options start shown.
     */
    private final ObservableInt facebookVisibility;
    private final ObservableField<String> libraryLabel;
    private final ObservableInt libraryVisibility;
    private final ObservableField<String> cameraLabel;
    private final ObservableInt cameraVisibility;

    /**
     * Strings are resolved once here, so later text changes must go through the observable fields
     * rather than resources.
     */
    public PhotoGuidelinesViewModel(Resources resources) {
        this.headerText = new ObservableField<String>(resources.getString(R.string.primary_photo_guidelines_header));
        // Hints start empty and are filled through the setters, which pass text through
        // TextSpanHelper.bulletize.
        this.firstHint = new ObservableField<String>("");
        this.secondHint = new ObservableField<String>("");
        this.thirdHint = new ObservableField<String>("");
        this.guidelinesText = new ObservableField<String>(resources.getString(R.string.Primary_Photo_Guidelines));
        this.facebookLabel = new ObservableField<String>(resources.getString(R.string.Upload_From_Facebook));
        this.photoOptionsEnabled = new ObservableBoolean(true);
        this.facebookVisibility = new ObservableInt(View.GONE);
        this.libraryLabel = new ObservableField<String>(resources.getString(R.string.Choose_From_Library));
        this.libraryVisibility = new ObservableInt(View.VISIBLE);
        this.cameraLabel = new ObservableField<String>(resources.getString(R.string.Take_Photo));
        this.cameraVisibility = new ObservableInt(View.VISIBLE);
    }

    public final ObservableField<String> getHeaderText() {
        return this.headerText;
    }

    public final ObservableField<String> getFirstHint() {
        return this.firstHint;
    }

    public final ObservableField<String> getSecondHint() {
        return this.secondHint;
    }

    public final ObservableField<String> getThirdHint() {
        return this.thirdHint;
    }

    public final ObservableField<String> getGuidelinesText() {
        return this.guidelinesText;
    }

    public final ObservableField<String> getFacebookLabel() {
        return this.facebookLabel;
    }

    public final ObservableBoolean getPhotoOptionsEnabled() {
        return this.photoOptionsEnabled;
    }

    public final ObservableInt getFacebookVisibility() {
        return this.facebookVisibility;
    }

    public final ObservableField<String> getLibraryLabel() {
        return this.libraryLabel;
    }

    public final ObservableInt getLibraryVisibility() {
        return this.libraryVisibility;
    }

    public final ObservableField<String> getCameraLabel() {
        return this.cameraLabel;
    }

    public final ObservableInt getCameraVisibility() {
        return this.cameraVisibility;
    }

    public final void setOnFacebookClick(Function1<? super View, Unit> onFacebookClick) {
        this.onFacebookClick = onFacebookClick;
    }

    public final void setOnLibraryClick(Function1<? super View, Unit> onLibraryClick) {
        this.onLibraryClick = onLibraryClick;
    }

    public final void setOnCameraClick(Function1<? super View, Unit> onCameraClick) {
        this.onCameraClick = onCameraClick;
    }

    public final void setOnGuidelinesClick(Function1<? super View, Unit> onGuidelinesClick) {
        this.onGuidelinesClick = onGuidelinesClick;
    }

    /**
     * Passes the clicked view to the Facebook callback when one is set; the returned Unit is
     * discarded, and with no callback the click is ignored.
     */
    public final void clickFacebook(View v) {
        Function1<? super View, Unit> callback = this.onFacebookClick;
        if(callback == null || callback.invoke(v) == null) {
            Unit unit = Unit.INSTANCE;
        }

    }

    /**
     * Same pattern as clickFacebook, forwarding to the library callback.
     */
    public final void clickLibrary(View v) {
        Function1<? super View, Unit> callback = this.onLibraryClick;
        if(callback == null || callback.invoke(v) == null) {
            Unit unit = Unit.INSTANCE;
        }

    }

    /**
     * Same pattern as clickFacebook, forwarding to the camera callback.
     */
    public final void clickCamera(View v) {
        Function1<? super View, Unit> callback = this.onCameraClick;
        if(callback == null || callback.invoke(v) == null) {
            Unit unit = Unit.INSTANCE;
        }

    }

    /**
     * Same pattern as clickFacebook, forwarding to the guidelines callback.
     */
    public final void clickGuidelines(View v) {
        Function1<? super View, Unit> callback = this.onGuidelinesClick;
        if(callback == null || callback.invoke(v) == null) {
            Unit unit = Unit.INSTANCE;
        }

    }

    /**
     * Each hint setter replaces the previous value rather than appending to it.
     */
    public final void setFirstHint(String text) {
        this.firstHint.set(TextSpanHelper.bulletize(text));
    }

    public final void setSecondHint(String text) {
        this.secondHint.set(TextSpanHelper.bulletize(text));
    }

    public final void setThirdHint(String text) {
        this.thirdHint.set(TextSpanHelper.bulletize(text));
    }

    /**
     * Expects an Android View visibility constant such as View.VISIBLE or View.GONE.
     */
    public final void setFacebookVisibility(int visibility) {
        this.facebookVisibility.set(visibility);
    }

    /**
     * Camera visibility has no setter of its own and stays VISIBLE unless it is changed through
     * getCameraVisibility.
     */
    public final void setLibraryVisibility(int visibility) {
        this.libraryVisibility.set(visibility);
    }
}
