/*
 * Fills a profile's compatibility section from the session's stored compatibility for that user.
 * showProfile decides whether the section shows at all, then sets the supporting text, the overall
 * hearts and percentage and the category rows (these two only for another user's profile), and the
 * call to action. The details area is toggled by the expand and collapse links through
 * applyDetailsState, which reads hasCategories as set by bindCategories. Button taps are reported
 * as ANSWER or COMPARE to the listener set with setOnCompatibilityActionListener, and that
 * listener is dropped on detach. clear() hides the section and removes the generated heart and
 * detail views before reuse.
 */
package com.cyderix.cyderix.ui.views.profile;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.enums.CompatibilityCategory;
import com.cyderix.cyderix.data.managers.AppSession;
import com.cyderix.cyderix.data.objects.json.CompatibilityScoreCategory;
import com.cyderix.cyderix.data.objects.json.Compatibility;
import com.cyderix.cyderix.data.objects.json.User;
import com.cyderix.cyderix.ui.util.ViewUtils;
import com.cyderix.cyderix.util.LocalizedStrings;

import java.util.Locale;
import java.util.Map;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CompatibilityProfileModuleView extends LinearLayout {
    /**
     * Receives button actions; the click listeners call it without a null check, so it must be set
     * before a button can be tapped, and it is null again after detach.
     */
    CompatibilityActionListener listener;
    /**
     * True only after bindCategories added at least one row; when expanded it decides whether the
     * detail rows and their separator show.
     */
    private boolean hasCategories;

    public CompatibilityProfileModuleView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCompatibilityActionListener(final CompatibilityActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDetachedFromWindow() {
        // Dropping the listener releases the object that handled the actions; a view reattached
        // later needs a new listener.
        this.listener = null;
        super.onDetachedFromWindow();
    }

    /**
     * Returns the section to hidden and collapsed, and removes the hearts and category rows that
     * showOverallMatch and bindCategories generated.
     */
    public void clear() {
        this.setVisibility(View.GONE);

        // Reset so that a later expand hides the detail rows until bindCategories finds categories
        // again.
        this.hasCategories = false;
        this.applyDetailsState(false);

        ((LinearLayout) this.findViewById(R.id.layoutHearts)).removeAllViews();
        ((LinearLayout) this.findViewById(R.id.layoutCompatibilityDetailItems)).removeAllViews();
    }

    public void showProfile(final User userProfile) {
        // Without a session nothing is changed, not even visibility.
        final AppSession sessionManager = CyderixApplication.getInstance().getSession();
        if (sessionManager == null) {
            return;
        }

        // Compatibility is looked up by the profile's guid; no entry hides the section.
        final Compatibility compatibilityData = sessionManager.getCompatibilityManager().getCompatibilityMapStore().get(userProfile.getGuid());
        // Comparing with Boolean.TRUE makes a null flag count as not disabled.
        if (compatibilityData == null
                || sessionManager.getAccount().getIsCompatibilityExperimentDisabled() == Boolean.TRUE) {
            this.setVisibility(View.GONE);
            return;
        }

        final boolean isSelf = sessionManager.getUserGuid().equals(userProfile.getGuid());

        // For another user who is not an eligible target (false or null), the method returns and
        // leaves visibility as it was.
        if (!isSelf && compatibilityData.getIsEligibleTarget() != Boolean.TRUE) {
            return;
        }

        final TextView supportingTextView = (TextView) this.findViewById(R.id.textViewCompatibilitySupport);

        if (isSelf) {
            supportingTextView.setText(R.string.your_compatibility_questions);
        } else {
            supportingTextView.setText(LocalizedStrings.getGenderResId(R.string.how_you_match_up_male, R.string.how_you_match_up_female));
        }

        // Your own profile binds no overall match or categories, so hasCategories keeps its last
        // value.
        if (isSelf) {
            this.findViewById(R.id.layoutCompatibilityMatchOverview).setVisibility(View.GONE);
        } else {
            this.findViewById(R.id.layoutCompatibilityMatchOverview).setVisibility(View.VISIBLE);
            this.showOverallMatch(compatibilityData);
            this.bindCategories(compatibilityData);
        }

        // Bound in both cases; its message and button otherwise follow the expanded state, except
        // on your own profile, where they are made visible directly.
        this.bindCallToAction(userProfile, isSelf, compatibilityData);

        this.setVisibility(View.VISIBLE);
    }

    private void showOverallMatch(final Compatibility compatibilityData) {
        // An unknown match shows three of five hearts
        int filledHearts = 60;

        final TextView tvCompatibilityScore = (TextView) this.findViewById(R.id.textViewOverallMatchPercent);

        // A null match shows "?" and keeps the default 60, which fillHearts turns into ceil(60 /
        // 20) = 3 filled hearts; a match of 73 gives ceil(3.65) = 4.
        if (compatibilityData.getMatch() == null) {
            tvCompatibilityScore.setText("?");
        } else {
            filledHearts = compatibilityData.getMatch();
            tvCompatibilityScore.setText(compatibilityData.getMatch().toString());
        }

        final LinearLayout ivHeartsLayout = (LinearLayout) this.findViewById(R.id.layoutHearts);
        // Old hearts are removed first because fillHearts always appends five.
        ivHeartsLayout.removeAllViews();
        this.fillHearts(ivHeartsLayout, filledHearts, R.drawable.compatibility_heart_filled, R.drawable.compatibility_heart_empty);
    }

    private void bindCategories(final Compatibility compatibilityData) {
        // The links are wired before the empty check, so they respond even when there are no
        // category rows.
        this.findViewById(R.id.textViewExpandDetails).setOnClickListener(this.new ExpandDetailsListener());
        this.findViewById(R.id.textViewCollapseDetails).setOnClickListener(this.new CollapseDetailsListener());

        final Map<CompatibilityCategory, CompatibilityScoreCategory> categories = compatibilityData.getCategories();
        // An empty map leaves hasCategories false, so expanding shows only the call to action.
        if (categories.size() == 0) {
            this.hasCategories = false;
            return;
        }

        final LinearLayout detailsLayout = (LinearLayout) this.findViewById(R.id.layoutCompatibilityDetailItems);
        detailsLayout.removeAllViews();

        // Rows follow the map's iteration order; getMatch is unboxed for the hearts, so each
        // category needs a non-null match.
        for (final CompatibilityScoreCategory category : categories.values()) {
            final View itemLayout = View.inflate(this.getContext(), R.layout.compatibility_item_layout, null);

            final LinearLayout detailHeartsLayout = (LinearLayout) itemLayout.findViewById(R.id.layoutHearts);
            this.fillHearts(detailHeartsLayout, category.getMatch(), R.drawable.compatibility_heart_filled_small, R.drawable.compatibility_heart_empty_small);

            final TextView scoreTextView = (TextView) itemLayout.findViewById(R.id.textViewCompatibilityScore);
            scoreTextView.setText(category.getMatch().toString());

            final TextView categoryTextView = (TextView) itemLayout.findViewById(R.id.textViewCompatibilityCategory);
            categoryTextView.setText(category.getLocalizedName());

            final android.widget.LinearLayout.LayoutParams params =
                    new android.widget.LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Every row but the first gets a 4 dp gap above it.
            if (detailsLayout.getChildCount() > 0) {
                params.topMargin = ViewUtils.dpToPx(4);
            }
            detailsLayout.addView(itemLayout, params);
        }

        this.hasCategories = true;
    }

    /**
     * On your own profile it prompts you to answer questions until you are currently eligible,
     * then says all are answered and leaves the button as it was. For another user it shows a
     * gender-dependent message with their display name, and a button that reports ANSWER, or
     * COMPARE with the Compare Answers label once eligible.
     */
    private void bindCallToAction(final User userProfile, final boolean isSelf, final Compatibility compatibilityData) {
        final AppSession sessionManager = CyderixApplication.getInstance().getSession();
        if (sessionManager == null) {
            return;
        }

        // Default label; only the compare branch replaces it.
        int secondaryCTALabel = R.string.Answer_Questions;

        final TextView secondaryCTAMessage = (TextView) this.findViewById(R.id.textViewCompatibilityCTA);
        final Button secondaryCTAButton = (Button) this.findViewById(R.id.buttonCompatibility);

        if (isSelf) {
            // A null eligibility counts as not yet eligible, like false.
            if (compatibilityData.getIsEligibleCurrent() != Boolean.TRUE) {
                secondaryCTAMessage.setText(R.string.answer_compatibility_questions);
                secondaryCTAMessage.setVisibility(View.VISIBLE);

                secondaryCTAButton.setText(R.string.Answer_Questions);
                secondaryCTAButton.setOnClickListener(this.new AnswerQuestionsClickListener());
                secondaryCTAButton.setVisibility(View.VISIBLE);
            } else {
                secondaryCTAMessage.setText(R.string.compatibility_answered_all_questions);
                secondaryCTAMessage.setVisibility(View.VISIBLE);
            }
        } else {
            int compatibilityBuyMessage;
            CompatibilityAction buyAction;

            if (compatibilityData.getIsEligibleCurrent() != Boolean.TRUE) {
                compatibilityBuyMessage = LocalizedStrings.getGenderResId(R.string.answer_a_few_questions_male, R.string.answer_a_few_questions_female);
                buyAction = CompatibilityAction.ANSWER;
            } else {
                compatibilityBuyMessage = LocalizedStrings.getGenderResId(R.string.see_compatibility_answers_male, R.string.see_compatibility_answers_female);
                buyAction = CompatibilityAction.COMPARE;
                secondaryCTALabel = R.string.Compare_Answers;
            }

            // The resource string is a format pattern that takes the display name; Locale.US keeps
            // the formatting independent of the device locale.
            final String buyMessage =
                    String.format(Locale.US, this.getResources().getString(compatibilityBuyMessage), userProfile.getDisplayName());

            secondaryCTAMessage.setText(buyMessage);
            secondaryCTAButton.setText(secondaryCTALabel);
            secondaryCTAButton.setOnClickListener(this.new CompareAnswersClickListener(buyAction));
        }
    }

    /**
     * @param layout         the linear layout to fill
     * @param filledCount    the match percentage; every started 20 percent fills one of the five hearts
     * @param heartIDFilled  the drawable ID for the filled heart
     * @param heartIDNotFill the drawable ID for the not-filled heart
     */
    private void fillHearts(final ViewGroup layout, final int filledCount, final int heartIDFilled, final int heartIDNotFill) {
        // Each full or partial 20 percent fills a heart: 0 gives none, 1 to 20 give one, 41 gives
        // three and 100 gives five. Values over 100 still fill only the five hearts, and negative
        // values fill none.
        final int threshold = (int) Math.ceil(filledCount / (100f / 5));

        for (int i = 0; i < 5; i++) {
            final ImageView heart = new ImageView(this.getContext());
            if (i < threshold) {
                heart.setImageResource(heartIDFilled);
            } else {
                heart.setImageResource(heartIDNotFill);
            }

            final android.widget.LinearLayout.LayoutParams params =
                    new android.widget.LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Hearts after the first are spaced 4 dp apart.
            if (i > 0) {
                params.leftMargin = ViewUtils.dpToPx(4);
            }
            layout.addView(heart, params);
        }
    }

    /**
     * Expanded shows the call to action and, when categories exist, the detail rows with their
     * separator; collapsed hides all of these and shows the expand link.
     */
    private void applyDetailsState(final boolean expanded) {
        // INVISIBLE rather than GONE keeps the link's space in the layout while expanded.
        this.findViewById(R.id.textViewExpandDetails).setVisibility(expanded ? View.INVISIBLE : View.VISIBLE);

        this.findViewById(R.id.viewCompatibilityDetailSeparator).setVisibility(expanded && this.hasCategories ? View.VISIBLE : View.GONE);
        this.findViewById(R.id.layoutCompatibilityDetailItems).setVisibility(expanded && this.hasCategories ? View.VISIBLE : View.GONE);
        this.findViewById(R.id.textViewCollapseDetails).setVisibility(expanded && this.hasCategories ? View.VISIBLE : View.GONE);

        this.findViewById(R.id.viewCompatibilityCTASeparator).setVisibility(expanded ? View.VISIBLE : View.GONE);
        this.findViewById(R.id.textViewCompatibilityCTA).setVisibility(expanded ? View.VISIBLE : View.GONE);
        this.findViewById(R.id.buttonCompatibility).setVisibility(expanded ? View.VISIBLE : View.GONE);

        // This later assignment decides the collapse link, which shows whenever the section is
        // expanded, whether or not categories exist.
        this.findViewById(R.id.textViewCollapseDetails).setVisibility(expanded ? View.VISIBLE : View.GONE);
    }

    private class ExpandDetailsListener implements OnClickListener {

        @Override
        public void onClick(final View view) {
            CompatibilityProfileModuleView.this.applyDetailsState(true);
        }
    }

    private class CollapseDetailsListener implements OnClickListener {

        @Override
        public void onClick(final View view) {
            CompatibilityProfileModuleView.this.applyDetailsState(false);
        }
    }

    private class AnswerQuestionsClickListener implements OnClickListener {

        @Override
        public void onClick(final View view) {
            // Bound only to the answer button on your own profile.
            CompatibilityProfileModuleView.this.listener.onCompatibilityAction(CompatibilityAction.ANSWER);
        }
    }

    private class CompareAnswersClickListener implements OnClickListener {

        CompatibilityAction compatibilityAction;

        private CompareAnswersClickListener(final CompatibilityAction action) {
            this.compatibilityAction = action;
        }

        @Override
        public void onClick(final View view) {
            // Reports the action chosen in bindCallToAction: ANSWER before the user is eligible,
            // COMPARE after.
            CompatibilityProfileModuleView.this.listener.onCompatibilityAction(this.compatibilityAction);
        }
    }

    public enum CompatibilityAction {
        ANSWER, COMPARE
    }

    public interface CompatibilityActionListener {
        void onCompatibilityAction(CompatibilityAction action);
    }
}
