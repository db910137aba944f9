/*
 * Lists the user's saved searches and lets each one be edited or run. The inner adapter reads the
 * session's saved-search list on each call instead of holding a copy, so counts and rows follow
 * the current list. Running a search sets criteria on the search manager, which answers with
 * events. onEvent refreshes the list after changes or failures and launches the search screen once
 * the criteria are set. The fragment registers with the search manager in onCreateView, and only
 * when a session exists.
 */
package com.cyderix.cyderix.ui.fragments.search.tabs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.events.EventType;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.data.objects.builders.SearchCriteriaBuilder;
import com.cyderix.cyderix.data.objects.json.SearchCriteria;
import com.cyderix.cyderix.network.rpc.RPCResponse;
import com.cyderix.cyderix.ui.activities.MainActivityBase;
import com.cyderix.cyderix.ui.fragments.BaseFragment;
import com.cyderix.cyderix.util.LocalizedStrings;
import com.cyderix.zaframework.core.events.Event;
import com.cyderix.zaframework.core.events.EventListener;

import java.util.Locale;

public class SavedSearchListFragment extends BaseFragment implements EventListener
{
    /**
     * Holds no data of its own. getCount, getItem and getView go back to the session's list each
     * time.
     */
    private class SavedSearchAdapter extends BaseAdapter
    {
        @Override
        public int getCount()
        {
            final SessionManager session = CyderixApplication.getInstance().getUserSession();
            if( session == null )
            {
                // No session gives a count of zero, which makes the ListView show the empty view
                // set in onCreateView.
                return 0;
            }

            return session.getSearchManager().getSavedSearches().size();
        }

        @Override
        public Object getItem(int position)
        {
            final SessionManager session = CyderixApplication.getInstance().getUserSession();
            if( session == null )
            {
                return null;
            }

            return session.getSearchManager().getSavedSearches().get(position);
        }

        @Override
        public long getItemId(int position)
        {
            // Positions double as ids, so an id follows the position, not the saved search.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            if( convertView == null )
            {
                // Rows are recycled: a new row is inflated only when the ListView passes none to
                // reuse.
                convertView = getActivity().getLayoutInflater().inflate(R.layout.search_edit_saved_list_item, null);
            }

            final SearchCriteria searchCriteria = (SearchCriteria)getItem(position);
            if( searchCriteria == null )
            {
                // A null item, which happens without a session, leaves the row unfilled.
                return convertView;
            }

            TextView name = (TextView)convertView.findViewById(R.id.textViewSearchName);
            // Names are upper-cased with the device locale, so "weekend" shows as "WEEKEND".
            name.setText(searchCriteria.getName().toUpperCase(Locale.getDefault()));

            // Listeners are set again on every bind, so a recycled row acts on its new position.
            convertView.findViewById(R.id.imageViewEditSearch).setOnClickListener(view -> openEditSearch(position, view));
            convertView.setOnClickListener(view -> runSavedSearch(position, view));

            return convertView;
        }

        private void openEditSearch(int position, View view)
        {
            final SearchCriteria searchCriteria = (SearchCriteria)getItem(position);
            if( searchCriteria == null )
            {
                return;
            }

            Bundle args = new Bundle();
            args.putSerializable(SearchCriteria.class.getCanonicalName(), searchCriteria);
            // The flag travels under this literal key string, which the edit screen has to read
            // under the same string.
            args.putBoolean("SearchEditFragment.ARG_IS_SAVED_SEARCH", true);
            MainActivityBase.launchOverlayWithArgs(SearchEditFragment.class, args);
        }

        private void runSavedSearch(int position, View view)
        {
            final SessionManager session = CyderixApplication.getInstance().getUserSession();
            if( session == null )
            {
                return;
            }

            SearchCriteria criteria = (SearchCriteria)getItem(position);
            // The saved criteria are wrapped in a builder and set on the search manager. The
            // result arrives later in onEvent as SEARCH_CRITERIA_SET_COMPLETED or
            // SEARCH_CRITERIA_SET_FAILED.
            session.getSearchManager().setSearchCriteria(new SearchCriteriaBuilder(criteria));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        final View view = inflater.inflate(R.layout.search_edit_saved_fragment, container, false);

        final SessionManager session = CyderixApplication.getInstance().getUserSession();
        if( session == null )
        {
            // Without a session the bare layout is returned, with no observer, no adapter and none
            // of the texts below.
            return view;
        }

        // Registering here lets list-change and criteria events from the search manager reach
        // onEvent.
        registerObserver(session.getSearchManager());

        final ListView listView = (ListView)view.findViewById(android.R.id.list);
        // The ListView shows this empty view in place of the list while the adapter's count is
        // zero.
        listView.setEmptyView(view.findViewById(android.R.id.empty));
        final BaseAdapter savedSearchAdapter = new SavedSearchAdapter();
        listView.setAdapter(savedSearchAdapter);

        final TextView textViewMainText = (TextView)view.findViewById(R.id.textViewMain);
        textViewMainText.setText(LocalizedStrings.getGenderResId(R.string.no_searches_saved_male, R.string.no_searches_saved_female));

        final TextView step1 = (TextView)view.findViewById(R.id.textViewNewSearchStep1);
        // Each step gets a leading bullet character. Locale.US fixes the formatting, and only the
        // %s text is localized.
        step1.setText(String.format(Locale.US, "\u2022 %s", getString(R.string.new_saved_search_step_1)));

        final TextView step2 = (TextView)view.findViewById(R.id.textViewNewSearchStep2);
        step2.setText(String.format(Locale.US, "\u2022 %s", getString(R.string.new_saved_search_step_2)));

        final TextView step3 = (TextView)view.findViewById(R.id.textViewNewSearchStep3);
        step3.setText(String.format(Locale.US, "\u2022 %s", getString(R.string.new_saved_search_step_3)));

        final TextView step4 = (TextView)view.findViewById(R.id.textViewNewSearchStep4);
        step4.setText(String.format(Locale.US, "\u2022 %s", getString(R.string.new_saved_search_step_4)));

        return view;
    }

    private void refreshAdapter()
    {
        // Finds the adapter through the ListView and notifies it. The adapter then re-reads the
        // session's list as rows are redrawn.
        ListView listView = (ListView)getView().findViewById(android.R.id.list);
        SavedSearchAdapter savedSearchAdapter = (SavedSearchAdapter)listView.getAdapter();
        if( savedSearchAdapter != null )
        {
            savedSearchAdapter.notifyDataSetChanged();
        }
    }

    // Callback from event manager
    @Override
    public void onEvent(Event event2)
    {
        if( event2.getType() == EventType.SEARCH_SAVED_LIST_MODIFIED )
        {
            refreshAdapter();
        }
        else if( event2.getType() == EventType.SEARCH_CRITERIA_SET_COMPLETED )
        {
            // Opens the search screen once the manager confirms the criteria, passing this
            // fragment's referrer along.
            MainActivityBase.launchSearch(getReferrer());
        }
        else if( event2.getType() == EventType.SEARCH_CRITERIA_SET_FAILED || event2.getType() == EventType.SEARCH_CRITERIA_RESET_FAILED || event2.getType() == EventType.SEARCH_SAVE_FAILED )
        {
            // On any of the three failures the list is redrawn first, then the message from the
            // event's RPCResponse is shown.
            refreshAdapter();

            // Show alert
            RPCResponse response = (RPCResponse)event2.getData();
            showAlert(response.getMessage());
        }
    }

    @Override
    public String getTrackingName()
    {
        return "CriteriaSearchEditSS";
    }

}
