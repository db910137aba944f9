/*
 * Builds an add-on store screen: it inflates a scrolling layout, gets an AddOnCheckoutViewModel
 * from the injected factory using add-on ids and an entry point read from the arguments, and
 * embeds a CreditCardFormTarget child fragment. The view model calls back through the
 * AddOnContract methods, which either start a purchase with the card form's data or scroll to a
 * section of the layout. showAddOns fills a grid with one radio row per add-on, and checking a row
 * hands that add-on to the view model. Injection comes first in onCreateView because the factory
 * is used right after it.
 */
package com.cyderix.cyderix.ui.fragments.store

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.BaseAdapter
import android.widget.CompoundButton
import androidx.databinding.DataBindingUtil
import com.cyderix.cyderix.R
import com.cyderix.cyderix.CyderixApplication
import com.cyderix.cyderix.data.enums.events.AnalyticsEventId as HiveEventType
import com.cyderix.cyderix.data.logging.LogLevel
import com.cyderix.cyderix.data.payments.UpsellPlacement as PayWallSource
import com.cyderix.cyderix.data.objects.builders.CarouselPlusPaywallHiveEventDataBuilder
import com.cyderix.cyderix.data.objects.json.store.AddOnV2
import com.cyderix.cyderix.databinding.RadioItemBinding
import com.cyderix.cyderix.databinding.ScrollContentBinding
import com.cyderix.cyderix.ui.fragments.BaseFragment
import com.cyderix.cyderix.ui.util.CheckedButtonGroup
import com.cyderix.cyderix.ui.util.ViewUtils
import com.cyderix.cyderix.ui.viewmodel.ViewModelFactory
import com.cyderix.cyderix.ui.store.addon.AddOnCheckoutViewModel
import com.cyderix.cyderix.util.AnalyticsTracker
import com.cyderix.cyderix.util.Logger
import javax.inject.Inject

class MaterialStoreFragment : BaseFragment(), AddOnCheckoutViewModel.AddOnContract {


    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    /**
     * Assigned in onCreateView; every contract callback that scrolls reads it, so those callbacks
     * assume the view has been created.
     */
    private lateinit var mBinding: ScrollContentBinding

    /**
     * Stays null if the factory call throws; the callbacks dereference it and creditCardFragment
     * with !!, so they rely on onCreateView having succeeded.
     */
    private var presenter: AddOnCheckoutViewModel? = null
    private var creditCardFragment: CreditCardFormTarget? = null

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {

        (activity!!.application as CyderixApplication).loginComponent.inject(this)

        mBinding = DataBindingUtil.inflate(inflater, R.layout.activity_material_store, container, false)

        //get view model
        val addOnIds = arguments!!.getIntArray(EXTRA_ADD_ONS_KEY)
        // The result is forced non-null when the entry-point event is sent, so arguments must
        // carry a value that enumOf maps to a source.
        val storeEntryPoint = PayWallSource.enumOf(arguments!!.getString("EXTRA_STORE_ENTRY_POINT"))
        // Failures while building the view model or attaching the card form are only printed and
        // logged, so the root view is still returned and the entry event still sent.
        try {
            presenter = viewModelFactory.createStoreView(
                    context!!,
                    this,
                    storeEntryPoint,
                    addOnIds)

            // Gives the layout's data binding the view model as its handler.
            mBinding.setHandler(presenter)

            //attach credit card input fragment
            creditCardFragment = CreditCardFormTarget.newInstance()
            val transaction = childFragmentManager.beginTransaction()
            transaction.add(R.id.frameLayout_creditCardContainer, creditCardFragment!!)
            // The child fragment is added into frameLayout_creditCardContainer inside mBinding's
            // layout, so the binding must be inflated before this transaction.
            transaction.commit()
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.log(LogLevel.ERROR, e.message)
        }

        //send entry point event
        sendEntryPointEvent(storeEntryPoint!!)

        return mBinding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // Null-safe because the view model may never have been created.
        presenter?.destroy()
    }

    override fun onAllViewsCleared() {
        // A valid card form starts a card purchase with the form's model and new-card flag;
        // otherwise the form section is scrolled into view.
        if (creditCardFragment!!.isValid()) {
            presenter!!.purchaseWithCard(creditCardFragment!!.getCreditCardModel(), creditCardFragment!!.isNewCard())
        } else {
            mBinding.scrollView.smoothScrollTo(0, mBinding.centerLayout.top)
        }
    }

    override fun hideLoading() {
        // The agreement check gates the wallet purchase; when it fails, showCancelPanel scrolls to
        // the right-hand section instead.
        if (presenter!!.validateAgreement()) {
            presenter!!.purchaseWithWallet(creditCardFragment!!.getCreditCardModel())
        } else {
            showCancelPanel()
        }
    }

    override fun showCancelPanel() {
        mBinding.scrollView.smoothScrollTo(0, mBinding.rightLayout.top)
    }

    override fun showValidationDialog() {
        mBinding.scrollView.smoothScrollTo(0, mBinding.centerLayout.top)
    }

    override fun showUpgradeDialog() {
        // Finishes the whole host activity, not just this fragment.
        getHostActivity()!!.finish()
    }

    override fun closeStore() {
        // The card form's errors are reset and its new-card section shown before the view scrolls
        // back to step 2, so the user starts the card entry over.
        creditCardFragment!!.resetErrors()
        mBinding.scrollView.smoothScrollTo(0, mBinding.centerLayout.top)
    }

    override fun getHostActivity(): Activity? {
        return activity
    }

    override fun showAddOns(addOnList: List<AddOnV2>) {
        val container = mBinding.gridView

        // The adapter is set on the first global layout of the grid; the listener removes itself
        // first so later layouts do not replace the adapter.
        container.viewTreeObserver.addOnGlobalLayoutListener(
                object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        container.viewTreeObserver
                                .removeOnGlobalLayoutListener(this)
                        container.adapter = AddOnAdapter(context!!, addOnList)
                    }
                })
    }

    /**
     * Inner so rows can reach presenter and buildTermHtml of the enclosing fragment.
     */
    private inner class AddOnAdapter(context: Context, private val mAddOnV2List: List<AddOnV2>)
        : BaseAdapter() {
        /**
         * One group per adapter, shared by all rows, so checking one row's button updates the
         * single selection across the grid.
         */
        private val selectionGroup: CheckedButtonGroup
        private val inflater: LayoutInflater = LayoutInflater.from(context)

        override fun getItem(position: Int): Any {
            return getAddOn(position)
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getCount(): Int {
            return mAddOnV2List.size
        }

        override fun getView(position: Int,
                             convertView: View?,
                             parent: ViewGroup): View {
            val addOn = getAddOn(position)

            // Inflates a new row on every call without reusing convertView, then binds its button
            // to the shared group.
            val mBinding: RadioItemBinding = DataBindingUtil.inflate(
                    inflater,
                    R.layout.material_store_purchase_item,
                    parent, false
            )
            mBinding.radioUpgradeItem.text = ViewUtils.fromHtmlCompat(buildTermHtml(addOn))
            // The tag carries the add-on so the selection listener can recover it from the checked
            // button.
            mBinding.radioUpgradeItem.tag = addOn
            selectionGroup.bindButton(mBinding.radioUpgradeItem)

            // Select first item by default
            if (selectionGroup.checkedButton == null && position == 0) {
                // When no button is checked yet, row 0 is checked after its first layout, which
                // fires the selection listener and binds that add-on.
                mBinding.radioUpgradeItem.viewTreeObserver.addOnGlobalLayoutListener(
                        object : ViewTreeObserver.OnGlobalLayoutListener {
                            override fun onGlobalLayout() {
                                mBinding.radioUpgradeItem.viewTreeObserver
                                        .removeOnGlobalLayoutListener(this)
                                mBinding.radioUpgradeItem.isChecked = true
                            }
                        })
            }
            return mBinding.root
        }

        fun getAddOn(position: Int): AddOnV2 {
            return mAddOnV2List[position]
        }

        init {
            selectionGroup = CheckedButtonGroup()
            selectionGroup.setSelectionListener(object : CheckedButtonGroup.OnSelectionChangeListener {
                override fun onSelectionChanged(current: CompoundButton,
                                                previous: CompoundButton?) {
                    // The check image is looked up in the button's parent view, so image_check
                    // must sit beside the radio button in the row layout; previous is null on the
                    // first selection.
                    if (previous != null) {
                        (previous.parent as View)
                                .findViewById<View>(R.id.image_check).visibility = View.GONE
                    }
                    (current.parent as View)
                            .findViewById<View>(R.id.image_check).visibility = View.VISIBLE
                    presenter!!.bindAddOn(current.getTag() as AddOnV2)
                }
            })
        }
    }

    /**
     * Example: a 3-length monthly add-on yields a large coloured "3", the plural unit text in
     * bold, then at_amount_per_unit filled with the localized unit cost and the singular unit from
     * toPluralizedString(1).
     */
    private fun buildTermHtml(addOn: AddOnV2): String {
        val color = ViewUtils.colorToHex(getHostActivity(), R.color.material_store_highlight_color)
        val termType = addOn.termType
        val termLength = addOn.termLength
        val html = StringBuilder()
        val unitText = termType.toPluralizedString(termLength)

        html.append("<big><big><big><b><font color='")
                .append(color)
                .append("'>")
                .append(addOn.getTermLength())
                .append("</font></b></big></big></big><br/>")

                // unit label text
                .append("<b>")
                .append(unitText)
                .append("</b>")
                .append("<br/>")

                // unit cost
                .append(
                        String.format(
                                resources.getString(R.string.at_amount_per_unit),
                                addOn.localizedUnitCost,
                                addOn.termType.toPluralizedString(1))
                )
        return html.toString()
    }

    private fun sendEntryPointEvent(source: PayWallSource) {
        // Reports the store entry point to analytics as its string form, once per onCreateView.
        AnalyticsTracker.getInstance()
                .trackHiveEvent(
                        HiveEventType.CarouselPlusPaywall,
                        CarouselPlusPaywallHiveEventDataBuilder()
                                .setEntryPoint(source.toString())
                )
    }

    override fun getTrackingName(): String {
        return "MaterialStoreFragment"
    }

    companion object {
        /**
         * Prefixing with the class's canonical name keeps the argument key distinct from other
         * fragments' keys.
         */
        @JvmField
        val EXTRA_ADD_ONS_KEY: String = MaterialStoreFragment::class.java.canonicalName +
                ".EXTRA_ADD_ONS_TO_PURCHASE"
    }
}
