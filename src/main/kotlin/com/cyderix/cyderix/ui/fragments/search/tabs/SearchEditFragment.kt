/*
 * Lets the user edit search criteria in a scrollable list of rows, then save them as a named
 * search and run a search with them. A SearchCriteriaBuilder holds every edit: the age and height
 * rows open range pickers whose results come back through onActivityResult, the distance row opens
 * a list dialog, and the other rows expand into checkbox lists that write to the builder directly.
 * Saving goes through the search criteria manager, and onEvent chains its replies: a completed
 * save triggers applySearchCriteria, and a completed apply launches the search. The list can be
 * rebuilt at any time from the builder, in collapsed mode (age and distance) or expanded mode (all
 * criteria).
 */
package com.cyderix.cyderix.ui.fragments.search.tabs

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import com.cyderix.zaframework.core.events.Event
import com.cyderix.zaframework.core.events.EventListener
import com.cyderix.cyderix.R
import com.cyderix.cyderix.CyderixApplication
import com.cyderix.cyderix.data.events.EventType
import com.cyderix.cyderix.data.enums.IIntValuedEnum
import com.cyderix.cyderix.data.events.SearchFilterField as SearchCriteriaType
import com.cyderix.cyderix.data.enums.events.AnalyticsEvent
import com.cyderix.cyderix.data.enums.user.BodyType
import com.cyderix.cyderix.data.enums.user.Distance
import com.cyderix.cyderix.data.enums.user.Education
import com.cyderix.cyderix.data.enums.user.Ethnicity
import com.cyderix.cyderix.data.enums.user.Gender
import com.cyderix.cyderix.data.enums.user.HasChildren
import com.cyderix.cyderix.data.enums.user.MaritalStatus
import com.cyderix.cyderix.data.enums.user.Religion
import com.cyderix.cyderix.data.enums.user.SmokingPreference
import com.cyderix.cyderix.data.managers.SessionManager
import com.cyderix.cyderix.data.objects.builders.SearchCriteriaBuilder
import com.cyderix.cyderix.data.objects.java.HeightHelper
import com.cyderix.cyderix.data.objects.json.SearchCriteria
import com.cyderix.cyderix.databinding.SavedSearchBaseBinding
import com.cyderix.cyderix.events.IdleMarker
import com.cyderix.cyderix.ui.activities.MainActivityBase
import com.cyderix.cyderix.ui.fragments.BaseFragment
import com.cyderix.cyderix.ui.fragments.MessageDialogFragment.DialogType
import com.cyderix.cyderix.ui.fragments.MessageDialogFragment.MessageDialogBuilder
import com.cyderix.cyderix.ui.util.CollapseAnimation
import com.cyderix.cyderix.ui.util.ExpandAnimation
import com.cyderix.cyderix.ui.util.ViewUtils
import com.cyderix.cyderix.ui.widgets.Localizable
import com.cyderix.cyderix.ui.widgets.ProgressButton
import com.cyderix.cyderix.ui.widgets.RangePickerFragment
import com.cyderix.cyderix.util.AnalyticsTracker
import com.cyderix.cyderix.util.ImprintHelper
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.security.InvalidParameterException
import java.util.Arrays
import java.util.Locale
import javax.inject.Inject

class SearchEditFragment : BaseFragment(), EventListener {
    /**
     * Both injected fields are filled at the start of onCreateView, so no other code may touch
     * them before the view is created.
     */
    @Inject
    lateinit var session: SessionManager
    @Inject
    lateinit var analytics: AnalyticsTracker

    private lateinit var mBinding: SavedSearchBaseBinding

    /**
     * Row whose checkbox list is open; at most one multi-select row is open at a time, and a
     * rebuild of the list moves this onto the new row with the same tag.
     */
    private var currentOpenView: View? = null
    /**
     * Remembers which list mode was last drawn, so onResume and onSearchCriteriaApplied redraw the
     * same mode.
     */
    private var isExpandedMode = false

    /**
     * True when editing an existing saved search: this shows the delete button, uses the criteria
     * name as the header, saves without asking for a name and skips the limit on saved searches.
     */
    private var isSavedSearch = false

    /**
     * Criteria passed in the arguments; deleteSavedSearch only has something to delete when this
     * is set.
     */
    private var savedCriteria: SearchCriteria? = null
    /**
     * Holds all edits. It is set in onCreateView and replaced by onSearchCriteriaApplied or a
     * reset event, so most methods assert it non-null.
     */
    private var criteriaBuilder: SearchCriteriaBuilder? = null

    override fun getResult(): String = resources.getString(R.string.Edit)

    override fun getTrackingName(): String = "CriteriaSearchEditS"

    /**
     * Builder source, in order of priority: criteria from the arguments, then the criteria of the
     * current search results, then an empty builder. The empty case also subscribes to the event
     * bus when the fragment is restored, so that onSearchCriteriaApplied can fill the builder
     * later.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        (activity!!.application as CyderixApplication).loginComponent.inject(this)

        mBinding = DataBindingUtil.inflate(inflater, R.layout.search_edit_fragment, container, false)

        mBinding.buttonSaveSearch.setOnClickListener { saveCriteria(mBinding.buttonSaveSearch) }
        mBinding.buttonDelete.setOnClickListener { confirmDelete() }

        arguments?.let {
            // The criteria are read under the canonical class name of SearchCriteria, so callers
            // must put them under the same key.
            isSavedSearch = it.getBoolean("SearchEditFragment.ARG_IS_SAVED_SEARCH", false)
            savedCriteria = it.getSerializable(SearchCriteria::class.java.canonicalName) as SearchCriteria?
            savedCriteria?.let {
                // edit a builder made from the passed criteria
                criteriaBuilder = SearchCriteriaBuilder(it)
            }
        }

        if (criteriaBuilder == null) {
            val store = session.searchCriteriaManager.searchResults
            criteriaBuilder = if (store.criteria != null) {
                SearchCriteriaBuilder(store.criteria)
            } else {
                // Rebuilt in a new process, the search has not answered yet: its criteria are taken once it does.
                if (savedInstanceState != null) EventBus.getDefault().register(this)
                SearchCriteriaBuilder()
            }
        }

        // title
        if (isSavedSearch) {
            // A saved search shows its own name upper-cased; a null name leaves the header text
            // null.
            mBinding.textViewHeader.text = criteriaBuilder!!.name?.toUpperCase(Locale.getDefault())

        } else {
            val currentUser = session.currentUser!!
            // Only the four male/female pairs of gender and preference produce a header; any other
            // pair leaves the header text from the layout untouched.
            val header = if (currentUser.gender === Gender.MALE && currentUser.genderPreference === Gender.FEMALE) {
                getString(R.string.searching_for_women_interested_in_men)
            } else if (currentUser.gender === Gender.MALE && currentUser.genderPreference === Gender.MALE) {
                getString(R.string.searching_for_men_interested_in_men)
            } else if (currentUser.gender === Gender.FEMALE && currentUser.genderPreference === Gender.MALE) {
                getString(R.string.searching_for_men_interested_in_women)
            } else if (currentUser.gender === Gender.FEMALE && currentUser.genderPreference === Gender.FEMALE) {
                getString(R.string.searching_for_women_interested_in_women)
            } else null

            header?.let {
                mBinding.textViewHeader.text = it.toUpperCase(Locale.getDefault())
            }
        }

        mBinding.textViewImprint.run {
            visibility = if (ImprintHelper.isImpressumRequired()) View.VISIBLE else View.GONE
            setOnClickListener {
                startActivity(ImprintHelper.createImprintIntent())
            }
        }

        // The save container is always visible; only the delete button depends on the mode, as it
        // makes sense only for an existing saved search.
        mBinding.containerSaveSearch.visibility = View.VISIBLE
        if (!isSavedSearch) {
            mBinding.buttonDelete.visibility = View.GONE
        }

        return mBinding.root
    }

    /**
     * One-shot subscriber: it unregisters before anything else, so only the first marker is
     * handled. If the criteria are still null it returns, keeping the empty builder without
     * redrawing; otherwise it rebuilds the rows so they show the newly known values.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSearchCriteriaApplied(event: IdleMarker) {
        EventBus.getDefault().unregister(this)
        criteriaBuilder = SearchCriteriaBuilder(session.searchCriteriaManager.searchResults.criteria ?: return)
        if (isExpandedMode) showExpandedList() else showCollapsedList()
    }

    /**
     * Drops a subscription still pending from onCreateView, so a late event cannot call the
     * view-dependent redraw after the view is gone.
     */
    override fun onDestroyView() {
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    /**
     * Rows are rebuilt on each resume because they copy their shown values from the builder when
     * created; the first resume draws the collapsed list because isExpandedMode starts false.
     */
    override fun onResume() {
        super.onResume()
        if (isExpandedMode) {
            showExpandedList()
        } else {
            showCollapsedList()
        }
    }

    /**
     * Draws the short list (the rows in collapsedCriteria) followed by the Advanced Search row,
     * which switches to the expanded list. Removing the old views first keeps a redraw from
     * duplicating rows.
     */
    private fun showCollapsedList() {
        isExpandedMode = false
        val layoutContainer = view!!.findViewById<View>(R.id.layoutContainer) as LinearLayout
        layoutContainer.removeAllViews()
        for (toggleType in collapsedCriteria) {
            layoutContainer.addView(createRow(toggleType))
        }
        layoutContainer.addView(createAdvancedSearchRow())
    }

    /**
     * Draws a row for every type in expandedCriteria and leaves out the Advanced Search row, so
     * nothing switches back to collapsed within this view.
     */
    private fun showExpandedList() {
        isExpandedMode = true
        val layoutContainer = view!!.findViewById<View>(R.id.layoutContainer) as LinearLayout
        layoutContainer.removeAllViews()
        for (toggleType in expandedCriteria) {
            layoutContainer.addView(createRow(toggleType))
        }
    }

    /**
     * Builds one row from the current builder values. The tag set here is how onActivityResult
     * finds the row with findViewWithTag and how an open dropdown is recognised after a rebuild.
     */
    private fun createRow(toggleType: SearchCriteriaType): View {
        // inflate new row
        val rowView = activity!!.layoutInflater.inflate(R.layout.search_edit_list_item, null)
        rowView.tag = toggleType
        val headerRow = rowView.findViewById<View>(R.id.layoutHeaderRow)

        // set label
        val label = toggleType.toLocalizedString()
        val labelView = rowView.findViewById<TextView>(R.id.textViewLabel)
        labelView.text = label

        // set selected values
        updateSelectedValue(headerRow, toggleType)

        // if multi select setup dropdown
        if (isMultiSelectType(toggleType)) {
            val expandedContainer = rowView.findViewById<View>(R.id.layoutExpandedViewGroup) as LinearLayout
            val listView = createOptionList(toggleType, headerRow)
            expandedContainer.addView(listView)
            listView.visibility = View.VISIBLE
            val currentOpenView = currentOpenView
            if (currentOpenView != null) {
                // The old open row was replaced by this rebuild; matching by tag keeps the same
                // dropdown open and points currentOpenView at the new row.
                if (currentOpenView.tag === toggleType) {
                    this.currentOpenView = rowView
                    expandedContainer.visibility = View.VISIBLE
                    setPencilState(rowView, true)
                } else {
                    setPencilState(rowView, false)
                    expandedContainer.visibility = View.GONE
                }
            } else {
                setPencilState(rowView, false)
                expandedContainer.visibility = View.GONE
            }
        }

        // Taps go to toggleRow, which chooses between a picker dialog and an expand or collapse by
        // type.
        headerRow.setOnClickListener { toggleRow(rowView, toggleType) }

        return rowView
    }

    /**
     * Reuses the criteria row layout without a tag or dropdown, so it only works as a button that
     * switches to the expanded list.
     */
    private fun createAdvancedSearchRow(): View {
        // inflate new row
        val rowView = activity!!.layoutInflater.inflate(R.layout.search_edit_list_item, null)
        val headerRow = rowView.findViewById<View>(R.id.layoutHeaderRow)

        // set label
        val labelView = rowView.findViewById<TextView>(R.id.textViewLabel)
        labelView.text = getString(R.string.Advanced_Search)
        labelView.setTextColor(resources.getColor(R.color.blue))

        headerRow.setOnClickListener {
            analytics.trackEvent(AnalyticsEvent.SavedSearchAdvancedSearch)
            showExpandedList()
        }

        return rowView
    }

    /**
     * Age and height open a RangePickerFragment targeted at this fragment, so their result comes
     * back through onActivityResult under requestCodeEditCriteria. Distance uses a list dialog
     * whose click handler writes to the builder directly. Every other type toggles the row's
     * checkbox list.
     */
    private fun toggleRow(rowView: View, toggleType: SearchCriteriaType) {
        when (toggleType) {
            SearchCriteriaType.AGE -> {
                // show age picker
                setPencilState(rowView, true)
                // With no age chosen yet, the picker starts at the full configured range, which
                // also bounds the picker.
                val ageMin = criteriaBuilder!!.ageMin ?: session.userConfig.searchMinimumAge!!
                val ageMax = criteriaBuilder!!.ageMax ?: session.userConfig.searchMaximumAge!!
                val rangePicker = RangePickerFragment.newInstance(toggleType,
                        getString(R.string.Age_Range),
                        null,
                        session.userConfig.searchMinimumAge!!,
                        ageMin,
                        session.userConfig.searchMaximumAge!!,
                        ageMax)
                rangePicker.setTargetFragment(this, requestCodeEditCriteria)
                showDialogFragment(rangePicker)
            }
            SearchCriteriaType.DISTANCE -> {
                setPencilState(rowView, true)
                // show distance picker
                val distances = Distance.values()
                val options = ArrayList<String>()
                options.add(getString(R.string.Auto_Selected))
                options.addAll(Distance.localizedValues())

                val builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    AlertDialog.Builder(activity, R.style.DialogMaterial)
                else
                    AlertDialog.Builder(activity)

                builder.setTitle(getString(R.string.Distance))
                builder.setItems(options.toTypedArray<CharSequence>()) { di, position ->
                    if (position == 0) {
                        // Auto Selected only turns on radius expansion and leaves any earlier
                        // distance stored; updateSelectedValue shows Auto Selected whenever
                        // expandRadius is true.
                        criteriaBuilder!!.setExpandRadius(true)
                    } else {
                        criteriaBuilder!!.setExpandRadius(false)
                        criteriaBuilder!!.setDistance(distances[position - 1])
                    }
                    updateSelectedValue(rowView, SearchCriteriaType.DISTANCE)
                    di.dismiss()
                }

                val alertDialog = builder.create().apply {
                    setCanceledOnTouchOutside(true)
                }
                // The dialog is wrapped in a MessageDialogBuilder fragment whose dismiss listener
                // turns the pencil off, whether the user picks an item or cancels.
                val messageDialog = MessageDialogBuilder(DialogType.CUSTOM)
                        .setDismissListener(DialogInterface.OnDismissListener { setPencilState(rowView, false) })
                        .setDialog(alertDialog)
                        .build()
                showDialogFragment(messageDialog)
            }
            SearchCriteriaType.HEIGHT -> {
                setPencilState(rowView, true)
                // show height picker
                val minHeight = criteriaBuilder!!.heightMin ?: defaultMinHeight
                val maxHeight = criteriaBuilder!!.heightMax ?: defaultMaxHeight
                val rangePicker = RangePickerFragment.newInstance(toggleType,
                        getString(R.string.Height),
                        HeightHelper.localizedValues().toTypedArray(),
                        0,
                        HeightHelper.getPositionOfNearestSupportedValue(minHeight),
                        HeightHelper.localizedValues().size - 1,
                        HeightHelper.getPositionOfNearestSupportedValue(maxHeight))
                rangePicker.setTargetFragment(this, requestCodeEditCriteria)
                showDialogFragment(rangePicker)
            }
            else -> {
                // multi select expand
                val expandedContainer = rowView.findViewById<View>(R.id.layoutExpandedViewGroup) as LinearLayout
                // Opening a row hides the previously open one at once, without animation, and
                // records this row so only one list stays open.
                val isClosed = expandedContainer.visibility == View.GONE
                if (isClosed) {
                    setPencilState(rowView, true)
                    val expand = ExpandAnimation(expandedContainer).apply { duration = 400 }
                    expandedContainer.startAnimation(expand)
                    currentOpenView?.let { view ->
                        view.findViewById<View>(R.id.layoutExpandedViewGroup).visibility = View.GONE
                        setPencilState(view, false)
                    }
                    currentOpenView = rowView
                } else {
                    setPencilState(rowView, false)
                    val collapse = CollapseAnimation(expandedContainer).apply { duration = 400 }
                    expandedContainer.startAnimation(collapse)
                    currentOpenView = null
                }
            }
        }
    }

    /**
     * Swaps the two pencil icons; the on icon marks a row whose picker or list is currently open.
     */
    private fun setPencilState(rowView: View, show: Boolean) {
        if (show) {
            rowView.findViewById<View>(R.id.onPencil).visibility = View.VISIBLE
            rowView.findViewById<View>(R.id.offPencil).visibility = View.GONE
        } else {
            rowView.findViewById<View>(R.id.onPencil).visibility = View.GONE
            rowView.findViewById<View>(R.id.offPencil).visibility = View.VISIBLE
        }
    }

    /**
     * Yellow marks a row that has a restriction; updateSelectedValue passes the header row, which
     * must contain layoutText.
     */
    private fun setRowHighlight(rowView: View, show: Boolean) {
        val headerView = rowView.findViewById<View>(R.id.layoutText) as LinearLayout
        if (show) {
            headerView.setBackgroundColor(activity!!.resources.getColor(R.color.yellow))
        } else {
            headerView.setBackgroundColor(activity!!.resources.getColor(R.color.transparent))
        }
    }

    /**
     * Renders the builder's current value into the row's summary text and, for multi-select rows,
     * sets the highlight. It is called on row creation and after every edit, so it reflects the
     * builder, not the widgets.
     */
    private fun updateSelectedValue(rowView: View, toggleType: SearchCriteriaType) {
        val selectedValueView = rowView.findViewById<View>(R.id.textViewSelectedValue) as TextView
        if (isMultiSelectType(toggleType)) {
            val values = criteriaBuilder!!.getMultiSelectValues(toggleType)
            if (values != null && values.size > 0) {
                // An empty set counts as no restriction: unchecking the last box turns the summary
                // back to Any and removes the highlight.
                selectedValueView.text = String.format(getString(R.string.number_selected), values.size.toString())
                setRowHighlight(rowView, true)
            } else {
                selectedValueView.text = "(" + getString(R.string.Any) + ")"
                setRowHighlight(rowView, false)
            }
        } else if (toggleType === SearchCriteriaType.AGE) {
            val ageMin = criteriaBuilder!!.ageMin
            val ageMax = criteriaBuilder!!.ageMax
            // Unlike height, a missing age bound leaves the text as it was, without falling back
            // to Any.
            if (ageMin != null && ageMax != null) selectedValueView.text = "($ageMin-$ageMax)"
        } else if (toggleType === SearchCriteriaType.HEIGHT) {
            val heightMin = criteriaBuilder!!.heightMin
            val heightMax = criteriaBuilder!!.heightMax
            if (heightMin != null && heightMax != null)
                selectedValueView.text = "(${HeightHelper.localizedValue(heightMin)}-${HeightHelper.localizedValue(heightMax)})"
            else
                selectedValueView.text = "(" + getString(R.string.Any) + ")"
        } else if (toggleType === SearchCriteriaType.DISTANCE) {
            // A safe call on the builder: either expandRadius or a missing distance reads as Auto
            // Selected.
            if (criteriaBuilder?.expandRadius == true) {
                selectedValueView.text = "(" + getString(R.string.Auto_Selected) + ")"
            } else {
                val distance = criteriaBuilder!!.distance
                if (distance == null) {
                    selectedValueView.text = "(" + getString(R.string.Auto_Selected) + ")"
                } else {
                    val currentUser = session.currentUser!!
                    selectedValueView.text = "(" + distance.toLocalizedString(currentUser.genderPreference) + ")"
                }
            }
        }
    }

    /**
     * Builds a vertical list with a one-dp divider above each option and one more below the last.
     * The enum and label lists come from the same getValuesFor call, so index i refers to the same
     * option in both.
     */
    private fun createOptionList(toggleType: SearchCriteriaType, headerRow: View): View {
        val tableLayout = LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
        }
        val enumValues = getEnumValues(toggleType)
        val valuesList = getLocalizableValues(toggleType)
        for (i in enumValues.indices) {
            val line = View(activity)
            line.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewUtils.dpToPx(1))
            line.setBackgroundColor(activity!!.resources.getColor(R.color.lightGray))
            tableLayout.addView(line)

            val enumValue = enumValues[i]
            val displayString = valuesList[i]
            val currentGender = session.currentUser!!.genderPreference

            val localizedValue = displayString.toLocalizedString(currentGender)
            val inflate = activity!!.layoutInflater.inflate(R.layout.list_item_checkbox_black, null)
            (inflate.findViewById<View>(android.R.id.text1) as TextView).text = localizedValue
            tableLayout.addView(inflate)

            val checkBox = inflate.findViewById<View>(R.id.checkBox) as CheckBox
            // The checked state is set before the listener is attached, so this initial setup does
            // not write to the builder.
            val selected = criteriaBuilder!!.getMultiSelectValues(toggleType)
            if (selected != null) {
                checkBox.isChecked = selected.contains(enumValue)
            }

            // Each change reads the builder's current set or starts an empty one, adds or removes
            // this option, stores the set back and refreshes the header summary.
            checkBox.setOnCheckedChangeListener { buttonView, isChecked ->
                val set = criteriaBuilder!!.getMultiSelectValues(toggleType)
                        ?: HashSet<IIntValuedEnum>()

                if (isChecked) {
                    set.add(enumValue)
                } else {
                    set.remove(enumValue)
                }

                criteriaBuilder!!.setMultiSelect(toggleType, set)
                updateSelectedValue(headerRow, toggleType)
            }
        }

        // add line on bottom
        val line = View(activity)
        line.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewUtils.dpToPx(1))
        line.setBackgroundColor(activity!!.resources.getColor(R.color.lightGray))
        tableLayout.addView(line)
        return tableLayout
    }

    /**
     * Unchecked cast: it holds only because each enum listed in getValuesFor is a Localizable.
     */
    private fun getLocalizableValues(toggleType: SearchCriteriaType): List<Localizable> {
        return getValuesFor(toggleType) as List<Localizable>
    }

    /**
     * Unchecked cast, which likewise requires each listed enum to implement IIntValuedEnum.
     */
    private fun getEnumValues(toggleType: SearchCriteriaType): List<IIntValuedEnum> {
        return getValuesFor(toggleType) as List<IIntValuedEnum>
    }

    /// Returns a list of values corresponding to the passed criteria type.
    /// The callers cast this list to IIntValuedEnum or Localizable lists.
    private fun getValuesFor(toggleType: SearchCriteriaType): List<Any?> {
        // Only the seven multi-select types have option lists; age, distance and height throw, so
        // callers must check isMultiSelectType first.
        return when (toggleType) {
            SearchCriteriaType.RELIGION -> Arrays.asList(*Religion.values())
            SearchCriteriaType.MARITAL_STATUS -> Arrays.asList(*MaritalStatus.values())
            SearchCriteriaType.CHILDREN -> Arrays.asList(*HasChildren.values())
            SearchCriteriaType.ETHNICITY -> Arrays.asList(*Ethnicity.values())
            SearchCriteriaType.EDUCATION -> Arrays.asList(*Education.values())
            SearchCriteriaType.BODY_TYPE -> Arrays.asList(*BodyType.values())
            SearchCriteriaType.SMOKING -> Arrays.asList(*SmokingPreference.values())
            else -> throw InvalidParameterException("Invalid multi select enum")
        }
    }

    /**
     * Anything other than age, distance and height counts as multi-select, including a null type.
     */
    private fun isMultiSelectType(toggleType: SearchCriteriaType?): Boolean =
            toggleType !== SearchCriteriaType.AGE && toggleType !== SearchCriteriaType.DISTANCE && toggleType !== SearchCriteriaType.HEIGHT

    /**
     * The limit applies only to new searches: with 6 searches already saved, a new search shows
     * the limit alert and stops, while saving an existing one goes ahead. Saving a new search only
     * opens the name dialog, and the save itself happens in onActivityResult.
     */
    private fun saveCriteria(button: ProgressButton) {
        // a new search can't be added once the saved search limit is reached
        if (session.searchCriteriaManager.savedCriteriaList.size >= 6 && !isSavedSearch) {
            showAlert(getString(R.string.max_searches_reached))
            return
        }
        button.showProgressIndicator = true

        if (isSavedSearch) {
            // save it directly using the existing name
            registerObserver(session.searchCriteriaManager)
            session.searchCriteriaManager.saveSearchCriteria(criteriaBuilder)
        } else {
            // open a dialog to ask for a name then save it
            val saveSearchNameFragment = SavedSearchNameDialogFragment()
            saveSearchNameFragment.setTargetFragment(this, requestCodeSaveName)
            showDialogFragment(saveSearchNameFragment)
        }
    }

    /**
     * Asks the manager to apply the builder; onEvent then launches the search on
     * SEARCH_CRITERIA_SET_COMPLETED. The button is null when called from onEvent, which is why the
     * progress call uses a safe call.
     */
    private fun submitCriteria(button: ProgressButton?) {
        button?.showProgressIndicator = true
        registerObserver(session.searchCriteriaManager)
        session.searchCriteriaManager.applySearchCriteria(criteriaBuilder)
    }

    /**
     * The prompt is formatted with Locale.US and the builder's name, which may differ from
     * savedCriteria if the builder was reloaded; deletion happens only on the positive button.
     */
    private fun confirmDelete() {
        val dialog = MessageDialogBuilder(DialogType.CONFIRMATION)
                .setMessage(String.format(Locale.US, getString(R.string.remove_search_prompt), criteriaBuilder!!.name))
                .setPositiveButton(getString(R.string.Remove))
                .setNegativeButton(getString(R.string.Cancel))
                .setClickListener { _, which ->
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        deleteSavedSearch()
                    }
                }
                .build()
        showDialogFragment(dialog)
    }

    private fun deleteSavedSearch() {
        // A saved search opened without a criteria argument has nothing to delete, so this returns
        // and the screen stays open.
        val targetCriteria = savedCriteria ?: return

        session.searchCriteriaManager.deleteSavedCriteria(targetCriteria)
        // Leaves the screen right after asking the manager to delete, without waiting for any
        // reply event.
        activity!!.supportFragmentManager.popBackStack()
    }

    /**
     * The manager's replies form a chain: a completed save leads to submitCriteria, a completed
     * apply runs the search, and a completed reset replaces the builder and applies it. Any
     * failure stops the save button's progress and shows the default alert.
     */
    override fun onEvent(anUpdate: Event) {
        when (anUpdate.getType()) {
            EventType.SEARCH_CRITERIA_SET_COMPLETED -> {
                AnalyticsTracker.getInstance().trackEvent(AnalyticsEvent.SavedSearchSearch)
                // The search runs by these criteria, as a saved search chosen in the filters does.
                session.searchManager.setOnlineNow(false)
                // The pager is reset before launching, so the new search starts from its first
                // page of results.
                session.searchResultsPager.reset()
                MainActivityBase.launchSearch(page)
            }
            EventType.SEARCH_CRITERIA_RESET_COMPLETED -> {
                // The reset event's data must be a SearchCriteria; the builder is rebuilt from it
                // before being applied.
                val criteria = anUpdate.getData() as SearchCriteria
                criteriaBuilder = SearchCriteriaBuilder(criteria)
                submitCriteria(null)
            }
            EventType.SEARCH_SAVE_COMPLETED -> {
                AnalyticsTracker.getInstance().trackEvent(AnalyticsEvent.SavedSearchSave)
                submitCriteria(null)
            }
            EventType.SEARCH_CRITERIA_SET_FAILED,
            EventType.SEARCH_CRITERIA_RESET_FAILED,
            EventType.SEARCH_SAVE_FAILED -> {
                mBinding.buttonSaveSearch.showProgressIndicator = false
                showDefaultAlert()
            }
            else -> {
            }
        }
    }

    /**
     * requestCodeSaveName with RESULT_OK saves under the returned name. requestCodeEditCriteria
     * handles both range pickers, and the pencil goes off even on cancel. A cancelled name dialog
     * falls through to the last branch, which stops the progress spinner started by saveCriteria.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == requestCodeSaveName && resultCode == Activity.RESULT_OK) {
            val name = data!!.getStringExtra(SavedSearchNameDialogFragment.DATA_SEARCH_NAME)
            criteriaBuilder!!.setName(name)
            registerObserver(session.searchCriteriaManager)
            session.searchCriteriaManager.saveSearchCriteria(criteriaBuilder)

        } else if (requestCode == requestCodeEditCriteria) {
            // Single select
            val toggleType = data!!.getSerializableExtra(SearchCriteriaType::class.java.canonicalName) as SearchCriteriaType
            val rowView = view!!.findViewWithTag<View>(toggleType)
            setPencilState(rowView, false)
            if (resultCode == Activity.RESULT_OK) {
                // Age results are ages, but height results are picker positions, turned back into
                // centimetres by indexing getCentimeterValues; for example position 0 stores the
                // first centimetre value.
                val selectedMin = data.getIntExtra(RangePickerFragment.EXTRA_MIN, 0)
                val selectedMax = data.getIntExtra(RangePickerFragment.EXTRA_MAX, 0)

                when (toggleType) {
                    SearchCriteriaType.AGE -> {
                        criteriaBuilder!!.setAgeMin(selectedMin)
                        criteriaBuilder!!.setAgeMax(selectedMax)
                    }
                    SearchCriteriaType.HEIGHT -> {
                        criteriaBuilder!!.setHeightMin(HeightHelper.getCentimeterValues()[selectedMin])
                        criteriaBuilder!!.setHeightMax(HeightHelper.getCentimeterValues()[selectedMax])
                    }
                    else -> {
                    }
                }

                updateSelectedValue(rowView, toggleType)
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            mBinding.buttonSaveSearch.showProgressIndicator = false
        }
    }

    /**
     * Both request codes come from ImprintHelper.nextId() so they cannot collide with
     * each other or with other codes drawn from the same counter; onActivityResult tells the name
     * dialog from the range pickers by these alone.
     */
    companion object {
        private val requestCodeSaveName = ImprintHelper.nextId()
        private val requestCodeEditCriteria = ImprintHelper.nextId()

        /**
         * The collapsed list shows only age and distance; expandedCriteria sets the row order of
         * the full list, and its last seven entries must all be handled by getValuesFor.
         */
        private val collapsedCriteria = arrayOf(SearchCriteriaType.AGE, SearchCriteriaType.DISTANCE)
        private val expandedCriteria = arrayOf(SearchCriteriaType.AGE, SearchCriteriaType.DISTANCE, SearchCriteriaType.HEIGHT, SearchCriteriaType.RELIGION, SearchCriteriaType.MARITAL_STATUS, SearchCriteriaType.BODY_TYPE, SearchCriteriaType.CHILDREN, SearchCriteriaType.ETHNICITY, SearchCriteriaType.EDUCATION, SearchCriteriaType.SMOKING)

        /**
         * Starting height bounds for the picker when the builder has none; they are only turned
         * into picker positions and are never written to the builder unless the user confirms.
         */
        private val defaultMinHeight: Int? = 154
        private val defaultMaxHeight: Int? = 180
    }
}
