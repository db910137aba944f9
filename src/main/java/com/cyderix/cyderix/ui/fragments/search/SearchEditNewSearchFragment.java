/*
 * Lets the user edit search criteria held in a SearchCriteriaBuilder and then run, save, reset or
 * delete that search. onCreateView seeds the builder from the fragment arguments, else from the
 * search manager's current criteria, else with an empty builder. onResume then rebuilds the rows,
 * either the basic age and distance rows plus an Advanced row, or every advanced row. Age and
 * height go through RangePickerDialog and return through onActivityResult, distance uses an item
 * list, and the other criteria expand into checkbox lists that write straight into the builder.
 * Each manager call is preceded by registering this fragment as a listener, and update reacts to
 * the completed or failed events that follow.
 */
package com.cyderix.cyderix.ui.fragments.search;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.cyderix.zaframework.content.listener.Listener;
import com.cyderix.zaframework.content.listener.Update;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.enums.IIntValuedEnum;
import com.cyderix.cyderix.data.enums.SearchCriteriaType;
import com.cyderix.cyderix.data.enums.UpdateEvent;
import com.cyderix.cyderix.data.enums.events.AnalyticsEvent;
import com.cyderix.cyderix.data.enums.user.BodyType;
import com.cyderix.cyderix.data.enums.user.Distance;
import com.cyderix.cyderix.data.enums.user.DrinkingPreference;
import com.cyderix.cyderix.data.enums.user.Education;
import com.cyderix.cyderix.data.enums.user.Ethnicity;
import com.cyderix.cyderix.data.enums.user.Gender;
import com.cyderix.cyderix.data.enums.user.HasChildren;
import com.cyderix.cyderix.data.enums.user.Height;
import com.cyderix.cyderix.data.events.SearchFilterField;
import com.cyderix.cyderix.data.enums.user.MaritalStatus;
import com.cyderix.cyderix.data.enums.user.Religion;
import com.cyderix.cyderix.data.enums.user.SmokingPreference;
import com.cyderix.cyderix.data.managers.CyderixSession;
import com.cyderix.cyderix.data.objects.builders.SearchCriteriaBuilder;
import com.cyderix.cyderix.data.objects.json.SearchCriteria;
import com.cyderix.cyderix.data.objects.json.User;
import com.cyderix.cyderix.ui.activities.MainActivityBase;
import com.cyderix.cyderix.ui.fragments.ZDialogFragment;
import com.cyderix.cyderix.ui.fragments.ZFragment;
import com.cyderix.cyderix.ui.util.AccordionCollapseAnimation;
import com.cyderix.cyderix.ui.util.AccordionExpandAnimation;
import com.cyderix.cyderix.ui.util.ViewUtils;
import com.cyderix.cyderix.ui.widgets.Localizable;
import com.cyderix.cyderix.ui.widgets.ProgressButton;
import com.cyderix.cyderix.ui.widgets.RangePickerDialog;
import com.cyderix.cyderix.util.Analytics;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.app.DialogFragment;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Implements Listener so the search manager can deliver its completion and failure events to
 * update; removeAsListener detaches it again.
 */
public class SearchEditNewSearchFragment extends ZFragment implements Listener {

    /**
     * Request code given to every dialog this fragment targets; onActivityResult acts only on
     * results carrying it and uses the result code to tell which dialog answered.
     */
    public static final int REQUEST_CODE_EDIT_SEARCH_FRAGMENT = 3617;
    /**
     * Argument key for a boolean; true sets isEditedSavedSearch, which shows the search's name as
     * the header and switches the options menu to Save and Search plus Delete.
     */
    public static final String EXTRA_IS_DELETABLE = SearchEditNewSearchFragment.class.getCanonicalName() + "EXTRA_IS_DELETABLE";
    /**
     * Argument key for a SearchCriteria to start editing from; an absent value or one of another
     * type falls back to the manager's current criteria.
     */
    public static final String EXTRA_SEARCH_CRITERIA = SearchEditNewSearchFragment.class.getCanonicalName() + "EXTRA_SEARCH_CRITERIA";
    /**
     * Default lower index into Height.values() for the height picker when the builder has no
     * minimum height.
     */
    private static final int MIN_HEIGHT_INDEX = 26;
    /**
     * Default upper index into Height.values() for the height picker when the builder has no
     * maximum height.
     */
    private static final int MAX_HEIGHT_INDEX = 36;

    /**
     * Rows shown in basic mode, in display order; constructAndShowBasicItems appends the Advanced
     * row after them.
     */
    private final SearchCriteriaType[] basicMenuItems = new SearchCriteriaType[] {
            SearchCriteriaType.AGE,
            SearchCriteriaType.DISTANCE
        };

    /**
     * Rows shown in advanced mode. AGE, DISTANCE and HEIGHT open dialogs, while the other eight
     * are multiselect accordions per isMultiselect, so each of those needs a case in
     * getUnTypedSearchCriteriaEnums or building its row throws.
     */
    private final SearchCriteriaType[] advancedMenuItems = new SearchCriteriaType[] {
            SearchCriteriaType.AGE,
            SearchCriteriaType.DISTANCE,
            SearchCriteriaType.HEIGHT,
            SearchCriteriaType.RELIGION,
            SearchCriteriaType.RELATIONSHIP,
            SearchCriteriaType.BODY_TYPE,
            SearchCriteriaType.CHILDREN,
            SearchCriteriaType.ETHNICITY,
            SearchCriteriaType.EDUCATION,
            SearchCriteriaType.DRINKING,
            SearchCriteriaType.SMOKING
    };

    /**
     * Criteria under edit; every row reads its shown value from it and writes changes into it, and
     * it is what gets searched, saved or handed to the delete dialog. A completed reset replaces
     * it with a new builder.
     */
    private SearchCriteriaBuilder newCriteriaBuilder;
    /**
     * Row whose accordion is expanded, or null; doOnClickAction keeps at most one open, and
     * setupViewItem moves the reference onto the rebuilt row for the same type.
     */
    private View currentOpenView;
    /**
     * Last dialog shown through showPopoverDialogFragment; cleared on any result with this
     * fragment's request code and detached from this fragment in removeAsListener.
     */
    private DialogFragment activeDialog;
    /**
     * Chooses which row set onResume rebuilds; only the two construct methods change it.
     */
    private boolean isAdvanced = false;
    /**
     * Copied from EXTRA_IS_DELETABLE in onCreateView; it drives the header text, the menu entries
     * and whether saving asks for a name.
     */
    boolean isEditedSavedSearch = false;

    /**
     * Entries of the options menu; getActionItems decides which ones appear and in what order, and
     * the clicked index is mapped back through that same list.
     */
    private enum ActionItem {

        RESET, SEARCH, SAVE_AND_SEARCH, DELETE;

        /**
         * Returns the string resource used as the entry's menu label.
         */
        private int getStringResId() {
            int stringId;

            switch (this) {
                case RESET:
                    stringId = R.string.Reset;
                    break;

                case SEARCH:
                    stringId = R.string.Search;
                    break;

                case SAVE_AND_SEARCH:
                    stringId = R.string.Save_and_Search;
                    break;

                case DELETE:
                    stringId = R.string.Delete;
                    break;

                default:
                    stringId = -1;
                    break;
            }

            return stringId;
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // The inflated view is returned even without a session, but then the builder stays null
        // and neither button gets a click handler.
        View view = inflater.inflate(R.layout.search_edit_fragment, container, false);

        CyderixSession session = CyderixApplication.getApplication().getSession();
        if (session != null) {
            if (getArguments() != null) {
                isEditedSavedSearch = getArguments().getBoolean(EXTRA_IS_DELETABLE, false);
                // A builder is made from the argument only when the stored value is a
                // SearchCriteria; anything else leaves newCriteriaBuilder null for the fallback
                // below.
                if (getArguments().getSerializable(EXTRA_SEARCH_CRITERIA) != null &&
                        getArguments().getSerializable(EXTRA_SEARCH_CRITERIA) instanceof SearchCriteria) {
                    newCriteriaBuilder = new SearchCriteriaBuilder((SearchCriteria)getArguments().getSerializable(EXTRA_SEARCH_CRITERIA));
                }
            }

            // Fallback order is the arguments first, then the criteria currently held by the
            // manager's criteria store, and finally an empty builder.
            if (newCriteriaBuilder == null) {
                if (session.getSearchManager().getCriteriaSearchResultListStore().getSearchCriteria() != null){
                    newCriteriaBuilder = new SearchCriteriaBuilder(session.getSearchManager().getCriteriaSearchResultListStore().getSearchCriteria());
                }
                else {
                    newCriteriaBuilder = new SearchCriteriaBuilder();
                }
            }

            TextView headerText = (TextView)view.findViewById(R.id.textViewHeader);
            if (isEditedSavedSearch) {
                // A saved search is headed by its own name, upper-cased with the default locale.
                headerText.setText(newCriteriaBuilder.getName().toUpperCase(Locale.getDefault()));
            }
            else {
                User user = session.getUser();
                if (user != null) {
                    // For a current search the template gets two values: first the gender the user
                    // is interested in, then the user's own gender. FEMALE maps to Women and any
                    // other value, null included, to Men, so a male user preferring women fills it
                    // with the upper-cased Women and then Men strings.
                    String template = this.getString(R.string.current_search_template);
                    String interestedIn;
                    if (user.getGenderPreference() == Gender.FEMALE) {
                        interestedIn = this.getString(R.string.Women);
                    }
                    else {
                        interestedIn = this.getString(R.string.Men);
                    }
                    String s;
                    if (user.getGender() == Gender.FEMALE) {
                        s = this.getString(R.string.Women);
                    }
                    else {
                        s = this.getString(R.string.Men);
                    }
                    String searchName = String.format(template, interestedIn.toUpperCase(Locale.getDefault()), s.toUpperCase(Locale.getDefault()));
                    headerText.setText(searchName);
                }
            }

            // The options button opens the action menu whose entries depend on
            // isEditedSavedSearch.
            view.findViewById(R.id.buttonOptions).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    showActionDialog();
                }
            });
            // The search button starts the search at once with the builder as it stands.
            final ProgressButton searchButton = (ProgressButton)view.findViewById(R.id.buttonSearch);
            searchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    applySearch(searchButton);
                }
            });
        }

        return view;
    }

    /**
     * Shows the progress indicator, registers this fragment with the search manager and then sends
     * the builder with setSearchCriteria. The outcome arrives in update as
     * SEARCH_CRITERIA_SET_COMPLETED, which launches the search, or SEARCH_CRITERIA_SET_FAILED,
     * which restores the button.
     */
    private void applySearch(final ProgressButton searchButton){
        searchButton.setShowProgressIndicator(true);
        final CyderixSession session = CyderixApplication.getApplication().getSession();
        if (session != null) {
            session.getSearchManager().addListener(SearchEditNewSearchFragment.this);
            session.getSearchManager().setSearchCriteria(newCriteriaBuilder);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (isAdvanced) {
            constructAndShowAdvancedItems();
        } else {
            constructAndShowBasicItems();
        }
    }

    /**
     * Clears the row container and adds the basic rows plus the Advanced row. getView is used
     * directly, so this runs only after onCreateView has produced the view.
     */
    private void constructAndShowBasicItems() {
        isAdvanced = false;
        final LinearLayout mainContainer = (LinearLayout) this.getView().findViewById(R.id.layoutContainer);
        mainContainer.removeAllViews();

        for(SearchCriteriaType item : basicMenuItems) {
            View rowView = setupViewItem(item);
            mainContainer.addView(rowView);
        }

        mainContainer.addView(setupAdvancedViewItem());
    }

    /**
     * Replaces all rows with the advanced set. No Advanced row is added in this mode.
     */
    private void constructAndShowAdvancedItems() {
        isAdvanced = true;
        final LinearLayout mainContainer = (LinearLayout) this.getView().findViewById(R.id.layoutContainer);
        mainContainer.removeAllViews();

        for(SearchCriteriaType item : advancedMenuItems) {
            mainContainer.addView(setupViewItem(item));
        }
    }

    @Override
    protected String getScreenName() {
        // Name reported to the base class for this screen.
        return "CriteriaSearchEditS";
    }

    @Override
    protected void removeAsListener() {
        final CyderixSession session = CyderixApplication.getApplication().getSession();
        if (session != null) {
            session.getSearchManager().removeListener(SearchEditNewSearchFragment.this);
        }
        if (activeDialog != null) {
            activeDialog.setTargetFragment(null, 0);
            activeDialog = null;
        }
    }

    /**
     * Builds one row for a criteria type. The row is tagged with the type, which lets
     * onActivityResult find it with findViewWithTag and lets the rebuild check below match the
     * open row. The header shows the label and current value, and a click on it goes to
     * doOnClickAction.
     */
    private View setupViewItem(final SearchCriteriaType item) {
        final View rowView = getLayoutInflater().inflate(R.layout.search_edit_list_item, null);
        rowView.setTag(item);
        CyderixSession session = CyderixApplication.getApplication().getSession();
        if (session != null) {
            final View headerView = rowView.findViewById(R.id.layoutHeaderRow);
            final String label = item.toLocalizedString();

            final TextView labelView = (TextView) rowView.findViewById(R.id.textViewLabel);
            labelView.setText(label);

            setSelectedValueView(headerView, item);

            // Multiselect rows get their checkbox list inside the expanded group. That group's
            // visibility decides whether the list shows; the list itself is always set visible.
            if (isMultiselect(item)){
                final LinearLayout expandedViewGroup = (LinearLayout) rowView.findViewById(R.id.layoutExpandedViewGroup);
                final View accordionView = generateMultiSelectView(item, headerView);
                expandedViewGroup.addView(accordionView);
                accordionView.setVisibility(View.VISIBLE);
                // Tags are compared by identity, which is exact for enum constants. The row that
                // was expanded stays expanded when the list is rebuilt, and currentOpenView is
                // moved to the new row view.
                if (currentOpenView != null && currentOpenView.getTag() == item){
                    currentOpenView = rowView;
                    expandedViewGroup.setVisibility(View.VISIBLE);
                    setPencilState(rowView, true);
                }
                else {
                    setPencilState(rowView, false);
                    expandedViewGroup.setVisibility(View.GONE);
                }
            }

            // Header clicks are dispatched by type, so one listener shape serves range, distance
            // and accordion rows.
            headerView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View arg0) {
                    doOnClickAction(rowView, item);
                }
            });
        }
        return rowView;
    }

    /**
     * Builds the untagged row that switches to advanced mode. It has no selected value text, and a
     * click logs the analytics event before rebuilding the rows.
     */
    private View setupAdvancedViewItem() {
        final View rowView = getLayoutInflater().inflate(R.layout.search_edit_list_item, null);
        CyderixSession session = CyderixApplication.getApplication().getSession();
        if (session != null) {
            final View headerView = rowView.findViewById(R.id.layoutHeaderRow);

            final TextView labelView = (TextView) rowView.findViewById(R.id.textViewLabel);
            labelView.setText(getString(R.string.Advanced_Search));
            labelView.setTextColor(getResources().getColor(R.color.blue));

            headerView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View arg0) {
                    Analytics.getSharedInstance().trackGAEvent(AnalyticsEvent.SavedSearchAdvancedSearch);
                    constructAndShowAdvancedItems();
                }
            });
        }
        return rowView;
    }

    /**
     * Dispatches a header click by criteria type. AGE and HEIGHT open a RangePickerDialog whose
     * result arrives in onActivityResult. DISTANCE opens an item list that writes to the builder
     * directly. Every other type toggles its accordion. The pencil icon is turned on when a picker
     * opens and off when it is cancelled or dismissed.
     */
    private void doOnClickAction(final View view, final SearchCriteriaType item) {
        switch (item) {

            case AGE: {
                setPencilState(view, true);
                final CyderixSession session = CyderixApplication.getApplication().getSession();
                if (session != null) {
                    final Bundle args = new Bundle();
                    int ageMin;
                    int i;
                    // A missing bound falls back to the configured search limit, so with no ageMin
                    // the picker starts at the configured minimum age. The same limits bound the
                    // picker's range.
                    if (newCriteriaBuilder.getAgeMin() == null) {
                        ageMin = session.getUserConfig().getSearchMinimumAge();
                    } else {
                        ageMin = newCriteriaBuilder.getAgeMin();
                    }
                    if (newCriteriaBuilder.getAgeMax() == null) {
                        i = session.getUserConfig().getSearchMaximumAge();
                    } else {
                        i = newCriteriaBuilder.getAgeMax();
                    }
                    args.putInt(RangePickerDialog.EXTRA_DEFAULT_MIN, ageMin);
                    args.putInt(RangePickerDialog.EXTRA_DEFAULT_MAX, i);
                    args.putInt(RangePickerDialog.EXTRA_TITLE_ID, R.string.Age_Range);
                    args.putInt(RangePickerDialog.EXTRA_MIN_VAL, session.getUserConfig().getSearchMinimumAge());
                    args.putInt(RangePickerDialog.EXTRA_MAX_VAL, session.getUserConfig().getSearchMaximumAge());
                    args.putString(RangePickerDialog.EXTRA_RANGE_LABEL, getString(R.string.Age_Range));
                    args.putSerializable(RangePickerDialog.EXTRA_MENU_TYPE, SearchCriteriaType.AGE);

                    final RangePickerDialog rpDialog = new RangePickerDialog();
                    rpDialog.setArguments(args);
                    rpDialog.setTargetFragment(this, REQUEST_CODE_EDIT_SEARCH_FRAGMENT);
                    showPopoverDialogFragment(rpDialog);
                }
                break;
            }

            case HEIGHT: {
                setPencilState(view, true);
                // The height picker works on ordinal indexes into Height.values(), showing each
                // constant's localized string; onActivityResult maps the chosen indexes back to
                // the constants' int values.
                final Height[] heights = Height.values();
                final String[] displayValues = new String[heights.length];
                for (int index=0; index<heights.length; index++) {
                    displayValues[index] = heights[index].toLocalizedString(null);
                }

                final Bundle heightArgs = new Bundle();
                int heightMin;
                int i;
                if (newCriteriaBuilder.getHeightMin() == null) {
                    heightMin = MIN_HEIGHT_INDEX;
                } else {
                    // The builder stores a height's int value; enumOf turns it into its constant
                    // and ordinal into the picker index. A stored value equal to
                    // heights[30].intValue() starts the picker at index 30.
                    heightMin = Height.enumOf(newCriteriaBuilder.getHeightMin().intValue()).ordinal();
                }
                if (newCriteriaBuilder.getHeightMax() == null) {
                    i = MAX_HEIGHT_INDEX;
                } else {
                    i = Height.enumOf(newCriteriaBuilder.getHeightMax().intValue()).ordinal();
                }
                heightArgs.putInt(RangePickerDialog.EXTRA_DEFAULT_MIN, heightMin);
                heightArgs.putInt(RangePickerDialog.EXTRA_DEFAULT_MAX, i);
                heightArgs.putInt(RangePickerDialog.EXTRA_TITLE_ID, R.string.Height);
                // The selectable range spans every Height constant, from index 0 to length minus
                // 1.
                heightArgs.putInt(RangePickerDialog.EXTRA_MIN_VAL, 0);
                heightArgs.putInt(RangePickerDialog.EXTRA_MAX_VAL, heights.length-1);
                heightArgs.putSerializable(RangePickerDialog.EXTRA_MENU_TYPE, SearchCriteriaType.HEIGHT);
                heightArgs.putSerializable(RangePickerDialog.EXTRA_DISPLAY_VALUES, displayValues);

                final RangePickerDialog heightDialog = new RangePickerDialog();
                heightDialog.setTargetFragment(this, REQUEST_CODE_EDIT_SEARCH_FRAGMENT);
                heightDialog.setArguments(heightArgs);
                showPopoverDialogFragment(heightDialog);
                break;
            }

            case DISTANCE: {
                setPencilState(view, true);
                // Position 0 in the list is Auto Selected, followed by the localized distances, so
                // a click at pos maps to distances[pos - 1]. This relies on localizedValues
                // listing the constants in the same order as values().
                final Distance[] distances = Distance.values();
                final List<String> localizedDistances = new ArrayList<String>();
                localizedDistances.add(getString(R.string.Auto_Selected));
                localizedDistances.addAll(Distance.localizedValues());

                final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getSupportActivity());
                alertDialogBuilder.setTitle(getString(R.string.Distance));

                // The sized array is only a hint; toArray allocates a larger one because the list
                // holds one entry more than distances.length.
                alertDialogBuilder.setItems(localizedDistances.toArray(new String[distances.length]), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(final DialogInterface dialog, final int pos) {
                        // Auto Selected sets expandRadius to TRUE and keeps any stored distance;
                        // any other entry sets it to FALSE and stores the picked distance.
                        if (pos == 0) {
                            newCriteriaBuilder.setExpandRadius(Boolean.TRUE);
                        } else {
                            newCriteriaBuilder.setExpandRadius(Boolean.FALSE);
                            newCriteriaBuilder.setDistance(distances[pos - 1]);
                        }
                        // The row passed in contains textViewSelectedValue, so it serves as the
                        // header view for refreshing the shown value.
                        setSelectedValueView(view, SearchCriteriaType.DISTANCE);
                        dialog.dismiss();
                    }
                });

                final AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.setCanceledOnTouchOutside(true);

                // The list is wrapped in a ZDialogFragment; its dismiss listener turns the pencil
                // off for any dismissal, whether after a pick or an outside tap.
                final ZDialogFragment.Builder builder2 = new ZDialogFragment.Builder(ZDialogFragment.DialogType.CUSTOM);
                builder2.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(final DialogInterface dialog) {
                        setPencilState(view, false);
                    }
                });
                showPopoverDialogFragment(builder2.setDialog(alertDialog).create());
                break;
            }

            default: {
                // GONE means the accordion is collapsed. Expanding animates this row open and
                // hides the previously open row at once without animation, so only one stays open.
                // Collapsing animates closed and clears currentOpenView.
                final LinearLayout accordionContainer = (LinearLayout) view.findViewById(R.id.layoutExpandedViewGroup);
                if (accordionContainer.getVisibility() == View.GONE) {
                    setPencilState(view, true);
                    final AccordionExpandAnimation anim = new AccordionExpandAnimation(accordionContainer);
                    // Both accordion animations run for 400 milliseconds.
                    anim.setDuration(400);
                    accordionContainer.startAnimation(anim);
                    if (currentOpenView != null) {
                        currentOpenView.findViewById(R.id.layoutExpandedViewGroup).setVisibility(View.GONE);
                        setPencilState(currentOpenView, false);
                    }
                    currentOpenView = view;
                } else {
                    setPencilState(view, false);
                    final AccordionCollapseAnimation anim = new AccordionCollapseAnimation(accordionContainer);
                    anim.setDuration(400);
                    accordionContainer.startAnimation(anim);
                    currentOpenView = null;
                }
            }
        }
    }

    /**
     * Writes the current value of one criteria type into a row header. Multiselect rows show the
     * number of selected values with a green highlight, or "(Any)" without it. AGE shows
     * "(min-max)" only when both bounds are set, so ages 25 and 40 give "(25-40)"; otherwise its
     * text is left as it was. HEIGHT shows both localized bounds or "(Any)". DISTANCE shows Auto
     * Selected when expandRadius is TRUE or no distance is stored.
     */
    public void setSelectedValueView(final View headerView, final SearchCriteriaType searchCriteriaType) {
        final CyderixSession session = CyderixApplication.getApplication().getSession();
        if (session != null) {
            final TextView selectedValueView = (TextView) headerView.findViewById(R.id.textViewSelectedValue);

            if (isMultiselect(searchCriteriaType)) {
                // Multiselect values are keyed by SearchFilterField, found from the criteria
                // type's string value.
                final HashSet<IIntValuedEnum> multiSelectedItems = newCriteriaBuilder.getMultiSelectValues(SearchFilterField.enumOf(searchCriteriaType.stringValue()));
                if (multiSelectedItems != null && multiSelectedItems.size() > 0) {
                    selectedValueView.setText(String.format(getString(R.string.number_selected), String.valueOf(multiSelectedItems.size())));
                    setHighlightState(headerView, true);
                } else {
                    selectedValueView.setText("("+getString(R.string.Any)+")");
                    setHighlightState(headerView, false);
                }
            } else if (searchCriteriaType == SearchCriteriaType.AGE && newCriteriaBuilder.getAgeMin() != null
                                                                    && newCriteriaBuilder.getAgeMax() != null) {
                selectedValueView.setText("("+newCriteriaBuilder.getAgeMin()+"-"+newCriteriaBuilder.getAgeMax()+")");
            } else if (searchCriteriaType == SearchCriteriaType.HEIGHT) {
                final Height min = Height.enumOf(newCriteriaBuilder.getHeightMin());
                final Height max = Height.enumOf(newCriteriaBuilder.getHeightMax());
                if (min != null && max != null) {
                    selectedValueView.setText("(" + min.toLocalizedString(session.getUser().getGender()) + "-" +
                            max.toLocalizedString(session.getUser().getGender()) + ")");
                } else {
                    selectedValueView.setText("(" + getString(R.string.Any) + ")");
                }
            } else if (searchCriteriaType == SearchCriteriaType.DISTANCE) {
                if (newCriteriaBuilder.getExpandRadius() == Boolean.TRUE) {
                    selectedValueView.setText("("+getString(R.string.Auto_Selected)+")");
                } else {
                    final Distance dist = newCriteriaBuilder.getDistance();
                    if (dist == null) {
                        selectedValueView.setText("(" + getString(R.string.Auto_Selected) + ")");
                    } else {
                        selectedValueView.setText("(" + dist.toLocalizedString(session.getUser().getGender()) + ")");
                    }
                }
            }
        }
    }

    /**
     * Shows exactly one of the row's two pencil icons, the on icon while a picker or accordion is
     * open for that row.
     */
    private void setPencilState(final View view, boolean pencilOn) {
        if (pencilOn) {
            view.findViewById(R.id.onPencil).setVisibility(View.VISIBLE);
            view.findViewById(R.id.offPencil).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.onPencil).setVisibility(View.GONE);
            view.findViewById(R.id.offPencil).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Highlights the header's text area in lime green, or makes it transparent.
     */
    private void setHighlightState(final View view, final boolean highlight) {
        final LinearLayout layout = (LinearLayout)view.findViewById(R.id.layoutText);
        if (highlight){
            layout.setBackgroundColor(getSupportActivity().getResources().getColor(R.color.limeGreen));
        }
        else {
            layout.setBackgroundColor(getSupportActivity().getResources().getColor(R.color.transparent));
        }
    }

    /**
     * Builds the checkbox list for one multiselect type: a one-dp divider before each value and
     * one after the last. Each checkbox starts checked when the builder's set contains its value.
     * A change re-reads the set, creates it when null, adds or removes the value, stores it back
     * with setMultiSelect and refreshes the header's count.
     */
    private View generateMultiSelectView(final SearchCriteriaType menuItemEnum, final View headerView) {

        final LinearLayout selectionView = new LinearLayout(getSupportActivity());
        selectionView.setOrientation(LinearLayout.VERTICAL);
        CyderixSession session = CyderixApplication.getApplication().getSession();
        if (session != null) {
            // Both lists come from the same call, so their positions pair each value with its
            // label.
            final List<? extends IIntValuedEnum> selectableItems = getSearchCriteriaValues(menuItemEnum);

            // We require two lists - one of the IIntvaluedEnum and one with the localizable representation
            final List<? extends Localizable> localizedSelectableItems = getLocalizableSearchCriteriaValues(menuItemEnum);

            for (int position = 0; position < selectableItems.size(); position++) {

                final View lineView = new View(getSupportActivity());
                lineView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewUtils.dpToPx(1)));
                lineView.setBackgroundColor(getSupportActivity().getResources().getColor(R.color.lightGray));
                selectionView.addView(lineView);

                final IIntValuedEnum anEnum = selectableItems.get(position);
                final String label = localizedSelectableItems.get(position).toLocalizedString(session.getUser().getGender());
                final View checkBoxView = getLayoutInflater().inflate(R.layout.list_item_checkbox_black, null);
                final TextView labelView = (TextView) checkBoxView.findViewById(android.R.id.text1);
                labelView.setText(label);
                selectionView.addView(checkBoxView);

                CheckBox checkbox = (CheckBox) checkBoxView.findViewById(R.id.checkBox);
                final Set<IIntValuedEnum> selectedValuesSet = newCriteriaBuilder.getMultiSelectValues(SearchFilterField.enumOf(menuItemEnum.stringValue()));
                if (selectedValuesSet != null) {
                    checkbox.setChecked(selectedValuesSet.contains(anEnum));
                }
                checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                        // The set is fetched again on each change through the field, so it
                        // reflects other checkboxes and a builder replaced by a reset.
                        Set<IIntValuedEnum> selectedValuesSet = newCriteriaBuilder.getMultiSelectValues(SearchFilterField.enumOf(menuItemEnum.stringValue()));
                        if (selectedValuesSet == null) {
                            selectedValuesSet = new HashSet<IIntValuedEnum>();
                        }
                        if (isChecked) {
                            selectedValuesSet.add(anEnum);
                        } else {
                            selectedValuesSet.remove(anEnum);
                        }
                        newCriteriaBuilder.setMultiSelect(SearchFilterField.enumOf(menuItemEnum.stringValue()), selectedValuesSet);
                        setSelectedValueView(headerView, menuItemEnum);
                    }
                });
            }

            final View lineView = new View(getSupportActivity());
            lineView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewUtils.dpToPx(1)));
            lineView.setBackgroundColor(getSupportActivity().getResources().getColor(R.color.lightGray));
            selectionView.addView(lineView);
        }
        return selectionView;
    }

    /**
     * Typed view of the raw list; the cast is unchecked, so the constants returned for each type
     * must implement Localizable.
     */
    private List<? extends Localizable> getLocalizableSearchCriteriaValues(SearchCriteriaType type) {
        return getUnTypedSearchCriteriaEnums(type);
    }

    /**
     * Typed view of the same raw list; the constants returned for each type must implement
     * IIntValuedEnum.
     */
    private List<? extends IIntValuedEnum> getSearchCriteriaValues(SearchCriteriaType type) {
        return getUnTypedSearchCriteriaEnums(type);
    }

    @SuppressWarnings("rawtypes")
    private List getUnTypedSearchCriteriaEnums(final SearchCriteriaType category) {
        final List list;

        switch (category) {
            case RELIGION:
                list = Arrays.asList(Religion.values());
                break;

            case RELATIONSHIP:
                list = Arrays.asList(MaritalStatus.values());
                break;

            case CHILDREN:
                list = Arrays.asList(HasChildren.values());
                break;

            case ETHNICITY:
                list = Arrays.asList(Ethnicity.values());
                break;

            case EDUCATION:
                list = Arrays.asList(Education.values());
                break;

            case BODY_TYPE:
                list = Arrays.asList(BodyType.values());
                break;

            case DRINKING:
                list = Arrays.asList(DrinkingPreference.values());
                break;

            case SMOKING:
                list = Arrays.asList(SmokingPreference.values());
                break;

            default:
                throw new InvalidParameterException("Invalid multi select enum");
        }

        return list;
    }

    /**
     * Builds the options menu from getActionItems labels and shows it as a popover. A click calls
     * getActionItems again and indexes it by the clicked position, which matches because
     * isEditedSavedSearch is not changed while the menu is open.
     */
    private void showActionDialog() {

        final List<ActionItem> actionItems = getActionItems();
        final ArrayList<String> localizedOptions = new ArrayList<String>(actionItems.size());

        for (final ActionItem actionItem : actionItems) {
            final String optionString = getString(actionItem.getStringResId());
            localizedOptions.add(optionString);
        }

        final AlertDialog actionDialog = new AlertDialog.Builder(getSupportActivity())
                .setItems(localizedOptions.toArray(new String[localizedOptions.size()]), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        final List<ActionItem> actionItems = getActionItems();
                        final ActionItem clickedItem = actionItems.get(which);
                        performAction(clickedItem);
                    }
                })
                .create();

        actionDialog.setCanceledOnTouchOutside(true);

        final ZDialogFragment actionDialogFragment = new ZDialogFragment.Builder(ZDialogFragment.DialogType.CUSTOM).setDialog(actionDialog).create();
        showPopoverDialogFragment(actionDialogFragment);
    }

    /**
     * A saved search offers Save and Search and then Delete; a current search offers Reset, Search
     * and then Save and Search.
     */
    private List<ActionItem> getActionItems() {
        final ArrayList<ActionItem> actionItems;
        if (isEditedSavedSearch) {
            actionItems = new ArrayList<ActionItem>(2);
            actionItems.add(ActionItem.SAVE_AND_SEARCH);
            actionItems.add(ActionItem.DELETE);
        }
        else {
            actionItems = new ArrayList<ActionItem>(3);
            actionItems.add(ActionItem.RESET);
            actionItems.add(ActionItem.SEARCH);
            actionItems.add(ActionItem.SAVE_AND_SEARCH);
        }
        return actionItems;
    }

    /**
     * Turns on the search button's progress indicator before any action. The manager calls are
     * preceded by registering as a listener, so their completion or failure reaches update; the
     * dialog branches hand their outcome to onActivityResult.
     */
    private void performAction(ActionItem anAction) {
        final CyderixSession session = CyderixApplication.getApplication().getSession();
        if (session != null) {
            ProgressButton searchButton = (ProgressButton) getView().findViewById(R.id.buttonSearch);
            searchButton.setShowProgressIndicator(true);

            switch (anAction) {
                case RESET:
                    // A completed reset sends the new criteria in the update, which replaces the
                    // builder and then searches with it.
                    session.getSearchManager().addListener(SearchEditNewSearchFragment.this);
                    session.getSearchManager().resetSearch();
                    break;
                case SEARCH:
                    applySearch((ProgressButton) getView().findViewById(R.id.buttonSearch));
                    break;
                case SAVE_AND_SEARCH:
                    // A new search may be saved only while fewer than six saved searches exist;
                    // an edited one may always be saved. Otherwise the error dialog is shown and
                    // the button is restored right away.
                    if (isEditedSavedSearch || session.getSearchManager().getSavedSearches().size() < 6) {
                        // An existing saved search is saved under its current name. A new one
                        // first asks for a name, and the save happens in onActivityResult on
                        // SaveSearchNameDialogFragment.RESULT_SAVE.
                        if (isEditedSavedSearch) {
                            session.getSearchManager().addListener(SearchEditNewSearchFragment.this);
                            session.getSearchManager().saveSearch(newCriteriaBuilder);
                        } else {
                            SaveSearchNameDialogFragment scDialog = new SaveSearchNameDialogFragment();
                            scDialog.setTargetFragment(this, REQUEST_CODE_EDIT_SEARCH_FRAGMENT);
                            showPopoverDialogFragment(scDialog);
                        }
                    } else {
                        SavedSearchErrorDialogFragment errorDialog = new SavedSearchErrorDialogFragment();
                        Bundle args = new Bundle();
                        args.putString(SavedSearchErrorDialogFragment.EXTRA_MESSAGE, getString(R.string.max_searches_reached));
                        errorDialog.setArguments(args);
                        errorDialog.setTargetFragment(this, REQUEST_CODE_EDIT_SEARCH_FRAGMENT);
                        // The error branch starts no request, so the indicator is turned off here
                        // before the dialog is shown.
                        searchButton.setShowProgressIndicator(false);
                        searchButton.setEnabled(true);
                        showPopoverDialogFragment(errorDialog);
                    }
                    break;
                case DELETE:
                    DeleteSearchDialogFragment deleteDialog = new DeleteSearchDialogFragment();
                    deleteDialog.setTargetFragment(this, REQUEST_CODE_EDIT_SEARCH_FRAGMENT);
                    Bundle args = new Bundle();
                    // The delete dialog receives the builder under the builder class's canonical
                    // name as its argument key.
                    args.putSerializable(SearchCriteriaBuilder.class.getCanonicalName(), newCriteriaBuilder);
                    deleteDialog.setArguments(args);
                    showPopoverDialogFragment(deleteDialog);
                    break;
            }
        }
    }

    @Override
    public void update(final Update anUpdate) {
        if (anUpdate.getEvent() == UpdateEvent.SEARCH_CRITERIA_SET_COMPLETED) {
            Analytics.getSharedInstance().trackGAEvent(AnalyticsEvent.SavedSearchSearch);
            MainActivityBase.launchSearch(getReferrer());
        } else if (anUpdate.getEvent() == UpdateEvent.SEARCH_CRITERIA_RESET_COMPLETED) {
            newCriteriaBuilder = new SearchCriteriaBuilder((SearchCriteria) anUpdate.getData());
            applySearch((ProgressButton) getView().findViewById(R.id.buttonSearch));
        } else if (anUpdate.getEvent() == UpdateEvent.SEARCH_SAVE_COMPLETED) {
            Analytics.getSharedInstance().trackGAEvent(AnalyticsEvent.SavedSearchSave);
            applySearch((ProgressButton) getView().findViewById(R.id.buttonSearch));
        } else if (anUpdate.getEvent() == UpdateEvent.SEARCH_CRITERIA_SET_FAILED ||
                anUpdate.getEvent() == UpdateEvent.SEARCH_CRITERIA_RESET_FAILED ||
                anUpdate.getEvent() == UpdateEvent.SEARCH_SAVE_FAILED) {
            final ProgressButton searchButton = (ProgressButton) getView().findViewById(R.id.buttonSearch);
            searchButton.setShowProgressIndicator(false);
            searchButton.setEnabled(true);
            showAlertDialog();
        }
    }

    private boolean isMultiselect(SearchCriteriaType type) {
        // True for every type except AGE, DISTANCE and HEIGHT, so any such type must have a value
        // list in getUnTypedSearchCriteriaEnums.
        return type != SearchCriteriaType.AGE && type != SearchCriteriaType.DISTANCE && type != SearchCriteriaType.HEIGHT;
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        if (requestCode == REQUEST_CODE_EDIT_SEARCH_FRAGMENT) {

            // RESULT_CANCEL only restores the search button. The criteria are left untouched.
            if (resultCode == SaveSearchNameDialogFragment.RESULT_CANCEL) {
                ProgressButton searchButton = (ProgressButton) getView().findViewById(R.id.buttonSearch);
                searchButton.setShowProgressIndicator(false);
                searchButton.setEnabled(true);
            }
            else if (resultCode == SaveSearchNameDialogFragment.RESULT_SAVE) {
                // name chosen for a new saved search
                final String name = data.getStringExtra("name");
                final CyderixSession session = CyderixApplication.getApplication().getSession();
                if (session == null) {
                    return;
                }
                newCriteriaBuilder.setName(name);
                session.getSearchManager().addListener(SearchEditNewSearchFragment.this);
                session.getSearchManager().saveSearch(newCriteriaBuilder);
            }
            else if (resultCode == RangePickerDialog.RESULT_OK) {
                // range picked for age or height
                final SearchCriteriaType type = (SearchCriteriaType) data
                        .getSerializableExtra(SearchCriteriaType.class.getCanonicalName());
                // Both bounds default to 0 when missing; for height they are indexes into
                // Height.values(), for age the ages themselves.
                final int lowValue = data.getIntExtra(RangePickerDialog.EXTRA_MIN_VAL, 0);
                final int highValue = data.getIntExtra(RangePickerDialog.EXTRA_MAX_VAL, 0);
                // Only tagged rows are found, which covers AGE and HEIGHT, the types a
                // RangePickerDialog reports.
                final View view = getView().findViewWithTag(type);
                if (type == SearchCriteriaType.AGE) {
                    newCriteriaBuilder.setAgeMin(lowValue);
                    newCriteriaBuilder.setAgeMax(highValue);
                }
                else if (type == SearchCriteriaType.HEIGHT) {
                    Height[] heights = Height.values();
                    // The chosen indexes map back through values() to the int values the builder
                    // stores, mirroring the ordinal lookup in doOnClickAction.
                    newCriteriaBuilder.setHeightMin(heights[lowValue].intValue());
                    newCriteriaBuilder.setHeightMax(heights[highValue].intValue());
                }
                setSelectedValueView(view, type);
            }
            else if (resultCode == RangePickerDialog.RESULT_CANCEL) {
                final SearchCriteriaType type = (SearchCriteriaType) data
                        .getSerializableExtra(SearchCriteriaType.class.getCanonicalName());
                final View view = getView().findViewWithTag(type);
                setPencilState(view, false);
            }
            // Any result carrying this request code clears activeDialog, whichever branch ran.
            activeDialog = null;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void showPopoverDialogFragment(final DialogFragment dialogFragment) {
        // Records the dialog before showing it, so removeAsListener can later clear its target
        // fragment.
        activeDialog = dialogFragment;
        super.showPopoverDialogFragment(dialogFragment);
    }
}
