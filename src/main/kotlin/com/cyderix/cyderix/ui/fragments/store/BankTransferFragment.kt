/*
 * Shows bank transfer payment instructions passed in through fragment arguments. newInstance
 * stores the BankTransfer and product type as Serializable extras, and the private getters read
 * them back from the arguments on every access. After the activity is created, the instruction
 * pairs are laid out in two alternating columns, a gendered notice includes the user's email, and
 * the instruction text is chosen by product type. Continue finishes the activity, while "modify
 * order" and the back button both go through closeFlow.
 */
package com.cyderix.cyderix.ui.fragments.store

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.cyderix.cyderix.R
import com.cyderix.cyderix.CyderixApplication
import com.cyderix.cyderix.data.objects.json.BankTransfer
import com.cyderix.cyderix.ui.activities.CoinStoreActivity
import com.cyderix.cyderix.ui.activities.SubscriptionActivity
import com.cyderix.cyderix.ui.app.ZActivity
import com.cyderix.cyderix.util.LocalizedStrings
import com.cyderix.cyderix.data.payments.ProductType

class BankTransferFragment : ActivityBoundFragment<ZActivity>() {

    /**
     * Null when the fragment has no arguments or the extra is missing, in which case
     * onActivityCreated renders nothing.
     */
    private val bankTransfer: BankTransfer?
        get() = arguments
                ?.getSerializable(BANK_TRANSFER_ARG) as BankTransfer?

    private val serviceType: ProductType
        get() = arguments
                ?.getSerializable(SERVICE_TYPE_ARG) as ProductType? ?: ProductType.SUBSCRIPTION

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Only inflates the layout; the content is filled in later, in onActivityCreated, once the
        // activity exists.
        return inflater.inflate(R.layout.store_subscription_confirmation_bank_transfer, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val userSession = CyderixApplication.getApplication().userSession ?: return

        if(bankTransfer == null) {
            return
        }

        val layoutLeft = view!!.findViewById<View>(R.id.layoutBankTransferContainer) as LinearLayout
        val layoutRight = view!!.findViewById<View>(R.id.layoutBankTransferContainer2) as LinearLayout

        // Clears the columns first so the pairs are never added on top of existing children.
        layoutLeft.removeAllViews()
        layoutRight.removeAllViews()

        // Items alternate between the two columns
        var index = 0
        for ((title, value) in bankTransfer!!.instructions) {

            // Pairs with an empty title or value are skipped and do not advance index. For
            // example, for rows A, an empty row, B and C, A goes left, B right and C left.
            if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(value)) {
                // Inflated with no parent, so the row's root layout parameters are not applied
                // until addView attaches it.
                val item = activity!!.layoutInflater.inflate(R.layout.store_bank_transfer_line_item, null) as LinearLayout
                item.findViewById<TextView>(R.id.textViewTitle).text = title
                item.findViewById<TextView>(R.id.textViewValue).text = value

                if (index % 2 == 0) {
                    layoutLeft.addView(item)
                } else {
                    layoutRight.addView(item)
                }

                index++
            }
        }

        // The user's email is formatted into a gendered string resource, and currentUser must be
        // non-null here.
        val bankTransferNotifyText = String.format(LocalizedStrings.getGenderString(R.string.bank_transfer_notify_male, R.string.bank_transfer_notify_female),
                userSession.currentUser!!.email)
        (view!!.findViewById<View>(R.id.textViewBankTransferNotify) as TextView).text = bankTransferNotifyText
        (view!!.findViewById<View>(R.id.textViewInstructions) as TextView).setText(if (serviceType === ProductType.SUBSCRIPTION)
            LocalizedStrings.getGenderResId(R.string.bank_transfer_subscription_instructions_male, R.string.bank_transfer_subscription_instructions_female)
        else
            LocalizedStrings.getGenderResId(R.string.bank_transfer_coin_instructions_male, R.string.bank_transfer_coin_instructions_female))

        view!!.findViewById<View>(R.id.buttonContinue).setOnClickListener {
            activity!!.finish()
        }

        view!!.findViewById<View>(R.id.textViewModifyOrder).setOnClickListener {
            closeFlow()
        }
    }

    override fun getTrackingName(): String {
        return "Bank transfer instructions page"
    }

    private fun closeFlow() {
        // Acts on the type of whatever onAllViewsCleared returns: it reopens the subscription
        // plans or the coin store, and any other type does nothing.
        if (onAllViewsCleared() is SubscriptionActivity) {
            (onAllViewsCleared() as SubscriptionActivity).showSubscriptionPlans()
        } else if (onAllViewsCleared() is CoinStoreActivity) {
            (onAllViewsCleared() as CoinStoreActivity).showStore(null)
        }
    }

    override fun handleBackPressed(): Boolean {
        // Returning true consumes the back press, so it always leads back through closeFlow.
        closeFlow()
        return true
    }

    override fun showProgress() {

    }

    override fun hideProgress() {

    }

    companion object {

        /**
         * The argument keys are prefixed with the class's canonical name.
         */
        private val SERVICE_TYPE_ARG = BankTransferFragment::class.java.canonicalName + ".ARG_SERVICE_TYPE"
        private val BANK_TRANSFER_ARG = BankTransferFragment::class.java.canonicalName + ".ARG_BANK_TRANSFER"

        @JvmStatic
        fun newInstance(bankTransfer: BankTransfer, serviceType: ProductType): BankTransferFragment {
            val fragment = BankTransferFragment()
            val arguments = Bundle()
            arguments.putSerializable(BANK_TRANSFER_ARG, bankTransfer)
            arguments.putSerializable(SERVICE_TYPE_ARG, serviceType)
            fragment.arguments = arguments
            return fragment
        }
    }
}
