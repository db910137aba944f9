/*
 * Abstract binding for the events screen. It exposes the events RecyclerView, the title and
 * imprint text views, and the no-alerts container, together with the child EmptySearchBinding for
 * the layout included inside that container. The child is a binding rather than a view, so its
 * views are reached through it. Inflate and bind go through DataBindingUtil with the
 * fragment_event_v2 layout id.
 */
package com.cyderix.cyderix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.databinding.EmptySearchBinding;

/**
 * Binding of fragment_event_v2: the events list, its title and imprint link, and the empty state shown when there are no alerts.
 */
public abstract class EventsScreenBinding extends ViewDataBinding {
    public final View containerNoAlerts;
    /**
     * Its rebinds are driven from the parent: EventsScreenBindingImpl invalidates it, checks it
     * for pending work and runs it at the end of its own pass.
     */
    public final EmptySearchBinding emptyEventsBinding;
    public final RecyclerView recyclerViewEvents;
    public final TextView textTabTitle;
    public final TextView textViewImprint;

    protected EventsScreenBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, View containerNoAlerts, EmptySearchBinding emptyEventsBinding, RecyclerView recyclerViewEvents, TextView textTabTitle, TextView textViewImprint) {
        super(bindingComponent, root, localFieldCount);
        this.containerNoAlerts = containerNoAlerts;
        this.emptyEventsBinding = emptyEventsBinding;
        this.recyclerViewEvents = recyclerViewEvents;
        this.textTabTitle = textTabTitle;
        this.textViewImprint = textViewImprint;
    }

    public static EventsScreenBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Uses the default component set on DataBindingUtil, or null if none was set.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static EventsScreenBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent component) {
        return DataBindingUtil.inflate(inflater, R.layout.fragment_event_v2, root, attachToRoot, component);
    }

    public static EventsScreenBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static EventsScreenBinding bind(View view, DataBindingComponent component) {
        // Takes a view already inflated from fragment_event_v2.
        return (EventsScreenBinding) bind(component, view, R.layout.fragment_event_v2);
    }
}
