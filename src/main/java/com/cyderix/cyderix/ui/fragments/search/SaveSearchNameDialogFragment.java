/*
 * Asks for a name for a new saved search and returns it to the target fragment through
 * onActivityResult. Save ignores an empty name and compares the name, ignoring case, against the
 * session's saved searches. A clash turns the header red, swaps the title for a rename prompt and
 * keeps the dialog open. A unique name goes back with RESULT_SAVE in the intent extra "name", and
 * then the dialog is dismissed. Cancel sends RESULT_CANCEL and cancels the dialog. Both results
 * are skipped when no target fragment is set.
 */
package com.cyderix.cyderix.ui.fragments.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.managers.CyderixSession;
import com.cyderix.cyderix.data.objects.json.SearchCriteria;
import com.cyderix.cyderix.ui.fragments.ZDialogFragment;

import java.util.List;
import java.util.Locale;

import org.holoeverywhere.app.Dialog;

public class SaveSearchNameDialogFragment extends ZDialogFragment {
    /**
     * Result codes handed to the target's onActivityResult; DeleteSearchDialogFragment also reuses
     * RESULT_CANCEL.
     */
    public static final int RESULT_SAVE = 5473;
    public static final int RESULT_CANCEL = 345;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        
        final Dialog dialog = new Dialog(getSupportActivity());
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.save_search_name_dialog_layout);
        
        dialog.findViewById(R.id.buttonSave).setOnClickListener( new View.OnClickListener(){
            
            @Override
            public void onClick(View v) {
                SaveSearchNameDialogFragment.this.save();
            }
        });
        
        dialog.findViewById(R.id.buttonCancel).setOnClickListener( new View.OnClickListener(){
            
            @Override
            public void onClick(View v) {
                
                if(getTargetFragment()!=null){
                    getTargetFragment().onActivityResult(getTargetRequestCode(), RESULT_CANCEL, null);
                }
                getDialog().cancel();
            }
        });
        
        // Requests that the soft keyboard be shown together with the dialog, so the name field can
        // be typed into straight away.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        
        return dialog;
    }
    
    private void save(){
        EditText searchNameField = (EditText) getDialog().findViewById(R.id.editTextSearchName);
        String searchName = searchNameField.getText().toString();
        
        // Only a zero-length string is rejected here, so a name made of spaces passes this check.
        if(searchName.length()<1){
            //invalid name, must not be empty
            return;
        } //end if
        
        boolean foundExistingName = false;
        
        // With no session, no check runs, no result is sent and the dialog stays open.
        CyderixSession session = CyderixApplication.getApplication().getSession();
        
        if (session != null) {
            
            List<SearchCriteria> searchCriteria = session.getSearchManager().getSavedSearches();
        
            for(SearchCriteria crit : searchCriteria){
                
                // Both sides are upper-cased with the default locale, so "Home" and "HOME" count
                // as the same name.
                if(searchName.toUpperCase(Locale.getDefault()).equals(crit.getName().toUpperCase(Locale.getDefault()))){
                    
                    //name is not unique provide error text
                    getDialog().findViewById(R.id.layoutHeaderPanel).setBackgroundColor(getResources().getColor(R.color.red));
                    getDialog().findViewById(R.id.textViewTitle).setVisibility(View.GONE);
                    getDialog().findViewById(R.id.textViewRenamePrompt).setVisibility(View.VISIBLE);
                    foundExistingName=true;
                    // One match is enough: the error display is set once and the loop stops.
                    break;
                }
            }
            if(!foundExistingName){
                Intent intent = new Intent();
                // The target fragment reads the chosen name from the "name" extra.
                intent.putExtra("name", searchName);
                if(getTargetFragment()!=null){ 
                    getTargetFragment().onActivityResult(getTargetRequestCode(), SaveSearchNameDialogFragment.RESULT_SAVE, intent);
                }
                
                dismiss();
            }
        }
    }
    

    
   
}
