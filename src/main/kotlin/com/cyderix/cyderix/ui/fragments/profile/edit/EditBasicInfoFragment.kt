package com.cyderix.cyderix.ui.fragments.profile.edit

import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ProgressBar
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import com.cyderix.zaframework.a.a.Event2
import com.cyderix.zaframework.a.a.EventListener
import com.cyderix.cyderix.R
import com.cyderix.cyderix.CyderixApplication
import com.cyderix.cyderix.data.events.EventType
import com.cyderix.cyderix.data.enums.events.AnalyticsPage as InteractionPage
import com.cyderix.cyderix.data.enums.user.BodyType
import com.cyderix.cyderix.data.enums.user.HasChildren as ChildrenStatus
import com.cyderix.cyderix.data.enums.user.Education
import com.cyderix.cyderix.data.enums.user.Ethnicity
import com.cyderix.cyderix.data.enums.user.Gender
import com.cyderix.cyderix.data.enums.user.MaritalStatus
import com.cyderix.cyderix.data.events.Occupation
import com.cyderix.cyderix.data.enums.user.Religion
import com.cyderix.cyderix.data.enums.user.SmokingPreference
import com.cyderix.cyderix.data.email.ProfileField as ProfileBasic
import com.cyderix.cyderix.data.managers.SessionManager
import com.cyderix.cyderix.data.objects.builders.UserInteractionDataBuilder
import com.cyderix.cyderix.data.objects.java.HeightHelper
import com.cyderix.cyderix.databinding.EditBasicsBinding
import com.cyderix.cyderix.network.rpc.RPCResponse
import com.cyderix.cyderix.ui.fragments.signup.FunnelBaseFragment
import com.cyderix.cyderix.ui.widgets.NoSelectionSpinner
import com.cyderix.cyderix.util.LocalizedStrings
import javax.inject.Inject

class EditBasicInfoFragment : FunnelBaseFragment(), EventListener {

    @Inject
    lateinit var session: SessionManager

    private lateinit var binding: EditBasicsBinding

    override fun createChildView(inflater: LayoutInflater): View {
        val activity = activity!!
        val application = activity.application as CyderixApplication
        application.loginComponent.inject(this)

        binding = DataBindingUtil.inflate(inflater, R.layout.basics_edit_landing_fragment, null, false)

        val user = session.currentUser

        // Listening must start before any save or fetch is started here, otherwise the success and
        // failure events that re-enable rows could be missed.
        registerObserver(session.userManager)

        binding.spinnerHeightValues.adapter = ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, HeightHelper.localizedValues().toTypedArray()).also {
            it.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        }

        // The first use of user is asserted non-null with !!; the later uses rely on that smart
        // cast, so a missing current user fails here.
        binding.spinnerEducationValues.adapter = ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, Education.localizedValues(user!!.gender)).also {
            it.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        }

        binding.spinnerEthnicityValues.adapter = ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, Ethnicity.sortedLocalizedValues(user.gender)).also {
            it.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        }

        binding.spinnerReligionValues.adapter = ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, Religion.localizedValues(user.gender)).also {
            it.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        }

        binding.spinnerBodyTypeValues.adapter = ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, BodyType.localizedValues(user.gender)).also {
            it.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        }

        binding.spinnerSmokingValues.adapter = ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, SmokingPreference.localizedValues(user.gender)).also {
            it.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        }

        binding.spinnerRelationshipHistoryValues.adapter = ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, MaritalStatus.localizedValues(user.gender)).also {
            it.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        }

        binding.spinnerChildrenValues.adapter = ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, ChildrenStatus.localizedValues(user.gender)).also {
            it.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        }

        binding.spinnerIndustryValues.adapter = ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, Occupation.sortedLocalizedValues(user.gender)).also {
            it.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        }

        // The result arrives as PROFILE_INCOME_RANGES_FETCH_SUCCEEDED through the listener
        // registered above, which then calls setupIncomeRanges.
        session.userManager.fetchIncomeRanges()

        binding.layoutHeight.textViewValue.setOnClickListener {
            setupHeightListener()
            binding.spinnerHeightValues.performClick()
        }
        user.height?.let {
            binding.layoutHeight.textViewValue.setText(HeightHelper.localizedValue(it))
        }
        setRowEnabled(binding.layoutHeight.root, true)

        user.education?.let {
            binding.layoutEducation.textViewValue.setText(it.toLocalizedString(user.gender))
        }
        binding.layoutEducation.textViewValue.setOnClickListener {
            setupEducationListener()
            binding.spinnerEducationValues.performClick()
        }
        setRowEnabled(binding.layoutEducation.root, true)

        user.ethnicity?.let {
            binding.layoutEthnicity.textViewValue.setText(it.toLocalizedString(user.gender))
        }
        binding.layoutEthnicity.textViewValue.setOnClickListener {
            setupEthnicityListener()
            binding.spinnerEthnicityValues.performClick()
        }
        setRowEnabled(binding.layoutEthnicity.root, true)

        user.religion?.let {
            binding.layoutReligion.textViewValue.setText(it.toLocalizedString(user.gender))
        }
        binding.layoutReligion.textViewValue.setOnClickListener {
            setupReligionListener()
            binding.spinnerReligionValues.performClick()
        }
        setRowEnabled(binding.layoutReligion.root, true)

        user.bodyType?.let {
            // Body type, smoking and children look up their label by ordinal in localizedValues(),
            // so that list must be indexed in enum order for the stored value to show correctly.
            binding.layoutBodyType.textViewValue.setText(BodyType.localizedValues(user.gender)[it.ordinal])
        }
        binding.layoutBodyType.textViewValue.setOnClickListener {
            setupBodyTypeListener()
            binding.spinnerBodyTypeValues.performClick()
        }
        setRowEnabled(binding.layoutBodyType.root, true)

        user.smokingPreference?.let {
            binding.layoutSmoking.textViewValue.setText(SmokingPreference.localizedValues(user.gender)[it.ordinal])
        }
        binding.layoutSmoking.textViewValue.setOnClickListener {
            setupSmokingListener()
            binding.spinnerSmokingValues.performClick()
        }
        setRowEnabled(binding.layoutSmoking.root, true)

        user.maritalStatus?.let {
            binding.layoutRelationShipHistory.textViewValue.setText(it.toLocalizedString(user.gender))
        }
        binding.layoutRelationShipHistory.textViewValue.setOnClickListener {
            setupRelationshipListener()
            binding.spinnerRelationshipHistoryValues.performClick()
        }
        setRowEnabled(binding.layoutRelationShipHistory.root, true)

        user.hasChildren?.let {
            binding.layoutChildren.textViewValue.setText(ChildrenStatus.localizedValues(user.gender)[it.ordinal])
        }
        binding.layoutChildren.textViewValue.setOnClickListener {
            setupChildrenListener()
            binding.spinnerChildrenValues.performClick()
        }
        setRowEnabled(binding.layoutChildren.root, true)

        binding.layoutIndustry.textViewValue.setHint(R.string.Add_Your_Industry)
        user.occupation?.let {
            binding.layoutIndustry.textViewValue.setText(it.toLocalizedString(user.gender))
        }
        binding.layoutIndustry.textViewValue.setOnClickListener {
            setupIndustryListener()
            binding.spinnerIndustryValues.performClick()
        }
        setRowEnabled(binding.layoutIndustry.root, true)

        // With self profile upgrades enabled, the whole income section is hidden; otherwise it is
        // shown disabled with no chevron until the ranges are fetched.
        if (session.config.isSelfProfileUpgradesEnabled()) {
            binding.layoutIncome.root.visibility = View.GONE
            binding.textIncomeTitle.visibility = View.GONE
            binding.spinnerIncomeValues.visibility = View.GONE
            binding.viewIncomeSeparator.visibility = View.GONE
        }
        else {
            binding.layoutIncome.textViewValue.setHint(R.string.Add_Your_Income)
            user.income?.let {
                binding.layoutIncome.textViewValue.setText(it)
            }
            binding.layoutIncome.textViewValue.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            binding.layoutIncome.textViewValue.isEnabled = false

            setRowEnabled(binding.layoutIncome.root, false)
        }

        // One adapter is shared by both gender spinners, which keeps their positions on the same
        // Gender ordinals.
        binding.spinnerSelfGender.adapter = ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, Gender.localizedValues()).also {
            it.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            binding.spinnerGenderPreference.adapter = it
        }
        binding.viewSelfGender.textViewValue.run {
            binding.viewSelfGender.root.visibility = View.VISIBLE
            binding.textSelfGender.visibility = View.VISIBLE
            binding.viewSelfGenderSeparator.visibility = View.VISIBLE
            binding.spinnerSelfGender.visibility = View.VISIBLE

            text = user.gender.toLocalizedString()

            setOnClickListener {
                setupSelectionListener(binding.spinnerSelfGender, binding.viewSelfGender.root, ProfileBasic.SelfGender)
                binding.spinnerSelfGender.performClick()
            }
            setRowEnabled(binding.viewSelfGender.root, true)
        }

        binding.viewGenderPreference.textViewValue.run {
            binding.textGenderPreference.setText(LocalizedStrings.stringForGender(R.string.Interested_In_male, R.string.Interested_In_female, user.gender))
            binding.textGenderPreference.visibility = View.VISIBLE

            binding.viewGenderPreference.root.visibility = View.VISIBLE
            binding.spinnerGenderPreference.visibility = View.VISIBLE
            binding.viewGenderPreferenceSeparator.visibility = View.VISIBLE

            // If no preference is stored, the value text is left as set in the layout.
            user.genderPreference?.let {
                text = it.toLocalizedString()
            }

            setOnClickListener {
                setupSelectionListener(binding.spinnerGenderPreference, binding.viewGenderPreference.root, ProfileBasic.GenderPreference)
                binding.spinnerGenderPreference.performClick()
            }
            setRowEnabled(binding.viewGenderPreference.root, true)
        }

        return binding.root
    }

    /**
     * Each setup method replaces the spinner's touch listener just before the dropdown opens, so
     * only one handler is active per spinner at a time.
     */
    private fun setupIndustryListener() {
        binding.spinnerIndustryValues.setOnItemTouchedListener(object : NoSelectionSpinner.OnItemTouchedListener {
            override fun onItemTouched(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                // The current user is read again at touch time rather than captured from
                // createChildView, so a change to the user's gender is picked up by the label
                // lists.
                val user = session.currentUser!!
                binding.layoutIndustry.textViewValue.setText(Occupation.sortedLocalizedValues(user.gender)[position])
                // The row is disabled as soon as a choice is made, which shows the progress bar
                // until a set-succeeded or set-failed event for this field arrives.
                setRowEnabled(binding.layoutIndustry.root, false)

                // Interaction data is attached only when editing an existing profile; in the
                // signup flow the builder is null.
                val builder = if (isProfileEdit) UserInteractionDataBuilder().setPage(InteractionPage.SELF_PROFILE) else null
                // Occupation's adapter is built from sortedLocalizedValues(), so the saved value
                // must come from sortedValues() at the same position.
                session.userManager.setProfileBasic(ProfileBasic.Occupation, Occupation.sortedValues(user.gender)[position], null, builder)
            }
        })
    }

    private fun setupChildrenListener() {
        binding.spinnerChildrenValues.setOnItemTouchedListener(object : NoSelectionSpinner.OnItemTouchedListener {
            override fun onItemTouched(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                val user = session.currentUser!!
                binding.layoutChildren.textViewValue.setText(ChildrenStatus.localizedValues(user.gender)[position])
                setRowEnabled(binding.layoutChildren.root, false)

                val builder = if (isProfileEdit) UserInteractionDataBuilder().setPage(InteractionPage.SELF_PROFILE) else null
                // Children, education, relationship, smoking and body type save
                // values()[position].intValue(), so each adapter's localized list must follow its
                // enum's declaration order.
                session.userManager.setProfileBasic(ProfileBasic.Children, ChildrenStatus.values()[position].intValue(), null, builder)
            }

        })
    }

    private fun setupEducationListener() {
        binding.spinnerEducationValues.setOnItemTouchedListener(object : NoSelectionSpinner.OnItemTouchedListener {
            override fun onItemTouched(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                val user = session.currentUser!!
                binding.layoutEducation.textViewValue.setText(Education.localizedValues(user.gender)[position])
                setRowEnabled(binding.layoutEducation.root, false)

                val builder = if (isProfileEdit) UserInteractionDataBuilder().setPage(InteractionPage.SELF_PROFILE) else null
                session.userManager.setProfileBasic(ProfileBasic.Education, Education.values()[position].intValue(), null, builder)
            }

        })
    }

    private fun setupRelationshipListener() {
        binding.spinnerRelationshipHistoryValues.setOnItemTouchedListener(object : NoSelectionSpinner.OnItemTouchedListener {
            override fun onItemTouched(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                val user = session.currentUser!!
                binding.layoutRelationShipHistory.textViewValue.setText(MaritalStatus.localizedValues(user.gender)[position])
                setRowEnabled(binding.layoutRelationShipHistory.root, false)

                val builder = if (isProfileEdit) UserInteractionDataBuilder().setPage(InteractionPage.SELF_PROFILE) else null
                session.userManager.setProfileBasic(ProfileBasic.RelationshipStatus, MaritalStatus.values()[position].intValue(), null, builder)
            }
        })
    }

    private fun setupSmokingListener() {
        binding.spinnerSmokingValues.setOnItemTouchedListener(object : NoSelectionSpinner.OnItemTouchedListener {
            override fun onItemTouched(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                val user = session.currentUser!!
                binding.layoutSmoking.textViewValue.setText(SmokingPreference.localizedValues(user.gender)[position])
                setRowEnabled(binding.layoutSmoking.root, false)

                val builder = if (isProfileEdit) UserInteractionDataBuilder().setPage(InteractionPage.SELF_PROFILE) else null
                session.userManager.setProfileBasic(ProfileBasic.Smoking, SmokingPreference.values()[position].intValue(), null, builder)
            }

        })
    }

    private fun setupBodyTypeListener() {
        binding.spinnerBodyTypeValues.setOnItemTouchedListener(object : NoSelectionSpinner.OnItemTouchedListener {
            override fun onItemTouched(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                val user = session.currentUser!!
                binding.layoutBodyType.textViewValue.setText(BodyType.localizedValues(user.gender)[position])
                setRowEnabled(binding.layoutBodyType.root, false)

                val builder = if (isProfileEdit) UserInteractionDataBuilder().setPage(InteractionPage.SELF_PROFILE) else null
                session.userManager.setProfileBasic(ProfileBasic.Body_Type, BodyType.values()[position].intValue(), null, builder)
            }
        })
    }

    private fun setupReligionListener() {
        binding.spinnerReligionValues.setOnItemTouchedListener(object : NoSelectionSpinner.OnItemTouchedListener {
            override fun onItemTouched(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                val user = session.currentUser!!
                binding.layoutReligion.textViewValue.setText(Religion.localizedValues(user.gender)[position])
                setRowEnabled(binding.layoutReligion.root, false)

                val builder = if (isProfileEdit) UserInteractionDataBuilder().setPage(InteractionPage.SELF_PROFILE) else null
                // Religion's adapter is built from localizedValues() but the saved value comes
                // from sortedValues(), so this relies on both lists having the same order for the
                // current gender.
                session.userManager.setProfileBasic(ProfileBasic.Religion, Religion.sortedValues(user.gender)[position], null, builder)
            }
        })
    }

    private fun setupEthnicityListener() {
        binding.spinnerEthnicityValues.setOnItemTouchedListener(object : NoSelectionSpinner.OnItemTouchedListener {
            override fun onItemTouched(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                val user = session.currentUser!!
                binding.layoutEthnicity.textViewValue.setText(Ethnicity.sortedLocalizedValues(user.gender)[position])
                setRowEnabled(binding.layoutEthnicity.root, false)

                val builder = if (isProfileEdit) UserInteractionDataBuilder().setPage(InteractionPage.SELF_PROFILE) else null
                // Ethnicity uses the sorted label list and the sorted value list together, so the
                // row text and the saved value both come from the same sorted position. Mixing a
                // sorted list with an unsorted one would save a different choice from the one
                // shown.
                session.userManager.setProfileBasic(ProfileBasic.Ethnicity, Ethnicity.sortedValues(user.gender)[position], null, builder)
            }
        })
    }

    private fun setupHeightListener() {
        binding.spinnerHeightValues.setOnItemTouchedListener(object : NoSelectionSpinner.OnItemTouchedListener {
            override fun onItemTouched(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                binding.layoutHeight.textViewValue.text = HeightHelper.localizedValues()[position]
                setRowEnabled(binding.layoutHeight.root, false)

                val builder = if (isProfileEdit) UserInteractionDataBuilder().setPage(InteractionPage.SELF_PROFILE) else null
                // The label shown comes from localizedValues() while the saved value is the
                // centimetre list at the same position, so both lists must stay the same length
                // and in the same order.
                session.userManager.setProfileBasic(ProfileBasic.Height, HeightHelper.getCentimeterValues()[position], null, builder)
            }

        })
    }

    private fun setupIncomeListener() {
        binding.spinnerIncomeValues.setOnItemTouchedListener(object : NoSelectionSpinner.OnItemTouchedListener {
            override fun onItemTouched(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                // If no API value exists for the touched position, the touch is ignored: the row
                // text is left unchanged, the row stays enabled and nothing is sent.
                val income = session.userManager.incomeRanges.getIntValueForAPI(position) ?: return

                // This uses the spinner's own selected item rather than indexing a list, because
                // the income labels come from the fetched ranges rather than a fixed enum.
                binding.layoutIncome.textViewValue.text = binding.spinnerIncomeValues.selectedItem.toString()
                setRowEnabled(binding.layoutIncome.root, false)

                val builder = if (isProfileEdit) UserInteractionDataBuilder().setPage(InteractionPage.SELF_PROFILE) else null
                session.userManager.setProfileBasic(ProfileBasic.Income, income, null, builder)
            }
        })
    }

    private fun setupSelectionListener(spinner: NoSelectionSpinner, rowView: View, profileBasic: ProfileBasic) {
        spinner.setOnItemTouchedListener(object : NoSelectionSpinner.OnItemTouchedListener {
            override fun onItemTouched(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                // The value view is looked up inside the row passed in, so this listener works for
                // either gender row without knowing which binding it belongs to.
                val valueView = rowView.findViewById<TextView>(R.id.textViewValue)
                valueView.text = Gender.localizedValues()[position]

                setRowEnabled(rowView, false)
                val builder = if (isProfileEdit) UserInteractionDataBuilder().setPage(InteractionPage.SELF_PROFILE) else null
                // The gender rows send the enum's string value rather than an int, and the same
                // listener serves both SelfGender and GenderPreference, with profileBasic choosing
                // which field is saved.
                session.userManager.setProfileBasic(profileBasic, Gender.values()[position].stringValue(), null, builder)
            }
        })
    }

    // A disabled row shows its progress bar instead of the chevron while a save is pending.
    private fun setRowEnabled(rowView: View, enabled: Boolean) {
        val valueView = rowView.findViewById<TextView>(R.id.textViewValue)
        val progress = rowView.findViewById<ProgressBar>(R.id.progressBar)
        rowView.isEnabled = enabled
        if (enabled) {
            valueView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.chevron_128, 0)
            progress.visibility = View.GONE
        } else {
            valueView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            progress.visibility = View.VISIBLE
        }
    }

    private fun setupIncomeRanges() {
        // The income adapter can only be built after the ranges arrive, so this runs from the
        // fetch-succeeded event instead of from createChildView.
        binding.spinnerIncomeValues.adapter = ArrayAdapter<CharSequence>(activity!!, android.R.layout.simple_spinner_item, session.userManager.incomeRanges.incomeRangesList).also {
            it.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        }
        binding.layoutIncome.textViewValue.setOnClickListener {
            setupIncomeListener()
            binding.spinnerIncomeValues.performClick()
        }
        // Until the ranges have loaded, the income value view stays disabled with no chevron;
        // enabling it here is what first makes the row tappable.
        binding.layoutIncome.textViewValue.isEnabled = true
        setRowEnabled(binding.layoutIncome.root, true)
    }

    override fun onEvent(anUpdate: Event2) {
        // Event types not listed here are ignored.
        when (anUpdate.type) {
            EventType.PROFILE_INCOME_RANGES_FETCH_SUCCEEDED -> setupIncomeRanges()
            EventType.USER_PROFILE_BASIC_SET_SUCCEEDED -> onProfileBasicSetSucceeded(anUpdate)
            EventType.USER_PROFILE_BASIC_SET_FAILED -> onProfileBasicSetFailed(anUpdate)
        }
    }

    private fun onProfileBasicSetSucceeded(event: Event2) {

        // A successful set event carries the ProfileBasic itself as its data, while a failed one
        // carries a map, so the two handlers cast differently.
        when (event.data as ProfileBasic) {
            ProfileBasic.Height -> setRowEnabled(binding.layoutHeight.root, true)
            ProfileBasic.Education -> setRowEnabled(binding.layoutEducation.root, true)
            ProfileBasic.Children -> setRowEnabled(binding.layoutChildren.root, true)
            ProfileBasic.Religion -> setRowEnabled(binding.layoutReligion.root, true)
            ProfileBasic.Ethnicity -> setRowEnabled(binding.layoutEthnicity.root, true)
            ProfileBasic.Body_Type -> setRowEnabled(binding.layoutBodyType.root, true)
            ProfileBasic.RelationshipStatus -> setRowEnabled(binding.layoutRelationShipHistory.root, true)
            ProfileBasic.Smoking -> setRowEnabled(binding.layoutSmoking.root, true)
            ProfileBasic.Income -> setRowEnabled(binding.layoutIncome.root, true)
            ProfileBasic.Occupation -> setRowEnabled(binding.layoutIndustry.root, true)
            ProfileBasic.SelfGender -> {
                setRowEnabled(binding.viewSelfGender.root, true)
                // A change to the user's own gender or to the preferred gender resets the search
                // results pager, so earlier results are not reused; the ?. skips this when no
                // pager exists.
                session.searchResultsPager?.reset()
            }
            ProfileBasic.GenderPreference -> {
                // The "Interested in" heading is chosen from the user's own gender and is read
                // again here from the current user.
                setGenderPreferenceText()

                setRowEnabled(binding.viewGenderPreference.root, true)
                session.searchResultsPager?.reset()
            }
            else -> {}
        }

    }

    private fun onProfileBasicSetFailed(event: Event2) {
        // The failure map is keyed by canonical class names, one key for the RPCResponse and one
        // for the ProfileBasic; a missing entry fails the cast.
        val params = event.data as Map<*, *>
        val response = params[RPCResponse::class.java.canonicalName] as RPCResponse
        val profileBasic = params[ProfileBasic::class.java.canonicalName] as ProfileBasic

        when (profileBasic) {
            ProfileBasic.Height -> setRowEnabled(binding.layoutHeight.root, false)
            ProfileBasic.Education -> setRowEnabled(binding.layoutEducation.root, false)
            ProfileBasic.Children -> setRowEnabled(binding.layoutChildren.root, false)
            ProfileBasic.Religion -> setRowEnabled(binding.layoutReligion.root, false)
            ProfileBasic.Ethnicity -> setRowEnabled(binding.layoutEthnicity.root, false)
            ProfileBasic.Body_Type -> setRowEnabled(binding.layoutBodyType.root, false)
            ProfileBasic.RelationshipStatus -> setRowEnabled(binding.layoutRelationShipHistory.root, false)
            ProfileBasic.Smoking -> setRowEnabled(binding.layoutSmoking.root, false)
            ProfileBasic.Occupation -> setRowEnabled(binding.layoutIndustry.root, false)
            ProfileBasic.Income -> setRowEnabled(binding.layoutIncome.root, false)
            ProfileBasic.SelfGender -> {
                flipGenderSpinner(binding.spinnerGenderPreference)
                setRowEnabled(binding.viewSelfGender.root, true)
            }
            ProfileBasic.GenderPreference -> {
                flipGenderSpinner(binding.spinnerGenderPreference)
                setRowEnabled(binding.viewGenderPreference.root, true)
            }
            else -> {}
        }

        // The server message is shown for every failed field, including field types that match no
        // row.
        showAlert(response.message)
    }

    private fun setGenderPreferenceText() {
        val user = session.currentUser!!
        binding.textGenderPreference.setText(LocalizedStrings.stringForGender(R.string.Interested_In_male, R.string.Interested_In_female, user.gender))
    }

    private fun flipGenderSpinner(spinner: NoSelectionSpinner) {
        // The spinner position is used directly as an index into Gender.values(), so the Gender
        // spinner adapters must list Gender.localizedValues() in the same order as the enum.
        var flipGender = Gender.values()[spinner.selectedItemPosition]
        // Only MALE and FEMALE are swapped; any other value keeps its current position.
        flipGender = when {
            Gender.MALE == flipGender -> Gender.FEMALE
            Gender.FEMALE == flipGender -> Gender.MALE
            else -> flipGender
        }

        // The position is recovered from the ordinal, which holds because both gender spinners
        // share one adapter built from Gender.localizedValues() in enum order.
        spinner.setSelection(flipGender.ordinal)
    }

    override fun getHeaderTextRes(): Int {
        return R.string.Edit_Basic_Information
    }

    /**
     * Returning false is this fragment's answer to the base funnel's cleared-views callback.
     */
    override fun onAllViewsCleared(): Boolean {
        return false
    }

    override fun getTrackingName(): String {
        return "EditInformation"
    }
}
