/*
 * Displays the current user's SmartPick match as a profile screen, built in one pass each time the
 * view is created. setupView resolves the matched guid through the session's SmartPickManager,
 * loads that User from the user store and fills the profile fields. It then fills the
 * compatibility section (a bar chart, a prompt to answer questions, or nothing) and the interests
 * section (pie charts, a sync prompt, or nothing). Finally it marks the match as seen and clears
 * the SmartPick badge. Each step reads the session from the application again, and every step does
 * nothing when there is no session.
 */
package com.cyderix.cyderix.ui.fragments.smartpick;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyderix.zaframework.json.JsonObject;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.enums.CompatibilityCategory;
import com.cyderix.cyderix.data.events.BadgeType;
import com.cyderix.cyderix.data.enums.events.AnalyticsEvent;
import com.cyderix.cyderix.data.enums.user.BodyType;
import com.cyderix.cyderix.data.enums.user.DrinkingPreference;
import com.cyderix.cyderix.data.enums.user.Education;
import com.cyderix.cyderix.data.enums.user.Ethnicity;
import com.cyderix.cyderix.data.enums.user.Gender;
import com.cyderix.cyderix.data.enums.user.HasChildren;
import com.cyderix.cyderix.data.enums.user.Height;
import com.cyderix.cyderix.data.enums.user.MaritalStatus;
import com.cyderix.cyderix.data.enums.user.Religion;
import com.cyderix.cyderix.data.enums.user.SmokingPreference;
import com.cyderix.cyderix.data.enums.user.Zodiac;
import com.cyderix.cyderix.data.managers.CounterManager;
import com.cyderix.cyderix.data.managers.CyderixSession;
import com.cyderix.cyderix.data.objects.json.Compatibility;
import com.cyderix.cyderix.data.objects.json.CompatibilityScoreCategory;
import com.cyderix.cyderix.data.objects.json.InterestMainCategory;
import com.cyderix.cyderix.data.objects.json.InterestScoreItem;
import com.cyderix.cyderix.data.objects.json.InterestSubcategory;
import com.cyderix.cyderix.data.objects.json.User;
import com.cyderix.cyderix.ui.activities.MainActivity;
import com.cyderix.cyderix.ui.fragments.ZFragment;
import com.cyderix.cyderix.ui.fragments.compatibility.CompatibilityQuestionnaireFragment;
import com.cyderix.cyderix.ui.util.ViewUtils;
import com.cyderix.cyderix.ui.views.UserFlipView;
import com.cyderix.cyderix.ui.widgets.BarChart;
import com.cyderix.cyderix.ui.widgets.PieChart;
import com.cyderix.cyderix.util.Analytics;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.Timer;
import java.util.TreeSet;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.app.Activity;

/**
 * Shows one fixed match, the guid held by the SmartPickManager; the fragment takes no arguments,
 * and its only field is the timer, which exists only while a session does.
 */
public class SmartPickProfileFragment extends ZFragment {
    /**
     * Pies per row in the interests grid; the row-building loop also uses it to decide when to
     * place a divider and when to start a new row.
     */
    public static final int NUM_PIE_PER_ROW = 2;

    /**
     * Result of getInterestState: SHOW draws the charts, CALL_TO_ACTION asks the user to sync
     * their own interests, and HIDE leaves the section out.
     */
    public enum InterestUIState {
        SHOW, HIDE, CALL_TO_ACTION
    }

    /**
     * Subcategory count at which a pie is summarised: a category with more than this many
     * subcategories charts only this many, plus an Other slice, and opens a detail dialog when
     * tapped.
     */
    private static int MAX_CATEGORIES_TO_SHOW = 2;

    /**
     * Created in onCreate only when a session exists, so it may be null; onDestroyView cancels it.
     */
    private Timer timer;

    // #region ZFragment Methods

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final CyderixSession session = CyderixApplication.getApplication().getSession();
        // With no session the timer stays null, which is why onDestroyView checks for null before
        // cancelling.
        if (session != null) {
            this.timer = new Timer();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Cancelling here ties the timer's lifetime to the view, even though it is created in
        // onCreate; a fragment whose view is rebuilt keeps a cancelled timer.
        if (this.timer != null) {
            this.timer.cancel();
        }

        super.onDestroyView();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // The layout is inflated with attachToRoot false because the fragment machinery adds the
        // returned view to the container itself.
        final View view = inflater.inflate(R.layout.smartpick_profile_fragment, container, false);

        // Every field is filled right away from session data, so a recreated view always shows the
        // latest match.
        setupView(view);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected String getScreenName() {
        return "ZSMSVote";
    }

    /**
     * Nothing here is registered as a listener with any manager, so there is nothing to remove.
     */
    @Override
    protected void removeAsListener() {
    }

    // #endregion

    private void setupView(final View view) {
        final CyderixSession session = CyderixApplication.getApplication().getSession();
        if (session != null) {
            final UserFlipView flipView = (UserFlipView) view.findViewById(R.id.flipView);

            final TextView textViewHeader = (TextView) view.findViewById(R.id.textViewHeader);

            // Both checks must pass before any field is filled; a missing guid or a user that is
            // not in the store leaves the whole screen invisible.
            final String guid = session.getSmartPickManager().getMatchedGuid();
            if (guid != null && session.getUserManager().getUserStore().get(guid) != null) {

                view.setVisibility(View.VISIBLE);
            } else {
                // Returning here also skips markAsSeen and the badge reset, so a match that could
                // not be shown is not counted as seen.
                view.setVisibility(View.INVISIBLE);
                return;
            }

            final int headerResId;
            // The guid is looked up again here; this equals the value checked above as long as the
            // manager has not changed its match in between.
            final User smartpickUser = session.getUserManager().getUserStore()
                    .get(session.getSmartPickManager().getMatchedGuid());
            flipView.setUser(smartpickUser);
            final String smartpickName = smartpickUser.getDisplayName();

            final TextView textViewAge = (TextView) view.findViewById(R.id.textViewProfileAge);
            final TextView textViewGender = (TextView) view.findViewById(R.id.textViewGender);
            final TextView textViewInterestedIn = (TextView) view.findViewById(R.id.textViewProfileInterestedIn);
            final TextView textViewInterestedInTitle = (TextView) view.findViewById(R.id.textViewInterestedInTitle);
            final TextView bottomLocation = (TextView) view.findViewById(R.id.bottomLocation);
            final TextView bottomDistance = (TextView) view.findViewById(R.id.bottomDistance);
            final TextView textViewHeight = (TextView) view.findViewById(R.id.textViewHeight);
            final TextView sign = (TextView) view.findViewById(R.id.sign);
            final TextView textViewBodyType = (TextView) view.findViewById(R.id.textViewBodyType);
            final TextView smoking = (TextView) view.findViewById(R.id.smoking);
            final TextView drinking = (TextView) view.findViewById(R.id.drinking);
            final TextView prevMarriage = (TextView) view.findViewById(R.id.prevMarriage);
            final TextView children = (TextView) view.findViewById(R.id.children);
            final TextView textViewEthnicity = (TextView) view.findViewById(R.id.textViewEthnicity);
            final TextView textViewEducation = (TextView) view.findViewById(R.id.textViewEducation);
            final TextView textViewReligion = (TextView) view.findViewById(R.id.textViewReligion);
            final TextView textViewStory = (TextView) view.findViewById(R.id.story);
            final TextView textViewStoryHeader = (TextView) view.findViewById(R.id.storyHeader);

            final Integer age = smartpickUser.getAge();
            final Gender gender = smartpickUser.getGender();
            final Gender genderPreference = smartpickUser.getGenderPreference();
            final Height height = Height.enumOf(smartpickUser.getHeight());
            final Zodiac zodiac = smartpickUser.getZodiac();
            final BodyType bodyType = smartpickUser.getBodyType();
            final SmokingPreference smokingPreference = smartpickUser.getSmokingPreference();
            final DrinkingPreference drinkingPreference = smartpickUser.getDrinkingPreference();
            final MaritalStatus maritalStatus = smartpickUser.getMaritalStatus();
            final HasChildren hasChildren = smartpickUser.getHasChildren();
            final Ethnicity ethnicity = smartpickUser.getEthnicity();
            final Education education = smartpickUser.getEducation();
            final Religion religion = smartpickUser.getReligion();

            String longLocation = smartpickUser.getLocation();

            String distanceAway = smartpickUser.getUserRelationship().getDistanceMessage();

            final String story = smartpickUser.getStory();

            // Any gender other than MALE, including null, gets the female header wording.
            if (smartpickUser.getGender() == Gender.MALE) {
                headerResId = R.string.is_your_smartpick_male;
            } else {
                headerResId = R.string.is_your_smartpick_female;

            }

            // The header string is a format pattern whose placeholder takes the match's display
            // name.
            String headerText = String.format(getString(headerResId), smartpickName);

            textViewHeader.setText(headerText);

            // Each field below shows an empty string when its value is null, so an incomplete
            // profile leaves blanks rather than stale text from the layout.
            textViewAge.setText(age != null ? age.toString() : "");

            if (longLocation == null) {
                longLocation = "";
            }
            bottomLocation.setText(longLocation);

            if (distanceAway == null) {
                distanceAway = "";
            }

            bottomDistance.setText(distanceAway);

            // The enums produce gendered wording, so each is passed the match's gender. The
            // gender, interested-in and height lines re-read it from the user, while the lines
            // below pass the local copy.
            textViewGender.setText(gender != null ? gender.toLocalizedString(smartpickUser.getGender()) : "");
            textViewInterestedIn.setText(genderPreference != null ? genderPreference
                    .toLocalizedString(smartpickUser.getGender()) : "");
            textViewHeight
                    .setText(height != null ? height.toLocalizedString(smartpickUser.getGender()) : "");
            sign.setText(zodiac != null ? zodiac.toLocalizedString() : "");
            textViewBodyType.setText(bodyType != null ? bodyType.toLocalizedString(gender) : "");
            smoking.setText(smokingPreference != null ? smokingPreference.toLocalizedString(gender) : "");
            drinking.setText(drinkingPreference != null ? drinkingPreference.toLocalizedString(gender) : "");
            prevMarriage.setText(maritalStatus != null ? maritalStatus.toLocalizedString(gender) : "");

            textViewEthnicity.setText(ethnicity != null ? ethnicity.toLocalizedString(gender) : "");
            textViewEducation.setText(education != null ? education.toLocalizedString(gender) : "");
            textViewReligion.setText(religion != null ? religion.toLocalizedString(gender) : "");

            children.setText(hasChildren != null ? hasChildren.toLocalizedString(gender) : "");

            // The female title is set first and overwritten only for MALE, so a null or other
            // gender keeps the female wording.
            textViewInterestedInTitle.setText(R.string.Interested_In_female);
            if (gender == Gender.MALE) {
                textViewInterestedInTitle.setText(R.string.Interested_In_male);
            }

            // The compatibility map is keyed by the match's guid; the cast assumes the store holds
            // Compatibility objects, and a missing entry gives null, which setupCompatibility
            // hides.
            Compatibility comparison = (Compatibility) session.getCompatibilityManager()
                    .getCompatibilityMapStore().get(smartpickUser.getGuid());

            setupCompatibility(view, comparison);
            textViewStory.setText(TextUtils.isEmpty(story) ? "" : story);
            // The story header is hidden when the story is null or empty, so the empty section
            // takes no space.
            textViewStoryHeader.setVisibility(TextUtils.isEmpty(story) ? View.GONE : View.VISIBLE);
            // getInterestState never returns null (it starts at HIDE and is only reassigned to
            // constants), so switching on it cannot throw.
            final SmartPickProfileFragment.InterestUIState uiState = getInterestState();
            switch (uiState) {
                case HIDE:
                    showInterestsCharts(false, view);
                    break;
                case SHOW:
                    showInterestsCharts(true, view);
                    break;
                case CALL_TO_ACTION:
                    showInterestCta(view, smartpickUser);
                    break;
                // Unreachable with the current three constants; it falls back to hiding the charts
                // if a constant is added without a case.
                default:
                    showInterestsCharts(false, view);
                    break;
            }

            // Marked only after the screen has been filled, so a match is flagged as seen only
            // once its profile was actually rendered.
            session.getSmartPickManager().markAsSeen();

            final CounterManager counterManager = session.getCounterManager();
            // Clears the SmartPick badge count, because the user has now viewed the match.
            counterManager.resetCounter(BadgeType.SMARTPICK);

        }
    }

    /**
     * Picks one of three outcomes: the score bar chart when both users are eligible and the
     * overall match is above 50, the answer-questions prompt when only the current user still
     * needs to qualify, and a hidden section in every other case.
     */
    private void setupCompatibility(final View view, Compatibility comparison) {
        final CyderixSession session = CyderixApplication.getApplication().getSession();
        if (session != null) {
            final View compatibilityHolderView = view.findViewById(R.id.compatibility);
            final View compatibilityView = compatibilityHolderView.findViewById(R.id.layoutCompatibilityChartView);
            final View questionAnswerView = compatibilityHolderView
                    .findViewById(R.id.layoutCompatibilityAnswerQuestionsView);

            // no data, or not both users are eligible
            if (comparison == null
                    || (comparison.getIsEligibleTarget() != Boolean.TRUE
                    || comparison.getIsEligibleCurrent() != Boolean.TRUE)) {
                // current user is not eligible yet
                if (comparison != null && comparison.getIsEligibleTarget() == Boolean.TRUE
                        && comparison.getIsEligibleCurrent() == Boolean.FALSE) {
                    // Reached only when the target is exactly TRUE and the current user exactly
                    // FALSE; a null current flag falls through to the hidden branch.
                    compatibilityHolderView.setVisibility(View.VISIBLE);
                    compatibilityView.setVisibility(View.GONE);
                    questionAnswerView.setVisibility(View.VISIBLE);
                    Analytics.getSharedInstance().trackGAEvent(AnalyticsEvent.SmartPickCompatibilityQuestionDisplayed);
                    final View buttonAnswer = questionAnswerView.findViewById(R.id.buttonAnswer);
                    buttonAnswer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            Analytics.getSharedInstance().trackGAEvent(AnalyticsEvent.SmartPickCompatibilityQuestionClicked);
                            // Tapping opens the compatibility questionnaire as an overlay, so the
                            // user can become eligible.
                            MainActivity.launchOverlayFragment(CompatibilityQuestionnaireFragment.class);
                        }
                    });

                    final TextView textViewCompatibilityAnswer = (TextView) questionAnswerView
                            .findViewById(R.id.textViewCompatibilityAnswer);
                    // The name comes from the store entry for the comparison's target guid, not
                    // from the match passed to setupView; the target must be in the store.
                    textViewCompatibilityAnswer.setText(String.format(
                            getString(R.string.smartpick_compatibility_answer_questions),
                            session.getUserManager().getUserStore().get(comparison.getTargetGuid())
                                    .getDisplayName()));

                } else { // nothing to display
                    // Covers a missing comparison, a target who is not eligible, and null
                    // eligibility flags.
                    compatibilityHolderView.setVisibility(View.GONE);
                }
            } else

            // Got comparison data so display it
            if (comparison.getMatch() > 50) {
                compatibilityHolderView.setVisibility(View.VISIBLE);
                compatibilityView.setVisibility(View.VISIBLE);
                questionAnswerView.setVisibility(View.GONE);
                Analytics.getSharedInstance().trackGAEvent(AnalyticsEvent.SmartPickCompatibilityScoreDisplayed);

                final BarChart barChart = (BarChart) compatibilityHolderView.findViewById(R.id.barChart);
                final TextView textViewOverallMatchPercent = (TextView) compatibilityHolderView
                        .findViewById(R.id.textViewOverallMatchPercent);

                // The label string is joined directly to the number, so a match of 72 reads as the
                // overall-match label, then "72%".
                String text = getString(R.string.overall_match_colon) + comparison.getMatch().toString() + "%";
                textViewOverallMatchPercent.setText(text);

                // All four categories are read without null checks, so the comparison must contain
                // each of them when the overall match is above 50.
                CompatibilityScoreCategory catDating = comparison.getCategories().get(CompatibilityCategory.DATING);
                CompatibilityScoreCategory catAboutMe = comparison.getCategories().get(CompatibilityCategory.ABOUT_ME);
                CompatibilityScoreCategory catLifestyle = comparison.getCategories()
                        .get(CompatibilityCategory.LIFESTYLE);
                CompatibilityScoreCategory catPersonality = comparison.getCategories().get(
                        CompatibilityCategory.PERSONALITY);

                // Bars are added in the order Dating, About Me, Personality, Lifestyle, each with
                // its own texture, its percent as the caption and its raw match as the bar value.
                barChart.addBar(BarChart.BarTexture.DIAGONAL_STRIPE, catDating.getLocalizedName(),
                        R.drawable.smartpick_compatibility_heart, catDating.getMatch() + "%",
                        catDating.getMatch());
                // About Me takes its label from a string resource instead of the category's own
                // localized name.
                barChart.addBar(BarChart.BarTexture.HORIZONTAL_STRIPE, getString(R.string.About_Me),
                        R.drawable.smartpick_compatibility_heart, catAboutMe.getMatch() + "%",
                        catAboutMe.getMatch());
                barChart.addBar(BarChart.BarTexture.VERTICAL_STRIPE, catPersonality.getLocalizedName(),
                        R.drawable.smartpick_compatibility_heart, catPersonality.getMatch() + "%",
                        catPersonality.getMatch());
                barChart.addBar(BarChart.BarTexture.POLKA_DOT, catLifestyle.getLocalizedName(),
                        R.drawable.smartpick_compatibility_heart, catLifestyle.getMatch() + "%",
                        catLifestyle.getMatch());
            } else {
                // Both users are eligible but the score is 50 or lower, so no chart is shown.
                compatibilityHolderView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * With show false it hides the interests layout and header. Otherwise it rebuilds the chart
     * grid from the SmartPickManager's interest score and falls back to hiding when no category
     * qualifies. It is called with true only when getInterestState returned SHOW, which guarantees
     * the interest score is not null.
     */
    private void showInterestsCharts(boolean show, final View view) {
        final CyderixSession session = CyderixApplication.getApplication().getSession();
        if (session != null) {
            if (!show) {
                view.findViewById(R.id.interestsLayout).setVisibility(View.GONE);
                view.findViewById(R.id.interestsHeader).setVisibility(View.GONE);
            } else {
                view.findViewById(R.id.interestsLayout).setVisibility(View.VISIBLE);
                view.findViewById(R.id.interestsHeader).setVisibility(View.VISIBLE);
                Analytics.getSharedInstance().trackGAEvent(AnalyticsEvent.SmartPickInterestScoreDisplayed);

                // The container stacks rows vertically; each row holds up to NUM_PIE_PER_ROW pies
                // side by side.
                LinearLayout layoutChartContainer = (LinearLayout) view.findViewById(R.id.layoutChartContainer);
                layoutChartContainer.setOrientation(LinearLayout.VERTICAL);

                // Existing children are cleared first, so a rebuild does not stack a second set of
                // charts.
                layoutChartContainer.removeAllViews();
                // The score's items read the same keys (score, category_name, subcategory) as
                // InterestMainCategory, which the chart dialog takes.
                Set<InterestMainCategory> categories = new LinkedHashSet<InterestMainCategory>();
                // The LinkedHashSet keeps the score's category order for the grid layout.
                for (InterestScoreItem item : session.getSmartPickManager().getInterestScore().getCategories()) {
                    categories.add(new InterestMainCategory(new JsonObject(item.toString())));
                }
                // Counts pies actually placed; categories at or below the 0.5 score threshold are
                // skipped and not counted.
                int addedCategories = 0;
                LinearLayout row = null;
                for (final InterestMainCategory category : categories) {
                    // A row is reused until it holds more than two children. After adding a pie
                    // and its divider a row has two children, and after the second pie it has
                    // three. Trace for three qualifying categories: pie, divider, then pie gives 3
                    // children, so the third category opens a new row.
                    if (row == null || row.getChildCount() > NUM_PIE_PER_ROW) {
                        // The horizontal divider separates a full row from the next one, so the
                        // first row never gets a line above it.
                        if (row != null && row.getChildCount() >= NUM_PIE_PER_ROW) {
                            layoutChartContainer.addView(getLineView(true, getSupportActivity()));
                        }
                        row = new LinearLayout(getSupportActivity());
                        row.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT));
                        // A weight sum of 1 together with each cell's weight of 0.5 splits the row
                        // width evenly between two pies.
                        row.setWeightSum(1f);
                        row.setOrientation(LinearLayout.HORIZONTAL);
                        layoutChartContainer.addView(row);
                    }

                    // Each cell is a vertical column holding the pie and, for expandable
                    // categories, the "more" label under it.
                    LinearLayout layout = new LinearLayout(getSupportActivity());
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0,
                            LinearLayout.LayoutParams.WRAP_CONTENT, 0.5f);
                    layout.setLayoutParams(layoutParams);
                    layout.setOrientation(LinearLayout.VERTICAL);

                    layout.setPadding(ViewUtils.dpToPx(10), 0, ViewUtils.dpToPx(10), 0);

                    PieChart pieChart = new PieChart(getSupportActivity(), null);

                    pieChart.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT));
                    final int padding = ViewUtils.dpToPx(15);
                    pieChart.setPadding(padding, padding, padding, padding);

                    // "#.##" drops trailing zeros: a score of 0.8765 gives the title "87.65%
                    // Music", and a score of 0.5 gives "50%".
                    DecimalFormat df = new DecimalFormat("#.##");
                    String percent = df.format(category.getScore() * 100);
                    pieChart.setTitle(String.format("%s%s %s", percent, "%",
                            category.getCategory().toLocalizedString()));

                    // Categories with more than MAX_CATEGORIES_TO_SHOW subcategories chart only
                    // the top few; the rest go into the Other slice.
                    List<InterestSubcategory> categoriesForChart = null;
                    if (hasExpandedView(category)) {
                        categoriesForChart = getSummarizedSubcategories(category);
                    } else {
                        categoriesForChart = category.getTotalSubcategories();
                    }

                    int total = 0;

                    float score = category.getScore();

                    for (int i = 0; i < categoriesForChart.size(); i++) {
                        InterestSubcategory subCategory = categoriesForChart.get(i);
                        // Slices are shares of the category score, cut down to whole percent. For
                        // a category score of 0.8 and subcategories of 0.3 and 0.2, the slices are
                        // 37 and 25.
                        int value = (int) ((subCategory.getScore() * 100) / score);
                        total += value;
                        pieChart.addSlice(subCategory.getDisplayName(), value);
                    }

                    // Other takes whatever the listed slices leave out of 100. In the example
                    // above that is 100 - 62 = 38, which also absorbs the rounding losses.
                    pieChart.addSlice(getString(R.string.Other), (100 - total));

                    // Only summarised pies are tappable; they open a dialog with the full
                    // category, which is why the listener captures it in a final local.
                    if (hasExpandedView(category)) {
                        final InterestMainCategory c = category;
                        pieChart.setRemainderLabel(getResources().getString(R.string.Other));
                        pieChart.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                SmartPickInterestChartDialogFragment dialog = new SmartPickInterestChartDialogFragment();
                                Bundle args = new Bundle();
                                // The category is passed as a Serializable argument, so the dialog
                                // receives it through the Bundle.
                                args.putSerializable(SmartPickInterestChartDialogFragment.EXTRA_INTEREST_CATEGORY, c);
                                dialog.setArguments(args);
                                showPopoverDialogFragment(dialog);
                            }
                        });
                    }


                    // The pie is built for every category but added only above a score of 0.5; a
                    // skipped category may leave a row that was created above without any pie.
                    if (score > 0.5) {
                        layout.addView(pieChart);
                        if (hasExpandedView(category)) {
                            layout.addView(getMoreTextView(getSupportActivity()));
                        }
                        row.addView(layout);
                        // Right after the first pie, the row holds one child, so a vertical
                        // divider follows it. After the second pie it holds three, so no divider
                        // is added.
                        if (row.getChildCount() <= NUM_PIE_PER_ROW && row.getChildCount() > 0) {
                            row.addView(getLineView(false, getSupportActivity()));
                        }
                        addedCategories++;

                    }
                }

                // No category passed the threshold, so the section is hidden rather than left as
                // an empty header.
                if (addedCategories == 0) {
                    showInterestsCharts(false, view);
                }

            }
        }
    }


    /**
     * Builds a 1-pixel black divider: horizontal fills the width between rows, and vertical fills
     * the height between two pies in a row.
     */
    private View getLineView(boolean horizontal, Activity context) {
        View line = new View(context);
        line.setBackgroundColor(getResources().getColor(R.color.black));
        if (horizontal) {

            line.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, 1));
        } else {
            line.setLayoutParams(new ViewGroup.LayoutParams(
                    1, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return line;
    }

    /**
     * Builds the bold right-aligned "more…" label shown under a pie that opens the detail dialog.
     */
    private View getMoreTextView(Activity context) {
        TextView textView = new TextView(context);
        textView.setText(getResources().getString(R.string.more_ellipsis));
        textView.setTextAppearance(context, R.style.Text_XBold_Small);
        textView.setGravity(Gravity.RIGHT);

        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return textView;
    }

    /**
     * Returns the full list unless the category is expandable. In that case it returns the first
     * MAX_CATEGORIES_TO_SHOW entries in the natural ordering of InterestSubcategory.
     */
    private List<InterestSubcategory> getSummarizedSubcategories(InterestMainCategory category) {
        List<InterestSubcategory> list = category.getTotalSubcategories();
        if (hasExpandedView(category)) {
            list = new ArrayList<InterestSubcategory>();
            // The TreeSet sorts the subcategories by their compareTo, so "first" means first in
            // that ordering.
            TreeSet<InterestSubcategory> sortedSet = new TreeSet<InterestSubcategory>();
            sortedSet.addAll(category.getTotalSubcategories());

            Iterator<InterestSubcategory> iterator = sortedSet.iterator();
            // The loop calls next() a fixed number of times; hasExpandedView has already checked
            // that the source list is longer than that.
            for (int i = 0; i < MAX_CATEGORIES_TO_SHOW; i++) {
                list.add(iterator.next());
            }
        }
        return list;
    }

    /**
     * True when there are more subcategories than MAX_CATEGORIES_TO_SHOW, which decides
     * summarising, the Other remainder label, the click-through and the "more" label.
     */
    private boolean hasExpandedView(InterestMainCategory category) {
        return category.getTotalSubcategories().size() > MAX_CATEGORIES_TO_SHOW;
    }

    /**
     * Shown when the match has interests but the current user does not. It invites the user to
     * sync their own interests, and the wording is picked at random.
     */
    private void showInterestCta(final View view, final User smartpickUser) {

        view.findViewById(R.id.interestCtaLayout).setVisibility(View.VISIBLE);
        view.findViewById(R.id.interestsHeader).setVisibility(View.VISIBLE);
        Analytics.getSharedInstance().trackGAEvent(AnalyticsEvent.SmartPickInterestSyncDisplayed);
        final TextView interestsCtaLayoutText = (TextView) view.findViewById(R.id.textViewInterestCta);
        final Button interestsCtaButton = (Button) view.findViewById(R.id.interestsCtaButton);
        // The click parameter shadows the outer view, so the handler reaches the layout through
        // getView().
        interestsCtaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Analytics.getSharedInstance().trackGAEvent(AnalyticsEvent.SmartPickInterestSyncClicked);
                CyderixApplication.getApplication().getFacebookManager().enableInterestSync(getSupportActivity());
                // After starting the sync, the prompt and header are hidden right away.
                getView().findViewById(R.id.interestCtaLayout).setVisibility(View.GONE);
                getView().findViewById(R.id.interestsHeader).setVisibility(View.GONE);
            }
        });

        // nextInt(3) returns 0, 1 or 2, so every draw hits one of the music, books or movies cases
        // below.
        final int MAX_CASE = 3;
        final Random random = new Random();
        final int randomResult = random.nextInt(MAX_CASE);
        switch (randomResult) {
            case 0:
                final int musicTextResId;
                if (smartpickUser.getGender() == Gender.MALE) {
                    musicTextResId = R.string.see_what_music_male;
                } else {
                    musicTextResId = R.string.see_what_music_female;
                }

                interestsCtaLayoutText.setText(String.format(getString(musicTextResId), smartpickUser.getDisplayName()));
                interestsCtaButton.setText(getString(R.string.Add_Your_Music));
                break;
            case 1:
                final int booksTextResId;
                if (smartpickUser.getGender() == Gender.MALE) {
                    booksTextResId = R.string.see_what_books_male;
                } else {
                    booksTextResId = R.string.see_what_books_female;
                }

                interestsCtaLayoutText.setText(String.format(getString(booksTextResId), smartpickUser.getDisplayName()));
                interestsCtaButton.setText(getString(R.string.Add_Your_Books));
                break;
            case 2:
                final int moviesTextResId;
                if (smartpickUser.getGender() == Gender.MALE) {
                    moviesTextResId = R.string.see_what_movies_male;
                } else {
                    moviesTextResId = R.string.see_what_movies_female;
                }

                interestsCtaLayoutText.setText(String.format(getString(moviesTextResId), smartpickUser.getDisplayName()));
                interestsCtaButton.setText(getString(R.string.Add_Your_Movies));

                break;
        }
    }

    /**
     * Returns HIDE unless a session, a SmartPickManager and an interest score all exist; the flags
     * are compared by identity with Boolean.TRUE, so null counts as false.
     */
    private InterestUIState getInterestState() {
        InterestUIState state = SmartPickProfileFragment.InterestUIState.HIDE;
        final CyderixSession session = CyderixApplication.getApplication().getSession();
        if (session != null && session.getSmartPickManager() != null) {
            if (session.getSmartPickManager().getInterestScore() != null) {

                // Both users must have interests for the charts to be worth drawing.
                if (session.getSmartPickManager().getInterestScore().getCurrentUserHasInterests() == Boolean.TRUE
                        && session.getSmartPickManager().getInterestScore().getOtherUserHasInterests() == Boolean.TRUE) {
                    state = SmartPickProfileFragment.InterestUIState.SHOW;
                } else {
                    // Only the match has interests, so the user is invited to add their own. If
                    // the match has none, the section is hidden whatever the current user has.
                    if (session.getSmartPickManager().getInterestScore().getOtherUserHasInterests() == Boolean.TRUE) {
                        state = SmartPickProfileFragment.InterestUIState.CALL_TO_ACTION;
                    } else {
                        state = SmartPickProfileFragment.InterestUIState.HIDE;
                    }
                }
            }
        }

        return state;
    }
}
