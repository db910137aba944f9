/*
 * GDPR consent step of the signup funnel. create packs the body text and each checkbox's data into
 * the arguments, and createChildView unpacks the text and two checkboxes into a view model bound
 * to the layout. The fragment passes itself to the view model as its ConsentListener, so callbacks
 * flow back here. A saved consent moves the funnel to FINISH_REQUEST, and the links open the terms
 * of use or the imprint screen.
 */
package com.cyderix.cyderix.ui.fragments.signup

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.databinding.DataBindingUtil
import com.cyderix.zaframework.core.events.Event
import com.cyderix.cyderix.R
import com.cyderix.cyderix.CyderixApplication
import com.cyderix.cyderix.data.objects.gson.GDPRComplianceCheckbox
import com.cyderix.cyderix.data.objects.json.GDPRComplianceStepListItem
import com.cyderix.cyderix.databinding.GdprComplianceBinding
import com.cyderix.cyderix.ui.viewmodel.ViewModelFactory
import com.cyderix.cyderix.ui.onboarding.GdprConsentViewModel
import com.cyderix.cyderix.util.AnalyticsTracker
import com.cyderix.cyderix.util.ImprintHelper
import javax.inject.Inject
import com.cyderix.cyderix.data.enums.events.AnalyticsEventId
import com.cyderix.cyderix.data.managers.LegalDocumentHelper
import com.cyderix.cyderix.data.notificationsettings.LegalDocument

/*
  GDPR consent screen. Its arguments hold the body text and the data of the checkboxes.
 */
class GdprComplianceFragment : FunnelBaseFragment(), GdprConsentViewModel.ConsentListener {
    @Inject
    lateinit var mViewModelFactory: ViewModelFactory
    private var mBinding: GdprComplianceBinding? = null

    /**
     * Injection happens here so that mViewModelFactory is set before createChildView uses it;
     * reading it earlier throws UninitializedPropertyAccessException.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        (activity?.application as CyderixApplication).loginComponent.inject(this)
    }

    override fun createChildView(inflater: LayoutInflater): View {

        mBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_gdpr_compliance, null, false)
        // The fragment passes itself as the listener, so consent and link actions from the view
        // model arrive at the overrides below.
        val viewModel = mViewModelFactory.createConsentView(this)

        // Each of the three reads throws if its entry is missing. Data built by create with fewer
        // than two checkboxes fails here.
        val bodyText: String = arguments!!.getString(BODY_TEXT)!!
        val firstCheckbox: GDPRComplianceCheckbox = arguments!!.getParcelable<GDPRComplianceCheckbox>(checkboxKey(0))!!
        val secondCheckbox: GDPRComplianceCheckbox = arguments!!.getParcelable<GDPRComplianceCheckbox>(checkboxKey(1))!!
        viewModel.bindContent(bodyText, firstCheckbox, secondCheckbox)

        mBinding!!.viewModel = viewModel

        // Logged every time the view is created, so recreating the view logs the step again.
        AnalyticsTracker.getInstance().trackHiveEvent(AnalyticsEventId.GDPRFunnelStepDisplayed)

        return mBinding!!.root

    }

    override fun getTrackingName(): String {
        return "GDPR"
    }

    override fun onEvent(anUpdate: Event?) {
    }

    override fun isSplashEnabled(): Boolean {
        return false
    }

    override fun onConsentSaved() {
        goToPage(FINISH_REQUEST)
    }

    override fun showTermsOfService() {
        LegalDocumentHelper.openRegFunnelLegal(activity!!, LegalDocument.TERMS_OF_USE)
    }

    override fun showPrivacyPolicy() {
        context?.startActivity(ImprintHelper.createImprintIntent())
    }

    companion object {
        private const val BODY_TEXT = "body_text"
        /**
         * Shared by create and createChildView so that written and read keys match; for example,
         * checkboxKey(1) gives "checkbox_1".
         */
        fun checkboxKey(i: Int) = "checkbox_$i"

        @JvmStatic
        fun create(data: GDPRComplianceStepListItem): GdprComplianceFragment {
            return GdprComplianceFragment().apply {
                arguments = Bundle().apply {
                    putString(BODY_TEXT, data.complianceText)
                    // Stores every checkbox the step item reports, though createChildView reads
                    // only indices 0 and 1.
                    for (index in 0 until data.checkboxCount) {
                        val checkboxData = data.getCheckboxData(index)
                        putParcelable(checkboxKey(index), checkboxData)
                    }
                }
            }
        }
    }
}
