/*
 * Edits the user's wink auto-reply, either as a settings page or as a roadblock page when the
 * arguments carry a RoadblockListItem. In settings mode it asks the account settings manager for
 * the stored reply and fills the form when onEvent receives it. In roadblock mode the text comes
 * from the roadblock item and the On option is checked at once. An On/Off radio group and a text
 * watcher keep the save button enabled only for a real change that meets the length rules: a
 * locale-dependent minimum of trimmed characters and a hard maximum of 350, enforced by cutting
 * text. Saving sends the text and the on-state, then waits for the set result to close the page or
 * alert. The back press asks for confirmation while the save button is enabled.
 */
package com.cyderix.cyderix.ui.fragments.settings;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.events.EventType;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.data.objects.json.RoadblockListItem;
import com.cyderix.cyderix.data.objects.json.WinkReply;
import com.cyderix.cyderix.network.rpc.RPCResponse;
import com.cyderix.cyderix.ui.fragments.BaseFragment;
import com.cyderix.cyderix.ui.fragments.MessageDialogFragment;
import com.cyderix.cyderix.ui.widgets.ProgressButton;
import com.cyderix.cyderix.ui.util.ViewUtils;
import com.cyderix.cyderix.util.AnalyticsTracker;
import com.cyderix.cyderix.util.LocalizedStrings;
import com.cyderix.zaframework.core.events.Event;
import com.cyderix.zaframework.core.events.EventListener;

import java.util.Locale;
import com.cyderix.cyderix.data.enums.events.AnalyticsEventId;

public class WinkReplySettingsFragment extends BaseFragment implements EventListener {

    /**
     * Filled by the login component's inject call at the start of onCreateView, and used only
     * after that call.
     */
    SessionManager dataManager;

    /**
     * The exact Locale equality in the constructor decides this value. For example, ja_JP or plain
     * ja gives 20, while zh_HK matches none of the listed constants and gives 50.
     */
    private final int minLength;
    private final int maxLength;

    /**
     * The text last loaded from the server, restored when the reply is turned off. It stays empty
     * in roadblock mode because showReply returns before setting it.
     */
    private String savedReplyText;
    /**
     * The radio id loaded from the server. It is 0 until showReply runs, so in roadblock mode
     * checking On already counts as a change.
     */
    private int savedCheckedId;

    /**
     * Set only by a confirmed discard, so the next back press skips the unsaved-changes dialog.
     */
    private boolean discardConfirmed;

    // This page's own save is out; kept across a turn, so the page restored takes its answer.
    private boolean saving;

    public WinkReplySettingsFragment() {

        Locale defaultLocal = Locale.getDefault();

        if (defaultLocal.equals(Locale.JAPAN) || defaultLocal.equals(Locale.JAPANESE) || defaultLocal.equals(Locale.KOREA) || defaultLocal.equals(Locale.KOREAN) || defaultLocal.equals(Locale.CHINA) || defaultLocal.equals(Locale.CHINESE) || defaultLocal.equals(Locale.TRADITIONAL_CHINESE)) {
            minLength = 20; // shorter minimum for Japanese, Korean and Chinese locales
        } else {
            minLength = 50;
        }
        maxLength = 350;
    }

    @Override
    public String getTrackingName() {
        if (isRoadblock()) {
            return "Roadblock_WinkReply";
        } else {
            return "SettingsWinkReply";
        }
    }

    @Override
    public String getResult() {
        return getString(R.string.Your_auto_reply);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ((CyderixApplication) getActivity().getApplication()).getLoginComponent().inject(this);

        // The roadblock and settings layouts share the view ids used below, so the rest of the
        // code does not branch on layout.
        View rootView = isRoadblock() ? inflater.inflate(R.layout.wink_reply_receiving_roadblock_fragment, container, false)
                : inflater.inflate(R.layout.wink_reply_sending_settings_fragment, container, false);

        discardConfirmed = false;
        // Restored after recreation so the recreated page still handles the set result of a save
        // started before it.
        saving = savedInstanceState != null && savedInstanceState.getBoolean("saving");
        // Reset on every view creation, since the text from the server arrives later through
        // showReply.
        savedReplyText = "";

        ProgressButton saveButton = (ProgressButton) rootView.findViewById(R.id.progressButtonSaveWinkReply);
        if (isRoadblock()) {
            TextView textViewReplyHeader = (TextView) rootView.findViewById(R.id.textViewReplyHeader);
            TextView textViewSetupAutoReply = (TextView) rootView.findViewById(R.id.textViewSetupAutoReply);
            TextView textViewAddAutoReply = (TextView) rootView.findViewById(R.id.textViewAddAutoReply);
            TextView textViewSetupDescription = (TextView) rootView.findViewById(R.id.textViewSetupDescription);

            // Roadblock mode reuses the sending form but replaces its labels with roadblock
            // wording.
            saveButton.setText(getString(R.string.Save));
            textViewSetupDescription.setText(getString(R.string.greeting_setup_description_above));
            textViewAddAutoReply.setText(getString(R.string.write_auto_reply));
            textViewSetupAutoReply.setText(getString(R.string.if_you_only_want_to_respond));
            textViewReplyHeader.setText(getString(R.string.Auto_reply_message_colon));
        }

        rootView.setOnTouchListener(ViewUtils.createHideKeyboardOnTouchListener());

        saveButton.setOnClickListener(this::onSaveClicked);

        // Registered before requestWinkReply, so the GET result cannot arrive unobserved.
        registerObserver(dataManager.getAccountSettingsManager());

        EditText editTextWinkReply = (EditText) rootView.findViewById(R.id.editTextWinkReply);
        Drawable editBackground = editTextWinkReply.getBackground();
        // The old background's color filter is cleared before the rounded border drawable replaces
        // it.
        editBackground.clearColorFilter();
        editTextWinkReply.setBackground(getResources().getDrawable(R.drawable.background_white_rounded_gray_border)); // gray rounded border

        if (!isRoadblock()) {
            // Settings mode loads the stored reply asynchronously. Roadblock mode fills the field
            // straight from the item's CDATA and never shows the progress layout.
            dataManager.getAccountSettingsManager().requestWinkReply();
        } else {
            RoadblockListItem roadblock = (RoadblockListItem) getArguments().getSerializable(RoadblockListItem.class.getCanonicalName());
            editTextWinkReply.setText(roadblock.getCDATA());
        }

        editTextWinkReply.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // start + count is the end of the inserted text, which trimToMaxAtCursor treats as
                // the cursor position.
                trimToMaxAtCursor(start + count);
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs after every edit, including the setText calls of both trimming methods,
                // which re-enter this watcher.
                updateCharactersLeft();
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

        });

        RadioGroup radioGroup = (RadioGroup) rootView.findViewById(R.id.radioGroupWinkReplayFragment);
        // Any On/Off change goes through onReplyToggled, which may defer the form update.
        radioGroup.setOnCheckedChangeListener(this::onReplyToggled);

        if (isRoadblock()) {
            RadioButton radioButton_on = (RadioButton) rootView.findViewById(R.id.radioButtonWinkReplayFragmentOn);
            // Checking this fires onReplyToggled, which defers its update until the view exists; the
            // roadblock text was set just above.
            radioButton_on.setChecked(true);
        } else {
            View textViewWinkReplySettingsFragmentCancel = rootView.findViewById(R.id.textViewWinkReplySettingsFragmentCancel);
            // Only settings mode has a cancel link. It closes the page without the unsaved-changes
            // check in popChildFragment.
            textViewWinkReplySettingsFragmentCancel.setOnClickListener(this::onCancelClicked);
        }
        return rootView;
    }

    private void onSaveClicked(View view) {

        saveReply();
    }

    private void onReplyToggled(RadioGroup radioGroup, int selectedResource) {
        if (getView() == null) {
            // While onCreateView is still running there is no view to look up, so the update is
            // queued on the radio group until after layout.
            radioGroup.post(this::updateFormState);
            return;
        }
        updateFormState();
    }

    private void onCancelClicked(View view) {
        ViewUtils.hideKeyboard(view);
        dismissFragment();
    }

    private boolean isRoadblock() {
        // Mode is decided from the arguments each time. A missing argument bundle means settings
        // mode.
        return getArguments() != null && getArguments().getSerializable(RoadblockListItem.class.getCanonicalName()) != null;
    }

    private void showReply(WinkReply reply) {

        EditText replyText = (EditText) getView().findViewById(R.id.editTextWinkReply);

        if (isRoadblock()) {
            // In roadblock mode only the text is replaced. The progress layout, saved state and
            // radio group are left as they are.
            replyText.setText(reply.getMessage());
            return;
        }

        getView().findViewById(R.id.layoutProgress).setVisibility(View.INVISIBLE);
        getView().findViewById(R.id.layoutWinkReplyForm).setVisibility(View.VISIBLE);

        // A reply still pending moderation is shown and kept as the saved text in preference to
        // the approved message.
        if (!TextUtils.isEmpty(reply.getMessagePendingModeration())) {
            replyText.setText(reply.getMessagePendingModeration());
            savedReplyText = reply.getMessagePendingModeration();
        } else {
            replyText.setText(reply.getMessage());
            savedReplyText = reply.getMessage();
        }

        RadioGroup radioGroup = (RadioGroup) getView().findViewById(R.id.radioGroupWinkReplayFragment);

        // radioGroup.check fires onReplyToggled before savedCheckedId is updated, so the update
        // there compares against the old value.
        if (reply.isEnabled()) {
            radioGroup.check(R.id.radioButtonWinkReplayFragmentOn);
            savedCheckedId = R.id.radioButtonWinkReplayFragmentOn;
        } else {
            radioGroup.check(R.id.radioButtonWinkReplyFragmentOff);
            savedCheckedId = R.id.radioButtonWinkReplyFragmentOff;
        }

        ProgressButton saveButton = (ProgressButton) getView().findViewById(R.id.progressButtonSaveWinkReply);
        // The form ends with save disabled, because the loaded values are the saved baseline.
        saveButton.setEnabled(false);
    }

    private void showError() {
        View layoutError = getView().findViewById(R.id.layoutError);
        layoutError.setVisibility(View.VISIBLE);
        // The error layout itself acts as the retry button.
        layoutError.setOnClickListener(this::onRetryClicked);

        getView().findViewById(R.id.layoutProgress).setVisibility(View.INVISIBLE);
    }

    private void onRetryClicked(View view) {
        retryLoad();
    }

    private void retryLoad() {
        getView().findViewById(R.id.layoutError).setVisibility(View.GONE);
        getView().findViewById(R.id.layoutProgress).setVisibility(View.VISIBLE);
        // Shows the progress layout again and repeats the same request, so the answer returns
        // through onEvent as on first load.
        dataManager.getAccountSettingsManager().requestWinkReply();
    }

    private void saveReply() {
        if (isRoadblock()) {
            AnalyticsTracker.getInstance().trackHiveEvent(AnalyticsEventId.RoadblockWinkReplyClick);
        }

        RadioButton onButton = (RadioButton) getView().findViewById(R.id.radioButtonWinkReplayFragmentOn);
        EditText replyText = (EditText) getView().findViewById(R.id.editTextWinkReply);

        // The current text and On state are sent as they stand. The result arrives as a SET event
        // in onEvent.
        dataManager.getAccountSettingsManager().setWinkReply(replyText.getText().toString(), onButton.isChecked());
        ViewUtils.hideKeyboard(getView());
        // The flag is set after sending, so onEvent handles the result for this save.
        setSaving(true);
    }

    private void setSaving(boolean saving) {
        this.saving = saving;
        ProgressButton saveButton = (ProgressButton) getView().findViewById(R.id.progressButtonSaveWinkReply);
        saveButton.setShowProgressIndicator(saving);

        RadioGroup radioGroup = (RadioGroup) getView().findViewById(R.id.radioGroupWinkReplayFragment);
        // The On/Off choice is locked while a save is out, so the sent state cannot change under
        // it.
        radioGroup.setEnabled(!saving);
    }

    @Override
    public void onEvent(Event event) {
        // A save is answered here only while this page's own is out: one sent from the page opened before does not close this one.
        if (event.getType() == EventType.SETTINGS_WINK_REPLY_GET_COMPLETED) {
            WinkReply reply = (WinkReply) event.getData();
            // Load results are applied whatever the saving flag is.
            showReply(reply);
        } else if (event.getType() == EventType.SETTINGS_WINK_REPLY_GET_FAILED) {
            showError();
        } else if (saving && event.getType() == EventType.SETTINGS_WINK_REPLY_SET_SUCCEEDED) {
            setSaving(false);
            // Clears the flag and spinner before dismissing, then closes the page on success.
            dismissFragment();
        } else if (saving && event.getType() == EventType.SETTINGS_WINK_REPLY_SET_FAILED) {
            setSaving(false);
            // A failed set carries an RPCResponse, and its message is shown as is.
            RPCResponse response = (RPCResponse) event.getData();
            showAlert(response.getMessage());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the flag across recreation, so the restored page still answers this save.
        outState.putBoolean("saving", saving);
    }

    private void updateFormState() {
        RadioGroup radioGroup = (RadioGroup) getView().findViewById(R.id.radioGroupWinkReplayFragment);
        int checkedId = radioGroup.getCheckedRadioButtonId();

        ProgressButton button = (ProgressButton) getView().findViewById(R.id.progressButtonSaveWinkReply);
        EditText replyText = (EditText) getView().findViewById(R.id.editTextWinkReply);

        // A changed On/Off choice enables save. When On is chosen, updateCharactersLeft may
        // disable it again for text that is too short.
        button.setEnabled(checkedId != savedCheckedId);

        if (checkedId == R.id.radioButtonWinkReplayFragmentOn) {
            getView().findViewById(R.id.editTextWinkReply).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.textViewCharactersLeft).setVisibility(View.INVISIBLE);
            // Turned on, the reply is held to the minimum length as typed text is.
            if (checkedId != savedCheckedId) {
                // For example, with a minimum of 50, switching Off to On with 30 trimmed
                // characters shows 20 more characters to go and disables save.
                updateCharactersLeft();
            }
        } else {
            getView().findViewById(R.id.editTextWinkReply).setVisibility(View.GONE);
            getView().findViewById(R.id.textViewCharactersLeft).setVisibility(View.GONE);

            // Turning the reply off discards unsaved edits by restoring the saved text. The
            // watcher then returns early because On is unchecked.
            if (!savedReplyText.equals(replyText.getText().toString())) {
                replyText.setText(savedReplyText);
            }

            ViewUtils.hideKeyboard(getView());
        }
    }

    private void updateCharactersLeft() {
        RadioButton radioButtonOn = (RadioButton) getView().findViewById(R.id.radioButtonWinkReplayFragmentOn);
        // Length rules apply only while the reply is on, because the Off branch hides the field.
        if (!radioButtonOn.isChecked()) {
            return;
        }

        ProgressButton button = (ProgressButton) getView().findViewById(R.id.progressButtonSaveWinkReply);
        TextView textViewCharactersLeft = (TextView) getView().findViewById(R.id.textViewCharactersLeft);
        EditText replyText = (EditText) getView().findViewById(R.id.editTextWinkReply);

        // The minimum counts trimmed text, so leading and trailing spaces do not count toward it.
        int length = replyText.getText().toString().trim().length();

        if (length < minLength) {
            textViewCharactersLeft.setVisibility(View.VISIBLE);
            // The plural form is chosen by the remaining count, minLength minus the trimmed
            // length.
            textViewCharactersLeft.setText(LocalizedStrings.formatPluralString(R.array.more_characters_to_go, minLength - length));
            button.setEnabled(false);
        } else {
            textViewCharactersLeft.setVisibility(View.INVISIBLE);
            button.setEnabled(true);
        }

        // The maximum is checked on the untrimmed length, unlike the minimum.
        if (replyText.getText().length() > maxLength) {
            showMaxLengthAlert();
            // Catches overflow at the end of the text, which trimToMaxAtCursor skips; setText runs
            // this watcher again on the shortened text. An emoji across the maximum is dropped whole.
            String text = replyText.getText().toString();
            // For example, 352 characters are cut to the first 350. If the character at index 350
            // is a low surrogate, the pair straddles the limit and only 349 characters are kept.
            text = text.substring(0, Character.isLowSurrogate(text.charAt(maxLength)) ? maxLength - 1 : maxLength);
            replyText.setText(text);
            // The cursor moves to the end of the shortened text.
            replyText.setSelection(text.length());
        }
    }

    private void trimToMaxAtCursor(int cursorEnd) {
        RadioButton radioButtonOn = (RadioButton) getView().findViewById(R.id.radioButtonWinkReplayFragmentOn);
        // Text is cut only while the reply is on.
        if (!radioButtonOn.isChecked()) {
            return;
        }

        EditText replyText = (EditText) getView().findViewById(R.id.editTextWinkReply);
        String text = replyText.getText().toString();
        int length = text.length();

        // block alert if cursor is at end of text
        if (length > maxLength && cursorEnd != length) {
            showMaxLengthAlert();

            // remove the excess characters just before the cursor, and an emoji they cut, whole
            int cursorBegin = cursorEnd - (length - maxLength);
            // For example, with 355 characters after typing 5 at index 100, cursorEnd is 105 and
            // cursorBegin is 100. If the character at the cut start is a low surrogate, one more
            // character is taken to drop the whole pair.
            cursorBegin -= Character.isLowSurrogate(text.charAt(cursorBegin)) ? 1 : 0;
            // The excess is removed just before the cursor and the text after it is kept. setText
            // then fires the watcher again on the shortened text.
            replyText.setText(text.substring(0, cursorBegin) + text.substring(cursorEnd));
            replyText.setSelection(cursorBegin);
        }
    }

    @Override
    public boolean popChildFragment() {

        View saveButton = getView().findViewById(R.id.progressButtonSaveWinkReply);
        // An enabled save button serves as the unsaved-changes signal. A pending text edit that
        // leaves save disabled is not confirmed.
        boolean isSaveButtonEnabled = saveButton.isEnabled();

        if (isSaveButtonEnabled && !discardConfirmed) {
            MessageDialogFragment messageDialogFragment = new MessageDialogFragment.MessageDialogBuilder(MessageDialogFragment.DialogType.CONFIRMATION)
                    .setMessage(getString(R.string.unsaved_changes))
                    .setClickListener(this::dismissDialog)
                    .build();
            showDialogFragment(messageDialogFragment);
            // Returning true keeps the page open while the dialog is shown.
            return true;
        }

        return super.popChildFragment();
    }

    private void dismissDialog(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // Only the positive button sets the flag and goes back. Any other answer keeps the
            // page open with its edits.
            discardConfirmed = true;
            goBack();
        }
    }

    private void showMaxLengthAlert() {
        MessageDialogFragment.MessageDialogBuilder dialogBuilder = new MessageDialogFragment.MessageDialogBuilder(MessageDialogFragment.DialogType.ALERT);
        // The message is formatted with maxLength, so it follows any change to the limit.
        showDialogFragment(dialogBuilder.setMessage(LocalizedStrings.formatPluralString(R.array.wink_reply_exceeds_maximum, maxLength)).build());
    }
}
