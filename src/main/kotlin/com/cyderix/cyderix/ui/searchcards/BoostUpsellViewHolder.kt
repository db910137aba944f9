/*
 * A RecyclerView holder for the boost upsell card: the init injects the session, binds a
 * BoostViewModel to the layout and adds vertical spacing margins, and bindUser passes the current
 * user and the listener's onBoostUpsellClicked to the view model.
 */
package com.cyderix.cyderix.ui.searchcards

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.cyderix.cyderix.R
import com.cyderix.cyderix.CyderixApplication
import com.cyderix.cyderix.data.managers.SessionManager
import com.cyderix.cyderix.databinding.BoostCardBinding
import com.cyderix.cyderix.ui.adapters.VerticalViewsAdapter

class BoostUpsellViewHolder(view: View, private val listener: VerticalViewsAdapter.VerticalViewsListener) : RecyclerView.ViewHolder(view) {

    /**
     * Filled by the login component injection in init; it must not be read before that.
     */
    lateinit var session: SessionManager

    private val binding: BoostCardBinding = BoostCardBinding.bind(itemView)
    private val viewModel = BoostViewModel()

    init {
        CyderixApplication.getApplication().loginComponent.inject(this)
        binding.setViewModel(viewModel)
        val marginHeight = view.resources.getDimensionPixelOffset(R.dimen.search_profile_card_vertical_spacing)
        // The item must already have RecyclerView.LayoutParams, otherwise this cast throws.
        val params = view.layoutParams as RecyclerView.LayoutParams
        params.setMargins(0, marginHeight, 0, marginHeight)
        view.layoutParams = params
    }

    fun bindUser() {
        // Throws if no user is logged in when the card is bound.
        val currentUser = session.currentUser!!
        viewModel.bind(currentUser, listener::onBoostUpsellClicked)
    }
}
