/*
 * Lets the signed-in user edit basic profile attributes, each shown as a row whose value text
 * opens a hidden spinner. createChildView fills every spinner's adapter from localized lists, most
 * of them worded by the user's gender, writes the user's current values into the rows, and wires
 * each row's tap so that it attaches a save listener and then opens that row's spinner. A pick
 * writes the label into the row, switches the row to its progress state and asks
 * session.userProfileManager to save the field. onEvent later sends the save's success or failure
 * back to re-enable that row; on a refused gender change it also moves the spinner back and
 * restores the row text, and on any listed refusal it shows the server message. The income row
 * stays untappable until the income ranges fetch succeeds.
 */
package com.cyderix.cyderix.ui.fragments.profile.edit

import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ProgressBar
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import com.cyderix.zaframework.core.events.Event
import com.cyderix.zaframework.core.events.EventListener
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

/**
 * The current user is read once in createChildView to fill the rows, each pick writes through
 * session.userProfileManager, and onEvent reacts to that manager's results. Each listener rebuilds
 * its gender-dependent list from session.currentUser at tap time, while the adapters were built at
 * view creation, so both must produce the same order for a position to mean the same entry.
 */
class EditBasicInfoFragment : FunnelBaseFragment(), EventListener {

    /**
     * Filled by loginComponent.inject in createChildView; every other member reads it, so nothing
     * here may run before that call.
     */
    @Inject
    lateinit var session: SessionManager

    /**
     * Rows are named by number, not by field: One is body type, Two children, Three education,
     * Four ethnicity, Five height, Six income, Seven occupation, Eight relationship history, Nine
     * religion, Ten smoking, Eleven gender preference and Twelve own gender. The listeners,
     * onProfileBasicSetSucceeded and onProfileBasicSetFailed must all keep this same mapping.
     */
    private lateinit var binding: EditBasicsBinding

    override fun createChildView(inflater: LayoutInflater): View {
        // Throws if the fragment is not attached; the activity is needed both for injection and as
        // the context of every adapter below.
        val activity = activity!!
        val application = activity.application as CyderixApplication
        // Injection has to come before the first read of session two lines down.
        application.loginComponent.inject(this)

        // Inflated without a parent; the root is returned to the caller at the end of this method.
        binding = DataBindingUtil.inflate(inflater, R.layout.basics_edit_landing_fragment, null, false)

        // currentUser is nullable; the user!! on the education adapter throws when there is no
        // user, and from there on the compiler treats user as non-null, which is why the later
        // reads need no check.
        val user = session.currentUser

        // Registers with the profile manager whose results onEvent handles: income ranges,
        // per-field save success and failure, and the end of a basic profile save.
        registerObserver(session.userProfileManager)

        // Each spinner is hidden behind its row and opened by performClick from it. Its list must
        // stay in the same order as the value list its listener saves from, here
        // HeightHelper.getCentimeterValues, since both are read with the same position.
        binding.spinnerHeightValues.adapter = ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, HeightHelper.localizedValues().toTypedArray()).also {
            it.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        }

        // The listeners rebuild these same gender-worded lists to read the picked label back by
        // position.
        binding.spinnerEducationValues.adapter = ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, Education.localizedValues(user!!.gender)).also {
            it.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        }

        // Ethnicity and Occupation use sorted lists, so their listeners pair them with
        // sortedValues rather than with enum order.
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

        // The ranges are requested on every view creation, even when the income row is hidden
        // below; a successful fetch reaches setupIncomeRanges through onEvent.
        session.userProfileManager.fetchIncomeRanges()

        // The save listener is attached on each tap, just before the spinner opens, so a spinner
        // carries no listener until the user first opens it.
        binding.editSpinnerFive.textViewValue.setOnClickListener {
            setupHeightListener()
            binding.spinnerHeightValues.performClick()
        }
        // Height is nullable; with no value the row text stays empty.
        user.height?.let {
            binding.editSpinnerFive.textViewValue.setText(HeightHelper.localizedValue(it))
        }
        // Shows the chevron and hides the progress bar; every row starts this way except income,
        // which waits for its ranges.
        setRowEnabled(binding.editSpinnerFive.root, true)

        user.education?.let {
            binding.editSpinnerThree.textViewValue.setText(it.toLocalizedString(user.gender))
        }
        binding.editSpinnerThree.textViewValue.setOnClickListener {
            setupEducationListener()
            binding.spinnerEducationValues.performClick()
        }
        setRowEnabled(binding.editSpinnerThree.root, true)

        user.ethnicity?.let {
            binding.editSpinnerFour.textViewValue.setText(it.toLocalizedString(user.gender))
        }
        binding.editSpinnerFour.textViewValue.setOnClickListener {
            setupEthnicityListener()
            binding.spinnerEthnicityValues.performClick()
        }
        setRowEnabled(binding.editSpinnerFour.root, true)

        user.religion?.let {
            binding.editSpinnerNine.textViewValue.setText(it.toLocalizedString(user.gender))
        }
        binding.editSpinnerNine.textViewValue.setOnClickListener {
            setupReligionListener()
            binding.spinnerReligionValues.performClick()
        }
        setRowEnabled(binding.editSpinnerNine.root, true)

        user.bodyType?.let {
            // Unlike the rows that call toLocalizedString, this one indexes the localized list by
            // the enum's ordinal, so the list must be in declaration order: a bodyType at ordinal
            // 2 shows the third label.
            binding.editSpinnerOne.textViewValue.setText(BodyType.localizedValues(user.gender)[it.ordinal])
        }
        binding.editSpinnerOne.textViewValue.setOnClickListener {
            setupBodyTypeListener()
            binding.spinnerBodyTypeValues.performClick()
        }
        setRowEnabled(binding.editSpinnerOne.root, true)

        user.smokingPreference?.let {
            // Read by ordinal, as for body type.
            binding.editSpinnerTen.textViewValue.setText(SmokingPreference.localizedValues(user.gender)[it.ordinal])
        }
        binding.editSpinnerTen.textViewValue.setOnClickListener {
            setupSmokingListener()
            binding.spinnerSmokingValues.performClick()
        }
        setRowEnabled(binding.editSpinnerTen.root, true)

        user.maritalStatus?.let {
            binding.editSpinnerEight.textViewValue.setText(it.toLocalizedString(user.gender))
        }
        binding.editSpinnerEight.textViewValue.setOnClickListener {
            setupRelationshipListener()
            binding.spinnerRelationshipHistoryValues.performClick()
        }
        setRowEnabled(binding.editSpinnerEight.root, true)

        user.hasChildren?.let {
            // Also read by ordinal, as for body type.
            binding.editSpinnerTwo.textViewValue.setText(ChildrenStatus.localizedValues(user.gender)[it.ordinal])
        }
        binding.editSpinnerTwo.textViewValue.setOnClickListener {
            setupChildrenListener()
            binding.spinnerChildrenValues.performClick()
        }
        setRowEnabled(binding.editSpinnerTwo.root, true)

        // The hint shows when the user has no occupation and the text below is left unset.
        binding.editSpinnerSeven.textViewValue.setHint(R.string.Add_Your_Industry)
        user.occupation?.let {
            binding.editSpinnerSeven.textViewValue.setText(it.toLocalizedString(user.gender))
        }
        binding.editSpinnerSeven.textViewValue.setOnClickListener {
            setupIndustryListener()
            binding.spinnerIndustryValues.performClick()
        }
        setRowEnabled(binding.editSpinnerSeven.root, true)

        // With self-profile upgrades on, the whole income block (row, title, hidden spinner and
        // separator) is hidden, though the ranges are still fetched above.
        if (session.userConfig.isSelfProfileUpgradesEnabled()) {
            binding.editSpinnerSix.root.visibility = View.GONE
            binding.textIncomeTitle.visibility = View.GONE
            binding.spinnerIncomeValues.visibility = View.GONE
            binding.viewIncomeSeparator.visibility = View.GONE
        }
        else {
            // Otherwise the row shows the stored income text, if any, but stays untappable: no
            // chevron, a disabled value view and the progress bar, until setupIncomeRanges
            // attaches the spinner and turns both back on.
            binding.editSpinnerSix.textViewValue.setHint(R.string.Add_Your_Income)
            user.income?.let {
                binding.editSpinnerSix.textViewValue.setText(it)
            }
            binding.editSpinnerSix.textViewValue.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            binding.editSpinnerSix.textViewValue.isEnabled = false

            setRowEnabled(binding.editSpinnerSix.root, false)
        }

        // One adapter serves both gender spinners, so a position means the same Gender in each and
        // setupSelectionListener can read Gender.values() for either.
        binding.spinnerSelfGender.adapter = ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, Gender.localizedValues()).also {
            it.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            binding.spinnerGenderPreference.adapter = it
        }
        // Inside run, text and setOnClickListener act on row Twelve's value view; the row and its
        // title, separator and spinner are made visible first.
        binding.editSpinnerTwelve.textViewValue.run {
            binding.editSpinnerTwelve.root.visibility = View.VISIBLE
            binding.textSelfGender.visibility = View.VISIBLE
            binding.viewSelfGenderSeparator.visibility = View.VISIBLE
            binding.spinnerSelfGender.visibility = View.VISIBLE

            // The user's own gender is read without a null check, unlike the optional fields
            // above.
            text = user.gender.toLocalizedString()

            setOnClickListener {
                // The shared listener is given this row and field, so a pick writes the label into
                // row Twelve and saves it as SelfGender.
                setupSelectionListener(binding.spinnerSelfGender, binding.editSpinnerTwelve.root, ProfileBasic.SelfGender)
                binding.spinnerSelfGender.performClick()
            }
            setRowEnabled(binding.editSpinnerTwelve.root, true)
        }

        binding.editSpinnerEleven.textViewValue.run {
            // The title wording depends on the user's own gender, which is why
            // setGenderPreferenceText rewrites it after gender saves.
            binding.textGenderPreference.setText(LocalizedStrings.stringForGender(R.string.Interested_In_male, R.string.Interested_In_female, user.gender))
            binding.textGenderPreference.visibility = View.VISIBLE

            binding.editSpinnerEleven.root.visibility = View.VISIBLE
            binding.spinnerGenderPreference.visibility = View.VISIBLE
            binding.viewGenderPreferenceSeparator.visibility = View.VISIBLE

            // No preference leaves the value text empty.
            user.genderPreference?.let {
                text = it.toLocalizedString()
            }

            setOnClickListener {
                setupSelectionListener(binding.spinnerGenderPreference, binding.editSpinnerEleven.root, ProfileBasic.GenderPreference)
                binding.spinnerGenderPreference.performClick()
            }
            setRowEnabled(binding.editSpinnerEleven.root, true)
        }

        return binding.root
    }

    /**
     * Writes the picked occupation label into row Seven, shows its progress bar and saves the
     * matching entry of sortedValues, both sorted lists being rebuilt from the user's gender at
     * tap time. Only onProfileBasicSetSucceeded or onProfileBasicSetFailed turns the row back on.
     */
    private fun setupIndustryListener() {
        binding.spinnerIndustryValues.setOnItemTouchedListener(object : NoSelectionSpinner.OnItemTouchedListener {
            override fun onItemTouched(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                val user = session.currentUser!!
                binding.editSpinnerSeven.textViewValue.setText(Occupation.sortedLocalizedValues(user.gender)[position])
                setRowEnabled(binding.editSpinnerSeven.root, false)

                // Interaction data tagged with the self-profile page is attached only when
                // isProfileEdit holds; otherwise null is passed. Every listener below builds it
                // the same way.
                val builder = if (isProfileEdit) UserInteractionDataBuilder().setPage(InteractionPage.SELF_PROFILE) else null
                // The sorted value itself is saved, not an intValue as for the enum-ordered
                // fields.
                session.userProfileManager.saveProfileField(ProfileBasic.Occupation, Occupation.sortedValues(user.gender)[position], null, builder)
            }
        })
    }

    /**
     * Saves the intValue of the HasChildren constant at the picked position into row Two's field,
     * pairing the display list and values() by position.
     */
    private fun setupChildrenListener() {
        binding.spinnerChildrenValues.setOnItemTouchedListener(object : NoSelectionSpinner.OnItemTouchedListener {
            override fun onItemTouched(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                val user = session.currentUser!!
                binding.editSpinnerTwo.textViewValue.setText(ChildrenStatus.localizedValues(user.gender)[position])
                setRowEnabled(binding.editSpinnerTwo.root, false)

                val builder = if (isProfileEdit) UserInteractionDataBuilder().setPage(InteractionPage.SELF_PROFILE) else null
                session.userProfileManager.saveProfileField(ProfileBasic.Children, ChildrenStatus.values()[position].intValue(), null, builder)
            }

        })
    }

    /**
     * Same pattern for education, shown in row Three and saved as the constant's intValue.
     */
    private fun setupEducationListener() {
        binding.spinnerEducationValues.setOnItemTouchedListener(object : NoSelectionSpinner.OnItemTouchedListener {
            override fun onItemTouched(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                val user = session.currentUser!!
                binding.editSpinnerThree.textViewValue.setText(Education.localizedValues(user.gender)[position])
                setRowEnabled(binding.editSpinnerThree.root, false)

                val builder = if (isProfileEdit) UserInteractionDataBuilder().setPage(InteractionPage.SELF_PROFILE) else null
                session.userProfileManager.saveProfileField(ProfileBasic.Education, Education.values()[position].intValue(), null, builder)
            }

        })
    }

    /**
     * Relationship history is shown in row Eight and saved under RelationshipStatus as the
     * intValue of the MaritalStatus constant at the picked position.
     */
    private fun setupRelationshipListener() {
        binding.spinnerRelationshipHistoryValues.setOnItemTouchedListener(object : NoSelectionSpinner.OnItemTouchedListener {
            override fun onItemTouched(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                val user = session.currentUser!!
                binding.editSpinnerEight.textViewValue.setText(MaritalStatus.localizedValues(user.gender)[position])
                setRowEnabled(binding.editSpinnerEight.root, false)

                val builder = if (isProfileEdit) UserInteractionDataBuilder().setPage(InteractionPage.SELF_PROFILE) else null
                session.userProfileManager.saveProfileField(ProfileBasic.RelationshipStatus, MaritalStatus.values()[position].intValue(), null, builder)
            }
        })
    }

    /**
     * Same pattern for smoking, shown in row Ten.
     */
    private fun setupSmokingListener() {
        binding.spinnerSmokingValues.setOnItemTouchedListener(object : NoSelectionSpinner.OnItemTouchedListener {
            override fun onItemTouched(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                val user = session.currentUser!!
                binding.editSpinnerTen.textViewValue.setText(SmokingPreference.localizedValues(user.gender)[position])
                setRowEnabled(binding.editSpinnerTen.root, false)

                val builder = if (isProfileEdit) UserInteractionDataBuilder().setPage(InteractionPage.SELF_PROFILE) else null
                session.userProfileManager.saveProfileField(ProfileBasic.Smoking, SmokingPreference.values()[position].intValue(), null, builder)
            }

        })
    }

    /**
     * Same pattern for body type, shown in row One and saved under Body_Type.
     */
    private fun setupBodyTypeListener() {
        binding.spinnerBodyTypeValues.setOnItemTouchedListener(object : NoSelectionSpinner.OnItemTouchedListener {
            override fun onItemTouched(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                val user = session.currentUser!!
                binding.editSpinnerOne.textViewValue.setText(BodyType.localizedValues(user.gender)[position])
                setRowEnabled(binding.editSpinnerOne.root, false)

                val builder = if (isProfileEdit) UserInteractionDataBuilder().setPage(InteractionPage.SELF_PROFILE) else null
                session.userProfileManager.saveProfileField(ProfileBasic.Body_Type, BodyType.values()[position].intValue(), null, builder)
            }
        })
    }

    /**
     * Same pattern for religion, shown in row Nine.
     */
    private fun setupReligionListener() {
        binding.spinnerReligionValues.setOnItemTouchedListener(object : NoSelectionSpinner.OnItemTouchedListener {
            override fun onItemTouched(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                val user = session.currentUser!!
                binding.editSpinnerNine.textViewValue.setText(Religion.localizedValues(user.gender)[position])
                setRowEnabled(binding.editSpinnerNine.root, false)

                val builder = if (isProfileEdit) UserInteractionDataBuilder().setPage(InteractionPage.SELF_PROFILE) else null
                // Religion's adapter is built from localizedValues(), in declaration order, so the
                // saved value is the enum's at the same position.
                session.userProfileManager.saveProfileField(ProfileBasic.Religion, Religion.values()[position].intValue(), null, builder)
            }
        })
    }

    /**
     * Ethnicity, shown in row Four, pairs sortedLocalizedValues with sortedValues as occupation
     * does.
     */
    private fun setupEthnicityListener() {
        binding.spinnerEthnicityValues.setOnItemTouchedListener(object : NoSelectionSpinner.OnItemTouchedListener {
            override fun onItemTouched(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                val user = session.currentUser!!
                binding.editSpinnerFour.textViewValue.setText(Ethnicity.sortedLocalizedValues(user.gender)[position])
                setRowEnabled(binding.editSpinnerFour.root, false)

                val builder = if (isProfileEdit) UserInteractionDataBuilder().setPage(InteractionPage.SELF_PROFILE) else null
                session.userProfileManager.saveProfileField(ProfileBasic.Ethnicity, Ethnicity.sortedValues(user.gender)[position], null, builder)
            }
        })
    }

    /**
     * Height has no gender-dependent wording, so no user is read; the label and the value come
     * from HeightHelper's two lists at the same position.
     */
    private fun setupHeightListener() {
        binding.spinnerHeightValues.setOnItemTouchedListener(object : NoSelectionSpinner.OnItemTouchedListener {
            override fun onItemTouched(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                binding.editSpinnerFive.textViewValue.text = HeightHelper.localizedValues()[position]
                setRowEnabled(binding.editSpinnerFive.root, false)

                val builder = if (isProfileEdit) UserInteractionDataBuilder().setPage(InteractionPage.SELF_PROFILE) else null
                // The saved value comes from the centimetre list, not from the label text.
                session.userProfileManager.saveProfileField(ProfileBasic.Height, HeightHelper.getCentimeterValues()[position], null, builder)
            }

        })
    }

    /**
     * Only the click listener set in setupIncomeRanges attaches this, so it exists only after the
     * ranges were fetched.
     */
    private fun setupIncomeListener() {
        binding.spinnerIncomeValues.setOnItemTouchedListener(object : NoSelectionSpinner.OnItemTouchedListener {
            override fun onItemTouched(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // A position with no API value ends the handler early: the row text, the row state
                // and the stored income stay as they were.
                val income = session.userProfileManager.incomeRanges.getIntValueForAPI(position) ?: return

                // The label is taken from the spinner's selected item rather than from the list by
                // position.
                binding.editSpinnerSix.textViewValue.text = binding.spinnerIncomeValues.selectedItem.toString()
                setRowEnabled(binding.editSpinnerSix.root, false)

                val builder = if (isProfileEdit) UserInteractionDataBuilder().setPage(InteractionPage.SELF_PROFILE) else null
                session.userProfileManager.saveProfileField(ProfileBasic.Income, income, null, builder)
            }
        })
    }

    /**
     * Shared by both gender rows: the caller passes the spinner, the row and the field, so one
     * handler covers SelfGender and GenderPreference. It saves Gender's stringValue, where the
     * other fields send an intValue or a list value.
     */
    private fun setupSelectionListener(spinner: NoSelectionSpinner, rowView: View, profileBasic: ProfileBasic) {
        spinner.setOnItemTouchedListener(object : NoSelectionSpinner.OnItemTouchedListener {
            override fun onItemTouched(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Found by id inside the given row, since this handler is not tied to one binding
                // field.
                val valueView = rowView.findViewById<TextView>(R.id.textViewValue)
                valueView.text = Gender.localizedValues()[position]

                setRowEnabled(rowView, false)
                val builder = if (isProfileEdit) UserInteractionDataBuilder().setPage(InteractionPage.SELF_PROFILE) else null
                session.userProfileManager.saveProfileField(profileBasic, Gender.values()[position].stringValue(), null, builder)
            }
        })
    }

    // A disabled row shows its progress bar instead of the chevron while a save is pending.
    private fun setRowEnabled(rowView: View, enabled: Boolean) {
        // Every row layout must contain both a textViewValue and a progressBar. The tap listeners
        // sit on the value view, while the enabled flag is set on the row itself.
        val valueView = rowView.findViewById<TextView>(R.id.textViewValue)
        val progress = rowView.findViewById<ProgressBar>(R.id.progressBar)
        rowView.isEnabled = enabled
        if (enabled) {
            // The chevron goes in the end (right) slot of the value text.
            valueView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.chevron_128, 0)
            progress.visibility = View.GONE
        } else {
            valueView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            progress.visibility = View.VISIBLE
        }
    }

    /**
     * Runs when the income ranges fetch succeeds: fills the income spinner from the fetched list,
     * replaces the income row's click listener with one that opens it, and undoes the untappable
     * state set in createChildView. A position in this list is the same index later given to
     * getIntValueForAPI.
     */
    private fun setupIncomeRanges() {
        binding.spinnerIncomeValues.adapter = ArrayAdapter<String>(activity!!, android.R.layout.simple_spinner_item, session.userProfileManager.incomeRanges.incomeRangesList).also {
            it.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        }
        binding.editSpinnerSix.textViewValue.setOnClickListener {
            setupIncomeListener()
            binding.spinnerIncomeValues.performClick()
        }
        binding.editSpinnerSix.textViewValue.isEnabled = true
        setRowEnabled(binding.editSpinnerSix.root, true)
    }

    /**
     * Event types not listed are ignored.
     */
    override fun onEvent(anUpdate: Event) {
        when (anUpdate.type) {
            EventType.PROFILE_INCOME_RANGES_FETCH_SUCCEEDED -> setupIncomeRanges()
            EventType.USER_PROFILE_BASIC_SET_SUCCEEDED -> onProfileBasicSetSucceeded(anUpdate)
            EventType.USER_PROFILE_BASIC_SET_FAILED -> onProfileBasicSetFailed(anUpdate)
            // The user is fetched again after each save, so a saved own gender reaches the title here.
            EventType.USER_SAVE_BASIC_PROFILE_FINISHED -> setGenderPreferenceText()
        }
    }

    /**
     * Re-enables the row of the field that was saved. A saved own gender also resets the session's
     * search results pager; a saved preference first rewrites the preference title, then
     * re-enables its row and resets the pager.
     */
    private fun onProfileBasicSetSucceeded(event: Event) {

        // A successful set event carries the ProfileBasic itself as its data, while a failed one
        // carries a map, so the two handlers cast differently. A name or birthday save carries none.
        when (event.data as ProfileBasic?) {
            ProfileBasic.Height -> setRowEnabled(binding.editSpinnerFive.root, true)
            ProfileBasic.Education -> setRowEnabled(binding.editSpinnerThree.root, true)
            ProfileBasic.Children -> setRowEnabled(binding.editSpinnerTwo.root, true)
            ProfileBasic.Religion -> setRowEnabled(binding.editSpinnerNine.root, true)
            ProfileBasic.Ethnicity -> setRowEnabled(binding.editSpinnerFour.root, true)
            ProfileBasic.Body_Type -> setRowEnabled(binding.editSpinnerOne.root, true)
            ProfileBasic.RelationshipStatus -> setRowEnabled(binding.editSpinnerEight.root, true)
            ProfileBasic.Smoking -> setRowEnabled(binding.editSpinnerTen.root, true)
            ProfileBasic.Income -> setRowEnabled(binding.editSpinnerSix.root, true)
            ProfileBasic.Occupation -> setRowEnabled(binding.editSpinnerSeven.root, true)
            ProfileBasic.SelfGender -> {
                setRowEnabled(binding.editSpinnerTwelve.root, true)
                session.searchResultsPager?.reset()
            }
            ProfileBasic.GenderPreference -> {
                setGenderPreferenceText()

                setRowEnabled(binding.editSpinnerEleven.root, true)
                session.searchResultsPager?.reset()
            }
            else -> {}
        }

    }

    /**
     * Re-enables the row of the refused field and, for the two gender fields, moves the spinner
     * back and restores the row text from the session's user, then shows the response message. For
     * the other fields only the row state changes here.
     */
    private fun onProfileBasicSetFailed(event: Event) {
        // The failure map is keyed by canonical class names, one key for the RPCResponse and one
        // for the ProfileBasic; a name or birthday save has none, and its refusal is not this screen's.
        val params = event.data as Map<*, *>
        val response = params[RPCResponse::class.java.canonicalName] as RPCResponse
        val profileBasic = params[ProfileBasic::class.java.canonicalName] as ProfileBasic? ?: return

        when (profileBasic) {
            ProfileBasic.Height -> setRowEnabled(binding.editSpinnerFive.root, true)
            ProfileBasic.Education -> setRowEnabled(binding.editSpinnerThree.root, true)
            ProfileBasic.Children -> setRowEnabled(binding.editSpinnerTwo.root, true)
            ProfileBasic.Religion -> setRowEnabled(binding.editSpinnerNine.root, true)
            ProfileBasic.Ethnicity -> setRowEnabled(binding.editSpinnerFour.root, true)
            ProfileBasic.Body_Type -> setRowEnabled(binding.editSpinnerOne.root, true)
            ProfileBasic.RelationshipStatus -> setRowEnabled(binding.editSpinnerEight.root, true)
            ProfileBasic.Smoking -> setRowEnabled(binding.editSpinnerTen.root, true)
            ProfileBasic.Occupation -> setRowEnabled(binding.editSpinnerSeven.root, true)
            ProfileBasic.Income -> setRowEnabled(binding.editSpinnerSix.root, true)
            ProfileBasic.SelfGender -> {
                // The spinner is moved back first, then the row text is taken from the session's
                // user.
                flipGenderSpinner(binding.spinnerSelfGender)
                binding.editSpinnerTwelve.textViewValue.text = session.currentUser!!.gender.toLocalizedString()
                setRowEnabled(binding.editSpinnerTwelve.root, true)
            }
            ProfileBasic.GenderPreference -> {
                flipGenderSpinner(binding.spinnerGenderPreference)
                // A user with no preference gets null text, which leaves the row empty.
                binding.editSpinnerEleven.textViewValue.text = session.currentUser!!.genderPreference?.toLocalizedString()
                setRowEnabled(binding.editSpinnerEleven.root, true)
            }
            else -> {}
        }

        // Reached for every failure that names a ProfileBasic, including those that fall to else.
        showAlert(response.message)
    }

    /**
     * Rewrites the preference title for the user's own gender; called after a preference save
     * succeeds and after a basic profile save finishes.
     */
    private fun setGenderPreferenceText() {
        val user = session.currentUser!!
        binding.textGenderPreference.setText(LocalizedStrings.stringForGender(R.string.Interested_In_male, R.string.Interested_In_female, user.gender))
    }

    /**
     * Moves a gender spinner to the opposite of its current selection to undo a refused pick:
     * after a refused pick of FEMALE the spinner sits on FEMALE's position and is set to MALE's.
     * Values other than MALE and FEMALE are set back to their own position.
     */
    private fun flipGenderSpinner(spinner: NoSelectionSpinner) {
        var flipGender = Gender.values()[spinner.selectedItemPosition]
        flipGender = when {
            Gender.MALE == flipGender -> Gender.FEMALE
            Gender.FEMALE == flipGender -> Gender.MALE
            else -> flipGender
        }

        // The position is recovered from the ordinal, which holds because both gender spinners
        // share one adapter built from Gender.localizedValues() in enum order. NoSelectionSpinner
        // tells its listener of every setSelection, so the row's save listener is dropped first
        // (a tap on the row sets it again): otherwise the flip sends the refused save again.
        spinner.setOnItemTouchedListener(null)
        spinner.setSelection(flipGender.ordinal)
    }

    /**
     * Header text shown by the funnel base for this screen.
     */
    override fun getHeaderTextRes(): Int {
        return R.string.Edit_Basic_Information
    }

    /**
     * The funnel's splash is never shown on this edit page.
     */
    override fun isSplashEnabled(): Boolean {
        return false
    }

    /**
     * Name this screen is tracked under.
     */
    override fun getTrackingName(): String {
        return "EditInformation"
    }
}
