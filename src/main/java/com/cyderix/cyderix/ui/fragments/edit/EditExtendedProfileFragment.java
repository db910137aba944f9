/*
 * Lets the user edit one free-text profile field (story, perfect match or ideal date), picked by
 * an enum stored in the fragment arguments under that enum class's canonical name. onCreateView
 * loads the field's current text and its length bounds from the config, then wires a text watcher
 * and the save button. Each edit runs handleTextChanged, which toggles save, shows how many
 * characters are still needed and cuts text that runs past the maximum. Saving builds the update
 * from the session user, disables the view and registers with the user manager; update() then
 * dismisses on success, or restores the UI and shows the server message on failure. Pressing back
 * with unsaved changes asks for confirmation first.
 */
package com.cyderix.cyderix.ui.fragments.edit;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.cyderix.zaframework.content.listener.Listener;
import com.cyderix.zaframework.content.listener.Update;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.enums.ExtendedProfileField;
import com.cyderix.cyderix.data.enums.UpdateEvent;
import com.cyderix.cyderix.data.managers.CyderixSession;
import com.cyderix.cyderix.data.objects.builders.UserExtendedProfileBuilder;
import com.cyderix.cyderix.data.objects.json.Config;
import com.cyderix.cyderix.data.objects.json.User;
import com.cyderix.cyderix.network.rpc.RPCResponse;
import com.cyderix.cyderix.ui.fragments.ZDialogFragment;
import com.cyderix.cyderix.ui.fragments.ZFragment;
import com.cyderix.cyderix.ui.util.ViewUtils;
import com.cyderix.cyderix.ui.widgets.ProgressButton;
import com.cyderix.cyderix.util.Localization;

import org.holoeverywhere.LayoutInflater;
import android.widget.TextView;

public class EditExtendedProfileFragment extends ZFragment implements Listener {

    /**
     * Text as loaded in onCreateView, replaced by "" when the stored value is null; textHasChanged
     * compares the editor's raw text against it.
     */
    private String originalContent;
    private ExtendedProfileField extendedProfileField;

    /**
     * These defaults stay in force only if no session existed in onCreateView; otherwise the
     * config values for the chosen field replace them.
     */
    private int minTextLength = 0;
    private int maxTextLength = Integer.MAX_VALUE;

    @Override
    protected String getScreenName() {
        // Requires extendedProfileField to be set by onCreateView first, because a switch on a
        // null enum throws NullPointerException; any other enum value yields a null name.
        String name = null;
        switch (this.extendedProfileField) {
            case STORY:
                name = "EditExtendedStory";
                break;

            case PERFECT_MATCH:
                name = "EditExtendedPerfectMatch";
                break;

            case IDEAL_DATE:
                name = "EditExtendedIdealDate";
                break;
        }
        return name;
    }

    /**
     * Undoes the addListener call made in saveExtendedProfile.
     */
    @Override
    protected void removeAsListener() {
        CyderixSession session = CyderixApplication.getApplication().getSession();
        if (session != null) {
            session.getUserManager().removeListener(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.edit_extended_profile_fragment);

        // The caller must store an ExtendedProfileField under the enum class's canonical name, or
        // this cast fails.
        this.extendedProfileField = (ExtendedProfileField) this.getArguments().get(ExtendedProfileField.class.getCanonicalName());

        CyderixSession session = CyderixApplication.getApplication().getSession();
        if (session != null) {

            User currentUser = session.getUser();
            Config config = CyderixApplication.getApplication().getConfig();

            TextView textViewTitle = (TextView) view.findViewById(R.id.textViewTitle);

            // Each case sets the title, the original text and both length bounds together, so the
            // three stay consistent for one field.
            switch (this.extendedProfileField) {
                case STORY:
                    textViewTitle.setText(R.string.Story);
                    this.originalContent = currentUser.getStory();
                    this.minTextLength = config.getMinimumLengthStory();
                    this.maxTextLength = config.getMaximumLengthStory();
                    break;
                case PERFECT_MATCH:
                    textViewTitle.setText(R.string.Perfect_Match);
                    this.originalContent = currentUser.getPerfectMatch();
                    this.minTextLength = config.getMinimumLengthPerfectMatch();
                    this.maxTextLength = config.getMaximumLengthPerfectMatch();
                    break;
                case IDEAL_DATE:
                    textViewTitle.setText(R.string.Ideal_Date);
                    this.originalContent = currentUser.getIdealDate();
                    this.minTextLength = config.getMinimumLengthIdealDate();
                    this.maxTextLength = config.getMaximumLengthIdealDate();
                    break;
            }

            // Without this, an empty editor compared with a null original would count as a change
            // and enable save.
            if (this.originalContent == null) {
                this.originalContent = "";
            }
            final EditText editTextExtendedProfile = (EditText) view.findViewById(R.id.editTextExtendedProfile);
            // The text is set before the watcher is attached, so this initial fill does not run
            // handleTextChanged; save and the hint keep their layout state until the first edit.
            editTextExtendedProfile.setText(this.originalContent);

            editTextExtendedProfile.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // This also runs after the truncating setText inside handleTextChanged, which
                    // re-enters it once with the shortened text.
                    handleTextChanged();
                }
            });

            ProgressButton progressButtonSave = (ProgressButton) view.findViewById(R.id.progressButtonSave);
            progressButtonSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Unchanged text closes the screen without sending a request.
                    if (textHasChanged()) {
                        saveExtendedProfile();
                    } else {
                        dismiss();
                    }
                }
            });
        }

        return view;
    }

    private boolean textHasChanged() {
        EditText editTextExtendedProfile = (EditText) this.getView().findViewById(R.id.editTextExtendedProfile);
        // The comparison uses untrimmed text, so adding only spaces counts as a change even though
        // the saved value is trimmed.
        return !editTextExtendedProfile.getText().toString().equals(this.originalContent);
    }

    @Override
    public boolean handleBackPressed() {
        // Returning true consumes back while the dialog is open. Only the positive button discards
        // the edits and dismisses; any other button leaves the user editing.
        if (this.textHasChanged()) {
            ZDialogFragment confirmDeleteDialog = new ZDialogFragment.Builder(ZDialogFragment.DialogType.CONFIRMATION).setMessage(this.getString(R.string.unsaved_changes))
                    .setOnClickListener(new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                dismiss();
                            }
                        }

                    })
                    .create();
            this.showPopoverDialogFragment(confirmDeleteDialog);
            return true;

        } else {
            // back is not handled, no changes to save
            return false;
        }
    }

    private void handleTextChanged() {
        this.getView().findViewById(R.id.progressButtonSave).setEnabled(this.textHasChanged());

        EditText editTextExtendedProfile = (EditText) this.getView().findViewById(R.id.editTextExtendedProfile);
        // Length is measured after trimming, so surrounding whitespace counts toward neither
        // bound. Example: minimum 50 and text "  hello  " gives length 5, so the hint asks for 45
        // more characters.
        int textLength = editTextExtendedProfile.getText().toString().trim().length();

        TextView textViewCharactersLeft = (TextView) this.getView().findViewById(R.id.textViewCharactersLeft);

        if (textLength < this.minTextLength) {
            int charactersLeft = this.minTextLength - textLength;
            String charactersLeftString = Localization.getQuantityString(R.array.more_characters_to_go, charactersLeft);
            textViewCharactersLeft.setVisibility(View.VISIBLE);
            textViewCharactersLeft.setText(charactersLeftString);

        } else {
            textViewCharactersLeft.setVisibility(View.GONE);
        }

        // The check uses the trimmed length, but the cut below uses the raw text. The substring is
        // in range because the raw length is at least the trimmed length, which exceeds the
        // maximum. Example: maximum 10 and 11 characters typed gives one alert and the first 10
        // are kept; the re-entered check sees 10, which is not above 10, so no second alert
        // appears.
        if (textLength > this.maxTextLength) {
            String message = Localization.getQuantityString(R.array.text_exceeds_maximum, this.maxTextLength);

            ZDialogFragment fragment = new ZDialogFragment.Builder(ZDialogFragment.DialogType.ALERT).setMessage(message).create();
            this.showPopoverDialogFragment(fragment);

            String maxText = editTextExtendedProfile.getText().toString().substring(0, this.maxTextLength);
            editTextExtendedProfile.setText(maxText);
        }
    }

    private void saveExtendedProfile() {

        CyderixSession session = CyderixApplication.getApplication().getSession();
        if (session != null) {
            EditText editTextExtendedProfile = (EditText) this.getView().findViewById(R.id.editTextExtendedProfile);
            // The stored value is trimmed, unlike the text used for change detection.
            String content = editTextExtendedProfile.getText().toString().trim();

            // The builder starts from the session user, and only the edited field is set on it.
            UserExtendedProfileBuilder extendedProfileBuilder = new UserExtendedProfileBuilder(session.getUser());
            switch (this.extendedProfileField) {
                case STORY:
                    extendedProfileBuilder.setStory(content);
                    break;

                case PERFECT_MATCH:
                    extendedProfileBuilder.setPerfectMatch(content);
                    break;

                case IDEAL_DATE:
                    extendedProfileBuilder.setIdealDate(content);
                    break;
            }

            ((ProgressButton) this.getView().findViewById(R.id.progressButtonSave)).setShowProgressIndicator(true);
            // The whole view is disabled so nothing can be edited while the request is in flight;
            // resetUI re-enables it on failure.
            ViewUtils.setViewEnabledRecursive(this.getView(), false);
            ViewUtils.hideKeyboard(this.getView());

            // Registering before the save call means the result event reaches update() even if the
            // manager reports it at once.
            session.getUserManager().addListener(this);
            session.getUserManager().saveExtendedProfile(extendedProfileBuilder);
        }
    }

    private void resetUI() {
        ((ProgressButton) this.getView().findViewById(R.id.progressButtonSave)).setShowProgressIndicator(false);
        ViewUtils.setViewEnabledRecursive(this.getView(), true);
    }

    @Override
    public void update(final Update anUpdate) {
        // Other events are ignored. On failure the update data is cast to RPCResponse to get the
        // message shown to the user.
        if (anUpdate.getEvent() == UpdateEvent.USER_PROFILE_EXTENDED_SET_SUCCEEDED) {
            this.dismiss();
        } else if (anUpdate.getEvent() == UpdateEvent.USER_PROFILE_EXTENDED_SET_FAILED) {
            this.resetUI();
            RPCResponse response = (RPCResponse) anUpdate.getData();
            this.showAlertDialog(response.getMessage());
        }
    }
}
