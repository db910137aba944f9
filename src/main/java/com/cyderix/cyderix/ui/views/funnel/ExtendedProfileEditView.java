/*
 * Shows an overlay for editing one free-text profile field (story, ideal date or perfect match).
 * setExtendedProfileField fills the header, tip and label and remembers the user's stored value.
 * onAttachedToWindow then loads that value into the edit box and wires the buttons, so the field
 * must be set before the view is attached. Every text change recomputes a character counter
 * against a per-field limit and decides whether Save is enabled. Save passes the text to the
 * session's user profile manager and disables the view; a USER_PROFILE_EXTENDED_SET_FAILED event
 * re-enables it, and Cancel notifies the CancelListener.
 */
package com.cyderix.cyderix.ui.views.funnel;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyderix.zaframework.core.events.Event;
import com.cyderix.zaframework.core.events.EventListener;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.enums.events.AnalyticsPage;
import com.cyderix.cyderix.data.events.EventType;
import com.cyderix.cyderix.data.events.ExtendedProfileField;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.data.objects.builders.UserInteractionDataBuilder;
import com.cyderix.cyderix.data.objects.json.User;
import com.cyderix.cyderix.ui.util.ViewListenerTracker;
import com.cyderix.cyderix.ui.util.ViewUtils;
import com.cyderix.cyderix.ui.widgets.ProgressButton;
import com.cyderix.cyderix.util.LocalizedStrings;

import java.util.Locale;

/**
 * The ExtendedProfileEditView displays for editing, the extended profile field
 * selected by the user.
 */

public class ExtendedProfileEditView extends RelativeLayout implements EventListener {

    /**
     * Interface definition for CancelListener callbacks.
     */
    public interface CancelListener {
        void onCancel();
    }

    /**
     * Selects the texts in setExtendedProfileField and the limit in updateCharacterCount; it must
     * be set before any text change reaches the counter, because switching on a null enum throws
     * NullPointerException.
     */
    private ExtendedProfileField profileField;
    private CancelListener cancelListener;
    /**
     * Passed unchanged to saveExtendedField as its third argument.
     */
    private boolean fromFunnel = false;
    /**
     * When true, the save carries interaction data tagged with the SELF_PROFILE page; otherwise
     * null is passed instead.
     */
    private boolean isProfileEdit = false;
    /**
     * Baseline the user started from: it is the initial edit text and what hasChanges compares
     * against. It stays null if there was no session or the field matched no case.
     */
    private String savedText;

    /**
     * Default constructor.
     *
     * @param context The context used for this view.
     */
    public ExtendedProfileEditView(final Context context) {
        super(context);
    }

    /**
     * Constructor for inflating this view. Required for proper decoding of this view
     * when it has been inflated from an XML layout resource file.
     *
     * @param context The context used for this view.
     * @param attrs   The attribute set for this view.
     */
    public ExtendedProfileEditView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets a cancel listener for this view.
     *
     * @param cancelListener The cancel listener.
     */
    public void setOnCancelListener(final CancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    /**
     * Sets the {@link ExtendedProfileField} to be edited by this view.
     */
    public void setExtendedProfileField(final ExtendedProfileField profileField) {
        // Stored before the session check, so the counter can still pick a limit for this field
        // when no session is available.
        this.profileField = profileField;

        SessionManager session = CyderixApplication.getInstance().getUserSession();
        if (session == null) {
            return;
        }
        User currentUser = session.getCurrentUser();

        TextView headerTextView = (TextView) findViewById(R.id.textViewExtendedProfileHeader);
        TextView subheaderTextView = (TextView) findViewById(R.id.textViewExtendedProfileSubHeader);
        TextView editTextViewLabel = (TextView) findViewById(R.id.textViewExtendedProfileEdit);

        // Each case sets all three texts and savedText together; values not listed leave the
        // labels as inflated and savedText unchanged.
        switch (profileField) {
            case STORY:
                headerTextView.setText(getResources().getString(R.string.Tell_People_About_Yourself));
                subheaderTextView.setText(LocalizedStrings.getGenderString(R.string.story_tip_male,
                        R.string.story_tip_female));
                editTextViewLabel.setText(getResources().getString(R.string.Your_Story));
                this.savedText = currentUser.getStory();
                break;
            case IDEAL_DATE:
                headerTextView.setText(getResources().getString(R.string.Describe_Your_Ideal_Date));
                subheaderTextView.setText(LocalizedStrings.getGenderString(R.string.date_tip_male, R.string.date_tip_female));
                editTextViewLabel.setText(getResources().getString(R.string.Ideal_Date));
                this.savedText = currentUser.getIdealDate();
                break;
            case PERFECT_MATCH:
                headerTextView.setText(LocalizedStrings.getPreferenceString
                        (R.string.describe_your_perfect_match_male, R.string.describe_your_perfect_match_female));
                subheaderTextView.setText(LocalizedStrings.getPreferenceString
                        (R.string.perfect_match_tip_male, R.string.perfect_match_tip_female));
                editTextViewLabel.setText(LocalizedStrings.getPreferenceString
                        (R.string.perfect_match_male, R.string.perfect_match_female));
                this.savedText = currentUser.getPerfectMatch();
                break;
            default:
        }
    }

    public void setFromFunnel(boolean isFromFunnel) {
        this.fromFunnel = isFromFunnel;
    }

    public void setIsProfileEdit(boolean isProfileEdit) {
        this.isProfileEdit = isProfileEdit;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        EditText editText = (EditText) findViewById(R.id.editTextExtendedProfile);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // not used
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // not used
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateCharacterCount(s);
            }
        });

        // setText fires afterTextChanged on the watcher just added, so the counter and the Save
        // state are computed for the stored text right away.
        editText.setText(this.savedText);
        editText.requestFocus();

        // Buttons are wired on attach rather than at construction, after the edit box has been
        // filled.
        findViewById(R.id.buttonCancel).setOnClickListener(v -> onCancelClicked(v));
        ProgressButton progressButton = (ProgressButton) findViewById(R.id.progressButtonSave);
        progressButton.setOnClickListener(v -> onSaveClicked(v));
    }

    private void onCancelClicked(View v) {
        cancelEdit();
    }

    private void onSaveClicked(View v) {
        saveProfile();
    }

    @Override
    public void onDetachedFromWindow() {
        // Dropping the listener on detach means a cancel that arrives later reaches no one.
        this.cancelListener = null;
        super.onDetachedFromWindow();
    }

    /**
     * Checks if the user has changed the text in the edit text field
     *
     * @return <code>true</code> if the edit text value is different than the saved value
     */
    public boolean hasChanges() {
        String updatedText = ((EditText) findViewById(R.id.editTextExtendedProfile)).getText().toString();
        // Two empty values (null or "") count as unchanged, and equals treats a null savedText as
        // different from any text. Saved null with text "" gives false; saved "Hi" with "Hi" gives
        // false; saved "Hi" with "Hi!" gives true; saved null with "a" gives true.
        return (!(TextUtils.isEmpty(updatedText) && TextUtils.isEmpty(this.savedText))) && !updatedText.equals(this.savedText);
    }

    // We don't care about any MotionEvent, we just want to block touches
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return true;
    }

    private void saveProfile() {
        // The keyboard is hidden before the session check, so it closes even when the save cannot
        // start.
        ViewUtils.hideKeyboard(this);

        SessionManager session = CyderixApplication.getInstance().getUserSession();
        if (session == null) {
            return;
        }

        EditText editText = (EditText) findViewById(R.id.editTextExtendedProfile);
        // The view is registered with the profile manager before the save call, so that manager's
        // events, including the failure handled in onEvent, reach this view.
        ViewListenerTracker.registerViewListener(this, session.getUserProfileManager());
        session.getUserProfileManager().saveExtendedField(this.profileField, editText.getText().toString(),
                this.fromFunnel, this.isProfileEdit ? new UserInteractionDataBuilder().setPage(AnalyticsPage.SELF_PROFILE) : null);

        ProgressButton progressButton = (ProgressButton) findViewById(R.id.progressButtonSave);
        progressButton.setShowProgressIndicator(true);

        // Disabling the whole tree blocks further edits and repeated saves while the request is
        // pending.
        ViewUtils.setViewEnabledRecursive(this, false);
    }

    private void cancelEdit() {
        ViewUtils.hideKeyboard(this);

        if (this.cancelListener != null) {
            this.cancelListener.onCancel();
        }
    }

    private void updateCharacterCount(final Editable s) {
        SessionManager session = CyderixApplication.getInstance().getUserSession();
        if (session == null) {
            return;
        }

        int maximumCharacters = 0;
        // STORY allows 500 characters when self-profile upgrades are enabled and 1500 when they
        // are not; IDEAL_DATE and PERFECT_MATCH allow 250. Any other value keeps 0, so any
        // non-empty text counts as over the limit.
        switch (this.profileField) {
            case STORY:
                boolean hasUpgrades = session.getUserConfig().isSelfProfileUpgradesEnabled();
                maximumCharacters = hasUpgrades ? 500 : 1500;
                break;

            case IDEAL_DATE:
            case PERFECT_MATCH:
                maximumCharacters = 250;
                break;
            default:
        }

        int textLength = s.length();
        TextView counter = (TextView) findViewById(R.id.textViewCounter);
        ProgressButton progressButton = (ProgressButton) findViewById(R.id.progressButtonSave);
        // Save is enabled from hasChanges first; the over-limit branch below can then force it off
        // again.
        progressButton.setEnabled(hasChanges());

        // With no text, the counter is hidden rather than showing a count of zero.
        if (textLength == 0) {
            counter.setVisibility(GONE);
        } else {
            if (counter.getVisibility() != VISIBLE) {
                counter.setVisibility(VISIBLE);
            }

            // Example: a limit of 250 and 260 characters gives exceeded = 10, which picks the
            // plural form for 10, turns the counter red and disables Save. 120 characters fills
            // the normal format with 120 and 250.
            if (textLength > maximumCharacters) {
                int exceeded = textLength - maximumCharacters;
                counter.setText(String.format(Locale.getDefault(),
                        LocalizedStrings.getPluralString(R.array.characters_exceeded, exceeded), exceeded));
                counter.setTextColor(getResources().getColor(R.color.red));
                progressButton.setEnabled(false);
            } else {
                counter.setText(String.format(Locale.getDefault(),
                        getResources().getString(R.string.maximum_characters_count), textLength, maximumCharacters));
                counter.setTextColor(getResources().getColor(R.color.text));
            }
        }
    }

    @Override
    public void onEvent(Event e) {
        // Only failure is handled here: the spinner stops and the view is re-enabled so the user
        // can edit and save again.
        if (e.getType() == EventType.USER_PROFILE_EXTENDED_SET_FAILED) {
            ProgressButton progressButton = (ProgressButton) findViewById(R.id.progressButtonSave);
            progressButton.setShowProgressIndicator(false);

            ViewUtils.setViewEnabledRecursive(this, true);
        }
    }
}
