/*
 * Holds the six views of the boost results layout, a frame and five text views, as final fields
 * that a subclass supplies from its mapped layout.
 */
package com.cyderix.cyderix.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

abstract public class BoostResultsBinding extends ViewDataBinding {
    public final FrameLayout frameView;
    public final TextView chatsView;
    public final TextView interestsView;
    public final TextView messagesView;
    public final TextView activeBoostView;
    public final TextView viewsView;

    /**
     * Parameters are filled by position from the subclass's binding array, so their order must
     * stay in step with that call.
     */
    protected BoostResultsBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
        FrameLayout frameView, TextView chatsView, TextView interestsView, TextView messagesView,
        TextView activeBoostView, TextView viewsView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.frameView = frameView;
        this.chatsView = chatsView;
        this.interestsView = interestsView;
        this.messagesView = messagesView;
        this.activeBoostView = activeBoostView;
        this.viewsView = viewsView;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

}
