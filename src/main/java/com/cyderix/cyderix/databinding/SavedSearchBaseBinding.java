/*
 * Holds six layout views as public final fields that a subclass fills once through the
 * constructor; it declares no variables or bound values of its own.
 */
package com.cyderix.cyderix.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class SavedSearchBaseBinding extends ViewDataBinding {

    public final android.widget.ImageButton buttonDelete;
    public final com.cyderix.cyderix.ui.widgets.ProgressButton buttonSaveSearch;
    public final android.widget.RelativeLayout containerSaveSearch;
    public final android.widget.LinearLayout layoutContainer;
    public final android.widget.TextView textViewHeader;
    public final android.widget.TextView textViewImprint;

    /**
     * localFieldCount is passed to ViewDataBinding unchanged. The six views are stored as given,
     * so the argument order in a subclass's call decides which field gets which view.
     */
    protected SavedSearchBaseBinding(androidx.databinding.DataBindingComponent bindingComponent, View root_, int localFieldCount
        , android.widget.ImageButton buttonDelete
        , com.cyderix.cyderix.ui.widgets.ProgressButton buttonSaveSearch
        , android.widget.RelativeLayout containerSaveSearch
        , android.widget.LinearLayout layoutContainer
        , android.widget.TextView textViewHeader
        , android.widget.TextView textViewImprint
        ) {
        super(bindingComponent, root_, localFieldCount);
        this.buttonDelete = buttonDelete;
        this.buttonSaveSearch = buttonSaveSearch;
        this.containerSaveSearch = containerSaveSearch;
        this.layoutContainer = layoutContainer;
        this.textViewHeader = textViewHeader;
        this.textViewImprint = textViewImprint;
    }
}
