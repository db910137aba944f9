/*
 * Lists the user's saved searches and lets the user run one or open it for editing. The inner
 * adapter reads the session's search manager on every call instead of keeping a copy, so
 * refreshView only has to call notifyDataSetChanged. Tapping a row registers this fragment as a
 * listener and sets that row's criteria on the search manager. The completed update then launches
 * the search, while failure updates clear the click guard and show an alert. The itemClicked flag
 * blocks further row taps and edit taps while a criteria set is pending. With no saved searches,
 * the list is hidden and an empty layout is shown with gendered text and four bulleted steps.
 */
package com.cyderix.cyderix.ui.fragments.search;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cyderix.zaframework.content.listener.Listener;
import com.cyderix.zaframework.content.listener.Update;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.enums.UpdateEvent;
import com.cyderix.cyderix.data.enums.user.Gender;
import com.cyderix.cyderix.data.managers.CyderixSession;
import com.cyderix.cyderix.data.objects.builders.SearchCriteriaBuilder;
import com.cyderix.cyderix.data.objects.json.SearchCriteria;
import com.cyderix.cyderix.ui.activities.MainActivityBase;
import com.cyderix.cyderix.ui.fragments.ZFragment;

import java.util.Locale;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

public class SearchEditSavedSearchFragment extends ZFragment implements Listener{

    /**
     * Has no backing list: the count and items are fetched from the session on each call, and 0 or
     * null is returned when no session exists.
     */
    private class SaveSearchAdapter extends BaseAdapter{
        
        @Override
        public int getCount() {
            CyderixSession session = CyderixApplication.getApplication().getSession();
            if(session!=null && session.getSearchManager()!=null){
                return session.getSearchManager().getSavedSearches().size();
            } else {
                return 0;
            }
        }

        @Override
        public Object getItem(final int pos) {
            CyderixSession session = CyderixApplication.getApplication().getSession();
            // The test (pos + 1) <= size is the same as pos < size, so an index past the end
            // returns null instead of throwing.
            if(session !=null && session.getSearchManager().getSavedSearches()!=null && (pos + 1) <= session.getSearchManager().getSavedSearches().size()){
                return session.getSearchManager().getSavedSearches().get(pos);
            } else {
                return null;
            }
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * convertView is never reused: each call inflates a new row and stores the criteria as
         * that row's tag.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View rowView = null;
            LayoutInflater inflater = getSupportActivity().getLayoutInflater();
            
            final SearchCriteria criteria = (SearchCriteria) getItem(position);
            
            if(criteria!=null){
                rowView = inflater.inflate(R.layout.search_edit_saved_list_item, null);
                TextView tv = (TextView) rowView.findViewById(R.id.searchName);
                // Names are shown upper-cased with the default locale, matching the
                // case-insensitive uniqueness check in the name dialog.
                tv.setText(criteria.getName().toUpperCase(Locale.getDefault()));
                
                rowView.setTag(criteria);
                
                ImageView editButton = (ImageView) rowView.findViewById(R.id.editButton);
                editButton.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        // Editing is blocked once a row tap has started setting criteria, until a
                        // failure update clears the flag.
                        if(!itemClicked) {
                            //Show the edit screen here
                            Bundle args = new Bundle();
                            // SearchEditFragment gets the criteria under SearchCriteria's
                            // canonical name, plus a boolean stored under the literal key
                            // "SearchEditFragment.ARG_IS_SAVED_SEARCH".
                            args.putSerializable(SearchCriteria.class.getCanonicalName(), criteria);
                            args.putBoolean("SearchEditFragment.ARG_IS_SAVED_SEARCH", true);
                            
                            MainActivityBase.launchOverlayWithArgs(com.cyderix.cyderix.ui.fragments.search.tabs.SearchEditFragment.class, args);
                        }
                    }
                });
            
        
                rowView.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        if(!itemClicked){
                            // Set before the manager call, so a second tap cannot start another
                            // set; only a failure update in update() clears it again.
                            itemClicked = true;
                            CyderixSession session = CyderixApplication.getApplication().getSession();
                            if (session != null) {
                                // The listener is added first so that the result event reaches
                                // update(); removeAsListener takes it off again.
                                session.getSearchManager().addListener(SearchEditSavedSearchFragment.this);
                                
                                // The saved criteria are wrapped in a new builder before they are
                                // handed to the manager.
                                session.getSearchManager().setSearchCriteria(new SearchCriteriaBuilder(criteria));
                            }
                        }
                    }
                
                });
            }

             
            
            return rowView;
        }

        
        
    }
    
    /**
     * Guard shared by the adapter's click handlers and update(); it has package visibility, not
     * private.
     */
    boolean itemClicked = false;
    private ListView list;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot set to false, because the fragment framework attaches the
        // returned view itself.
        View view = inflater.inflate(R.layout.search_edit_saved_fragment, container, false);
        
        CyderixSession session = CyderixApplication.getApplication().getSession();
        if (session != null) {
            
            // Called before list is assigned, so on a first creation only the list and
            // empty-layout visibility is set here.
            refreshView(view);
            
            // The adapter is attached only if saved searches exist when the view is created.
            if(session.getSearchManager().getSavedSearches().size()>0){
                list = (ListView) view.findViewById(R.id.list);
                list.setAdapter(new SaveSearchAdapter());
            }
            
            TextView textViewMain = (TextView) view.findViewById(R.id.textViewMain);
            // The empty-state text depends on gender: MALE gets one string, and every other value
            // gets the other.
            if(session.getUser().getGender()==Gender.MALE) {
                textViewMain.setText(getString(R.string.no_searches_saved_male));
            } else {
                textViewMain.setText(getString(R.string.no_searches_saved_female));
            }
            
            TextView step1 = (TextView) view.findViewById(R.id.textViewNewSearchStep1);
            step1.setText(String.format("\u2022 %s", getString(R.string.new_saved_search_step_1)));
            
            TextView step2 = (TextView) view.findViewById(R.id.textViewNewSearchStep2);
            step2.setText(String.format("\u2022 %s", getString(R.string.new_saved_search_step_2)));
            
            TextView step3 = (TextView) view.findViewById(R.id.textViewNewSearchStep3);
            step3.setText(String.format("\u2022 %s", getString(R.string.new_saved_search_step_3)));
            
            TextView step4 = (TextView) view.findViewById(R.id.textViewNewSearchStep4);
            step4.setText(String.format("\u2022 %s", getString(R.string.new_saved_search_step_4)));
        }
        
        return view;
    }
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }
    
    /**
     * Takes the view as a parameter so it can run before onCreateView returns. A count of zero
     * hides the list and shows the empty layout. Otherwise the list is shown and an attached
     * adapter is told to re-read the manager.
     */
    public void refreshView(View view) {
        CyderixSession session = CyderixApplication.getApplication().getSession();
        if (session != null) {
            if(session.getSearchManager().getSavedSearches().size() == 0) {
                view.findViewById(R.id.list).setVisibility(View.GONE);
                view.findViewById(R.id.layoutEmpty).setVisibility(View.VISIBLE);
            } else {
                view.findViewById(R.id.list).setVisibility(View.VISIBLE);
                view.findViewById(R.id.layoutEmpty).setVisibility(View.GONE);
                
                if(list!=null && list.getAdapter()!=null) {
                    SaveSearchAdapter adapter = (SaveSearchAdapter) list.getAdapter();
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }
    
    @Override
    public void update(Update anUpdate) {
        // The completed event launches the search with this fragment's referrer, and itemClicked
        // stays true on this path.
        if (anUpdate.getEvent() == UpdateEvent.SEARCH_CRITERIA_SET_COMPLETED) {
            //launch the search
            MainActivityBase.launchSearch(getReferrer());
        } else if (anUpdate.getEvent() == UpdateEvent.SEARCH_CRITERIA_SET_FAILED || anUpdate.getEvent() == UpdateEvent.SEARCH_CRITERIA_RESET_FAILED || anUpdate.getEvent() == UpdateEvent.SEARCH_SAVE_FAILED) {
            itemClicked = false;
            showAlertDialog();
        }
        
    }
    
    @Override
    protected String getScreenName() {
        return "CriteriaSearchEditSS";
    }
    
    @Override
    protected void removeAsListener() {
        // Undoes the addListener call from a row tap, and only runs when a session exists.
        CyderixSession session = CyderixApplication.getApplication().getSession();
        if (session != null) {
            session.getSearchManager().removeListener(this);
        }
    }
}
