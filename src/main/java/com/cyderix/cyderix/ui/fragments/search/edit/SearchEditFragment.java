/*
 * Lets the user edit search filters and then run, save, reset or delete the search; the filters
 * come from a saved search passed in the arguments or from the current search. Edits go into a
 * SearchCriteriaBuilder that survives view rebuilds. onResume renders either a basic list (age,
 * distance and an Advanced row) or the full advanced list, and each row reads its value from that
 * builder. Age and height use a RangePickerFragment whose result comes back in onActivityResult,
 * distance uses a list dialog, and the other fields use inline checkboxes. Before running, saving
 * or resetting, the fragment registers as observer of the session's search criteria manager. The
 * manager's events reach onEvent, where a finished save starts a search and a finished search
 * moves to the results.
 */
package com.cyderix.cyderix.ui.fragments.search.edit;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cyderix.zaframework.core.events.EventListener;
import com.cyderix.zaframework.core.events.Event;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.util.AnalyticsTracker;
import com.cyderix.cyderix.util.ImprintHelper;
import com.cyderix.cyderix.data.events.EventType;
import com.cyderix.cyderix.data.enums.IIntValuedEnum;
import com.cyderix.cyderix.data.events.SearchFilterField;
import com.cyderix.cyderix.data.enums.events.AnalyticsEvent;
import com.cyderix.cyderix.data.enums.user.BodyType;
import com.cyderix.cyderix.data.enums.user.HasChildren;
import com.cyderix.cyderix.data.enums.user.Education;
import com.cyderix.cyderix.data.enums.user.Ethnicity;
import com.cyderix.cyderix.data.enums.user.Gender;
import com.cyderix.cyderix.data.enums.user.MaritalStatus;
import com.cyderix.cyderix.data.enums.user.Religion;
import com.cyderix.cyderix.data.enums.user.Distance;
import com.cyderix.cyderix.data.enums.user.SmokingPreference;
import com.cyderix.cyderix.data.managers.CyderixSession;
import com.cyderix.cyderix.data.objects.builders.SearchCriteriaBuilder;
import com.cyderix.cyderix.data.objects.java.HeightHelper;
import com.cyderix.cyderix.data.objects.json.SearchCriteria;
import com.cyderix.cyderix.data.objects.json.User;
import com.cyderix.cyderix.data.objects.json.UserConfig;
import com.cyderix.cyderix.ui.activities.MainActivityBase;
import com.cyderix.cyderix.ui.fragments.BaseFragment;
import com.cyderix.cyderix.ui.fragments.MessageDialogFragment;
import com.cyderix.cyderix.ui.fragments.search.tabs.SavedSearchNameDialogFragment;
import com.cyderix.cyderix.ui.util.CollapseAnimation;
import com.cyderix.cyderix.ui.util.ViewUtils;
import com.cyderix.cyderix.ui.util.ExpandAnimation;
import com.cyderix.cyderix.ui.widgets.Localizable;
import com.cyderix.cyderix.ui.widgets.ProgressButton;
import com.cyderix.cyderix.ui.widgets.RangePickerFragment;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class SearchEditFragment extends BaseFragment implements EventListener {

    /**
     * Argument key whose boolean marks the fragment as editing a saved search; the criteria itself
     * is read under SearchCriteria's canonical name.
     */
    public static final String isSavedSearchKey = SearchEditFragment.class.getCanonicalName() + ".ARG_IS_SAVED_SEARCH";
    /**
     * Request code of the name dialog opened when saving a new search; onActivityResult compares
     * against it to tell that result from a range picker result.
     */
    private static final int saveSearchRequestCode = ImprintHelper.nextId();
    /**
     * Shared by the age and height pickers; the returned extras carry the field, so one code
     * serves both.
     */
    private static final int rangeRequestCode = ImprintHelper.nextId();
    /**
     * Rows of the basic list, which showBasicList follows with the Advanced Search row.
     */
    private static final SearchFilterField[] basicFields = new SearchFilterField[]{SearchFilterField.AGE, SearchFilterField.DISTANCE};
    /**
     * Entries other than AGE, DISTANCE and HEIGHT are multi-select, and each must have a case in
     * getEnumValues, which throws otherwise.
     */
    private static final SearchFilterField[] advancedFields = new SearchFilterField[]{SearchFilterField.AGE,
        SearchFilterField.DISTANCE,
        SearchFilterField.HEIGHT,
        SearchFilterField.RELIGION,
        SearchFilterField.MARITAL_STATUS,
        SearchFilterField.BODY_TYPE,
        SearchFilterField.CHILDREN,
        SearchFilterField.ETHNICITY,
        SearchFilterField.EDUCATION,
        SearchFilterField.SMOKING};

    /**
     * Centimetre heights used as the picker's starting selection when the builder holds no height;
     * they are mapped to the nearest supported picker position before use.
     */
    public static Integer defaultHeightMin = 154;
    public static Integer defaultHeightMax = 180;
    //Persist state between fragment transitions
    private SearchCriteriaBuilder criteriaBuilder;
    /**
     * Chooses which list onResume rebuilds; showBasicList and showAdvancedList set it.
     */
    private boolean showingAdvanced = false;
    /**
     * Read from the arguments; it switches the header text, the options menu, and whether saving
     * first asks for a name.
     */
    private boolean isSavedSearch = false;
    /**
     * The row whose checkbox panel is open, or null. At most one panel is open, and rows rebuilt
     * later match it through their field tag.
     */
    private View expandedRow;
    /**
     * The criteria passed in the arguments, kept apart from the builder so deleteSavedSearch
     * removes that entry; null when editing the current search.
     */
    private SearchCriteria savedCriteria;
    /**
     * Bound by ButterKnife in onCreateView; its progress indicator is cleared on failure events
     * and when the name dialog is cancelled.
     */
    @BindView(R.id.button_saveSearch)
    ProgressButton mSaveSearchButton;

    /**
     * Inflates the view, picks the criteria to edit and wires the buttons; the filter rows
     * themselves are built later in onResume. Without a session the bare layout is returned with
     * nothing wired.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View fragmentView = inflater.inflate(R.layout.search_edit_fragment, container, false);
        // Binding comes first so mSaveSearchButton and the @OnClick handlers are connected before
        // anything below uses them.
        ButterKnife.bind(this, fragmentView);
        CyderixSession session = CyderixApplication.getInstance().getSession();
        if (session == null) {
            return fragmentView;
        }

        //If viewing a saved search, load it, otherwise the default (current) search.
        if (getArguments() != null) {
            isSavedSearch = getArguments().getBoolean(isSavedSearchKey, false);
            savedCriteria = (SearchCriteria) getArguments().getSerializable(SearchCriteria.class.getCanonicalName());
            // The builder is created only while null, so edits made before the view was destroyed
            // and recreated survive and the arguments do not overwrite them.
            if (savedCriteria != null && criteriaBuilder == null) {
                criteriaBuilder = new SearchCriteriaBuilder(savedCriteria);
            }
        }

        // Reached when no saved criteria was passed. A copy of the session's current criteria is
        // edited if one exists, otherwise a blank builder.
        if (criteriaBuilder == null) {
            //Load the default search
            if (session.getSearchCriteriaManager().getSearchResults().getCriteria() != null) {
                //Load from the current search criteria
                criteriaBuilder = new SearchCriteriaBuilder(session.getSearchCriteriaManager().getSearchResults().getCriteria());
            } else {
                //Load from new search object
                this.criteriaBuilder = new SearchCriteriaBuilder();
            }
        }

        TextView textViewHeader = (TextView) fragmentView.findViewById(R.id.textViewHeader);
        // A saved search shows its name in upper case. Otherwise the header follows the user's
        // gender and preference pair, and any other pair keeps the layout's own header text.
        if (isSavedSearch) {
            textViewHeader.setText(this.criteriaBuilder.getName().toUpperCase(Locale.getDefault()));
        } else {
            String headerText = null;
            User user = session.getUser();
            if (user.getGender() == Gender.MALE && user.getGenderPreference() == Gender.FEMALE) {
                headerText = getString(R.string.searching_for_women_interested_in_men);
            } else if (user.getGender() == Gender.MALE && user.getGenderPreference() == Gender.MALE) {
                headerText = getString(R.string.searching_for_men_interested_in_men);
            } else if (user.getGender() == Gender.FEMALE && user.getGenderPreference() == Gender.MALE) {
                headerText = getString(R.string.searching_for_men_interested_in_women);
            } else if (user.getGender() == Gender.FEMALE && user.getGenderPreference() == Gender.FEMALE) {
                headerText = getString(R.string.searching_for_women_interested_in_women);
            }
            if (headerText != null) {
                textViewHeader.setText(headerText.toUpperCase(Locale.getDefault()));
            }
        }

        fragmentView.findViewById(R.id.buttonOptions).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOptionsMenu();
            }
        });

        // Final so the listener can hand the same button to runSearch, which turns its progress
        // indicator on.
        final ProgressButton buttonSearch = (ProgressButton) fragmentView.findViewById(R.id.buttonSearch);
        buttonSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                runSearch(buttonSearch);
            }
        });

        TextView textViewImprint = (TextView) fragmentView.findViewById(R.id.textViewImprint);
        // The imprint link is shown only when ImprintHelper requires it, and it opens the imprint
        // intent.
        textViewImprint.setVisibility(ImprintHelper.isImpressumRequired() ? View.VISIBLE : View.GONE);
        textViewImprint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(ImprintHelper.createImprintIntent());
            }
        });

        if (session.getUserConfig().isSimplifiedNavEnabled()) {
            //Hide the old button and unhide the save search button
            fragmentView.findViewById(R.id.rightToLeftLayout).setVisibility(View.GONE);
            fragmentView.findViewById(R.id.container_saveSearch).setVisibility(View.VISIBLE);
            // Delete applies only to saved searches, so the button is hidden while editing the
            // current search.
            if (!isSavedSearch) {
                fragmentView.findViewById(R.id.button_delete).setVisibility(View.GONE);
            }
        }

        return fragmentView;
    }

    /**
     * Turns progress on and asks the manager to apply the builder; the failure branch of onEvent
     * turns the indicator off again.
     */
    private void runSearch(ProgressButton progressButton) {
        progressButton.setShowProgressIndicator(true);

        CyderixSession session = CyderixApplication.getInstance().getSession();
        if (session == null) {
            return;
        }
        // Registering before applySearchCriteria makes this fragment an observer before the
        // manager can report the result.
        registerObserver(session.getSearchCriteriaManager());

        // The outcome arrives later through onEvent, as either
        // SEARCH_CRITERIA_SET_COMPLETED or SEARCH_CRITERIA_SET_FAILED.
        session.getSearchCriteriaManager().applySearchCriteria(criteriaBuilder);
    }

    /**
     * Rebuilds the visible list from criteriaBuilder on every resume. This refreshes values
     * changed while away and restores the advanced view if it was chosen before.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (this.showingAdvanced) {
            //refresh labels
            this.showAdvancedList();
        } else {
            this.showBasicList();
        }
    }

    /**
     * Replaces the container's children with the age and distance rows plus the Advanced Search
     * row. The fragment's view must already exist.
     */
    private void showBasicList() {
        showingAdvanced = false;
        LinearLayout container = (LinearLayout) getView().findViewById(R.id.layoutContainer);
        container.removeAllViews();
        for (SearchFilterField field : basicFields) {
            container.addView(createRow(field));
        }
        container.addView(createAdvancedRow());
    }

    /**
     * Clears the container and fills it with every advanced field; without a session the container
     * stays empty.
     */
    private void showAdvancedList() {
        showingAdvanced = true;
        LinearLayout container = (LinearLayout) getView().findViewById(R.id.layoutContainer);
        container.removeAllViews();

        if (CyderixApplication.getInstance().getSession() == null) {
            return;
        }

        for (SearchFilterField field : advancedFields) {
            container.addView(createRow(field));
        }
    }

    /**
     * Returns the localized Edit label.
     */
    @Override
    public String getResult() {
        return getResources().getString(R.string.Edit);
    }

    /**
     * Builds one field row tagged with its SearchFilterField. Multi-select fields get checkbox content
     * built ahead of time, which the header click then expands or collapses.
     */
    private View createRow(final SearchFilterField field) {
        // Inflated without a parent because the caller adds it to the container. The field tag
        // lets onActivityResult find the row with findViewWithTag.
        final View row = getActivity().getLayoutInflater().inflate(R.layout.search_edit_list_item, null);
        row.setTag(field);

        //simplify terms null check by pulling off the know non-null session object
        CyderixSession session = CyderixApplication.getInstance().getSession();
        if (session == null) {
            return row;
        }

        View headerRow = row.findViewById(R.id.layoutHeaderRow);

        String label = field.toLocalizedString();
        TextView textViewLabel = (TextView) row.findViewById(R.id.textViewLabel);
        textViewLabel.setText(label);

        // The header shows the stored value before any edit.
        updateRowValue(headerRow, field);

        // Checkbox panels are built in advance and hidden unless this row was open, so a header
        // click only has to animate visibility.
        if (isMultiSelect(field)) {
            LinearLayout layoutExpandedContent = (LinearLayout) row.findViewById(R.id.layoutExpandedViewGroup);
            View expandedContent = createExpandedContent(field, headerRow);
            layoutExpandedContent.addView(expandedContent);
            expandedContent.setVisibility(View.VISIBLE);
            // The tag is the SearchFilterField, so comparing references finds which row was expanded
            // before the rows were rebuilt. That row is reopened after onResume or a list switch.
            if (expandedRow != null && expandedRow.getTag() == field) {
                expandedRow = row;
                layoutExpandedContent.setVisibility(View.VISIBLE);
                setRowPencilState(row, true);
            } else {
                setRowPencilState(row, false);
                layoutExpandedContent.setVisibility(View.GONE);
            }
        }

        headerRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchEditFragment.this.onFieldClicked(row, field);
            }
        });
        return row;
    }

    /**
     * Builds the blue Advanced Search row, which has no tag and no value text. Clicking it logs an
     * analytics event and switches to the advanced list, which stays chosen through later resumes.
     */
    private View createAdvancedRow() {
        View row = getActivity().getLayoutInflater().inflate(R.layout.search_edit_list_item, null);

        //simplify terms null check by pulling off the know non-null session object
        CyderixSession session = CyderixApplication.getInstance().getSession();
        if (session == null) {
            return row;
        }

        View headerRow = row.findViewById(R.id.layoutHeaderRow);

        TextView textViewLabel = (TextView) row.findViewById(R.id.textViewLabel);
        textViewLabel.setText(getString(R.string.Advanced_Search));
        textViewLabel.setTextColor(getResources().getColor(R.color.blue));

        headerRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.getInstance().trackEvent(AnalyticsEvent.SavedSearchAdvancedSearch);
                SearchEditFragment.this.showAdvancedList();
            }
        });
        return row;
    }

    /**
     * User can choose from a multi or range select
     *
     * @param row the row that was clicked
     */
    private void onFieldClicked(final View row, final SearchFilterField field) {
        // AGE and HEIGHT open range pickers whose results return to onActivityResult. DISTANCE
        // opens a list dialog handled here, and every other field toggles its checkbox panel.
        switch (field) {
            case AGE: {
                // The pencil turns on here and turns off in onActivityResult when the picker
                // returns.
                setRowPencilState(row, true);

                //simplify terms null check by pulling off the know non-null session object
                CyderixSession session = CyderixApplication.getInstance().getSession();
                if (session == null) {
                    return;
                }

                // Unset ends default to the configured bounds, so the picker starts at the full
                // range; with no age set and bounds of 18 and 99, both handles start at 18 and 99.
                Integer selectedMin = this.criteriaBuilder.getAgeMin() == null ? session.getUserConfig().getSearchMinimumAge() : this.criteriaBuilder.getAgeMin();
                Integer selectedMax = this.criteriaBuilder.getAgeMax() == null ? session.getUserConfig().getSearchMaximumAge() : this.criteriaBuilder.getAgeMax();

                RangePickerFragment dialog = RangePickerFragment.newInstance(SearchFilterField.AGE, getString(R.string.Age_Range), null,
                        session.getUserConfig().getSearchMinimumAge(), selectedMin,
                        session.getUserConfig().getSearchMaximumAge(), selectedMax);

                dialog.setTargetFragment(this, rangeRequestCode);
                showDialogFragment(dialog);
                break;
            }
            case HEIGHT: {
                setRowPencilState(row, true);

                // Height is picked by position in HeightHelper's localized list, not in
                // centimetres. The bounds are 0 and the last index, and the stored or default
                // centimetre values become their nearest supported positions; with no height set,
                // 154 and 180 are looked up that way.
                Integer min = this.criteriaBuilder.getHeightMin() == null ? defaultHeightMin : this.criteriaBuilder.getHeightMin();
                Integer max = this.criteriaBuilder.getHeightMax() == null ? defaultHeightMax : this.criteriaBuilder.getHeightMax();

                RangePickerFragment dialog = RangePickerFragment.newInstance(SearchFilterField.HEIGHT, getString(R.string.Height), HeightHelper.localizedValues().toArray(new String[HeightHelper.localizedValues().size()]),
                        0, HeightHelper.getPositionOfNearestSupportedValue(min),
                        HeightHelper.localizedValues().size() - 1, HeightHelper.getPositionOfNearestSupportedValue(max));

                dialog.setTargetFragment(this, rangeRequestCode);
                showDialogFragment(dialog);
                break;
            }
            case DISTANCE: {
                setRowPencilState(row, true);

                // Option 0 is Auto Selected and option n maps to distances[n - 1], because the
                // localized distance labels follow that first entry in the order of
                // Distance.values(). Picking option 2 stores distances[1] and sets expand radius
                // to false.
                final Distance[] distances = Distance.values();
                List<String> items = new ArrayList<>();
                items.add(getString(R.string.Auto_Selected));
                items.addAll(Distance.localizedValues());
                //Show menu of values
                AlertDialog.Builder builder;
                // The material dialog style is used only on Lollipop or later with simplified
                // navigation enabled.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && CyderixApplication.getInstance().getSession().getUserConfig().isSimplifiedNavEnabled()) {
                    builder = new AlertDialog.Builder(getActivity(), R.style.DialogMaterial);
                } else {
                    builder = new AlertDialog.Builder(getActivity());
                }
                builder.setTitle(getString(R.string.Distance));
                builder.setItems(items.toArray(new String[distances.length]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            //Expand Radius
                            criteriaBuilder.setExpandRadius(Boolean.TRUE);
                        } else {
                            criteriaBuilder.setExpandRadius(Boolean.FALSE);
                            criteriaBuilder.setDistance(distances[which - 1]);
                        }
                        // Only the row label is refreshed; no search runs until the user asks for
                        // one.
                        updateRowValue(row, SearchFilterField.DISTANCE);
                        dialog.dismiss();
                    }
                });

                AlertDialog alertDialog = builder.create();
                alertDialog.setCanceledOnTouchOutside(true);
                // The alert is shown through a MessageDialogFragment, whose dismiss listener turns
                // the pencil off however the dialog closes, including a tap outside.
                MessageDialogFragment.MessageDialogBuilder specBuilder = new MessageDialogFragment.MessageDialogBuilder(MessageDialogFragment.DialogType.CUSTOM);
                specBuilder.setDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        setRowPencilState(row, false);
                    }
                });

                specBuilder.setDialog(alertDialog);
                showDialogFragment(specBuilder.build());

                break;
            }
            default:
                //This is the toggle for multi-select expander
                LinearLayout layoutExpandedContent = (LinearLayout) row.findViewById(R.id.layoutExpandedViewGroup);
                // Expanding closes any other open panel at once, without animation, and records
                // this row; collapsing clears expandedRow.
                if (layoutExpandedContent.getVisibility() == View.GONE) {
                    setRowPencilState(row, true);
                    ExpandAnimation expandAnimation = new ExpandAnimation(layoutExpandedContent);
                    expandAnimation.setDuration(400);
                    layoutExpandedContent.startAnimation(expandAnimation);
                    if (expandedRow != null) {
                        LinearLayout expandedRowViewGroup = (LinearLayout) expandedRow.findViewById(R.id.layoutExpandedViewGroup);
                        expandedRowViewGroup.setVisibility(View.GONE);
                        setRowPencilState(expandedRow, false);
                    }
                    expandedRow = row;
                } else {
                    setRowPencilState(row, false);
                    CollapseAnimation collapseAnimation = new CollapseAnimation(layoutExpandedContent);
                    collapseAnimation.setDuration(400);
                    layoutExpandedContent.startAnimation(collapseAnimation);
                    expandedRow = null;
                }
                break;
        }
    }

    /**
     * Writes the field's current value into the row's value text. Multi-select rows show a count
     * and turn yellow when anything is picked, and show "(Any)" without highlight when nothing is.
     * Age shows "(min-max)", such as (25-40), only when both ends are set, and otherwise leaves
     * the text unchanged.
     */
    public void updateRowValue(View fieldRow, SearchFilterField field) {
        CyderixSession session = CyderixApplication.getInstance().getSession();
        if (session == null) {
            return;
        }

        TextView textViewSelectedValue = (TextView) fieldRow.findViewById(R.id.textViewSelectedValue);
        if (isMultiSelect(field)) {
            HashSet selectedValues = this.criteriaBuilder.getMultiSelectValues(field);
            if (selectedValues != null && selectedValues.size() > 0) {
                textViewSelectedValue.setText(String.format(getString(R.string.number_selected), String.valueOf(selectedValues.size())));
                setRowHighlight(fieldRow, true);
            } else {
                textViewSelectedValue.setText("(" + getString(R.string.Any) + ")");
                setRowHighlight(fieldRow, false);
            }
        } else if ((field == SearchFilterField.AGE) && (this.criteriaBuilder.getAgeMin() != null) && (this.criteriaBuilder.getAgeMax() != null)) {
            String rangeValue = "(" + this.criteriaBuilder.getAgeMin() + "-" + this.criteriaBuilder.getAgeMax() + ")";
            textViewSelectedValue.setText(rangeValue);
        } else if (field == SearchFilterField.HEIGHT) {
            Integer min = this.criteriaBuilder.getHeightMin();
            Integer max = this.criteriaBuilder.getHeightMax();
            if ((min == null) || (max == null)) {
                textViewSelectedValue.setText("(" + getString(R.string.Any) + ")");
            } else {
                String rangeValue = "(" + HeightHelper.localizedValue(min) + "-" + HeightHelper.localizedValue(max) + ")";
                textViewSelectedValue.setText(rangeValue);
            }
        } else if (field == SearchFilterField.DISTANCE) {
            // Expand radius set to TRUE, or no distance chosen, both read as Auto Selected. Only
            // an explicit distance shows its own label, localized for the user's gender
            // preference.
            if (this.criteriaBuilder.getExpandRadius() == Boolean.TRUE) {
                textViewSelectedValue.setText("(" + getString(R.string.Auto_Selected) + ")");
            } else {
                Distance option = this.criteriaBuilder.getDistance();
                if (option == null) {
                    textViewSelectedValue.setText("(" + getString(R.string.Auto_Selected) + ")");
                } else {
                    String localizedValue = option.toLocalizedString(session.getUser().getGenderPreference());
                    textViewSelectedValue.setText("(" + localizedValue + ")");
                }
            }
        }
    }

    /**
     * Shows a pencil icon next to the text
     *
     * @param row     View to add pencil icon to
     * @param enabled should the icon be enabled?
     */
    private void setRowPencilState(View row, boolean enabled) {
        // The on and off icons are swapped, so exactly one of them is visible.
        if (enabled) {
            row.findViewById(R.id.onPencil).setVisibility(View.VISIBLE);
            row.findViewById(R.id.offPencil).setVisibility(View.GONE);
        } else {
            row.findViewById(R.id.onPencil).setVisibility(View.GONE);
            row.findViewById(R.id.offPencil).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows highlight around row text
     *
     * @param row        View to highlight
     * @param enableFlag should this row be highlighted?
     */
    private void setRowHighlight(View row, boolean enableFlag) {
        LinearLayout layoutText = (LinearLayout) row.findViewById(R.id.layoutText);
        if (enableFlag) {
            layoutText.setBackgroundColor(this.getActivity().getResources().getColor(R.color.yellow));
        } else {
            layoutText.setBackgroundColor(this.getActivity().getResources().getColor(R.color.transparent));
        }
    }

    /**
     * Builds a vertical list with one checkbox per enum constant of the field. Each checkbox is
     * preceded by a 1dp light gray divider, and one more divider closes the list. Only
     * multi-select fields may be passed, because getEnumValues throws for the others. The row
     * argument is the header row whose value text each change refreshes.
     */
    private View createExpandedContent(final SearchFilterField field, final View row) {

        LinearLayout parentLayout = new LinearLayout(this.getActivity());
        parentLayout.setOrientation(LinearLayout.VERTICAL);

        CyderixSession session = CyderixApplication.getInstance().getSession();
        if (session == null) {
            return parentLayout;
        }

        // Both lists come from getEnumValues, so index i names the same constant in each and every
        // label stays paired with its stored value.
        List<? extends IIntValuedEnum> multiSelectValues = getOptions(field);
        List<? extends Localizable> localizedOptions = getLocalizedOptions(field);

        for (int i = 0; i < multiSelectValues.size(); i++) {

            View divider = new View(this.getActivity());
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewUtils.dpToPx(1));
            divider.setLayoutParams(lp);
            divider.setBackgroundColor(getActivity().getResources().getColor(R.color.lightGray));
            parentLayout.addView(divider);

            final IIntValuedEnum option = multiSelectValues.get(i);
            // Option labels are localized for the user's gender preference.
            String labelText = localizedOptions.get(i).toLocalizedString(session.getUser().getGenderPreference());
            View checkboxLayout = this.getActivity().getLayoutInflater().inflate(R.layout.list_item_checkbox_black, null);
            TextView textView = (TextView) checkboxLayout.findViewById(android.R.id.text1);
            textView.setText(labelText);
            parentLayout.addView(checkboxLayout);

            CheckBox checkbox = (CheckBox) checkboxLayout.findViewById(R.id.checkBox);

            // The checked state is set before the listener is attached, so restoring selections
            // does not write back into the builder.
            Set selectededValues = this.criteriaBuilder.getMultiSelectValues(field);
            if (selectededValues != null) {
                checkbox.setChecked(selectededValues.contains(option));
            }

            checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // A missing set is replaced by a new one, the option is added or removed, and
                    // the set is stored back. Ticking two options from none makes the row show a
                    // count of 2 and turn yellow.
                    Set vals = criteriaBuilder.getMultiSelectValues(field);
                    if (vals == null) {
                        vals = new HashSet();
                    }
                    if (isChecked) {
                        vals.add(option);
                    } else {
                        vals.remove(option);
                    }
                    criteriaBuilder.setMultiSelect(field, vals);
                    updateRowValue(row, field);

                }
            });
        }

        View endDivider = new View(this.getActivity());
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewUtils.dpToPx(1));
        endDivider.setLayoutParams(lp);
        endDivider.setBackgroundColor(getActivity().getResources().getColor(R.color.lightGray));
        parentLayout.addView(endDivider);

        return parentLayout;
    }

    /**
     * Returns the same raw list as getOptions, used here for its labels.
     */
    private List<? extends Localizable> getLocalizedOptions(final SearchFilterField field) {
        return getEnumValues(field);
    }

    private List<? extends IIntValuedEnum> getOptions(final SearchFilterField field) {
        return getEnumValues(field);
    }

    /**
     * Maps each multi-select field to all constants of its enum in declaration order. Any other
     * field, including AGE, DISTANCE and HEIGHT, throws InvalidParameterException.
     */
    private List getEnumValues(final SearchFilterField field) {
        switch (field) {
            case RELIGION:
                return Arrays.asList(Religion.values());
            case MARITAL_STATUS:
                return Arrays.asList(MaritalStatus.values());
            case CHILDREN:
                return Arrays.asList(HasChildren.values());
            case ETHNICITY:
                return Arrays.asList(Ethnicity.values());
            case EDUCATION:
                return Arrays.asList(Education.values());
            case BODY_TYPE:
                return Arrays.asList(BodyType.values());
            case SMOKING:
                return Arrays.asList(SmokingPreference.values());
            default:
                throw new InvalidParameterException("Invalid multi select enum");
        }
    }

    /**
     * Shows the actions from getOptionsList as a list dialog. The click handler builds the list
     * again and indexes it by position; this matches the labels because the list depends only on
     * isSavedSearch, which is set in onCreateView.
     */
    private void showOptionsMenu() {

        List<SearchOptionAction> optionsList = getOptionsList();

        ArrayList<String> options = new ArrayList<>(optionsList.size());
        for (SearchOptionAction option : optionsList) {
            options.add(getString(option.getLabelRes()));
        }
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).setItems(options.toArray(new String[options.size()]), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                final SearchOptionAction action = getOptionsList().get(which);
                performAction(action);
            }
        }).create();

        alertDialog.setCanceledOnTouchOutside(true);
        MessageDialogFragment.MessageDialogBuilder specBuilder = new MessageDialogFragment.MessageDialogBuilder(MessageDialogFragment.DialogType.CUSTOM);
        specBuilder.setDialog(alertDialog);
        showDialogFragment(specBuilder.build());
    }

    /**
     * A saved search offers Save and Search and Delete; the current search offers Reset, Search,
     * and Save and Search, in that order.
     */
    private List<SearchOptionAction> getOptionsList() {

        List<SearchOptionAction> optionsList;
        if (isSavedSearch) {
            optionsList = new ArrayList<>(2);
            optionsList.add(SearchOptionAction.SAVE_AND_SEARCH);
            optionsList.add(SearchOptionAction.DELETE);
        } else {
            optionsList = new ArrayList<>(3);
            optionsList.add(SearchOptionAction.RESET);
            optionsList.add(SearchOptionAction.SEARCH);
            optionsList.add(SearchOptionAction.SAVE_AND_SEARCH);
        }

        return optionsList;
    }

    /**
     * Runs one menu action, and every action needs a session. Reset and search report back through
     * onEvent, while save and delete may first open a dialog.
     */
    private void performAction(SearchOptionAction action) {
        //simplify terms null check by pulling off the know non-null session object
        CyderixSession session = CyderixApplication.getInstance().getSession();
        if (session == null) {
            return;
        }
        ProgressButton progressButton = (ProgressButton) getView().findViewById(R.id.buttonSearch);
        switch (action) {
            case RESET:
                // On SEARCH_CRITERIA_RESET_COMPLETED, onEvent replaces the builder with the
                // returned criteria and searches again.
                registerObserver(session.getSearchCriteriaManager());
                session.getSearchCriteriaManager().resetCriteria();
                progressButton.setShowProgressIndicator(true);
                break;
            case SEARCH:
                runSearch((ProgressButton) getView().findViewById(R.id.buttonSearch));
                progressButton.setShowProgressIndicator(true);
                break;
            case SAVE_AND_SEARCH:
                saveSearch(progressButton);
                break;
            case DELETE:
                confirmDelete();
                break;
        }
    }

    /**
     * A new search is refused when six or more saved searches exist. An edited saved search is
     * saved at once under its own name, while a new one first asks for a name and saving continues
     * in onActivityResult. Progress shows either way, and a cancelled name dialog clears it.
     */
    private void saveSearch(ProgressButton progressButton) {
        // check for maximum number of search criteria
        CyderixSession session = CyderixApplication.getInstance().getSession();
        if (session.getSearchCriteriaManager().getSavedCriteriaList().size() >= 6 && !isSavedSearch) {
            showAlert(getString(R.string.max_searches_reached));
            return;
        }
        progressButton.setShowProgressIndicator(true);
        if (isSavedSearch) {
            registerObserver(session.getSearchCriteriaManager());
            session.getSearchCriteriaManager().saveSearchCriteria(this.criteriaBuilder);
        } else {
            SavedSearchNameDialogFragment dialog = new SavedSearchNameDialogFragment();
            dialog.setTargetFragment(this, saveSearchRequestCode);
            showDialogFragment(dialog);
        }
    }

    /**
     * Asks before removing; only the positive button leads to deleteSavedSearch.
     */
    private void confirmDelete() {
        // The prompt is filled with the builder's current name.
        String message = String.format(Locale.US, getString(R.string.remove_search_prompt), criteriaBuilder.getName());
        MessageDialogFragment.MessageDialogBuilder specBuilder = new MessageDialogFragment.MessageDialogBuilder(MessageDialogFragment.DialogType.CONFIRMATION);
        specBuilder.setMessage(message);
        specBuilder.setPositiveButton(getString(R.string.Remove));
        specBuilder.setNegativeButton(getString(R.string.Cancel));
        specBuilder.setClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == AlertDialog.BUTTON_POSITIVE) {
                    deleteSavedSearch();
                }
            }
        });
        showDialogFragment(specBuilder.build());
    }

    /**
     * Deletes the criteria passed in the arguments rather than the edited builder. It then leaves
     * the screen, popping the back stack under simplified navigation or calling goBack otherwise.
     * Nothing happens when no saved criteria was passed.
     */
    private void deleteSavedSearch() {
        if (savedCriteria == null) {
            return;
        }
        CyderixSession session = CyderixApplication.getInstance().getSession();
        if (session == null) {
            return;
        }
        session.getSearchCriteriaManager().deleteSavedCriteria(savedCriteria);
        if (session.getUserConfig().isSimplifiedNavEnabled()) {
            getActivity().getSupportFragmentManager().popBackStack();
        } else {
            goBack();
        }
    }

    /**
     * Handles the manager's results for calls this fragment registered for. A finished search
     * leaves for the results, a finished reset or save starts a search, and any failure stops both
     * progress indicators, re-enables the search button and shows the default alert.
     */
    @Override
    public void onEvent(Event event) {
        if (event.getType() == EventType.SEARCH_CRITERIA_SET_COMPLETED) {
            AnalyticsTracker.getInstance().trackEvent(AnalyticsEvent.SavedSearchSearch);
            UserConfig config = CyderixApplication.getInstance().getSession().getUserConfig();
            // Under simplified navigation without the new profile, the results are reached by
            // popping back; otherwise MainActivityBase.launchSearch opens them for this page.
            if (config.isSimplifiedNavEnabled() && !config.isNewProfileEnabled()) {
                getActivity().getSupportFragmentManager().popBackStack();
            } else {
                MainActivityBase.launchSearch(getPage());
            }
        } else if (event.getType() == EventType.SEARCH_CRITERIA_RESET_COMPLETED) {
            //Run a search based on the reset criteria
            this.criteriaBuilder = new SearchCriteriaBuilder((SearchCriteria) event.getData());
            runSearch((ProgressButton) getView().findViewById(R.id.buttonSearch));
        } else if (event.getType() == EventType.SEARCH_SAVE_COMPLETED) {
            AnalyticsTracker.getInstance().trackEvent(AnalyticsEvent.SavedSearchSave);
            runSearch((ProgressButton) getView().findViewById(R.id.buttonSearch));
        } else if (event.getType() == EventType.SEARCH_CRITERIA_SET_FAILED || event.getType() == EventType.SEARCH_CRITERIA_RESET_FAILED || event.getType() == EventType.SEARCH_SAVE_FAILED) {
            ProgressButton progressButton = (ProgressButton) getView().findViewById(R.id.buttonSearch);
            progressButton.setShowProgressIndicator(false);
            progressButton.setEnabled(true);
            mSaveSearchButton.setShowProgressIndicator(false);
            showDefaultAlert();
        }
    }

    /**
     * Every field except AGE, DISTANCE and HEIGHT counts as multi-select.
     */
    private boolean isMultiSelect(final SearchFilterField field) {
        return !((field == SearchFilterField.AGE) || (field == SearchFilterField.DISTANCE) || field == SearchFilterField.HEIGHT);
    }

    /**
     * Receives results from the name dialog and the range pickers, whose target was set to this
     * fragment with setTargetFragment.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A confirmed name is set on the builder and saved; SEARCH_SAVE_COMPLETED in onEvent then
        // starts the search.
        if ((requestCode == saveSearchRequestCode) && (resultCode == DialogInterface.BUTTON_POSITIVE)) {
            //simplify terms null check by pulling off the know non-null session object
            CyderixSession session = CyderixApplication.getInstance().getSession();
            if (session == null) {
                return;
            }
            //grab the search name
            String searchName = data.getStringExtra(SavedSearchNameDialogFragment.DATA_SEARCH_NAME);

            this.criteriaBuilder.setName(searchName);
            registerObserver(session.getSearchCriteriaManager());
            session.getSearchCriteriaManager().saveSearchCriteria(this.criteriaBuilder);
            ProgressButton progressButton = (ProgressButton) getView().findViewById(R.id.buttonSearch);
            progressButton.setShowProgressIndicator(true);
        } else if (requestCode == rangeRequestCode) {
            // The picker returns its field, and the row is found by the tag set in createRow. The
            // pencil turns off whether or not the range was accepted.
            SearchFilterField field = (SearchFilterField) data.getSerializableExtra(SearchFilterField.class.getCanonicalName());
            final View row = getView().findViewWithTag(field);
            setRowPencilState(row, false);

            if (resultCode == DialogInterface.BUTTON_POSITIVE) {
                // Age results are ages. Height results are positions into HeightHelper's list and
                // are turned back into centimetres, so positions 0 and 3 store the first and
                // fourth centimetre values.
                int min = data.getIntExtra(RangePickerFragment.EXTRA_MIN, 0);
                int max = data.getIntExtra(RangePickerFragment.EXTRA_MAX, 0);
                if (field == SearchFilterField.AGE) {
                    this.criteriaBuilder.setAgeMin(min);
                    this.criteriaBuilder.setAgeMax(max);
                } else if (field == SearchFilterField.HEIGHT) {
                    this.criteriaBuilder.setHeightMin(HeightHelper.getCentimeterValues().get(min));
                    this.criteriaBuilder.setHeightMax(HeightHelper.getCentimeterValues().get(max));
                }
                updateRowValue(row, field);
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            mSaveSearchButton.setShowProgressIndicator(false);
            ((ProgressButton) getView().findViewById(R.id.buttonSearch)).setShowProgressIndicator(false);
        }
    }

    /**
     * Save button shown under simplified navigation; it takes the same path as the menu's Save and
     * Search.
     */
    @OnClick(R.id.button_saveSearch)
    void onSaveSearchClick(ProgressButton progressButton) {
        saveSearch(progressButton);
    }

    @OnClick(R.id.button_delete)
    void onDeleteClick() {
        confirmDelete();
    }

    @Override
    public String getTrackingName() {
        return "CriteriaSearchEditS";
    }

    /**
     * Actions of the options menu; getLabelRes gives each action's string resource for the menu
     * labels.
     */
    private enum SearchOptionAction {
        RESET,
        SEARCH,
        SAVE_AND_SEARCH,
        DELETE;

        private int getLabelRes() {
            switch (this) {
                case RESET:
                    return R.string.Reset;
                case SEARCH:
                    return R.string.Search;
                case SAVE_AND_SEARCH:
                    return R.string.Save_and_Search;
                case DELETE:
                    return R.string.Remove;
                default:
                    return -1;
            }
        }
    }
}
