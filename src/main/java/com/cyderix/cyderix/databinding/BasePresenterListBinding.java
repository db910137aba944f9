/*
 * Abstract data-binding base for a layout whose only bound view is a RecyclerView, driven by a
 * Presenter. A subclass passes the list in and implements setPresenter, and getPresenter returns
 * whatever was last stored in the protected field.
 */
package com.cyderix.cyderix.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.cyderix.cyderix.ui.interactions.viewmodels.Presenter;

public abstract class BasePresenterListBinding extends ViewDataBinding {

    /**
     * Read back through getPresenter; it stays null until a subclass's setPresenter stores a
     * value.
     */
    protected Presenter presenter;
    @NonNull
    public final RecyclerView list;

    protected BasePresenterListBinding(@NonNull final DataBindingComponent component,
                                       @NonNull final View holder,
                                       int count,
                                       @NonNull final RecyclerView list
    )
    {
        super(component, holder, count);
        this.list = list;
    }
    public Presenter getPresenter() {
        return presenter;
    }
    public abstract void setPresenter(@Nullable Presenter presenter);

}
