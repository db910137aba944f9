/*
 * Confirms the deletion of one saved search, which arrives in the arguments as a serialized
 * SearchCriteriaBuilder keyed by that class's canonical name. Cancel reports RESULT_CANCEL from
 * SaveSearchNameDialogFragment to the target fragment and then closes the dialog. Delete registers
 * this dialog as a listener on the session's search manager and asks the manager to delete the
 * search. A completion update then opens the saved tab of the criteria editor. The listener is
 * removed when the dialog's view is destroyed. Without arguments, the layout shows with no prompt
 * text and no button handlers.
 */
package com.cyderix.cyderix.ui.fragments.search;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.cyderix.zaframework.content.listener.Listener;
import com.cyderix.zaframework.content.listener.Update;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.enums.UpdateEvent;
import com.cyderix.cyderix.data.managers.CyderixSession;
import com.cyderix.cyderix.data.objects.builders.SearchCriteriaBuilder;
import com.cyderix.cyderix.ui.activities.MainActivityBase;
import com.cyderix.cyderix.ui.fragments.search.tabs.SearchTabsFragment;
import com.cyderix.cyderix.ui.fragments.ZDialogFragment;

import java.util.Locale;

import org.holoeverywhere.app.Dialog;

public class DeleteSearchDialogFragment extends ZDialogFragment implements Listener {

    /**
     * Read from the arguments in onCreateDialog and passed to deleteSavedSearch; it stays null
     * when no arguments were given.
     */
    private SearchCriteriaBuilder criteria;
    

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        
        Dialog dialog = new Dialog(getSupportActivity());
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.save_search_delete_dialog);

        Bundle args = this.getArguments();
        if(args!=null) {
            criteria = (SearchCriteriaBuilder) args.getSerializable(SearchCriteriaBuilder.class.getCanonicalName());
            TextView tv = (TextView) dialog.findViewById(R.id.textViewPrompt);
            // The name is upper-cased with the default locale before it goes into the prompt
            // format, so a search named "home" appears as "HOME".
            tv.setText(String.format(getString(R.string.delete_search_prompt), criteria.getName().toUpperCase(Locale.getDefault())));
            
            dialog.findViewById(R.id.buttonCancel).setOnClickListener( new View.OnClickListener(){
                
                @Override
                public void onClick(View v) {
                    // Reuses the name dialog's cancel code, and needs a target fragment to have
                    // been set before the dialog is shown.
                    getTargetFragment().onActivityResult(getTargetRequestCode(), SaveSearchNameDialogFragment.RESULT_CANCEL, null);
                    
                    DeleteSearchDialogFragment.this.dismiss();
                    
                }
                
            });
            
            dialog.findViewById(R.id.buttonDelete).setOnClickListener( new View.OnClickListener(){
                
                @Override
                public void onClick(View v) {
                    CyderixSession session = CyderixApplication.getApplication().getSession();
                    if (session != null) {
                        // Registers before issuing the delete so that the completion update
                        // reaches update(). This handler does not dismiss the dialog.
                        session.getSearchManager().addListener(DeleteSearchDialogFragment.this);
                        session.getSearchManager().deleteSavedSearch(criteria);
                    }
                }
                
            });
        }
        
        return dialog;
    }
    
    @Override
    public void update(Update anUpdate){
        // Only the completed event acts here, and it switches to the SAVED tab of the search
        // criteria editor.
        if(anUpdate.getEvent() == UpdateEvent.SEARCH_SAVED_DELETE_COMPLETED){
         //go back to the save and edit page
            MainActivityBase.launchSearchCriteriaEdit(SearchTabsFragment.SearchTab.SAVED);
        } else if(anUpdate.getEvent() == UpdateEvent.SEARCH_SAVED_DELETE_FAILED){
            
        }
        
    }
    
    @Override
    public void onDestroyView() {
      super.onDestroyView();
      // Pairs with the addListener call in the Delete handler, so updates stop reaching a dialog
      // whose view is gone.
      CyderixSession session = CyderixApplication.getApplication().getSession();
      if (session != null) {
          session.getSearchManager().removeListener(this);
      }
    }
    
}
