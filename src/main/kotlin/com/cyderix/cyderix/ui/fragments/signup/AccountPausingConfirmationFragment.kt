/*
 * Signup-funnel screen that confirms an account pause. It reports the user's confirmation back to
 * its host, which must implement AccountPausingListener; onAttach casts the context and throws
 * ClassCastException otherwise. The confirmation data reaches the view only through the arguments
 * set by newInstance, and createChildView fills the description and a gendered question from it.
 */
package com.cyderix.cyderix.ui.fragments.signup

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.databinding.DataBindingUtil
import com.cyderix.zaframework.core.events.Event
import com.cyderix.cyderix.R
import com.cyderix.cyderix.CyderixApplication
import com.cyderix.cyderix.data.objects.java.AccountPausingConfirmation
import com.cyderix.cyderix.databinding.PausePromptBinding
import com.cyderix.cyderix.util.LocalizedStrings
import com.cyderix.cyderix.data.enums.user.Gender

class AccountPausingConfirmationFragment : FunnelBaseFragment() {

    interface AccountPausingListener {
        fun onConfirmed()
    }

    private lateinit var mBinding: PausePromptBinding

    private lateinit var listener: AccountPausingListener

    override fun onEvent(anUpdate: Event) {
    }

    override fun isSplashEnabled(): Boolean {
        return false
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The listener is captured at attach time, so the button handler set in createChildView
        // always has a host to call.
        listener = context as AccountPausingListener
    }

    public override fun createChildView(inflater: LayoutInflater): View {
        mBinding = DataBindingUtil.inflate(inflater, R.layout.account_pausing_confirmation, null, false)

        mBinding.progressButton.setOnClickListener { listener.onConfirmed() }
        // Throws if the fragment was not built through newInstance, since the arguments or the
        // entry would be missing.
        val accountPausingConfirmation = arguments!!.getSerializable(ARG_ACCOUNT_PAUSING_CONFIRMATION) as AccountPausingConfirmation

        mBinding.textViewPausingDescription.setText(accountPausingConfirmation.getPausingConfirmationStringId(context))

        // Falls back to male wording when either the user or their gender is null.
        val gender = accountPausingConfirmation.user?.gender ?: Gender.MALE

        mBinding.textViewQuestion.text = getString(
            LocalizedStrings.resIdForGender(
                R.string.changed_your_mind_male,
                R.string.changed_your_mind_female,
                gender
            )
        )

        val stateManager = CyderixApplication.getApplication().eventManager
        // Clears the confirmation held by the event manager once it is shown; this screen keeps
        // working from its own arguments copy.
        stateManager.setAccountPausingConfirmation(null)
        return mBinding.root

    }

    override fun getTrackingName(): String {
        return "AccountPausingConfirmationFragment"
    }

    companion object {

        /**
         * Qualified with the class name so the key cannot clash with other entries in the same
         * bundle.
         */
        private const val ARG_ACCOUNT_PAUSING_CONFIRMATION = "AccountPausingConfirmationFragment.ARG_ACCOUNT_PAUSING_CONFIRMATION"

        @JvmStatic
        fun newInstance(accountPausingConfirmation: AccountPausingConfirmation): AccountPausingConfirmationFragment {
            val args = Bundle()
            args.putSerializable(ARG_ACCOUNT_PAUSING_CONFIRMATION, accountPausingConfirmation)
            val fragment = AccountPausingConfirmationFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
