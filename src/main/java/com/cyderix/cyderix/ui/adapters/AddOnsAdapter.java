/*
 * Shows a list of add-ons as selectable cards in a RecyclerView and reports each tap-driven
 * selection change to an AddOnSelectionListener. Each AddOn is wrapped in an AddOnItem holding its
 * selected flag, so selection lives in the adapter rather than in recycled views. A holder's bind
 * installs click handlers and draws one of four looks, chosen by the item's flag and
 * AppConfig.useSpaciousLayout. select and deselect flip the flag, tell the listener, then ask for
 * that row to be redrawn, which reruns bind with the new state.
 */
package com.cyderix.cyderix.ui.adapters;

import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyderix.cyderix.AppConfig;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.data.objects.json.AddOn;

import java.util.ArrayList;
import java.util.List;

public class AddOnsAdapter extends RecyclerView.Adapter {

    /**
     * Called from select and deselect only; setAllSelected changes flags without notifying it.
     */
    private final AddOnSelectionListener listener;

    /**
     * One wrapper per add-on in input order; adapter positions index this list directly.
     */
    private final List<AddOnItem> items = new ArrayList<>();

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        // Every row is an AddOnViewHolder, because onCreateViewHolder builds nothing else and
        // ignores the view type.
        bindAddOnViewHolder((AddOnViewHolder) holder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createAddOnViewHolder(viewGroup, i);
    }

    public interface AddOnSelectionListener {
        void onAddOnSelectionChanged(AddOn addOn, boolean selected);
    }

    public AddOnsAdapter(List<AddOn> addOns, AddOnSelectionListener listener) {
        // setAddOns runs before the listener is assigned; that works because it never touches the
        // listener.
        setAddOns(addOns);
        this.listener = listener;
    }

    public AddOnViewHolder createAddOnViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches item views itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.add_on_upsell_item, viewGroup, false);
        return new AddOnViewHolder(view);
    }

    public void bindAddOnViewHolder(AddOnViewHolder holder, int i) {
        holder.bind(items.get(i));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setAllSelected(boolean selected) {
        for (AddOnItem item : items) {
            item.selected = selected;
        }
        // Redraws every row so each one rebinds with its new flag.
        notifyItemRangeChanged(0, getItemCount());
    }

    public void setAddOns(List<AddOn> addOns) {
        // Replacing the list drops all earlier selection flags; if three items were selected, the
        // new list starts with none selected.
        items.clear();

        for (AddOn addOn : addOns) {
            items.add(new AddOnItem(addOn));
        }

        notifyDataSetChanged();
    }

    /**
     * Pairs an AddOn with the adapter-side selected flag; most getters read resources through the
     * add-on's type.
     */
    private class AddOnItem {
        private AddOn addOn;
        boolean selected;

        AddOnItem(AddOn addOn) {
            this.addOn = addOn;
        }

        int getBackgroundResId() {
            return addOn.getAddOnType().getResId();
        }

        String getTerms() {
            return addOn.getTerms();
        }

        int getNameResId() {
            return addOn.getAddOnType().getName();
        }

        String getTotalCost() {
            return addOn.getCostTotal();
        }

        int getBorderColorRes() {
            return addOn.getAddOnType().getBorderColor();
        }

        int getColorRes() {
            return addOn.getAddOnType().getColor();
        }

        String getDescription() {
            return addOn.getAddOnType().getDescription();
        }
    }

    class AddOnViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.addOnImage)
        ImageView addOnImage;

        @BindView(R.id.addOnDescription)
        TextView addOnDescription;

        @BindView(R.id.addOnHelp)
        ImageView addOnHelp;

        @BindView(R.id.addOnPrice)
        TextView addOnPrice;

        @BindView(R.id.addOnOneEasyPayment)
        TextView addOnOneEasyPayment;

        @BindView(R.id.addOnPurchase)
        TextView addOnPurchase;

        @BindView(R.id.addOnSelected)
        ImageView addOnSelected;

        @BindView(R.id.container)
        View container;

        @BindView(R.id.topLayout)
        View topLayout;

        @BindView(R.id.bottomLayout)
        View bottomLayout;

        @BindView(R.id.divider)
        View divider;

        AddOnViewHolder(View itemView) {
            super(itemView);

            // Fills the @BindView fields through the generated view binding; this holder never
            // unbinds.
            ButterKnife.bind(this, itemView);
        }

        void bind(final AddOnItem item) {
            // A fresh listener is set on each bind so it captures the item now shown, not one from
            // before recycling. A tap anywhere on the row toggles selection.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!item.selected) {
                        select(item);
                    } else {
                        deselect(item);
                    }
                }
            });

            addOnImage.setBackgroundResource(item.getBackgroundResId());
            // In the compact selected look, the terms are also repeated inside the description.
            addOnPrice.setText(item.getTerms());

            if (item.selected) {
                if (AppConfig.useSpaciousLayout) {
                    showSelectedSpacious(item);
                } else {
                    showSelectedCompact(item);
                }

                // The selected badge only deselects. In the other branch, the purchase view only
                // selects.
                addOnSelected.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        deselect(item);
                    }
                });
            } else {
                if (AppConfig.useSpaciousLayout) {
                    showUnselectedSpacious(item);
                } else {
                    showUnselectedCompact(item);
                }

                addOnPurchase.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        select(item);
                    }
                });
            }
        }

        /**
         * The flag is set before the listener and the redraw, so both see the new state.
         */
        private void select(AddOnItem addOn) {
            addOn.selected = true;
            listener.onAddOnSelectionChanged(addOn.addOn, true);
            // notifyItemChanged makes the RecyclerView rebind this position, which reruns bind and
            // switches the look.
            notifyItemChanged(getAdapterPosition());
        }

        private void deselect(AddOnItem addOn) {
            addOn.selected = false;
            listener.onAddOnSelectionChanged(addOn.addOn, false);
            notifyItemChanged(getAdapterPosition());
        }

        private void showUnselectedSpacious(AddOnItem addOn) {
            int padding = itemView.getResources().getDimensionPixelSize(R.dimen.add_on_item_unselected_padding);
            container.setPadding(padding, padding, padding, padding);
            addOnDescription.setText(addOn.getDescription());
            addOnOneEasyPayment.setText(addOn.getTotalCost());
            // mutate() gives this view its own drawable state, so recoloring does not spread to
            // other views sharing the same background. The cast requires the background to be a
            // GradientDrawable.
            GradientDrawable topLayoutDrawable = (GradientDrawable) topLayout.getBackground().mutate();
            topLayoutDrawable.setColor(itemView.getContext().getResources().getColor(addOn.getColorRes()));
            addOnPurchase.setVisibility(View.VISIBLE);
            addOnSelected.setVisibility(View.GONE);
        }

        private void showSelectedSpacious(AddOnItem addOn) {
            // Uses the selected padding dimension, and only this look also recolors the container
            // with the border color.
            int padding = itemView.getResources().getDimensionPixelSize(R.dimen.add_on_item_selected_padding);
            container.setPadding(padding, padding, padding, padding);
            addOnDescription.setText(addOn.getDescription());
            addOnOneEasyPayment.setText(addOn.getTotalCost());
            GradientDrawable topLayoutDrawable = (GradientDrawable) topLayout.getBackground().mutate();
            topLayoutDrawable.setColor(itemView.getContext().getResources().getColor(addOn.getColorRes()));
            GradientDrawable containerDrawable = (GradientDrawable) container.getBackground().mutate();
            containerDrawable.setColor(itemView.getContext().getResources().getColor(addOn.getBorderColorRes()));
            addOnPurchase.setVisibility(View.GONE);
            addOnSelected.setVisibility(View.VISIBLE);
        }

        private void showUnselectedCompact(AddOnItem addOn) {
            addOnDescription.setText(addOn.getDescription());
            addOnOneEasyPayment.setText(addOn.getTotalCost());

            // One corner radius dimension is shared by both compact looks.
            int radius = itemView.getContext().getResources().getDimensionPixelSize(R.dimen.add_ons_store_item_corner_radius);
            GradientDrawable containerDrawable = (GradientDrawable) container.getBackground().mutate();
            containerDrawable.setColor(itemView.getContext().getResources().getColor(R.color.add_on_store_item_border));

            // setCornerRadii takes x/y pairs for the top-left, top-right, bottom-right and
            // bottom-left corners, in that order.
            GradientDrawable topLayoutDrawable = (GradientDrawable) topLayout.getBackground().mutate();
            topLayoutDrawable.setColor(itemView.getContext().getResources().getColor(R.color.backgroundOffWhite));
            // Round only the top corners
            topLayoutDrawable.setCornerRadii(new float[]{radius, radius, radius, radius, 0, 0, 0, 0});

            // The bottom layout and divider appear only in the compact unselected look; the
            // compact selected look hides them.
            bottomLayout.setVisibility(View.VISIBLE);
            addOnSelected.setVisibility(View.GONE);
            addOnHelp.setVisibility(View.GONE);
            divider.setVisibility(View.VISIBLE);
        }

        private void showSelectedCompact(AddOnItem addOn) {
            // For example, the name "Boost" and the terms "3 days" give "Boost\n3 days". The span
            // starts one past the first newline, shrinking "3 days" to 85% size.
            String text = String.format("%s\n%s",
                    itemView.getContext().getString(addOn.getNameResId()),
                    addOn.getTerms());

            SpannableString spannableString= new SpannableString(text);
            float termsFontSizeScale = 0.85f;
            spannableString.setSpan(
                    new RelativeSizeSpan(termsFontSizeScale),
                    text.indexOf("\n") + 1,
                    text.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            addOnDescription.setText(spannableString);

            GradientDrawable containerDrawable = (GradientDrawable) container.getBackground().mutate();
            containerDrawable.setColor(itemView.getContext().getResources().getColor(addOn.getBorderColorRes()));

            GradientDrawable topLayoutDrawable = (GradientDrawable) topLayout.getBackground().mutate();
            topLayoutDrawable.setColor(itemView.getContext().getResources().getColor(addOn.getColorRes()));
            int radius = itemView.getContext().getResources().getDimensionPixelSize(R.dimen.add_ons_store_item_corner_radius);
            // setCornerRadius rounds all four corners and replaces any top-only radii that an
            // earlier unselected bind left on this mutated drawable.
            topLayoutDrawable.setCornerRadius(radius);

            // Hiding the bottom layout and divider collapses the card to its top part.
            bottomLayout.setVisibility(View.GONE);
            addOnSelected.setVisibility(View.VISIBLE);
            addOnHelp.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }
    }
}
