/*
 * Shows one user's profile as a scrolling stack of module views. The profile can be the signed-in
 * user's own, another user's, or a tutorial user's, and clicks from the modules are routed to
 * dialogs, activities and managers. Control starts in onAttachedToWindow: it injects the managers,
 * picks the guid, registers this view with the managers through ViewListenerTracker, wires the
 * child modules in initViews, binds whatever user data is already cached in bindProfile, and then
 * asks the managers to fetch fresh data. Results come back through onEvent, which rebinds on
 * USER_MODIFIED for this guid and reports the outcome of photo requests, Facebook mapping, video
 * verification, reports and likes. The parent fragment must be set before attach, because child
 * fragments, dialogs and activities are all started through it. reset clears the state so a pooled
 * view can show another user, and onDetachedFromWindow drops the cached view references and
 * unregisters the listeners.
 */
package com.cyderix.cyderix.ui.views.profile

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.annotation.StringRes
import com.cyderix.zaframework.core.events.Event
import com.cyderix.zaframework.core.events.EventListener
import com.cyderix.zaframework.ui.widget.ObservableScrollView
import com.cyderix.cyderix.R
import com.cyderix.cyderix.CyderixApplication
import com.cyderix.cyderix.data.events.EntryPoint
import com.cyderix.cyderix.data.events.EventType
import com.cyderix.cyderix.data.events.ExtendedProfileField
import com.cyderix.cyderix.data.events.PhotoAction
import com.cyderix.cyderix.data.events.TooltipType
import com.cyderix.cyderix.data.enums.events.AnalyticsEventId as HiveEventType
import com.cyderix.cyderix.data.enums.events.AnalyticsPage as InteractionPage
import com.cyderix.cyderix.data.enums.tracking.Referrer
import com.cyderix.cyderix.data.events.PhotoVerificationState
import com.cyderix.cyderix.data.managers.ActionGate
import com.cyderix.cyderix.data.managers.BoostManager
import com.cyderix.cyderix.data.managers.ConnectionManager
import com.cyderix.cyderix.data.managers.ConversationManager
import com.cyderix.cyderix.data.managers.ConvoManager
import com.cyderix.cyderix.data.managers.GiftCollectionManager
import com.cyderix.cyderix.data.managers.InboxManager
import com.cyderix.cyderix.data.managers.InterestManager
import com.cyderix.cyderix.data.managers.SessionManager
import com.cyderix.cyderix.data.managers.UserExperienceManager
import com.cyderix.cyderix.data.managers.UserProfileManager
import com.cyderix.cyderix.data.managers.UserViewsManager
import com.cyderix.cyderix.data.managers.VideoVerificationManager
import com.cyderix.cyderix.data.objects.builders.UserInteractionDataBuilder
import com.cyderix.cyderix.data.objects.builders.VideoVerificationHiveEventDataBuilder
import com.cyderix.cyderix.data.objects.interfaces.OnActionItemClickedListener
import com.cyderix.cyderix.data.objects.interfaces.ProfileMarkViewedListener
import com.cyderix.cyderix.data.objects.interfaces.UserPhotoActionListener
import com.cyderix.cyderix.data.objects.json.TutorialUser
import com.cyderix.cyderix.data.objects.json.User
import com.cyderix.cyderix.data.objects.json.mutable.MutableUser
import com.cyderix.cyderix.network.rpc.RPCResponse
import com.cyderix.cyderix.ui.activities.MainActivityBase
import com.cyderix.cyderix.ui.activities.PhotoGalleryActivity
import com.cyderix.cyderix.ui.activities.SimpleFullscreenFragmentActivity
import com.cyderix.cyderix.ui.drawable.ViewHighlightDrawable
import com.cyderix.cyderix.ui.fragments.BaseFragment
import com.cyderix.cyderix.ui.fragments.MessageDialogFragment
import com.cyderix.cyderix.ui.fragments.dialogs.ReportUserFragment
import com.cyderix.cyderix.ui.fragments.editgallery.ExtendedProfileEditFragment
import com.cyderix.cyderix.ui.fragments.gift.GiftSendFragment
import com.cyderix.cyderix.ui.fragments.profile.material.ProfilePhotoOrganizerFragment
import com.cyderix.cyderix.ui.fragments.signup.FunnelBaseFragment
import com.cyderix.cyderix.ui.fragments.signup.PhotoUploadFragment
import com.cyderix.cyderix.ui.fragments.videoverification.VideoVerificationFragment
import com.cyderix.cyderix.ui.util.ViewListenerTracker
import com.cyderix.cyderix.ui.util.ViewUtils
import com.cyderix.cyderix.ui.widgets.ZViewPager
import com.cyderix.cyderix.util.AnalyticsTracker
import com.cyderix.cyderix.util.ImprintHelper
import com.cyderix.cyderix.util.LocalizedStrings
import java.util.Locale
import javax.inject.Inject

/**
 * Implements many listener interfaces so that each child module calls back into this single view.
 * Each callback below is marked with the interface it comes from, and several of them dereference
 * parentFragment with !!, so they rely on the view being attached with a fragment set.
 */
class ProfileView(context: Context, attrs: AttributeSet) : RelativeLayout(context, attrs), View.OnTouchListener, EventListener, ObservableScrollView.OnScrollChangedListener, OnActionItemClickedListener, ProfileMarkViewedListener, UserPhotoActionListener, AccountVerificationView.FacebookMappingListener, AccountVerificationView.PhotoVerificationAddListener, AccountVerificationView.PhotoVerificationQuestionMarkListener, DisplayNameAgeLocationModuleView.LocationEditInfoListener, ExtendedProfileView.ExtendedProfileEditListener, GiftProfileModuleView.GiftPurchaseListener, InterestsModuleView.InterestClickListener, LikeView.LikeButtonListener {

    /**
     * The managers are filled by the login component's inject, both in init and again on every
     * attach. They are lateinit, so none of them may be read before construction has finished.
     */
    @Inject
    lateinit var session: SessionManager
    @Inject
    lateinit var boostManager: BoostManager
    @Inject
    lateinit var connectionManager: ConnectionManager
    @Inject
    lateinit var conversationsPreviewManager: ConversationManager
    @Inject
    lateinit var convoManager: ConvoManager
    @Inject
    lateinit var giftManager: GiftCollectionManager
    @Inject
    lateinit var interestManager: InterestManager
    @Inject
    lateinit var oneInboxConversationPreviewManager: InboxManager
    @Inject
    lateinit var userExperienceManager: UserExperienceManager
    @Inject
    lateinit var userManager: UserProfileManager
    @Inject
    lateinit var userViewsManager: UserViewsManager
    @Inject
    lateinit var videoVerificationManager: VideoVerificationManager

    /**
     * Passed into every UserInteractionDataBuilder this view creates, so views, likes, ghosts and
     * deletions all carry it; reset sets it back to null.
     */
    var referrer: Referrer? = null
    private var parentFragment: BaseFragment? = null
    /**
     * When non-null, the profile is drawn from this object instead of the user cache. Scrolling is
     * disabled, only the actions module is shown, and no data is fetched.
     */
    private var tutorialUser: TutorialUser? = null
    /**
     * Guid of the profile shown, and the key into userManager.users, interestManager and
     * giftManager. A null value at attach time means the signed-in user's own profile, unless a
     * tutorial user is set.
     */
    private var userGuid: String? = null

    private var scrollView: ObservableScrollView? = null
    private var actionsModuleView: ProfileActionsModuleView? = null
    private var greetingsLikesModuleView: ProfileGreetingsLikesModuleView? = null
    private var userImageView: ProfileUserImageView? = null
    /**
     * Gate for full binding. While it is false, bindProfile shows only the top part plus a
     * progress layout. bindOnce, reached from a scroll or from the more-profile link, sets it to
     * true and binds everything.
     */
    private var attached: Boolean = false

    /**
     * Returns a new builder on every read, so each manager call gets its own record tagged with
     * the PROFILE page and the current referrer, even if the referrer changes later.
     */
    private val userInteractionDataBuilder: UserInteractionDataBuilder
        get() = UserInteractionDataBuilder()
                .setPage(page)
                .setReferrer(referrer)

    private val page: InteractionPage
        get() = InteractionPage.PROFILE

    /**
     * Injects at construction so the lateinit managers exist before any other method runs.
     * onAttachedToWindow injects again for the login it is attached under.
     */
    init {
        (context.applicationContext as CyderixApplication).loginComponent.inject(this)
    }

    /**
     * Chooses between two layouts for the photo area. One is the organizer child fragment; the
     * other is the inflated user image view plus edit buttons.
     */
    private fun isPhotoOrganizerEnabled(): Boolean = session.userConfig.isPhotoOrganizerEnabled

    /**
     * Must be called before attach. initViews, the dialogs and the intents all dereference
     * parentFragment with !!, and onDetachedFromWindow clears it again.
     */
    fun setParentFragment(fragment: BaseFragment) {
        parentFragment = fragment
    }

    /**
     * A null guid is replaced on attach by the signed-in user's guid, unless a tutorial user is
     * set.
     */
    fun setUserGuid(guid: String?) {
        userGuid = guid
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // A pooled view (ProfileFragment reuses other users' profile views) takes the managers of
        // the login it is shown under.
        CyderixApplication.getApplication().loginComponent.inject(this)

        // attached is false only while the listener is registered and is set to true before
        // binding. As a result, the bindProfile call below counts as attached and fills the lower
        // cards whenever interests and gifts for the guid are already cached.
        attached = false
        if (userGuid == null && tutorialUser == null) {
            userGuid = session.userGuid
        }
        if (userGuid != null) {
            // Registers for user manager events only when there is a guid. A tutorial-only profile
            // with no guid listens to nothing here.
            ViewListenerTracker.registerViewListener(this, userManager)
        }
        attached = true

        // initViews must run before bindProfile, because bindProfile dereferences scrollView,
        // actionsModuleView and greetingsLikesModuleView with !!, and those fields are set only in
        // initViews.
        initViews()
        bindProfile()

        // A tutorial profile is bound from local data only: no fetch is made and no profile view
        // is recorded.
        if (tutorialUser != null) {
            return
        }

        // Another user's profile fetches that user's profile, interests and gifts and records the view.
        if (userGuid == session.userGuid) {
            userManager.fetchMyData()
            // The search refresh is the own profile's: another user's opens over the results, whose next page follows
            // the results the pager holds.
            session.searchResultsPager.reset()
        } else {
            userManager.fetchFullUser(userGuid)
            // Records the visit to another user's profile, tagged by the builder with the page and
            // referrer.
            userViewsManager.addView(userGuid, userInteractionDataBuilder)
        }
        userManager.fetchNicenameSuggestions()
    }

    /**
     * Replaces the fragment in containerId inside the parent fragment's child fragment manager.
     * Because commit is asynchronous, the fragment appears only after the pending transaction
     * runs.
     */
    private fun replaceChildFragment(containerId: Int, fragment: BaseFragment) {
        val transaction = parentFragment!!.childFragmentManager.beginTransaction()
        transaction.replace(containerId, fragment)
        transaction.commit()
    }

    /**
     * Looks up the module views, picks the photo layout and wires the listeners. A tutorial
     * profile gets a locked layout that listens to nothing and shows only the actions module.
     */
    private fun initViews() {
        actionsModuleView = findViewById(R.id.profileActionsModuleView)
        greetingsLikesModuleView = findViewById(R.id.profileGreetingsLikesModuleView)
        scrollView = findViewById(R.id.observableScrollView)

        if (isPhotoOrganizerEnabled()) {
            // replace removes whatever fragment is already in the container, so attaching again
            // swaps the organizer instead of stacking a second one.
            replaceChildFragment(R.id.layout_profile_organizer_container, ProfilePhotoOrganizerFragment.newInstance() as BaseFragment)
        } else {
            val stubUserImageView = findViewById<ViewStub>(R.id.stub_profile_user_image_view)
            // A ViewStub can be inflated only once; on a later attach it is gone and nothing is
            // inflated again.
            stubUserImageView?.inflate()
            val stubEditButtonsModuleView = findViewById<ViewStub>(R.id.stub_edit_buttons_module_view)
            stubEditButtonsModuleView?.inflate()
            // Stays null when the organizer is enabled, so every later use goes through ?. or a
            // null check.
            userImageView = findViewById(R.id.profileUserImageView)
        }

        if (tutorialUser != null) {
            // Tutorial mode: scrolling is off and no touch or scroll listener is installed, so
            // onScrollChanged never triggers a bind.
            scrollView!!.setScrollEnabled(false)

            actionsModuleView!!.visibility = View.VISIBLE
            greetingsLikesModuleView!!.visibility = View.GONE
            return
        } else {
            // onTouch consumes touches on the scroll view while this view is disabled, which
            // blocks scrolling. onScrollChanged drives the delayed full bind.
            scrollView!!.setOnTouchListener(this)
            scrollView!!.setOnScrollChangedListener(this)
            userImageView?.setPhotoActionListener(this)

            // For a real profile both modules start hidden, and bindProfile does not show them
            // again; only the tutorial path makes the actions module visible.
            actionsModuleView!!.visibility = View.GONE
            greetingsLikesModuleView!!.visibility = View.GONE

            setScrollBackground()

            val invisibilityModuleView = findViewById<InvisibilityModuleView>(R.id.invisibilityProfileModuleView)
            invisibilityModuleView.setParentFragment(parentFragment)

            val extendedProfileView = findViewById<ExtendedProfileView>(R.id.extendedProfileView)
            extendedProfileView.setOnClickEditExtendedProfileListener(this)

            val interestsModuleView = findViewById<InterestsModuleView>(R.id.interestsModuleView)
            interestsModuleView.setOnInterestClickListener(this)

            val giftProfileModuleView = findViewById<GiftProfileModuleView>(R.id.giftProfileModuleView)
            giftProfileModuleView.setOnGiftPurchaseClickedListener(this)

            val accountVerificationView = findViewById<AccountVerificationView>(R.id.accountVerificationView)
            accountVerificationView.setOnAddPhotoVerificationClickedListener(this)
            accountVerificationView.setOnAddFacebookMappingClickedListener(this)
            accountVerificationView.setOnPhotoVerificationQuestionMarkClickedListener(this)

            // Move the account verification view to the position of the display name module
            val layoutProfileContent = findViewById<LinearLayout>(R.id.layoutProfileContent)
            // indexOfChild returns -1 when the display name module is not a direct child of
            // layoutProfileContent, and then the order is left as it is. The view is removed first
            // because addView throws if the child still has a parent.
            val indexOfDisplayName = layoutProfileContent.indexOfChild(findViewById(R.id.displayNameAgeLocationModuleView))
            if (indexOfDisplayName != -1) {
                layoutProfileContent.removeView(accountVerificationView)
                layoutProfileContent.addView(accountVerificationView, indexOfDisplayName)
            }

            val textViewImprint = findViewById<TextView>(R.id.textViewImprint)
            // The imprint link is shown and made clickable only where ImprintHelper requires it;
            // otherwise it keeps the visibility it has in the layout.
            if (ImprintHelper.isImpressumRequired()) {
                textViewImprint.visibility = View.VISIBLE
                textViewImprint.setOnClickListener {
                    val imprintIntent = ImprintHelper.createImprintIntent()
                    parentFragment!!.startActivity(imprintIntent)
                }
            }

            // Get more profile content
            findViewById<View>(R.id.textViewMoreProfile).setOnClickListener { bindOnce() }
        }

        // Shown for both real and tutorial profiles once wiring is done; bindProfile sets it
        // visible again for any cached user.
        scrollView!!.visibility = View.VISIBLE
    }

    /**
     * Returns this view to an empty state so it can be reused for another profile. It unregisters
     * from the managers, clears the guid, referrer and tutorial user, scrolls to the top, and
     * resets or hides each module. The progress and more-profile views are left visible, as they
     * are before a bind. It reads scrollView with !!, so it has to run before onDetachedFromWindow
     * nulls that field.
     */
    fun reset() {
        ViewListenerTracker.cleanUpView(this)

        referrer = null
        tutorialUser = null
        userGuid = null

        // Removes this view as the scroll view's touch and scroll listener, so a reused view does
        // not react until initViews wires it again.
        findViewById<View>(R.id.observableScrollView).setOnTouchListener(null)
        scrollView!!.setOnScrollChangedListener(null)
        scrollView!!.scrollTo(0, 0)

        userImageView?.reset()

        val actionsModuleView = findViewById<ProfileActionsModuleView>(R.id.profileActionsModuleView)
        actionsModuleView.reset()

        val greetingsLikesModuleView = findViewById<ProfileGreetingsLikesModuleView>(R.id.profileGreetingsLikesModuleView)
        greetingsLikesModuleView.resetView()

        val editButtonsModuleView = findViewById<EditButtonsModuleView>(R.id.editButtonsModuleView)
        // Uses ?. because the edit buttons exist only when their stub was inflated, which does not
        // happen when the organizer is enabled.
        editButtonsModuleView?.hide()

        val profileBasicsView = findViewById<ProfileBasicsView>(R.id.profileBasicsView)
        profileBasicsView.clear()

        val boostPopularityView = findViewById<NewBoostPopularityModuleView>(R.id.newBoostPopularityModuleView)
        boostPopularityView.hide()

        val displayNameAgeLocationModuleView = findViewById<DisplayNameAgeLocationModuleView>(R.id.displayNameAgeLocationModuleView)
        displayNameAgeLocationModuleView.hide()

        val extendedProfileView = findViewById<ExtendedProfileView>(R.id.extendedProfileView)
        extendedProfileView.resetItems()

        val interestsModuleView = findViewById<InterestsModuleView>(R.id.interestsModuleView)
        interestsModuleView.reset()

        val giftProfileModuleView = findViewById<GiftProfileModuleView>(R.id.giftProfileModuleView)
        giftProfileModuleView.reset()

        val accountVerificationView = findViewById<AccountVerificationView>(R.id.accountVerificationView)
        accountVerificationView.hide()

        val invisibilityModuleView = findViewById<InvisibilityModuleView>(R.id.invisibilityProfileModuleView)
        invisibilityModuleView.hideCard()

        // Hides the like tutorial overlay and restores the pre-bind state: progress visible and
        // more-profile link visible.
        findViewById<View>(R.id.layoutCutOutPopOverTutorial).visibility = View.GONE
        findViewById<View>(R.id.layoutProgress).visibility = View.VISIBLE
        findViewById<View>(R.id.textViewMoreProfile).visibility = View.VISIBLE
    }

    /**
     * Drops the fragment and the cached child views, then unregisters. userImageView is kept, so
     * reset and the next attach still reach the same image view.
     */
    override fun onDetachedFromWindow() {
        parentFragment = null
        scrollView = null
        actionsModuleView = null
        greetingsLikesModuleView = null

        ViewListenerTracker.cleanUpView(this)

        super.onDetachedFromWindow()
    }

    /**
     * While this view is disabled it intercepts every touch, so no child receives any; while it is
     * enabled, touches pass through to the children.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return !this.isEnabled
    }

    /**
     * Same rule for the scroll view: returning true consumes the touch only while this view is
     * disabled.
     */
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        return !this.isEnabled
    }

    /**
     * Debounces binding while the view is not attached. Each scroll event cancels the pending
     * runnable and posts a new one, so bindOnce runs 100 ms after the last scroll event. Once
     * attached is true, scrolling does nothing here.
     */
    override fun onScrollChanged(sv: ScrollView, i1: Int, i2: Int, i3: Int, i4: Int) {
        if (!attached) {
            ViewListenerTracker.cancelRunnables(this)
            ViewListenerTracker.postRunnableDelayed(this, Runnable { bindOnce() }, 100)
        }
    }

    /**
     * Runs the full bind at most once per unattached period. It is reached from the delayed scroll
     * runnable and from the more-profile link.
     */
    private fun bindOnce() {
        if (!attached) {
            attached = true
            bindProfile()
        }
    }

    /**
     * Fills the modules from the tutorial user or from the user cached in userManager.users under
     * userGuid. When neither exists nothing changes, so a first bind before the fetch completes
     * leaves the layout as it is until a USER_MODIFIED event for this guid triggers another call.
     * The lower cards are filled only when the view is attached and both interests and gifts for
     * the guid are cached.
     */
    private fun bindProfile() {
        // The tutorial user takes precedence over the cache; the cast lets both sources go through
        // the same bind calls.
        val user = (tutorialUser ?: userManager.users[userGuid]) as User?

        if (user != null) {
            val guidView = findViewById<TextView>(R.id.textViewGuid)
            // Admins see the raw guid. Locale.US keeps the formatting independent of the device
            // locale.
            if (session.ping.isAdmin) {
                guidView.text = String.format(Locale.US, "admin: %s", userGuid)
                guidView.visibility = View.VISIBLE
            } else {
                guidView.visibility = View.GONE
            }

            userImageView?.bindUser(user)

            scrollView!!.visibility = View.VISIBLE

            if (isPhotoOrganizerEnabled()) {
                val statusView = findViewById<ProfileStatusBannerView>(R.id.text_profile_status)
                statusView.setUser(user)
            } else {

                val layoutProfileUnderReview = findViewById<View>(R.id.layoutProfileUnderReview)
                layoutProfileUnderReview.setOnTouchListener(TouchConsumer)
                // The under-review banner shows only for a MutableUser that reports mutated
                // values. TouchConsumer swallows touches on it so they do not reach the views
                // beneath.
                layoutProfileUnderReview.visibility = if (user is MutableUser && user.hasMutatedValues()) View.VISIBLE else View.GONE
            }
            if (userImageView != null) {
                val imageLayoutParams = userImageView!!.layoutParams as ViewGroup.MarginLayoutParams
                // Clears any margins on the image view and any padding on the content layout, so
                // the photo and the content sit flush.
                imageLayoutParams.setMargins(0, 0, 0, 0)
            }

            val layoutProfileContent = findViewById<View>(R.id.layoutProfileContent)
            layoutProfileContent.setPadding(0, 0, 0, 0)

            val editButtonsModuleView = findViewById<EditButtonsModuleView>(R.id.editButtonsModuleView)
            editButtonsModuleView?.bind(user)

            val displayNameAgeLocationModuleView = findViewById<DisplayNameAgeLocationModuleView>(R.id.displayNameAgeLocationModuleView)
            displayNameAgeLocationModuleView.setOnLocationEditInfoClickListener(this)
            displayNameAgeLocationModuleView.bind(user)

            val newBoostPopularityModuleView = findViewById<NewBoostPopularityModuleView>(R.id.newBoostPopularityModuleView)
            newBoostPopularityModuleView.bindCurrentUser()

            val profileBasicsView = findViewById<ProfileBasicsView>(R.id.profileBasicsView)
            profileBasicsView.populate(user, false)

            //region tutorial logic
            if (tutorialUser != null) {
                // Tutorial: progress and the more-profile link are hidden, the greetings module is
                // hidden, and only the actions module is bound. The return skips the invisibility
                // card and the lower cards.
                findViewById<View>(R.id.layoutProgress).visibility = View.GONE
                findViewById<View>(R.id.textViewMoreProfile).visibility = View.GONE

                greetingsLikesModuleView!!.visibility = View.GONE

                actionsModuleView!!.bindUser(user)
                actionsModuleView!!.visibility = View.VISIBLE
                return
            }
            //endregion

            val invisibilityModuleView = findViewById<InvisibilityModuleView>(R.id.invisibilityProfileModuleView)
            invisibilityModuleView.bindUser(user)

            //region the rest of the cards over the profile
            val extendedProfileView = findViewById<ExtendedProfileView>(R.id.extendedProfileView)
            val interestsModuleView = findViewById<InterestsModuleView>(R.id.interestsModuleView)
            val giftProfileModuleView = findViewById<GiftProfileModuleView>(R.id.giftProfileModuleView)
            val accountVerificationView = findViewById<AccountVerificationView>(R.id.accountVerificationView)

            // Both lookups key on userGuid, which for the own profile is the signed-in user's guid
            // set in onAttachedToWindow. A cached but empty result still counts as present.
            val haveOtherUserInterests = interestManager.getInterestsByCategory(userGuid) != null
            val haveOtherUserGifts = giftManager.giftCollections[userGuid] != null
            val therMissingInfoToBind = !haveOtherUserInterests || !haveOtherUserGifts
            // Example: with attached true, interests cached and gifts not cached,
            // therMissingInfoToBind is true, so the four lower cards stay hidden behind the
            // progress layout. Once gifts are also cached, the next bindProfile fills them and
            // hides progress.
            val showPartialContent = !attached || therMissingInfoToBind
            if (showPartialContent) {
                findViewById<View>(R.id.layoutProgress).visibility = View.VISIBLE
                // The more-profile link is hidden in both branches, so after any bind of a cached
                // user only reset makes it visible again.
                findViewById<View>(R.id.textViewMoreProfile).visibility = View.GONE

                extendedProfileView.visibility = View.GONE
                interestsModuleView.visibility = View.GONE
                giftProfileModuleView.visibility = View.GONE
                accountVerificationView.visibility = View.GONE

            } else {
                extendedProfileView.populate(user, false)
                interestsModuleView.bindUser(user)
                giftProfileModuleView.bindUser(user)
                accountVerificationView.bind(user)

                findViewById<View>(R.id.layoutProgress).visibility = View.GONE
                findViewById<View>(R.id.textViewMoreProfile).visibility = View.GONE
            }
            //endregion
        }
    }

    //LocationEditInfoListener
    override fun onLocationEditInfoClicked() {
        // Without a fragment there is no place to show the dialog, so the click is dropped.
        if (parentFragment == null) {
            return
        }
        val messageDialogFragment = MessageDialogFragment.MessageDialogBuilder(MessageDialogFragment.DialogType.INFO)
                .setMessage(resources.getString(R.string.location_chosen_automatically))
                .setDismissListener(DialogInterface.OnDismissListener {
                    val displayNameAgeLocationModuleView = findViewById<DisplayNameAgeLocationModuleView>(R.id.displayNameAgeLocationModuleView)
                    displayNameAgeLocationModuleView.clearEditLocationInfoSelection()
                })
                .build()
        parentFragment!!.showDialogFragment(messageDialogFragment)
    }

    //UserPhotoActionListener
    override fun onPhotoAction(photoAction: PhotoAction) {
        // GALLERY opens at the gallery's default index, REQUEST_PHOTO sends a ghost photo request,
        // ADD_PHOTO opens the upload overlay; any other action is ignored.
        when (photoAction) {
            PhotoAction.GALLERY -> openPhotoGallery(null)
            PhotoAction.REQUEST_PHOTO -> sendPhotoRequest()
            PhotoAction.ADD_PHOTO -> openPhotoUpload()
            else -> {
            }
        }
    }

    //OnActionItemClickedListener
    override fun onActionItemClicked(actionItem: ActionItem) {
        handleActionItem(actionItem)
    }

    //ExtendedProfileEditListener
    override fun onEditRequested(extendedProfileField: ExtendedProfileField) {
        if (parentFragment == null) return
        val bundle = Bundle()
        // The field is stored under the enum class's canonical name and passed in the intent's
        // bundle to the fullscreen edit fragment.
        bundle.putSerializable(ExtendedProfileField::class.java.canonicalName, extendedProfileField)
        val intent = SimpleFullscreenFragmentActivity.createIntent(
                parentFragment!!.activity, ExtendedProfileEditFragment::class.java, bundle)
        parentFragment!!.startActivity(intent)
    }

    //InterestClickListener
    override fun onInterestClicked(interestId: String) {
        // The root of interest_detail_view must be an InterestDetailView, otherwise the cast below
        // throws a ClassCastException.
        val layout: View = View.inflate(parentFragment!!.activity, R.layout.interest_detail_view, null)
        val interestDetailView: InterestDetailView = layout as InterestDetailView
        interestDetailView.setIds(userGuid, interestId)

        val alertDialog = AlertDialog.Builder(parentFragment!!.activity)
                .setView(interestDetailView)
                .create()
        // The AlertDialog is wrapped in a CUSTOM MessageDialogFragment so it is shown through the
        // parent fragment's showDialogFragment.
        val messageDialog = MessageDialogFragment.MessageDialogBuilder(MessageDialogFragment.DialogType.CUSTOM)
                .setDialog(alertDialog)
                .build()
        parentFragment!!.showDialogFragment(messageDialog)
    }

    //GiftPurchaseListener
    override fun onGiftPurchaseClicked() {
        showGiftDialog()
    }

    private fun showGiftDialog() {
        // Does nothing when ActionGate refuses the gift or when the user is not cached; the dialog
        // receives the cached user's own guid.
        if (!ActionGate.canSendGift()) return

        val user = userManager.users[userGuid] ?: return

        val giftDialog = GiftSendFragment.createDialog(context, user.guid, "gift_display")
        parentFragment!!.showDialogFragment(giftDialog)
    }

    //PhotoVerificationAddListener
    override fun onAddPhotoVerificationClicked() {
        // Registers this view with the video verification manager before launching the overlay.
        // onEvent handles VIDEO_VERIFICATION_UPLOAD_COMPLETE and VIDEO_VERIFICATION_UPLOAD_FAILED
        // by updating the verification view.
        ViewListenerTracker.registerViewListener(this, videoVerificationManager)
        MainActivityBase.launchOverlayClass(VideoVerificationFragment::class.java)
        AnalyticsTracker.getInstance().trackHiveEvent(HiveEventType.VideoVerificationEntry, VideoVerificationHiveEventDataBuilder()
                .setEntryPoint(EntryPoint.EDIT_PROFILE))
    }

    //FacebookMappingListener
    override fun onAddFacebookMappingClicked() {
        // Registers with the application's ad manager before starting the mapping. onEvent maps
        // the FACEBOOK_* cancel, error, failed and succeeded events onto finishFacebookMapping.
        ViewListenerTracker.registerViewListener(this, CyderixApplication.getApplication().adManager)
        CyderixApplication.getApplication().adManager.addMapping(parentFragment!!.activity)
    }

    //PhotoVerificationQuestionMarkListener
    override fun onQuestionMarkClicked() {
        // userGuid is used only for the cache check; the message depends on the signed-in user,
        // whose getCurrentUser must be non-null here.
        if (userManager.users[userGuid] == null) {
            return
        }
        val verificationMessage: String
        // ALL_ACCEPTED gives the verified text, PENDING gives the pending text, and any other
        // state, including null, gives the will-be-verified text.
        verificationMessage = if (session.getCurrentUser()!!.photoVerificationState === PhotoVerificationState.ALL_ACCEPTED) {
            resources.getString(R.string.your_photos_are_verified)
        } else if (session.getCurrentUser()!!.photoVerificationState === PhotoVerificationState.PENDING) {
            resources.getString(R.string.your_photo_is_pending)
        } else {
            resources.getString(R.string.your_photo_will_be_verified)
        }

        val messageDialogFragment = MessageDialogFragment.MessageDialogBuilder(MessageDialogFragment.DialogType.INFO)
                .setMessage(verificationMessage)
                .setDismissListener(DialogInterface.OnDismissListener {
                    val accountVerificationView = findViewById<AccountVerificationView>(R.id.accountVerificationView)
                    accountVerificationView.clearPhotoVerificationInfoSelection()
                })
                .build()
        parentFragment!!.showDialogFragment(messageDialogFragment)
    }

    private fun removeConnection() {
        // Removes the connection with the shown user.
        connectionManager.removeConnection(userGuid)
    }

    private fun deleteConversation() {
        // Removes the conversation in two places: the conversation manager with an interaction
        // record, and the inbox preview list.
        conversationsPreviewManager.deleteConversation(userGuid, userInteractionDataBuilder)
        oneInboxConversationPreviewManager.removeConversationsWithUser(userGuid)
    }

    private fun sendPhotoRequest() {
        // Registers with the ping manager and then sends the ghost. onEvent handles
        // CONVO_SEND_PHOTO_REQUEST_SUCCEEDED and CONVO_SEND_PHOTO_REQUEST_FAILED by toggling the
        // image view's loading state.
        ViewListenerTracker.registerViewListener(this, session.pingManager)
        convoManager.sendGhost(userGuid, userInteractionDataBuilder)
    }

    private fun openPhotoUpload() {
        val args = FunnelBaseFragment.newArguments(false, false, true)
        MainActivityBase.launchOverlayWithArgs(PhotoUploadFragment::class.java, args)
    }

    /**
     * The start index is put into the intent only when it is non-null. PhotoAction.GALLERY passes
     * null, so the gallery opens at its own default.
     */
    private fun openPhotoGallery(integer: Int?) {
        val activity = parentFragment!!.activity
        val intent = Intent(activity, PhotoGalleryActivity::class.java)
        intent.putExtra(PhotoGalleryActivity.EXTRA_USER_GUID, userGuid)
        if (integer != null) {
            intent.putExtra(PhotoGalleryActivity.EXTRA_INITIAL_GALLERY_INDEX, integer)
        }
        activity!!.startActivity(intent)
    }

    private fun handleActionItem(actionItem: ProfileView.ActionItem) {
        when (actionItem) {
            // The when covers all three constants, so adding a constant without a branch fails to
            // compile, because this when is used as a statement over an enum with an exhaustive
            // subject.
            ActionItem.DeleteConversion -> deleteConversation()
            ActionItem.RemoveConnection -> removeConnection()
            ActionItem.ReportBlock -> showReportBlockDialog()
        }
    }

    private fun showReportBlockDialog() {
        val reportBlockDialog = ReportUserFragment.newInstance(userGuid)
        parentFragment!!.showDialogFragment(reportBlockDialog)
    }

    /**
     * Passes the Facebook mapping outcome to the verification view: false on cancel, error or
     * failure, and true on success.
     */
    private fun setFacebookAddResult(show: Boolean) {
        val accountVerificationView = findViewById<AccountVerificationView>(R.id.accountVerificationView)
        accountVerificationView.finishFacebookMapping(show)
    }

    /**
     * Passes the video verification outcome to the verification view: true on a completed upload,
     * false on a failed one.
     */
    private fun setVideoVerificationResult(show: Boolean) {
        val verificationView = findViewById<AccountVerificationView>(R.id.accountVerificationView)
        verificationView.setPhotoVerified(show)
    }

    /**
     * Dispatches manager events by comparing type identity. Events that carry a guid are acted on
     * only when it matches this profile. Failure events show the RPC message through the parent
     * fragment unless ActionGate.handleRpcResponse returns true.
     */
    override fun onEvent(anUpdate: Event) {
        if (anUpdate.type === EventType.USER_MODIFIED) {
            // The local name shadows the field, so the comparison below needs this.userGuid to
            // reach the profile's guid.
            val userGuid = anUpdate.data as String
            if (userGuid == this.userGuid) {
                bindProfile()
            }
        } else if (anUpdate.type === EventType.CONVO_SEND_PHOTO_REQUEST_SUCCEEDED) {
            // Success sets the request-photo loading state to true; failure sets it back to false
            // after any alert.
            userImageView?.setRequestPhotoLoading(true)
        } else if (anUpdate.type === EventType.CONVO_SEND_PHOTO_REQUEST_FAILED) {
            val response = anUpdate.data as RPCResponse
            if (!ActionGate.handleRpcResponse(response)) {
                parentFragment!!.showAlert(response.message)
            }
            userImageView?.setRequestPhotoLoading(false)
        } else if (anUpdate.type === EventType.FACEBOOK_CANCEL || anUpdate.type === EventType.FACEBOOK_ON_FACEBOOK_ERROR_TRIGGERED || anUpdate.type === EventType.FACEBOOK_ON_ERROR_TRIGGERED) {
            setFacebookAddResult(false)
        } else if (anUpdate.type === EventType.FACEBOOK_ADD_FAILED) {
            setFacebookAddResult(false)
            val response = anUpdate.data as RPCResponse
            parentFragment!!.showAlert(response.message)
        } else if (anUpdate.type === EventType.FACEBOOK_ADD_SUCCEEDED) {
            setFacebookAddResult(true)
        } else if (anUpdate.type === EventType.VIDEO_VERIFICATION_UPLOAD_COMPLETE) {
            setVideoVerificationResult(true)
        } else if (anUpdate.type === EventType.VIDEO_VERIFICATION_UPLOAD_FAILED) {
            setVideoVerificationResult(false)
        } else if (anUpdate.type === EventType.USER_REPORT_SUCCEEDED) {
            val reportedGuid = anUpdate.data as String
            if (userGuid == reportedGuid) {
                // Reporting the shown user closes the profile through the parent fragment.
                parentFragment!!.dismissFragment()
            }
        } else if (anUpdate.type === EventType.CONNECTION_REQUEST_SEND_SUCCEEDED) {
            if (userGuid != null) {
                val user = userManager.users[userGuid]
                if (user != null) {
                    // Rebinds only the image view from the cache after a sent request; the rest of
                    // the profile is not rebound.
                    userImageView?.bindUser(user)
                }
            }
        } else if (anUpdate.type === EventType.CONNECTION_REQUEST_SEND_FAILED) {
            val profileLikeButton = findViewById<LikeView>(R.id.layoutLikeButtonInGreetings)
            // Resets the like button so it can be pressed again. findViewById returns null when
            // the button is not in the layout, hence the ?.
            profileLikeButton?.resetState()

            val response = anUpdate.data as RPCResponse
            if (!ActionGate.handleRpcResponse(response)) {
                parentFragment!!.showAlert(response.message)
            }
        }
    }

    /**
     * Hides the tutorial overlay if it is showing, then sends the like. If ActionGate refuses, the
     * like button is reset and nothing is sent.
     */
    private fun sendLike() {
        // Cutout popover tutorial
        val layoutCutOutPopover = findViewById<View>(R.id.layoutCutOutPopOverTutorial)
        if (layoutCutOutPopover.visibility == View.VISIBLE) {
            layoutCutOutPopover.visibility = View.GONE
        }

        if (!ActionGate.canSendExplicitChatRequest()) {
            val profileLikeButton = findViewById<LikeView>(R.id.layoutLikeButtonInGreetings)
            if (profileLikeButton != null) {
                profileLikeButton.resetState()
            }
            return
        }

        // The connection request carries the page and referrer from a fresh builder.
        connectionManager.sendConnectionRequest(userGuid, userInteractionDataBuilder)
    }

    /**
     * Dims the profile with a circular cut-out around the blue heart and shows a focusable popover
     * explaining likes. While the popover is up, paging in a parent ZViewPager is off. Dismissing
     * it restores paging, resets the like button and hides the overlay. Nothing is shown when the
     * user is not cached, but the overlay's drawable is still prepared.
     */
    @SuppressLint("NewApi")
    private fun showLikeTutorial() {
        val cutOutPopOverTutorial = findViewById<View>(R.id.layoutCutOutPopOverTutorial)

        cutOutPopOverTutorial.setOnTouchListener(null)
        val highlightedView = findViewById<ImageView>(R.id.imageViewBlueHeart)
        // The highlight drawable spans this view's full width and height, so it needs a laid-out
        // view with a non-zero size.
        val highlightDrawable = ViewHighlightDrawable(ViewHighlightDrawable.Shape.CIRCLE, highlightedView, width.toFloat(), height.toFloat(), context.resources.getColor(R.color.slightlyTranslucent))
        val cutOutImageView = cutOutPopOverTutorial.findViewById<ImageView>(R.id.imageViewCutOut)
        cutOutImageView.setImageDrawable(highlightDrawable)
        cutOutImageView.setOnClickListener(null)

        val user = userManager.users[userGuid]
        if (user != null) {
            // Inflate popOver
            val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val likesDescriptionPopoverLayout = inflater.inflate(R.layout.popover_simple_text_two_button, null, false)
            // Picks the male or female string resource, then fills in the user's display name
            // through String.format.
            val stringResources = LocalizedStrings.getGenderString(R.string.This_Will_Let_user_Know_You_Like_Them_male, R.string.This_Will_Let_user_Know_You_Like_Them_female)
            val likeMessage = String.format(stringResources, user.displayName)
            val likeMessageView = likesDescriptionPopoverLayout.findViewById<View>(R.id.textViewUserLiked) as TextView
            likeMessageView.text = likeMessage

            // Disable viewPager
            if (this.parent is ZViewPager) {
                (parent as ZViewPager).setPagingEnabled(false)
            }

            val likesDescriptionPopover = PopupWindow(this, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, true)
            val downRightTriangle = likesDescriptionPopoverLayout.findViewById<View>(R.id.viewTriangleDownRight)
            val downLeftTriangle = likesDescriptionPopoverLayout.findViewById<View>(R.id.viewTriangleDownLeft)
            downLeftTriangle.visibility = View.GONE
            downRightTriangle.visibility = View.VISIBLE
            likesDescriptionPopover.setBackgroundDrawable(BitmapDrawable())
            likesDescriptionPopover.setContentView(likesDescriptionPopoverLayout)

            likesDescriptionPopover.setOnDismissListener {
                // Enable viewPager
                if (this@ProfileView.parent is ZViewPager) {
                    (parent as ZViewPager).setPagingEnabled(true)
                }

                val profileLikeButton = findViewById<LikeView>(R.id.layoutLikeButtonInGreetings)
                if (profileLikeButton != null) {
                    profileLikeButton.resetState()
                }

                cutOutPopOverTutorial.visibility = View.GONE
            }

            val positiveButton = likesDescriptionPopoverLayout.findViewById<View>(R.id.textViewPositiveButton)
            positiveButton.setOnClickListener {
                // Confirming turns the tutorial off and marks it as shown, so the next like click
                // sends straight away. It then sends this like and closes the popover.
                userExperienceManager.isLikesDescriptionTutorial = false
                userExperienceManager.markExperienceShown(TooltipType.LIKES_DESCRIPTION)
                sendLike()

                likesDescriptionPopover.dismiss()
            }

            // Negative button only dismisses the popover
            val negativeButton = likesDescriptionPopoverLayout.findViewById<View>(R.id.textViewNegativeButton)
            // The negative button only dismisses, so the dismiss listener resets the like button
            // without sending.
            negativeButton.setOnClickListener(DismissClickListener(likesDescriptionPopover))

            cutOutPopOverTutorial.visibility = View.VISIBLE

            // Display popOver
            val viewPosition = Rect()
            val viewPositionArray = IntArray(2) // [x,y]
            highlightedView.getLocationOnScreen(viewPositionArray)
            // A new Rect starts at 0,0, so offsetting it puts its top-left at the heart's screen
            // position.
            viewPosition.offset(viewPositionArray[0], viewPositionArray[1])

            // Distances from the heart's top-left to the bottom and right edges. With BOTTOM|RIGHT
            // gravity, showAtLocation treats x and y as offsets from those edges. Example: screen
            // 1080x1920, heart at (900,300), giving deviceWidth 180 and deviceHeight 1620. A 96 px
            // heart with no padding gives an x offset of 84 and a y offset of 1620, so the
            // popover's right edge lines up with the heart's right edge and its bottom with the
            // heart's top.
            val deviceHeight = ViewUtils.getScreenHeight() - viewPosition.top
            val deviceWidth = ViewUtils.getScreenWidth() - viewPosition.left

            likesDescriptionPopover.showAtLocation(this, Gravity.BOTTOM or Gravity.RIGHT,
                    deviceWidth - highlightedView.measuredWidth - highlightedView.paddingLeft + highlightedView.paddingRight, deviceHeight - highlightedView.paddingTop)
        }
    }

    /**
     * Registers with the connection manager before any send. onEvent handles
     * CONNECTION_REQUEST_SEND_SUCCEEDED and CONNECTION_REQUEST_SEND_FAILED.
     */
    override fun onLikeButtonClicked() {
        ViewListenerTracker.registerViewListener(this, connectionManager)

        if (userExperienceManager.isLikesDescriptionTutorial) {
            // When the view is scrolled, it first smooth-scrolls to the top and shows the tutorial
            // only on a scroll event at 0. The temporary listener replaces this view's own scroll
            // listener and is then removed, so no scroll listener remains afterwards.
            if (scrollView!!.scrollY > 0) {
                //if greetings view is in scroll position, scroll to top
                scrollView!!.setOnScrollChangedListener(object : ObservableScrollView.OnScrollChangedListener {
                    override fun onScrollChanged(view: ScrollView, i1: Int, i2: Int, i3: Int, i4: Int) {
                        if (i2 == 0) {
                            //need to check for scroll position 0, as onScrollChanged is called even when scrollAnimation is executing
                            //we need to wait till scrollToTop is complete before we re-calculate the margins
                            scrollView!!.setOnScrollChangedListener(null)
                            showLikeTutorial()
                        }
                    }
                })
                scrollView!!.smoothScrollTo(0, 0)
            } else {
                //already in scroll position 0, can show tutorial
                showLikeTutorial()
            }

        } else {
            // Without the tutorial flag, the like is sent at once.
            sendLike()
        }
    }

    /**
     * Sets the background color of the profile scroll view
     */
    private fun setScrollBackground() {
        // Sets the scroll view's background to the app's background color.
        val observableScrollView = findViewById<ObservableScrollView>(R.id.observableScrollView)
        observableScrollView.setBackgroundColor(resources.getColor(R.color.background))
    }

    override fun profileMarkViewed() {}

    /**
     * Each constant maps to an action in handleActionItem and to a localized label through
     * toString, so lists that display items by toString show that label.
     */
    enum class ActionItem {
        DeleteConversion, RemoveConnection, ReportBlock;

        @StringRes
        private fun getStringResId(): Int {
            return when (this) {
                DeleteConversion -> R.string.Remove_Conversation
                RemoveConnection -> R.string.Remove_Connection
                ReportBlock -> R.string.Report_Block
            }
        }

        override fun toString(): String {
            // Reads the label through the application context rather than a view context, so it
            // works without a view.
            return CyderixApplication.getApplication().getString(getStringResId())
        }
    }

    /**
     * Returns true for every touch, so the view it is set on consumes all events and nothing
     * passes through to the views beneath.
     */
    private object TouchConsumer : View.OnTouchListener {
        override fun onTouch(view: View, event: MotionEvent): Boolean {
            return true
        }
    }

    /**
     * Closes the given popup on click and does nothing else, so its dismiss listener runs the
     * cleanup.
     */
    private class DismissClickListener(private val window: PopupWindow) : View.OnClickListener {

        override fun onClick(view: View) {
            window.dismiss()
        }
    }

    companion object {
        private val padding = ViewUtils.dpToPx(16)
    }
}
