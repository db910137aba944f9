/*
 * Asks for a name for a new saved search and returns it to the target fragment through
 * onActivityResult. The positive button's listener is replaced once the dialog shows, so a tap
 * runs validation instead of closing the dialog. A name is accepted only when it is non-empty and
 * matches no saved name, ignoring case. An accepted name is sent back as RESULT_OK and the dialog
 * closes. The nameSaved flag lets onDismiss tell that case apart from a cancel.
 */
package com.cyderix.cyderix.ui.fragments.search.tabs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.data.objects.json.SearchCriteria;
import com.cyderix.cyderix.ui.fragments.MessageDialogFragment;
import com.cyderix.cyderix.ui.util.ViewUtils;

public class SavedSearchNameDialogFragment extends MessageDialogFragment
{
    /**
     * Extra key under which the accepted name is put in the result Intent.
     */
    public static String DATA_SEARCH_NAME = SavedSearchNameDialogFragment.class.getCanonicalName() + ".DATA_SEARCH_NAME";

    /**
     * Set just before RESULT_OK is sent, so onDismiss does not then send RESULT_CANCELED.
     */
    private boolean nameSaved = false;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // Both buttons are created with null listeners. The positive one gets its real listener in
        // onDialogShown, and the negative one simply closes the dialog.
        final AlertDialog alert = new AlertDialog.Builder(getActivity())
                    .setPositiveButton(R.string.Save_and_Search, null)
                    .setNegativeButton(R.string.Cancel, null).create();

        alert.setView(getActivity().getLayoutInflater().inflate(R.layout.saved_search_name_dialog_fragment, null));
        alert.setOnShowListener(dialog -> onDialogShown(alert, dialog));
        // Asks for the soft keyboard to be visible as soon as the dialog's window appears.
        alert.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        return alert;
    }

    private void onDialogShown(AlertDialog alert, DialogInterface dialog )
    {
        AlertDialog currentAlertDialog = (AlertDialog)getDialog();
        // The button exists only after the dialog is shown, which is why this runs in the show
        // listener. Replacing its listener here skips the default close-on-click.
        Button saveButton = currentAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        saveButton.setOnClickListener(view -> onSaveClicked(view));

        ViewUtils.hideDialogDivider(currentAlertDialog);

        EditText searchName = (EditText)alert.findViewById(R.id.editTextSearchName);
        searchName.requestFocus();
        // The keyboard's search action saves in the same way as the button.
        searchName.setOnEditorActionListener((textView, i, keyEvent) -> onEditorAction(textView, i, keyEvent));
    }
    
    private void onSaveClicked(View view)
    {
        saveSearch();
    }
    
    private boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent)
    {
        if( i == EditorInfo.IME_ACTION_SEARCH )
        {
            saveSearch();
            return true;
        }
        // Returning false leaves other editor actions to their default handling.
        return false;
    }

    @Override
    public void onDismiss( DialogInterface dialog )
    {
        // If the dialog is dismissed without saving a name, report a cancelled result to the target fragment.
        if( getTargetFragment() != null && !nameSaved )
        {
            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_CANCELED, new Intent());
        }
        super.onDismiss(dialog);
    }

    private void saveSearch()
    {
        SessionManager session = CyderixApplication.getInstance().getUserSession();
        if( session == null )
        {
            // Without a session nothing happens and the dialog stays open.
            return;
        }

        EditText searchName = (EditText)getDialog().findViewById(R.id.editTextSearchName);

        String enteredName = searchName.getText().toString();
        boolean duplicateFound = false;
        // Compares the entered name with each saved name, ignoring case, so "Beach" clashes with a
        // saved "beach".
        for( SearchCriteria savedSearch : session.getSearchCriteriaManager().getSavedCriteriaList() )
        {
            if( savedSearch.getName().compareToIgnoreCase(enteredName) == 0 )
            {
                duplicateFound = true;
                break;
            }
        }

        // The text is not trimmed, so a single space counts as a non-empty name.
        if( (enteredName.length() > 0) && !duplicateFound )
        {
            if( getTargetFragment() != null )
            {
                // nameSaved is set only when there is a target fragment to notify.
                nameSaved = true;
                Intent intent = new Intent();
                intent.putExtra(SavedSearchNameDialogFragment.DATA_SEARCH_NAME, enteredName);
                getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
            }

            // The dialog closes whether or not a target fragment received the name.
            dismissAllowingStateLoss();
        }
        else
        {
            TextView errorText = (TextView)getDialog().findViewById(R.id.textViewErrorMessage);

            // Only the empty case turns the hint red. A duplicate only shows the rename prompt.
            if( enteredName.length() == 0 )
            {
                errorText.setText(R.string.enter_name_for_saved_search);
                searchName.setHintTextColor(getResources().getColor(R.color.red));
            }
            else if( duplicateFound )
            {
                errorText.setText(R.string.rename_search_prompt);
            }

            // In both error cases the message is shown, the field's background is replaced, and
            // the dialog stays open for another try.
            errorText.setVisibility(View.VISIBLE);
            searchName.setBackgroundResource(2131231730);
        }
    }
}
