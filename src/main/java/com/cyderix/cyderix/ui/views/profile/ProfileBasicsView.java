/*
 * Renders a user's profile basics (height, ethnicity, religion, smoking and similar attributes) as
 * title/value rows split across two vertical columns inside this layout. populate reads the
 * session from the application singleton and decides whether the profile is the viewer's own. It
 * builds a list of BasicsItem entries through populateColumnItems, then inflates one row per item
 * into the left and right column layouts. In detailed mode the item order is rearranged so that,
 * after the column split, the original order reads across rows. clear hides the view and empties
 * both columns.
 */
package com.cyderix.cyderix.ui.views.profile;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.enums.user.MaritalStatus;
import com.cyderix.cyderix.data.enums.user.Religion;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.data.objects.java.HeightHelper;
import com.cyderix.cyderix.data.objects.json.TutorialUser;
import com.cyderix.cyderix.data.objects.json.User;
import com.cyderix.cyderix.ui.fragments.profile.edit.EditBasicInfoFragment;
import com.cyderix.cyderix.ui.fragments.signup.FunnelBaseFragment;
import com.cyderix.cyderix.ui.activities.MainActivityBase;
import com.cyderix.cyderix.ui.util.ViewUtils;
import com.cyderix.cyderix.ui.widgets.ObscurableTextView;
import com.cyderix.cyderix.util.LocalizedStrings;

import java.util.ArrayList;

/**
 * Relies on its inflated XML to supply the heading, separator, edit button and both column
 * layouts, all looked up by id; none of them are created in code.
 */
public class ProfileBasicsView extends LinearLayout {

    public ProfileBasicsView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Fills the view from user; detailed selects the reduced eight-attribute set, otherwise the
     * full list is used. With no session it returns at once and does not even make itself visible.
     */
    public void populate(final User user, final boolean detailed) {

        final SessionManager sessionManager = CyderixApplication.getInstance().getUserSession();
        if (sessionManager == null) {
            return;
        }

        // On someone else's profile the section heading and separator are hidden; nothing here
        // shows them again, so a reused view keeps them hidden.
        if (sessionManager.getUserConfig().isOtherUserProfile(user.getGuid())) {
            findViewById(R.id.textViewBasicsLabel).setVisibility(View.GONE);
            findViewById(R.id.view_separator).setVisibility(View.GONE);
        }

        setVisibility(View.VISIBLE);

        final boolean isCurrentUser;

        // Own-profile status is decided by reference identity, not guid equality: a different User
        // instance with the same guid gets no edit button and no gender, industry or income rows.
        if (user == sessionManager.getCurrentUser()) {
            isCurrentUser = true;
            final View button = findViewById(R.id.textViewEditBasics);
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(view -> ProfileBasicsView.onEditClick(view));
        } else {
            isCurrentUser = false;
        }

        // Only a capacity hint; the non-detailed path can add up to thirteen items, and the list
        // grows as needed.
        final int itemCount = 10;
        final ArrayList<BasicsItem> items = new ArrayList<BasicsItem>(itemCount);
        this.populateColumnItems(user, detailed, isCurrentUser, items, sessionManager);

        final LinearLayout itemLayoutLeft = (LinearLayout) findViewById(R.id.layoutBasicsPart1);
        final LinearLayout itemLayoutRight = (LinearLayout) findViewById(R.id.layoutBasicsPart2);

        if (user instanceof TutorialUser) {
            ((ObscurableTextView) findViewById(R.id.textViewBasicsLabel)).setObscured(true);
        }

        // We don't want to update the view if nothing has changed.
        if (user instanceof TutorialUser
                || user.getGuid().equals(sessionManager.getUserGuid())
                || items.size() != itemLayoutLeft.getChildCount() + itemLayoutRight.getChildCount()) {
            // Rows are rebuilt for tutorial users, for the session's own guid, or when the item
            // count differs from the current number of child rows. Otherwise the existing rows are
            // kept, so another user's profile with the same number of items keeps the rows already
            // shown.
            itemLayoutLeft.removeAllViews();
            itemLayoutRight.removeAllViews();

            // Float division keeps the rounding up: 7 items gives ceil(3.5) = 4, so indices 0–3 go
            // left and 4–6 right; integer division would have produced 3.
            final int maxInEachColumn = (int) Math.ceil(items.size() / 2.0f);

            for (int i = 0; i < items.size(); i++) {
                final BasicsItem item = items.get(i);
                // Inflated with a null parent, so the row is attached only by the addView calls
                // below. Its root layout attributes are dropped, and the column's default params
                // apply when it is added.
                final View itemView = inflate(getContext(), R.layout.profile_basics_item, null);
                final ObscurableTextView titleView = (ObscurableTextView) itemView.findViewById(R.id.obscurableTextViewTitle);
                titleView.setText(item.getTitleResId());
                final ObscurableTextView valueView = (ObscurableTextView) itemView.findViewById(R.id.obscurableTextViewValue);
                valueView.setText(item.getValue());

                // Another user's profile gets the Material profile styles; the viewer's own
                // profile and the tutorial use the plain bold-title and text styles.
                if (sessionManager.getUserConfig().isOtherUserProfile(user.getGuid())) {
                    ViewUtils.setTextAppearanceCompat(titleView, R.style.Profile_Material_Subtitle);
                    ViewUtils.setTextAppearanceCompat(valueView, R.style.Profile_Material_Basics_Item);
                } else {
                    ViewUtils.setTextAppearanceCompat(titleView, R.style.Text_Bold_Tiny);
                    ViewUtils.setTextAppearanceCompat(valueView, R.style.Text);
                }

                if (user instanceof TutorialUser) {
                    titleView.setObscured(true);
                    valueView.setObscured(true);
                }

                // The accessibility description comes from a fixed string resource per attribute
                // rather than from the displayed value.
                valueView.setContentDescription(getResources().getString(item.getDescriptionResId()));
                // i + 1 is the 1-based position; positions up to maxInEachColumn fill the left
                // column, so the left column is never shorter than the right.
                if (i + 1 > maxInEachColumn) {
                    itemLayoutRight.addView(itemView);
                } else {
                    itemLayoutLeft.addView(itemView);
                }
            }
        }
    }

    /**
     * Static because it needs no view state. It opens the basic-info editor as an overlay with
     * arguments built by the funnel fragment helper.
     */
    private static void onEditClick(final View view) {
        final Bundle bundle = FunnelBaseFragment.newArguments(false, false, true);
        MainActivityBase.launchOverlayWithArgs(EditBasicInfoFragment.class, bundle);
    }

    private void populateColumnItems(final User user, final boolean detailed, final boolean isCurrentUser,
            final ArrayList<BasicsItem> items, final SessionManager sessionManager) {
        if (detailed) {
            final ArrayList<BasicsItem> firstColumnItems = new ArrayList<BasicsItem>(8);
            this.populateBodyAndSocialishItems(user, firstColumnItems);
            // Even-indexed items first, then odd-indexed ones
            for (int i = 0; i < firstColumnItems.size(); i += 2) {
                items.add(firstColumnItems.get(i));
            }
            for (int i = 1; i < firstColumnItems.size(); i += 2) {
                items.add(firstColumnItems.get(i));
            }
        } else {
            // Gender and interested-in rows appear only on the viewer's own profile, and they
            // reuse the title resource as their accessibility description.
            if (isCurrentUser && user.getGender() != null) {
                items.add(new BasicsItem(R.string.Gender, user.getGender().toLocalizedString(),
                                R.string.Gender));
            }
            if (isCurrentUser && user.getGenderPreference() != null) {
                // The title picks between the male and female wording variants based on the user's
                // own gender.
                final int titleResId = LocalizedStrings.resIdForGender(R.string.Interested_In_male,
                                R.string.Interested_In_female, user.getGender());
                items.add(new BasicsItem(titleResId, user.getGenderPreference().toLocalizedString(),
                                titleResId));
            }
            if (user.getHeight() != null) {
                items.add(new BasicsItem(R.string.Height, HeightHelper.localizedValue(user.getHeight()),
                                R.string._PROFILE_Basics_height));
            }
            if (user.getEthnicity() != null) {
                items.add(new BasicsItem(R.string.Ethnicity, user.getEthnicity().toLocalizedString(user.getGender()),
                                R.string._PROFILE_Basics_ethnicity));
            }
            if (user.getBodyType() != null) {
                items.add(new BasicsItem(R.string.Body_Type, user.getBodyType().toLocalizedString(user.getGender()),
                                R.string._PROFILE_Basics_body_type));
            }
            // An UNKNOWN marital status, like an OTHER religion below, produces no row, the same
            // as a missing value.
            if (user.getMaritalStatus() != null && user.getMaritalStatus() != MaritalStatus.UNKNOWN) {
                items.add(new BasicsItem(R.string.Relationship_History, user.getMaritalStatus()
                                .toLocalizedString(user.getGender()), R.string._PROFILE_Basics_relationship_history));
            }
            if (user.getHasChildren() != null) {
                items.add(new BasicsItem(R.string.Children, user.getHasChildren().toLocalizedString(user.getGender()),
                                R.string._PROFILE_Basics_children));
            }
            if (user.getEducation() != null) {
                items.add(new BasicsItem(R.string.Education, user.getEducation().toLocalizedString(user.getGender()),
                                R.string._PROFILE_Basics_education));
            }
            if (user.getReligion() != null && user.getReligion() != Religion.OTHER) {
                items.add(new BasicsItem(R.string.Religion, user.getReligion().toLocalizedString(user.getGender()),
                                R.string._PROFILE_Basics_religion));
            }
            if (user.getSmokingPreference() != null) {
                items.add(new BasicsItem(R.string.Smoking, user.getSmokingPreference().toLocalizedString(
                                user.getGender()), R.string._PROFILE_Basics_smoking));
            }
            // Industry and income also require the user to be the very session instance, the same
            // reference test as isCurrentUser. Income is shown as its raw string without
            // localization.
            if (user == sessionManager.getCurrentUser() && user.getOccupation() != null) {
                items.add(new BasicsItem(R.string.Industry, user.getOccupation().toLocalizedString(user.getGender()),
                                R.string._PROFILE_Basics_industry));
            }
            if (user == sessionManager.getCurrentUser() && user.getIncome() != null) {
                items.add(new BasicsItem(R.string.Income, user.getIncome(), R.string._PROFILE_Basics_income));
            }
            if (user.getZodiac() != null) {
                items.add(new BasicsItem(R.string.Sign, user.getZodiac().toLocalizedString(),
                                R.string._PROFILE_Basics_zodiac));
            }
        }
    }

    /**
     * Builds the detailed set: at most eight attributes in this fixed order, which
     * populateColumnItems then interleaves. Height, gender, occupation and income are never
     * included here.
     */
    private void populateBodyAndSocialishItems(final User user, final ArrayList<BasicsItem> items) {
        if (user.getBodyType() != null) {
            items.add(new BasicsItem(R.string.Body_Type,
                            user.getBodyType().toLocalizedString(user.getGender()),
                            R.string._PROFILE_Basics_body_type));
        }
        if (user.getEducation() != null) {
            items.add(new BasicsItem(R.string.Education,
                            user.getEducation().toLocalizedString(user.getGender()),
                            R.string._PROFILE_Basics_education));
        }
        if (user.getHasChildren() != null) {
            items.add(new BasicsItem(R.string.Children,
                            user.getHasChildren().toLocalizedString(user.getGender()),
                            R.string._PROFILE_Basics_children));
        }
        if (user.getSmokingPreference() != null) {
            items.add(new BasicsItem(R.string.Smoking,
                            user.getSmokingPreference().toLocalizedString(user.getGender()),
                            R.string._PROFILE_Basics_smoking));
        }
        if (user.getReligion() != null && user.getReligion() != Religion.OTHER) {
            items.add(new BasicsItem(R.string.Religion,
                            user.getReligion().toLocalizedString(user.getGender()),
                            R.string._PROFILE_Basics_religion));
        }
        if (user.getEthnicity() != null) {
            items.add(new BasicsItem(R.string.Ethnicity,
                            user.getEthnicity().toLocalizedString(user.getGender()),
                            R.string._PROFILE_Basics_ethnicity));
        }
        if (user.getMaritalStatus() != null && user.getMaritalStatus() != MaritalStatus.UNKNOWN) {
            items.add(new BasicsItem(R.string.Relationship_History,
                            user.getMaritalStatus().toLocalizedString(user.getGender()),
                            R.string._PROFILE_Basics_relationship_history));
        }
        if (user.getZodiac() != null) {
            items.add(new BasicsItem(R.string.Sign, user.getZodiac().toLocalizedString(),
                            R.string._PROFILE_Basics_zodiac));
        }
    }

    /**
     * Hides the section and empties both columns. A later populate with at least one item then
     * sees a count mismatch and rebuilds the rows.
     */
    public void clear() {
        setVisibility(View.GONE);
        LinearLayout itemLayoutLeft;
        itemLayoutLeft = (LinearLayout) findViewById(R.id.layoutBasicsPart1);
        itemLayoutLeft.removeAllViews();
        itemLayoutLeft = (LinearLayout) findViewById(R.id.layoutBasicsPart2);
        itemLayoutLeft.removeAllViews();
    }

    /**
     * Immutable record of one row: title resource, display text and accessibility description
     * resource. As a non-static inner class, each instance holds a reference to the enclosing
     * view.
     */
    private class BasicsItem {

        private final int titleResId;
        /**
         * Already localized text, or the raw income string; it is passed straight to setText
         * without further formatting.
         */
        private final String value;
        private final int descriptionResId;

        private BasicsItem(final int titleResId, final String value, final int descriptionResId) {
            this.titleResId = titleResId;
            this.value = value;
            this.descriptionResId = descriptionResId;
        }

        private int getTitleResId() {
            return this.titleResId;
        }

        private String getValue() {
            return this.value;
        }

        private int getDescriptionResId() {
            return this.descriptionResId;
        }
    }
}
