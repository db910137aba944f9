/*
 * Declares the views of the settings screen and the SettingsFragment that a concrete subclass uses
 * as its view model. The views are two adapter-backed lists of main and sub settings inside a
 * scroll view, version, GUID and developer text views, a clickable title and a frame for nested
 * fragments. The subclass finds the views and passes them in, and the fragment is supplied later
 * through setViewModel.
 */
package com.cyderix.cyderix.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.cyderix.cyderix.ui.fragments.settings.SettingsFragment;
import com.cyderix.cyderix.ui.widgets.AdapterLinearLayout;

public abstract class SettingsBinding2 extends ViewDataBinding {

    public final FrameLayout fragmentContainer;

    public final AdapterLinearLayout layoutMainSettings;

    public final AdapterLinearLayout layoutSubSettings;

    public final ScrollView scrollView;

    public final TextView textViewDevVM;

    public final TextView textViewGuid;

    public final TextView textViewVersion;

    /**
     * The subclass calls this on title clicks. It stays null until setViewModel runs, and clicks
     * before then do nothing.
     */
    protected SettingsFragment mViewModel;

    public final TextView textViewSettingsTitle;

    protected SettingsBinding2(DataBindingComponent _bindingComponent, View _root, int _localFieldCount, FrameLayout fragmentContainer, AdapterLinearLayout layoutMainSettings, AdapterLinearLayout layoutSubSettings, ScrollView scrollView, TextView textViewDevVM, TextView textViewGuid, TextView textViewSettingsTitle, TextView textViewVersion) {
        super(_bindingComponent, _root, _localFieldCount);
        this.fragmentContainer = fragmentContainer;
        this.layoutMainSettings = layoutMainSettings;
        this.layoutSubSettings = layoutSubSettings;
        this.scrollView = scrollView;
        this.textViewDevVM = textViewDevVM;
        this.textViewGuid = textViewGuid;
        this.textViewVersion = textViewVersion;
        this.textViewSettingsTitle = textViewSettingsTitle;
    }

    public abstract void setViewModel(SettingsFragment viewModel);
}
