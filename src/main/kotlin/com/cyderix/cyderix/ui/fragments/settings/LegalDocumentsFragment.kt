/*
 * Lists six legal documents by their localized names and opens the tapped one in a child fragment.
 * Both the adapter rows and the click handler read the same getter, so a row's position is also
 * that document's index in the array.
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

@Suppress("ManualArrayToCollectionCopy")
class LegalDocumentsFragment : BaseFragment(), AdapterView.OnItemClickListener {

    @Inject
    lateinit var session: SessionManager

    /**
     * A fresh array is built on each read, and its order is the row order, so position 2 opens
     * VIRTUAL_GOODS_AND_CURRENCY.
     */
    private val legalDocuments: Array<LegalDocument>
        get() = arrayOf(LegalDocument.TERMS_OF_USE,
                LegalDocument.AUTOMATIC_RENEWAL,
                LegalDocument.VIRTUAL_GOODS_AND_CURRENCY,
                LegalDocument.COPYRIGHT_POLICY,
                LegalDocument.ELECTRONIC_RECORDS,
                LegalDocument.EULA)

    override fun getResult(): String {
        return resources.getString(R.string.Legal)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A missing activity makes the cast fail, since null cannot be cast to CyderixApplication.
        val app = activity?.application as CyderixApplication
        // This fills the lateinit session field, so any read of session before it throws.
        app.getLoginComponent().inject(this)
        val view = inflater.inflate(R.layout.terms_and_privacy_list_fragment, container, false)
        // The layout must hold a ListView with the platform list id, or setting the adapter fails.
        val listView = view.findViewById<ListView>(android.R.id.list)
        val adapter = ArrayAdapter<String>(activity!!, R.layout.simple_list_item)
        for (document in legalDocuments) {
            adapter.add(document.localizedName)
        }
        listView.adapter = adapter
        listView.onItemClickListener = this
        return view
    }

    override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        // The position indexes legalDocuments directly, which holds only while rows are added in
        // array order.
        setChildFragment(R.id.fragmentContainer, LegalDocumentFragment.newInstance(legalDocuments[position]))
    }

    override fun getTrackingName(): String {
        return "LegalDocuments"
    }
}
