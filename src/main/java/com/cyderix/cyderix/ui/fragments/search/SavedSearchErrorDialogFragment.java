/*
 * Shows an error message in a dialog with no title and one button that cancels it. The text comes
 * from the EXTRA_MESSAGE argument. Without arguments, errorText stays null and the text view is
 * set to null.
 */
package com.cyderix.cyderix.ui.fragments.search;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.ui.fragments.ZDialogFragment;

import org.holoeverywhere.app.Dialog;

public class SavedSearchErrorDialogFragment extends ZDialogFragment {

    /**
     * The key is the class's canonical name followed directly by "EXTRA_MESSAGE", with no
     * separator between them.
     */
    public static final String EXTRA_MESSAGE = SavedSearchErrorDialogFragment.class.getCanonicalName() + "EXTRA_MESSAGE";
    private String errorText;
    
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        
        Dialog dialog = new Dialog(getSupportActivity());
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.save_search_error_dialog);

        Bundle args = this.getArguments();
        if(args!=null){
            // Stays null when the bundle has no EXTRA_MESSAGE entry.
            errorText = args.getString(EXTRA_MESSAGE);
        }
        
        TextView tv = (TextView) dialog.findViewById(R.id.textViewError);
        tv.setText(errorText);
        
        dialog.findViewById(R.id.buttonCancel).setOnClickListener( new View.OnClickListener(){
            
            @Override
            public void onClick(View v) {
                
                SavedSearchErrorDialogFragment.this.getDialog().cancel();
                
            }
            
        });
        
        return  dialog;
    }
    
}
