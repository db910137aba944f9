/*
 * Shows a list of legal documents and opens the chosen one in a web view. onCreateView fills an
 * adapter with each document's localized name, in the order given by getDocumentsInDisplayOrder.
 * onItemClick looks up the clicked position in that same order, so the list and the lookup must
 * see the same array. setDocumentsToDisplay must be called before onCreateView; otherwise the list
 * shows one set of documents while clicks look up positions in another. The chosen document is
 * passed in a bundle to LegalDocumentWebViewFragment.
 */
package com.cyderix.cyderix.ui.fragments.settings;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.data.enums.settings.LegalDocument;
import com.cyderix.cyderix.ui.fragments.ZFragment;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.widget.ArrayAdapter;
import org.holoeverywhere.widget.ListView;

public class LegalDocumentListFragment extends ZFragment implements AdapterView.OnItemClickListener {

    /**
     * Null means the built-in default set and order is used.
     */
    private LegalDocument[] documentsToDisplay;

    public void setDocumentsToDisplay(final LegalDocument[] documentsToDisplay) {
        this.documentsToDisplay = documentsToDisplay;
    }

    @Override
    protected String getScreenName() {
        return "LegalDocuments";
    }

    @Override
    protected void removeAsListener() {
        // Does nothing in this class
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup parent, final Bundle savedInstanceState) {
        // Inflate the layout
        View viewTermsOfServiceList = inflater.inflate(R.layout.simple_list_fragment);
        ListView listView = (ListView) viewTermsOfServiceList.findViewById(android.R.id.list);
        ArrayAdapter<String> listAdapter = new ArrayAdapter<String>(getSupportActivity(), R.layout.simple_list_item);

        // Fill the adapter
        LegalDocument[] documents = getDocumentsInDisplayOrder();
        for (LegalDocument document : documents) {
            listAdapter.add(document.getLocalizedName());
        }
        listView.setAdapter(listAdapter);

        // Finish configuring the view
        listView.setOnItemClickListener(this);

        return viewTermsOfServiceList;
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        // Determine what document was clicked
        LegalDocument document = getDocumentsInDisplayOrder()[position];

        // Create the arguments
        Bundle args = new Bundle();
        // The key is the enum's canonical class name, which is the key
        // LegalDocumentWebViewFragment uses to read it back.
        args.putSerializable(LegalDocument.class.getCanonicalName(), document);

        // Create the new fragment
        LegalDocumentWebViewFragment fragment = new LegalDocumentWebViewFragment();
        fragment.setArguments(args);
        // No referrer argument is added here, so the web view reads null for it.
        setMainChildFragment(R.id.fragmentContainer, fragment);
    }

    /**
     * Returns the array set through setDocumentsToDisplay when present, otherwise a new array of
     * eight documents in a fixed order. In the default case, position 0 is TERMS_OF_USE and
     * position 7 is COOKIE_POLICY.
     */
    private LegalDocument[] getDocumentsInDisplayOrder() {
        if (documentsToDisplay != null) {
            return documentsToDisplay;
        }
        return new LegalDocument[] {
            LegalDocument.TERMS_OF_USE,
            LegalDocument.ELECTRONIC_RECORDS,
            LegalDocument.AUTOMATIC_RENEWAL,
            LegalDocument.PRIVACY,
            LegalDocument.VIRTUAL_GOODS_AND_CURRENCY,
            LegalDocument.EULA,
            LegalDocument.ONLINE_DATING_SAFETY_TIPS,
            LegalDocument.COOKIE_POLICY};
    }

}
