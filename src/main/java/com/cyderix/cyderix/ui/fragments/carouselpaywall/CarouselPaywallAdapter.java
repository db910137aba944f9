/*
 * Feeds a RecyclerView with one row per FeatureAction in the given list. Every holder is inflated
 * from carousel_paywall_fragment_list_item and gets the same visibleCount. onCreateViewHolder and
 * onBindViewHolder only delegate to the public inflateViewHolder and bindItem, so calling those
 * directly has the same effect.
 */
package com.cyderix.cyderix.ui.fragments.carouselpaywall;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.data.undo.FeatureAction;

import java.util.List;

public class CarouselPaywallAdapter extends RecyclerView.Adapter<CarouselPaywallViewHolder> {
    private LayoutInflater inflater;
    private List<FeatureAction> items;
    /**
     * Passed unchanged to every holder's constructor; the fragment sets it to 5.
     */
    private int visibleCount;

    public CarouselPaywallAdapter(LayoutInflater inflater, List<FeatureAction> items, int visibleCount) {
        this.inflater = inflater;
        this.items = items;
        this.visibleCount = visibleCount;
    }

    @Override
    public CarouselPaywallViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public CarouselPaywallViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        return new CarouselPaywallViewHolder(
                inflater.inflate(R.layout.carousel_paywall_fragment_list_item, parent, false),
                visibleCount);
    }

    @Override
    public void onBindViewHolder(CarouselPaywallViewHolder holder, int position) {
        bindItem(holder, position);
    }

    public void bindItem(CarouselPaywallViewHolder holder, int position) {
        holder.bind(getItem(position));
    }

    /**
     * Has no bounds check of its own, so position must stay below items.size(), the value
     * getItemCount reports.
     */
    private FeatureAction getItem(final int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
