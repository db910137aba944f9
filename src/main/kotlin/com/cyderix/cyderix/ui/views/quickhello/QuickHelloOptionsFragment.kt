/*
 * Shows a horizontal list of quick hello options for one user guid, which newInstance passes in
 * the fragment arguments. onCreate injects the view model factory. onCreateView reads the guid and
 * inflates the layout. onViewCreated then builds a view model from the guid, registers this
 * fragment as its listener and starts loading. When loading finishes, the view model calls
 * onQuickHellosLoaded, which fills the list. showTapTarget can later point a tutorial at the first
 * option, and it records the tutorial as shown once that tutorial is dismissed.
 */
package com.cyderix.cyderix.ui.views.quickhello

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import com.getkeepsafe.taptargetview.TapTargetView
import com.cyderix.cyderix.R
import com.cyderix.cyderix.CyderixApplication
import com.cyderix.cyderix.data.events.TooltipType
import com.cyderix.cyderix.data.managers.ActionDispatcher
import com.cyderix.cyderix.data.managers.SessionManager
import com.cyderix.cyderix.data.objects.gson.QuickHello
import com.cyderix.cyderix.databinding.RecyclerViewBinding
import com.cyderix.cyderix.ui.fragments.BaseFragment
import com.cyderix.cyderix.ui.util.TapTargetHelper as TapTargetFactory
import com.cyderix.cyderix.ui.util.TransitionUtils
import com.cyderix.cyderix.ui.viewmodel.ViewModelFactory
import com.cyderix.cyderix.ui.quickhello.QuickHelloViewModel
import com.cyderix.cyderix.util.TapTargetHelper
import javax.inject.Inject

class QuickHelloOptionsFragment : BaseFragment(), QuickHelloViewModel.QuickHelloListener {

    /**
     * This is filled by inject in onCreate, so reading it earlier throws because it is lateinit.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    private var viewModel: QuickHelloViewModel? = null

    private val tapTargetUtils = TapTargetHelper.getInstance()
    private val session: SessionManager = CyderixApplication.getApplication().userSession

    private lateinit var binding: RecyclerViewBinding

    private var userGuid: String? = null

    /**
     * A getter that returns 300 on each read, used as the delay for the slide transition in
     * onAllViewsCleared.
     */
    private val delayMillis: Long
        get() = 300

    override fun getTrackingName(): String = TRACKING_NAME

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val app = activity?.application as CyderixApplication
        // This must run before onViewCreated, which uses viewModelFactory.
        app.getLoginComponent().inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        userGuid = arguments?.getString(ARG_USER_GUID)
        binding = DataBindingUtil.inflate(inflater, R.layout.layout_quick_hello_options, container, false)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // If no guid was passed, the method returns here, so no view model loads and the list gets
        // no layout manager. A view model left from an earlier view is destroyed before it is
        // replaced.
        userGuid?.let {
            this.viewModel?.destroy()
            val viewModel = viewModelFactory.createGuidView(it)
            viewModel.setListener(this)
            viewModel.load()
            this.viewModel = viewModel
        } ?: return

        binding.mRecyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
    }

    /**
     * The view model outlives the view; a replaced one is destroyed on view recreation, and the last one when the fragment itself is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        viewModel?.destroy()
    }

    override fun onQuickHellosLoaded(optionsList: List<QuickHello>) {
        // Each callback replaces the adapter with a new one built from the delivered list.
        binding.mRecyclerView.adapter = QuickHelloAdapter(optionsList)
    }

    fun onAllViewsCleared() {
        TransitionUtils.slideTransition(binding.mRecyclerView, delayMillis, 5)
        binding.mRecyclerView.visibility = View.VISIBLE
    }

    fun hideOptionsList() {
        binding.mRecyclerView.visibility = View.GONE
    }

    fun showTapTarget() {
        if (activity == null) {
            return
        }

        val tooltipState = session.userExperienceManager
        // This returns unless the tutorial flag is set, and onTargetDismissed clears that flag, so
        // the tutorial keeps appearing until it is first dismissed.
        if (!tooltipState.isQuickHelloMessageTutorial) {
            return
        }

        // This is null when no adapter is set yet or the first item is not laid out.
        val optionView = binding.mRecyclerView.findViewHolderForAdapterPosition(0) ?: return // give up if we can't find the view to target

        val quickHelloOption = (optionView as QuickHelloAdapter.QuickHelloViewHolder).getBinding().optionButton
        val tapTarget = TapTargetFactory.showQuickHelloMessageTutorial(quickHelloOption)
        tapTargetUtils.showTarget(activity, tapTarget, object : TapTargetView.Listener() {

            override fun onTargetClick(view: TapTargetView) {
                super.onTargetClick(view)
                // A tap on the highlighted target is passed on as a click on the real option
                // button.
                quickHelloOption.performClick()
            }

            override fun onOuterCircleClick(view: TapTargetView?) {
                super.onOuterCircleClick(view)

                view?.dismiss(true)
            }

            override fun onTargetDismissed(view: TapTargetView, fromOutsideCancel: Boolean) {
                super.onTargetDismissed(view, fromOutsideCancel)
                // On dismissal, the flag is cleared and QUICK_HELLO_MESSAGE is marked as shown, so
                // later calls return early at the flag check.
                session.userExperienceManager.setQuickHelloMessageTutorial(false)
                session.userExperienceManager.markExperienceShown(TooltipType.QUICK_HELLO_MESSAGE)
                ActionDispatcher.getSharedInstance().sendAiEvent()
            }
        })
    }

    companion object {
        private const val TRACKING_NAME = "QuickHelloOptionsFragment"
        private const val ARG_USER_GUID = "ARG_USER_GUID"

        @JvmStatic
        fun newInstance(guid: String): QuickHelloOptionsFragment {
            val quickHelloOptionsFragment = QuickHelloOptionsFragment()
            val args = Bundle()
            args.putString(ARG_USER_GUID, guid)
            quickHelloOptionsFragment.arguments = args
            return quickHelloOptionsFragment
        }
    }
}
