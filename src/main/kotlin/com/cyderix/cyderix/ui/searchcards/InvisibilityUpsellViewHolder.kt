/*
 * A RecyclerView holder for the invisibility upsell card: the init builds a GraphicCardViewModel
 * from the listener and context, binds it to the layout and adds vertical spacing margins, and
 * each bind passes the user view to that model.
 */
package com.cyderix.cyderix.ui.searchcards

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.cyderix.cyderix.R
import com.cyderix.cyderix.data.objects.interfaces.IUserView
import com.cyderix.cyderix.databinding.InvisibilityUpsellListItemBinding
import com.cyderix.cyderix.ui.adapters.VerticalViewsAdapter
import com.cyderix.cyderix.ui.invisibility.GraphicCardViewModel

class InvisibilityUpsellViewHolder(view: View, private val listener: VerticalViewsAdapter.VerticalViewsListener) : RecyclerView.ViewHolder(view) {

    private val binding: InvisibilityUpsellListItemBinding = InvisibilityUpsellListItemBinding.bind(itemView)
    private val viewModel: GraphicCardViewModel

    init {
        viewModel = GraphicCardViewModel(listener, view.context)
        binding.setViewModel(viewModel)

        val resources = view.resources

        val marginHeight = resources.getDimensionPixelOffset(R.dimen.search_profile_card_vertical_spacing)
        // Requires the item to already carry RecyclerView.LayoutParams; any other type makes the
        // cast throw.
        val params = view.layoutParams as RecyclerView.LayoutParams
        params.setMargins(0, marginHeight, 0, marginHeight)
        view.layoutParams = params
    }

    fun bindUserView(userView: IUserView) {
        // The view model is created once per holder and rebound with each new user view.
        viewModel.bindUserView(userView)
    }
}
