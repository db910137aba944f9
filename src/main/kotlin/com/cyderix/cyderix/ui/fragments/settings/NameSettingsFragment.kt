/*
 * Lets the user edit their first and last name and save both through the session's user profile
 * manager. On Save, both fields are collected into a map, this fragment registers as an observer
 * of the profile manager, and the save request is made with SETTINGS as the interaction page. The
 * outcome comes back through onEvent: success closes the fragment, and failure shows an alert and
 * lets the user try again. Any edit to either field marks the fragment dirty and enables Save.
 */
package com.cyderix.cyderix.ui.fragments.settings

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import com.cyderix.zaframework.core.events.Event
import com.cyderix.zaframework.core.events.EventListener
import com.cyderix.cyderix.R
import com.cyderix.cyderix.CyderixApplication
import com.cyderix.cyderix.data.events.EventType
import com.cyderix.cyderix.data.enums.events.AnalyticsPage as InteractionPage
import com.cyderix.cyderix.data.email.ProfileField as ProfileBasic
import com.cyderix.cyderix.data.managers.SessionManager
import com.cyderix.cyderix.data.objects.builders.UserInteractionDataBuilder
import com.cyderix.cyderix.databinding.SettingsBinding
import com.cyderix.cyderix.ui.util.ViewUtils
import com.cyderix.cyderix.ui.widgets.ProgressButton
import javax.inject.Inject

class NameSettingsFragment : BaseEditFragment(), EventListener {
    @Inject lateinit var mSession: SessionManager
    private lateinit var mBinding: SettingsBinding

    /**
     * Instantiates and returns the view for a fragment.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        (activity!!.application as CyderixApplication).loginComponent.inject(this)

        // The layout is inflated without a parent, and the returned root is what gets attached.
        mBinding = DataBindingUtil.inflate(inflater, R.layout.name_settings_fragment, null, false)
        mBinding.saveCancelBinding.buttonSave.setOnClickListener { view ->
            ViewUtils.hideKeyboard(mBinding.root)
            (view as ProgressButton).showProgressIndicator = true
            val firstName = mBinding.firstNameField.text.toString()
            val lastName = mBinding.lastNameField.text.toString()

            // Both names are always sent, whether or not they changed, and empty text is sent as
            // it is.
            val mapping = hashMapOf(ProfileBasic.FirstName to firstName, ProfileBasic.LastName to lastName)
            // The observer is registered only when Save is tapped, so the success or failure
            // events reach onEvent only after a request has been sent.
            registerObserver(mSession.userProfileManager)
            mSession.userProfileManager.saveProfileFields(mapping, null,
                    UserInteractionDataBuilder().setPage(InteractionPage.SETTINGS))
        }
        mBinding.saveCancelBinding.textViewCancel.setOnClickListener { dismissFragment() }

        // A field is pre-filled only when the current user exists and has a non-empty value. In
        // that case the !! on the next line cannot fail.
        if (!mSession.currentUser?.firstName.isNullOrEmpty()) {
            mBinding.firstNameField.setText(mSession.currentUser!!.firstName)
        }
        if (!mSession.currentUser?.lastName.isNullOrEmpty()) {
            mBinding.lastNameField.setText(mSession.currentUser!!.lastName)
        }

        // The watchers are added after the fields are pre-filled, so filling in the saved names
        // does not mark the fragment dirty or enable Save.
        val textWatcher: TextWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, i: Int, i1: Int, i2: Int) {}
            override fun onTextChanged(s: CharSequence, i: Int, i1: Int, i2: Int) {}
            override fun afterTextChanged(s: Editable) {
                setDirty(true)
                mBinding.saveCancelBinding.buttonSave.isEnabled = true
            }
        }
        mBinding.firstNameField.addTextChangedListener(textWatcher)
        mBinding.lastNameField.addTextChangedListener(textWatcher)
        return mBinding.root
    }

    /**
     * Check the event of the update.
     */
    override fun onEvent(anUpdate: Event) {
        // Only the two profile-basic result types are handled. Any other event is ignored.
        if (anUpdate.type === EventType.USER_PROFILE_BASIC_SET_SUCCEEDED) {
            dismissFragment()
        } else if (anUpdate.type === EventType.USER_PROFILE_BASIC_SET_FAILED) {
            showDefaultAlert()
            // Save is re-enabled and its spinner cleared so the user can retry after an error.
            mBinding.saveCancelBinding.buttonSave.isEnabled = true
            mBinding.saveCancelBinding.buttonSave.showProgressIndicator = false
        }
    }

    /**
     * Returns the value of the page title string resource.
     */
    override fun getSectionTitle(): String = getString(R.string.Name)

    override fun getTrackingName(): String? = "settings - name"
}
