/*
 * Lists four legal documents by their localized names and opens the tapped one in a
 * LegalDocumentFragment. The same getLegalDocuments array supplies both the row labels and the
 * document for a tapped position, so the row order and the click mapping always agree.
 */
package com.cyderix.cyderix.ui.fragments.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ListView
import com.cyderix.cyderix.R
import com.cyderix.cyderix.CyderixApplication
import com.cyderix.cyderix.data.notificationsettings.LegalDocument
import com.cyderix.cyderix.data.managers.SessionManager
import com.cyderix.cyderix.ui.fragments.BaseFragment
import javax.inject.Inject

class PrivacyDocumentsFragment : BaseFragment(), AdapterView.OnItemClickListener {

    @Inject
    lateinit var session: SessionManager

    override fun getTrackingName(): String = "PrivacyDocuments"

    /**
     * A new array is built on each call, but always in this order, so row index i is always
     * element i.
     */
    private fun getLegalDocuments(): Array<LegalDocument> {
        return arrayOf(LegalDocument.OVERVIEW,
                LegalDocument.PRIVACY,
                LegalDocument.ADS,
                LegalDocument.COOKIE_POLICY)
    }

    override fun getResult(): String = resources.getString(R.string.privacy)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        (activity?.application as CyderixApplication).loginComponent.inject(this)
        val view = inflater.inflate(R.layout.terms_and_privacy_list_fragment, container, false)
        val listView = view.findViewById<ListView>(android.R.id.list)

        // activity!! throws if the fragment is not attached.
        val arrayAdapter = ArrayAdapter<String>(activity!!, R.layout.simple_list_item)
        for (legalDocument in getLegalDocuments()) {
            arrayAdapter.add(legalDocument.localizedName)
        }
        listView.adapter = arrayAdapter
        listView.onItemClickListener = this
        return view
    }

    /**
     * Maps the tapped position straight into the array, for example position 1 to PRIVACY and
     * position 3 to COOKIE_POLICY.
     */
    override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        setChildFragment(R.id.fragmentContainer, LegalDocumentFragment.newInstance(getLegalDocuments()[position]))
    }
}
