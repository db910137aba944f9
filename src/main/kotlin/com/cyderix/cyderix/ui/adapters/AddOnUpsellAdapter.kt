/*
 * Shows purchasable add-ons as selectable cards, each AddOn wrapped in a StatefulAddOn that holds
 * its selected flag. onBindViewHolder passes the wrapper to ViewHolder.bind, which fills the row's
 * RowViewModel and applies either the selected or the unselected style. A tap, or the action bound
 * on the view model, flips the flag, reports it to OnAddOnCheckedListener and calls
 * notifyItemChanged, so the row is rebound in its new style. setAddOns rebuilds all wrappers, and
 * setAllSelected flips every flag at once without calling the listener.
 */
package com.cyderix.cyderix.ui.adapters

import android.graphics.drawable.GradientDrawable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.RelativeSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ObservableField
import androidx.databinding.ObservableInt
import androidx.recyclerview.widget.RecyclerView
import com.cyderix.cyderix.R
import com.cyderix.cyderix.data.objects.json.AddOn
import com.cyderix.cyderix.databinding.AddOnUpsellItemBinding

class AddOnUpsellAdapter(purchasableAddOns: List<AddOn>, private val listener: OnAddOnCheckedListener) :
    RecyclerView.Adapter<AddOnUpsellAdapter.ViewHolder>(
) {
    /**
     * Selection state lives only in these wrappers, not on AddOn, so it is lost whenever setAddOns
     * rebuilds the list.
     */
    private val items: MutableList<StatefulAddOn> = java.util.ArrayList<StatefulAddOn>()

    /**
     * The getters read through to addOn on each access; the ones using !! throw
     * NullPointerException if the add-on type yields null for that resource.
     */
    class StatefulAddOn(val addOn: AddOn) {
        var isSelected: Boolean = false

        val iconResId: Int
            get() = addOn.addOnType.resId!!

        val terms: String
            get() = addOn.terms

        val nameResId: Int
            get() = addOn.addOnType.getName()!!

        val costTotal: String
            get() = addOn.costTotal

        val borderColorResId: Int
            get() = addOn.addOnType.getBorderColor()!!

        val colorResId: Int
            get() = addOn.addOnType.getColor()!!

        val description: String
            get() = addOn.addOnType.getDescription()
    }

    inner class ViewHolder(private val binding: AddOnUpsellItemBinding) :
        RecyclerView.ViewHolder(binding.getRoot()) {
        init {
            binding.setViewModel(RowViewModel())
        }

        /**
         * Runs on every rebind, so the click listener and the view-model action are replaced each
         * time with lambdas that capture the item now shown in this reused holder.
         */
        fun bind(statefulAddOn: StatefulAddOn) {
            itemView.setOnClickListener(View.OnClickListener {
                if (!statefulAddOn.isSelected) {
                    select(statefulAddOn)
                } else {
                    deselect(statefulAddOn)
                }
            })
            viewModel.iconResId.set(statefulAddOn.iconResId)
            viewModel.termsText.set(statefulAddOn.terms)
            // Only the action that leads to the opposite state is set: a selected row gets a
            // deselect action, and an unselected row gets a select action.
            if (statefulAddOn.isSelected) {
                applySelectedStyle(statefulAddOn)
                viewModel.setOnSelected {
                    deselect(statefulAddOn)
                }
            } else {
                applyUnselectedStyle(statefulAddOn)
                viewModel.setOnDeselected {
                    select(statefulAddOn)
                }
            }
        }

        private fun select(item: StatefulAddOn) {
            item.isSelected = true
            listener.onAddOnChecked(item.addOn, true)
            // Rebinds this row through onBindViewHolder so bind applies the style for the new
            // flag.
            notifyItemChanged(getAdapterPosition())
        }

        private fun deselect(item: StatefulAddOn) {
            item.isSelected = false
            listener.onAddOnChecked(item.addOn, false)
            notifyItemChanged(getAdapterPosition())
        }

        private val viewModel: RowViewModel
            get() = binding.viewModel!!
        /**
         * The layout's background must be a GradientDrawable, or this cast throws
         * ClassCastException.
         */
        private val containerBackground: GradientDrawable
            get() = binding.container.getBackground() as GradientDrawable

        private val topLayoutBackground: GradientDrawable
            get() = binding.topLayout.getBackground() as GradientDrawable

        private fun applyUnselectedStyle(item: StatefulAddOn) {
            viewModel.descriptionText.set(item.description)
            viewModel.priceText.set(item.costTotal)

            // The radius is in pixels and is used for the top two corners only, so the bottom edge
            // stays square in the unselected state.
            val cornerRadius = itemView.getContext().getResources()
                .getDimensionPixelSize(R.dimen.add_ons_store_item_corner_radius)
            containerBackground.setColor(
                itemView.getResources().getColor(R.color.add_on_store_item_border)
            )
            topLayoutBackground.setColor(
                itemView.getResources().getColor(R.color.backgroundOffWhite)
            )
            // Round only the top corners
            topLayoutBackground.setCornerRadii(
                floatArrayOf(
                    cornerRadius.toFloat(),
                    cornerRadius.toFloat(),
                    cornerRadius.toFloat(), cornerRadius.toFloat(),
                    0f, 0f, 0f, 0f
                )
            )

            // In the unselected state the unselected views and unselected hint are shown; in the
            // selected state only the selected views are, with both hints hidden.
            viewModel.unselectedVisibility.set(View.VISIBLE)
            viewModel.selectedVisibility.set(View.GONE)
            viewModel.selectedHintVisibility.set(View.GONE)
            viewModel.unselectedHintVisibility.set(View.VISIBLE)
        }

        private fun applySelectedStyle(item: StatefulAddOn) {
            val formatString = "%s\n%s"
            // Example: name "Shield" and terms "12 months" give "Shield\n12 months". The newline
            // is at index 6, so the span covers indices 7 to 16 and only the terms shrink to 85%.
            val baseString = String.format(formatString,
                itemView.getContext().getString(item.nameResId),
                item.terms
            )
            // Shrink the terms line below the name
            val descriptionText = SpannableString(baseString)
            descriptionText.setSpan(
                RelativeSizeSpan(0.85f), baseString.indexOf("\n") + 1, baseString.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            viewModel.descriptionText.set(descriptionText)

            containerBackground.setColor(
                itemView.getResources().getColor(item.borderColorResId)
            )
            topLayoutBackground.setColor(
                itemView.getResources().getColor(item.colorResId)
            )
            // Sets all four corners, replacing the top-only radii that the unselected style may
            // have left on this reused drawable. Each style sets its own radii for this reason.
            topLayoutBackground.setCornerRadius(
                itemView.getContext().getResources()
                    .getDimensionPixelSize(R.dimen.add_ons_store_item_corner_radius).toFloat()
            )

            viewModel.unselectedVisibility.set(View.GONE)
            viewModel.selectedVisibility.set(View.VISIBLE)
            viewModel.selectedHintVisibility.set(View.GONE)
            viewModel.unselectedHintVisibility.set(View.GONE)
        }
    }

    init {
        // Runs after items is initialised because it is declared below that property.
        setAddOns(purchasableAddOns)
    }

    public override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding: AddOnUpsellItemBinding =
            DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.add_on_upsell_item, parent, false)
        return ViewHolder(binding)
    }

    public override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(items.get(position))
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Changes flags without calling the listener. notifyItemRangeChanged rebinds every row so the
     * styles match the new flags.
     */
    fun setAllSelected(selected: Boolean) {
        for (item in items) {
            item.isSelected = selected
        }
        notifyItemRangeChanged(0, getItemCount())
    }

    /**
     * Drops earlier wrappers and their selections, so every add-on starts unselected.
     * notifyDataSetChanged is used because the item count may change.
     */
    fun setAddOns(purchasableAddOns: List<AddOn>) {
        items.clear()
        for (addOn in purchasableAddOns) {
            items.add(StatefulAddOn(addOn))
        }
        notifyDataSetChanged()
    }

    /**
     * One instance per ViewHolder, created in its init block. The default of 0 for
     * unselectedVisibility and unselectedHintVisibility equals View.VISIBLE, matching the
     * unselected start state.
     */
    class RowViewModel() {
        val unselectedVisibility: ObservableInt = ObservableInt()
        val selectedVisibility: ObservableInt = ObservableInt(View.GONE)
        val selectedHintVisibility: ObservableInt = ObservableInt(View.GONE)
        val unselectedHintVisibility: ObservableInt = ObservableInt()
        val descriptionText: ObservableField<CharSequence> = ObservableField<CharSequence>()
        val priceText: ObservableField<CharSequence> = ObservableField<CharSequence>()
        val termsText: ObservableField<CharSequence> = ObservableField<CharSequence>()
        val iconResId: ObservableInt = ObservableInt()

        // Action bound while the add-on is selected
        private var onSelected: (() -> Unit)? = null

        // Action bound while the add-on is not selected
        private var onDeselected: (() -> Unit)? = null

        fun setOnSelected(action: () -> Unit) {
            onSelected = action
        }

        fun setOnDeselected(action: () -> Unit) {
            onDeselected = action
        }

        /**
         * Returns null when no action has been set, and Unit once an action has run.
         */
        fun invokeSelected(): Unit? {
            return onSelected?.invoke()
        }

        fun invokeDeselected(): Unit? {
            return onDeselected?.invoke()
        }
    }

    /**
     * As a fun interface it can be passed as a lambda. The adapter passes the wrapped AddOn, which
     * is never null, despite the nullable parameter.
     */
    fun interface OnAddOnCheckedListener {
        fun onAddOnChecked(addOn: AddOn?, checked: Boolean)
    }
}
