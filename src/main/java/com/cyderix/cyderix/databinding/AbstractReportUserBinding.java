/*
 * Abstract holder for the report-user form: a prompt text, a reason spinner, an edit field and a
 * progress button. Nothing is bound to data. ReportUserBinding only hands the four mapped views to
 * the constructor, so reading the spinner and edit field is left to whoever holds the binding.
 */
package com.cyderix.cyderix.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public abstract class AbstractReportUserBinding extends ViewDataBinding  {

    @NonNull
    public final com.cyderix.cyderix.ui.widgets.EditText additionalInfoEdit;
    @NonNull
    public final com.cyderix.cyderix.ui.widgets.ProgressButton reportButton;
    @NonNull
    public final android.widget.Spinner reasonSpinner;
    @NonNull
    public final android.widget.TextView promptText;

    protected AbstractReportUserBinding(DataBindingComponent bindingComponent, View root_, int localFieldCount
        , com.cyderix.cyderix.ui.widgets.EditText additionalInfoEdit
        , com.cyderix.cyderix.ui.widgets.ProgressButton reportButton
        , android.widget.Spinner reasonSpinner
        , android.widget.TextView promptText
    ) {
        // ReportUserBinding passes 0 observable slots because it registers nothing.
        super(bindingComponent, root_, localFieldCount);
        this.additionalInfoEdit = additionalInfoEdit;
        this.reportButton = reportButton;
        this.reasonSpinner = reasonSpinner;
        this.promptText = promptText;
    }

}
