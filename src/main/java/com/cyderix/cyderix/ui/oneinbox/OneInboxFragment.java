/*
 * Shows the user's inbox as a filtered, paged list of conversation previews and keeps it in step
 * with the session's inbox, conversation and store managers. The filter chosen in the spinner
 * lives in the shared inbox manager. reloadConversations swaps conversationStore for that filter's
 * store, and the managers' fetch events arriving in onEvent redraw the list through
 * refreshAdapterAndEmptyState. OneInboxAdapter adds extra rows around the conversations: a boosted
 * member at position 0, an add-on upsell banner at a server-given position, and an imprint row
 * last, so each adapter position must be shifted back to a store index before binding. For free
 * users a paywall (a legacy layout or a material child fragment) is fetched and shown over the
 * list, and dismissing it switches the spinner to a premium-only filter. Edit mode turns rows into
 * checkboxes that fill selectedConversations for deletion.
 */
package com.cyderix.cyderix.ui.oneinbox;

import android.annotation.SuppressLint;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import android.support.v4.widget.CompoundButtonCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindDimen;
import butterknife.BindDrawable;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.crashlytics.android.Crashlytics;
import com.cyderix.zaframework.core.events.Event;
import com.cyderix.zaframework.core.events.EventListener;
import com.cyderix.zaframework.ui.widget.ConstrainedFrameLayout;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.events.AddOnType;
import com.cyderix.cyderix.data.events.BadgeType;
import com.cyderix.cyderix.data.events.EventType;
import com.cyderix.cyderix.data.enums.events.AnalyticsEventId;
import com.cyderix.cyderix.data.enums.events.AnalyticsPage;
import com.cyderix.cyderix.data.levels.InteractionType;
import com.cyderix.cyderix.data.payments.UpsellPlacement;
import com.cyderix.cyderix.data.events.NavigationSection;
import com.cyderix.cyderix.data.enums.user.Gender;
import com.cyderix.cyderix.data.levels.InteractionType;
import com.cyderix.cyderix.data.managers.CyderixSession;
import com.cyderix.cyderix.data.objects.builders.AddOnsHiveEventDataBuilder;
import com.cyderix.cyderix.data.objects.builders.OneInboxHiveEventDataBuilder;
import com.cyderix.cyderix.data.objects.json.AddOnUpsellDataObject;
import com.cyderix.cyderix.data.objects.json.AddOnUpsellGetResponse;
import com.cyderix.cyderix.data.objects.json.ConversationPreview;
import com.cyderix.cyderix.data.objects.json.PhotoSet;
import com.cyderix.cyderix.data.objects.json.User;
import com.cyderix.cyderix.data.objects.json.mutable.MutableConversationPreview;
import com.cyderix.cyderix.data.lists.ConversationPreviewList;
import com.cyderix.cyderix.network.ReactiveAPIManager;
import com.cyderix.cyderix.network.rpc.RPCResponse;
import com.cyderix.cyderix.ui.activities.MainActivityBase;
import com.cyderix.cyderix.ui.fragments.BaseFragment;
import com.cyderix.cyderix.ui.fragments.dialogs.HideAndSeekUpsellFragment;
import com.cyderix.cyderix.ui.fragments.dialogs.SimpleTwoButtonPopover;
import com.cyderix.cyderix.ui.inbox.MaterialInboxPaywallFragment;
import com.cyderix.cyderix.ui.inbox.paywall.MaterialInboxPaywallViewModel;
import com.cyderix.cyderix.ui.fragments.popover.PopoverFragment;
import com.cyderix.cyderix.ui.fragments.dialogs.PremiumMessagingUpsellFragment;
import com.cyderix.cyderix.ui.util.ViewUtils;
import com.cyderix.cyderix.ui.widgets.UserImageView;
import com.cyderix.cyderix.ui.widgets.ZRemoteImageView;
import com.cyderix.cyderix.util.AddOnUtils;
import com.cyderix.cyderix.util.AnalyticsTracker;
import com.cyderix.cyderix.util.TimeUtils;
import com.cyderix.cyderix.util.LocalizedStrings;
import com.cyderix.cyderix.util.ImprintHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements both listener interfaces: swipe-to-refresh calls onRefresh, and the managers
 * registered in onCreateView deliver their events to onEvent.
 */
public class OneInboxFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, EventListener {

    /**
     * These three views are assigned by ButterKnife.bind in onCreateView and are null before it.
     */
    @BindView(R.id.frameLayout_materialInboxPaywallContainer)
    View materialInboxPaywallContainer;
    @BindView(R.id.recyclerViewOneInbox)
    RecyclerView recyclerViewOneInbox;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Points at whichever manager store matches the current filter. reloadConversations swaps it
     * and the adapter reads sizes and items from it, so it must be set before loadConversations or
     * refreshAdapterAndEmptyState run.
     */
    private ConversationPreviewList conversationStore;
    /**
     * Starts true and is only ever set to false, so only the first onItemSelected call in this
     * fragment's life is skipped. That is the call the spinner makes for its initial selection,
     * after setupFilterSpinner has already applied the filter.
     */
    private boolean ignoreSpinnerCallback = true;
    /**
     * Set true only when onActivityCreated starts the legacy paywall, and set false whenever a
     * paywall is hidden. hasBoostedMember reads it to keep the boosted row off the list behind the
     * paywall.
     */
    private boolean paywallVisible;

    /**
     * Created in onCreateView; refreshAdapterAndEmptyState falls back to the RecyclerView's
     * adapter if this is null.
     */
    private RecyclerView.Adapter adapter;

    /**
     * While set, rows show checkboxes, taps toggle selection instead of opening a chat, and the
     * header swaps Edit and the filter for back and delete.
     */
    private boolean inEditMode;
    /**
     * Previews ticked in edit mode. The checkbox listener keeps it free of duplicates, and cancel,
     * delete and the remove confirmation all read or clear it.
     */
    private ArrayList<ConversationPreview> selectedConversations;

    /**
     * Guids greeted back from this list during the fragment's life. bindGreetingReply checks it so
     * a recycled row still shows the spent, disabled emoji.
     */
    private List<String> greetedUserGuids;

    /**
     * Set only in onCreate. When it is false, loadUpsell does nothing and hasUpsell is false, so
     * the banner row never appears.
     */
    private boolean premiumOptimizationEnabled = false;

    /**
     * The banner chosen by the last upsell response, or null; the adapter inserts a row for it at
     * its upsell position.
     */
    private AddOnUpsellDataObject upsellData;
    /**
     * The upsell request in flight, kept so a newer loadUpsell can drop it from disposables.
     */
    private DisposableObserver upsellRequest;

    /**
     * Drawables of loaded user photos, keyed by public photo id. The LruCache keeps at most 15 and
     * evicts the least recently used, so scrolling back reuses an image without reloading it.
     */
    private LruCache<String, Drawable> drawableCache = new LruCache<String, Drawable>(15);

    private MaterialInboxPaywallFragment materialPaywallFragment;

    /**
     * The filter is kept in the session's inbox manager, not in the fragment, so it is reset to
     * All here before a new fragment is handed out. With no session, the manager's previous filter
     * stays as it was.
     */
    public static OneInboxFragment newInstance() {
        CyderixSession appSession = CyderixApplication.getInstance().getSession();
        if (appSession != null) {
            appSession.getOneInboxManager().setFilter(FilterType.All);
        }
        return new OneInboxFragment();
    }

    /**
     * Uses the Conversations navigation label as the screen title.
     */
    public String getTitle() {
        return getResources().getString(NavigationSection.Conversations.getLabelResId());
    }

    /**
     * Each field is filled only while still null, keeping whatever earlier setup on this instance
     * left. The store starts as the All store whatever filter the manager holds, until
     * reloadConversations swaps it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CyderixSession appSession = CyderixApplication.getInstance().getSession();
        if (appSession == null) { return; }

        if (conversationStore == null) {
            conversationStore = appSession.getOneInboxManager().getAllStore();
        }
        if (selectedConversations == null) {
            selectedConversations = new ArrayList<ConversationPreview>();
        }

        if (greetedUserGuids == null) {
            greetedUserGuids = new ArrayList<String>();
        }

        // PremiumMessaging: optimization - Is the date of user's subscription started is more 48 hours ago?
        if (appSession.getStoreManager().getUserAddOn(AddOnType.PREMIUM_MESSAGING) != null && appSession.getStoreManager().getUserAddOn(AddOnType.PREMIUM_MESSAGING).getStartDate() != null) {
            long now = TimeUtils.nowSeconds();
            long subscriptionStart = appSession.getStoreManager().getUserAddOn(AddOnType.PREMIUM_MESSAGING).getStartDate() + 172800; // adding 2 days in seconds
            // Example: a start of 1,000,000 s makes subscriptionStart 1,172,800. At now =
            // 1,200,000 the flag turns on only if the user still has premium messaging and the
            // config switch is set; before that time it stays false.
            premiumOptimizationEnabled = subscriptionStart < now && appSession.getStoreManager().hasPremiumMessaging() &&
                    appSession.getConfig().getIsPremiumMessagingOptimizationEnabled() == true;
        }

    }

    @SuppressLint({"NewApi" })
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and bound before the session check, so a bound layout is returned
        // even when there is no session.
        View view = inflater.inflate(R.layout.one_inbox_fragment_layout, container, false);
        ButterKnife.bind(this, view);

        CyderixSession appSession = CyderixApplication.getInstance().getSession();
        if (appSession == null) { return view; }

        //show the paywall badge only for free users when the paywall is enabled
        if (appSession.getAccount().getIsSubscriber() == Boolean.FALSE && appSession.getConfig().getIsOneInboxPaywallEnabled() == true) {
            // The manager's flag and the badge are set together: a free user with the paywall on
            // gets the badge counted up, and anyone else has it reset. A null subscriber flag
            // takes the else branch here.
            appSession.getOneInboxManager().setPaywallVisible(true);
            appSession.getBadgeManager().incrementCounter(BadgeType.ONE_INBOX);
        } else {
            appSession.getOneInboxManager().setPaywallVisible(false);
            appSession.getBadgeManager().resetCounter(BadgeType.ONE_INBOX);
        }

        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.logoBlue);

        // The adapter holds no data of its own; on each call it reads conversationStore and the
        // fragment's flags.
        adapter = new OneInboxAdapter();

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerViewOneInbox.setLayoutManager(layoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerViewOneInbox.getContext(),
                DividerItemDecoration.VERTICAL);
        recyclerViewOneInbox.addItemDecoration(dividerItemDecoration);
        recyclerViewOneInbox.setAdapter(adapter);
        recyclerViewOneInbox.setVisibility(View.VISIBLE);

        // Builds the filter list and applies the stored filter, which loads conversations and
        // redraws the list. The adapter and layout manager must therefore be in place first.
        setupFilterSpinner(view);

        // Edit, delete and back make up the edit-mode header; updateEditModeViews toggles which of
        // them are visible.
        TextView textViewEdit = (TextView) view.findViewById(R.id.textViewEdit);
        textViewEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enterEditMode();
            }
        });

        ImageView imageViewDelete = (ImageView) view.findViewById(R.id.imageViewDelete);
        imageViewDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRemoveConfirmation();
            }
        });

        ImageView imageViewBack = (ImageView) view.findViewById(R.id.imageViewBackButton);
        imageViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelEditMode();
            }
        });

        // Registers for inbox, convo and store purchase events handled in onEvent; these drive
        // list refreshes and paywall changes.
        registerObserver(appSession.getOneInboxManager());
        registerObserver(appSession.getConvoManager());
        registerObserver(appSession.getStoreManager());

        ScrollView scrollViewEmptyState = (ScrollView) view.findViewById(R.id.scrollViewEmptyState);
        // The empty state starts hidden; refreshAdapterAndEmptyState shows it once a fetch
        // finishes with nothing.
        scrollViewEmptyState.setVisibility(View.GONE);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        CyderixSession appSession = CyderixApplication.getInstance().getSession();
        if (appSession == null) { return; }

        final View paywallLayout = getView().findViewById(R.id.oneInboxPaywallLayout);

        //Trigger this call every time when user opens the One Inbox for Free users if paywall feature-switch is enabled.
        if (appSession.getConfig().getIsOneInboxPaywallEnabled() == true && appSession.getAccount().getIsSubscriber() != Boolean.TRUE) {
            // Here a null subscriber flag counts as free, since only an explicit true skips the
            // paywall. The fetch result arrives later as a paywall fetch event in onEvent, which
            // fills the paywall and shows or hides it.
            appSession.getOneInboxManager().fetchPaywall();

            // The material paywall's container shows at once. The legacy layout instead shows its
            // own progress bar and hides its content until updatePaywallContent fills it.
            if (appSession.getConfig().isMaterialInboxPaywallEnabled()) {
                setPaywallVisible(true);
            } else {
                paywallLayout.findViewById(R.id.progressBarPaywall).setVisibility(View.VISIBLE);
                paywallLayout.findViewById(R.id.relativeLayoutPaywall).setVisibility(View.GONE);
                paywallLayout.setVisibility(View.VISIBLE);
                // Only this branch sets paywallVisible true, which keeps the boosted row hidden
                // while the legacy paywall is up.
                paywallVisible = true;
            }

        } else {
            // Subscribers, and everyone when the feature switch is off, see neither paywall.
            paywallLayout.setVisibility(View.GONE);
            paywallVisible = false;
        }
    }

    /**
     * Builds the spinner from every FilterType except Premium and applies the filter stored in the
     * manager. It is called again from the premium-only spinner's touch listener, so it replaces
     * the adapter and both listeners each time.
     */
    private void setupFilterSpinner(View view) {
        CyderixSession appSession = CyderixApplication.getInstance().getSession();
        if (appSession == null) { return; }

        ArrayList<String> filterOptions = new ArrayList<String>();

        // applyFilter reads spinner positions as FilterType ordinals. Leaving out Premium keeps
        // them aligned only because Premium is the last constant; for example, position 2 is Sent
        // in both.
        for (FilterType filterType : FilterType.values()) {
            // the Premium filter type is not offered for selection
            if (filterType != FilterType.Premium) {
                filterOptions.add(getResources().getString(filterType.getLocalizedStringId()));
            }
        }

        ArrayAdapter<String> filterTypeAdapter = new ArrayAdapter<String>(getActivity(), R.layout.simple_list_item, filterOptions);

        Spinner spinnerFilterType = (Spinner) view.findViewById(R.id.spinnerFilterType);
        spinnerFilterType.setAdapter(filterTypeAdapter);

        if (appSession.getOneInboxManager().getFilter() == null) {
            appSession.getOneInboxManager().setFilter(FilterType.All);
        }

        // Applying here loads the list straight away; on the first setup, the spinner's own
        // initial callback is then ignored through ignoreSpinnerCallback.
        applyFilter(appSession.getOneInboxManager().getFilter().ordinal());

        // the premium-only spinner's touch listener goes with it, so a touch opens the filters again
        spinnerFilterType.setOnTouchListener(null);
        spinnerFilterType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // pos is the spinner row, passed on as a FilterType ordinal.
                if (!ignoreSpinnerCallback) {
                    applyFilter(pos);
                }
                ignoreSpinnerCallback = false;
            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }

    /**
     * Asks before deleting the ticked conversations. The wording takes a plural form by count and
     * a gendered variant, and nothing happens with no session or an empty selection.
     */
    private void showRemoveConfirmation() {
        CyderixSession appSession = CyderixApplication.getInstance().getSession();
        if (appSession == null || selectedConversations.size() == 0) { return; }

        final PopoverFragment popover = new PopoverFragment();
        SimpleTwoButtonPopover content = new SimpleTwoButtonPopover();
        content.setMessage(LocalizedStrings.getPluralString(LocalizedStrings.getGenderResId(R.array.remove_message_confirmation_male,
                R.array.remove_message_confirmation_female), selectedConversations.size()));

        // Both buttons dismiss the popover, but only the positive one goes on to delete, so
        // cancelling leaves edit mode and the selection as they are.
        content.setState((SimpleTwoButtonPopover.ButtonListener) action -> {
            switch (action) {
                case POSITIVE:
                    popover.dismiss();
                    deleteSelectedConversations();
                    break;
                case NEGATIVE:
                    popover.dismiss();
                    break;
            }
        });

        popover.setContentFragment(content);
        showDialogFragment((DialogFragment) popover);
    }

    /**
     * Leaving edit mode clears the selection before the list redraws, so every rebound row's
     * checkbox comes back unchecked and hidden.
     */
    private void cancelEditMode() {
        inEditMode = false;
        selectedConversations.clear();

        updateEditModeViews();
        refreshAdapterAndEmptyState();
    }

    /**
     * Swaps the header between its two states. INVISIBLE rather than GONE keeps each hidden
     * control's space, so the header does not shift when the mode changes. Requires the fragment's
     * view.
     */
    private void updateEditModeViews() {
        View view = getView();

        ImageView imageViewBack = (ImageView) view.findViewById(R.id.imageViewBackButton);
        ImageView imageViewDelete = (ImageView) view.findViewById(R.id.imageViewDelete);
        Spinner spinnerFilterType = (Spinner) view.findViewById(R.id.spinnerFilterType);
        TextView textViewEdit = (TextView) view.findViewById(R.id.textViewEdit);

        imageViewBack.setVisibility(inEditMode ? View.VISIBLE : View.INVISIBLE);
        imageViewDelete.setVisibility(inEditMode ? View.VISIBLE : View.INVISIBLE);

        spinnerFilterType.setVisibility(inEditMode ? View.INVISIBLE : View.VISIBLE);
        textViewEdit.setVisibility(inEditMode ? View.INVISIBLE : View.VISIBLE);

        // The delete button's enabled state follows the selection, which may already be empty
        // here.
        updateDeleteButtonState();
    }

    /**
     * Delete is enabled only when at least one conversation is ticked.
     */
    private void updateDeleteButtonState() {
        ImageView imageViewDelete = (ImageView) getView().findViewById(R.id.imageViewDelete);
        imageViewDelete.setEnabled(selectedConversations.size() > 0);
    }

    /**
     * Hands the selection to the inbox manager and also removes the same previews from the store
     * on screen, so the rows disappear without waiting for a fetch. It then leaves edit mode and
     * redraws.
     */
    private void deleteSelectedConversations() {
        CyderixSession appSession = CyderixApplication.getInstance().getSession();
        if (appSession == null || selectedConversations.size() == 0) { return; }

        appSession.getOneInboxManager().deleteConversations(selectedConversations);

        for (ConversationPreview conversationPreview : selectedConversations) {
            // Guards against previews the current store no longer holds.
            if (conversationStore.contains(conversationPreview)) {
                conversationStore.remove(conversationPreview);
            }
        }

        selectedConversations.clear();

        inEditMode = false;

        updateEditModeViews();
        refreshAdapterAndEmptyState();

    }

    /**
     * There is nothing to select when the store is missing or empty, so edit mode stays off then.
     * Otherwise the list is redrawn first so the rows gain checkboxes, and then the header
     * switches.
     */
    private void enterEditMode() {

        if (conversationStore == null || conversationStore.size() == 0) { return; }

        inEditMode = true;

        refreshAdapterAndEmptyState();
        updateEditModeViews();

    }

    /**
     * Turns a spinner position into the shared filter. It records the choice for analytics, stores
     * it in the inbox manager, asks for an upsell for that filter and reloads the list. Example:
     * position 3 sends "conversations" and selects the Conversations store.
     */
    private void applyFilter(int filterPosition) {
        CyderixSession appSession = CyderixApplication.getInstance().getSession();
        if (appSession == null) { return; }

        OneInboxHiveEventDataBuilder hiveDataBuilder = new OneInboxHiveEventDataBuilder();

        // send the filter type in Hive
        hiveDataBuilder.setFilterType(FilterType.values()[filterPosition].getFilterTypeString());
        AnalyticsTracker.getInstance().track(AnalyticsEventId.OneInboxFilterChanged, hiveDataBuilder);

        appSession.getOneInboxManager().setFilter(FilterType.values()[filterPosition]);

        // load any upsell for the current filter
        loadUpsell(appSession.getOneInboxManager().getFilter());

        reloadConversations();
    }

    /**
     * A filter missing from the manager is restored to All and applied, which reloads once. After
     * that an existing store is loaded again, so returning to the screen always refreshes the
     * list.
     */
    @Override
    public void onResume() {
        super.onResume();

        CyderixSession appSession = CyderixApplication.getInstance().getSession();
        if (appSession == null) { return; }

        if (appSession.getOneInboxManager().getFilter() == null) {
            appSession.getOneInboxManager().setFilter(FilterType.All);
            applyFilter(appSession.getOneInboxManager().getFilter().ordinal());
        }

        if (conversationStore != null) {
            loadConversations();
            refreshAdapterAndEmptyState();
        }
    }

    /**
     * Points conversationStore at the manager's store for the current filter, then loads it. Only
     * All also loads the boosted member; any other filter clears the manager's user, so no boosted
     * row is shown.
     */
    private void reloadConversations() {
        CyderixSession appSession = CyderixApplication.getInstance().getSession();
        if (appSession == null) { return; }

        switch (appSession.getOneInboxManager().getFilter()) {
            case All:
                conversationStore = appSession.getOneInboxManager().getAllStore();
                appSession.getOneInboxManager().loadCurrentUser();
                break;
            case Unread:
                conversationStore = appSession.getOneInboxManager().getUnreadStore();
                break;
            case Sent:
                conversationStore = appSession.getOneInboxManager().getSentStore();
                break;
            case Conversations:
                conversationStore = appSession.getOneInboxManager().getConversationsStore();
                break;
            case Winks:
                conversationStore = appSession.getOneInboxManager().getWinksStore();
                break;
            case NonWinks:
                conversationStore = appSession.getOneInboxManager().getNonWinksStore();
                break;
            case Premium:
                conversationStore = appSession.getOneInboxManager().getPremiumStore();
                break;
            default:
                break;
        }

        if (appSession.getOneInboxManager().getFilter() != FilterType.All) {
            appSession.getOneInboxManager().setUser(null);
        }

        loadConversations();
        refreshAdapterAndEmptyState();
    }

    /**
     * Turns the pull-to-refresh spinner on; the store's fetch events stop it later through
     * onEvent. An empty store is cleared and asked for its next page, while a filled one is
     * refreshed in place. Expects conversationStore to be non-null.
     */
    private void loadConversations() {
        swipeRefreshLayout.setRefreshing(true);

        if (conversationStore.size() == 0) {
            conversationStore.clear();
            conversationStore.fetchNextPage();
        } else {
            conversationStore.refresh();
        }
    }

    /**
     * Runs on the pull gesture. With the All filter the boosted member is fetched again; an
     * existing store is then reloaded and the upsell for the current filter is requested anew.
     */
    public void onRefresh() {
        CyderixSession appSession = CyderixApplication.getInstance().getSession();
        if (appSession == null) { return; }

        // fetch new boosted member
        if (appSession.getOneInboxManager().getFilter() == FilterType.All) {
            appSession.getOneInboxManager().loadCurrentUser();
        }

        if (conversationStore != null) {
            loadConversations();
            refreshAdapterAndEmptyState();

            // load upsell
            loadUpsell(appSession.getOneInboxManager().getFilter());
        }
    }

    /**
     * Shows or hides whichever paywall the config selects. Showing logs an analytics event on
     * every call. Hiding also clears paywallVisible and redraws the list, which can bring back the
     * boosted row. Requires the fragment's view.
     */
    private void setPaywallVisible(boolean visible) {

        final View paywallLayout = getView().findViewById(R.id.oneInboxPaywallLayout);
        CyderixSession appSession = CyderixApplication.getInstance().getSession();

        if (visible) {
            AnalyticsTracker.getInstance().track(AnalyticsEventId.OneInboxPaywallShown);

            // With the material paywall on, the child fragment is created the first time and
            // rebound on later shows; otherwise the legacy layout is shown.
            if (appSession != null && appSession.getConfig().isMaterialInboxPaywallEnabled()) {

                // if there is no paywall fragment, create a new one
                if (materialPaywallFragment == null) {
                    createMaterialPaywall();
                } else {
                    // the paywall fragment already exists, show and bind it again
                    bindMaterialPaywall();
                }

            } else {
                paywallLayout.setVisibility(View.VISIBLE);
            }
        } else {
            paywallVisible = false;
            refreshAdapterAndEmptyState();

            if (appSession != null && appSession.getConfig().isMaterialInboxPaywallEnabled()) {
                hideMaterialPaywall();
            } else {
                paywallLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the container and connects the paywall's three actions. Subscribe opens the store,
     * while reply and dismiss both go through dismissPaywall, which moves the list to the premium
     * filter.
     */
    private void bindMaterialPaywall() {
        // show the container of the material paywall view
        materialInboxPaywallContainer.setVisibility(View.VISIBLE);

        // the paywall loads its own layout when it becomes active; bind its buttons with listeners
        materialPaywallFragment.setResultCallback(new MaterialInboxPaywallViewModel.Listener() {
            @Override
            public void onSubscribe() {
                onSubscribeClicked();
            }

            @Override
            public void onReply() {
                dismissPaywall();
            }

            @Override
            public void onDismiss() {
                dismissPaywall();
            }
        });
    }

    /**
     * Shows the container and, the first time only, places a new paywall fragment in it as a
     * child. Its result callbacks are attached by bindMaterialPaywall on later shows.
     */
    private void createMaterialPaywall() {
        materialInboxPaywallContainer.setVisibility(View.VISIBLE);

        // create a new paywall fragment only if there's none
        if (materialPaywallFragment == null) {
            // Initiate paywall fragment object
            materialPaywallFragment = MaterialInboxPaywallFragment.newInstance();

            // Set paywall fragment in the layout using transaction
            replaceChildFragment(R.id.frameLayout_materialInboxPaywallContainer, materialPaywallFragment);
        }
    }

    /**
     * Only the container is hidden; the child fragment stays in place for the next show.
     */
    private void hideMaterialPaywall() {
        materialInboxPaywallContainer.setVisibility(View.GONE);
    }

    /**
     * Fills the legacy paywall from the manager's paywall counts. It sets a subscribe line for the
     * total, an information line that depends on which counts are non-zero, a subscribe button,
     * and a box for premium messages. With both counts at zero it hides the layout and stops.
     */
    @SuppressLint("NewApi")
    private void updatePaywallContent() {
        View view = getView();
        View paywallLayout = view.findViewById(R.id.oneInboxPaywallLayout);

        CyderixSession appSession = CyderixApplication.getInstance().getSession();
        if (appSession == null) { return; }

        // hide paywall if there are no messages and winks
        if (appSession.getOneInboxManager().getPaywallMessageCount() == 0 && appSession.getOneInboxManager().getPaywallWinkCount() == 0) {
            paywallLayout.setVisibility(View.GONE);

            return;
        }

        // Swaps the loading bar shown in onActivityCreated for the filled content.
        paywallLayout.findViewById(R.id.progressBarPaywall).setVisibility(View.GONE);
        paywallLayout.findViewById(R.id.relativeLayoutPaywall).setVisibility(View.VISIBLE);

        // Removes any click listener from the layout itself, so only the buttons inside react.
        paywallLayout.setOnClickListener(null);

        TextView textViewSubscribeInfo = (TextView) paywallLayout.findViewById(R.id.textViewPaywallSubscriptionInfo);
        TextView textViewPaywallInformation = (TextView) paywallLayout.findViewById(R.id.textViewPaywallInformation);

        // Example: 3 messages and 2 winks give the plural form chosen for 5.
        textViewSubscribeInfo.setText(
                LocalizedStrings.formatPluralString(R.array.one_inbox_paywall_subscribe,
                        appSession.getOneInboxManager().getPaywallMessageCount() + appSession.getOneInboxManager().getPaywallWinkCount()));

        String subscribeMessage = null;

        // Aggregation reports one total. Otherwise the wording follows which counts are non-zero:
        // both (3 messages and 2 winks fill the two-slot template with a message part and a wink
        // or greeting part), messages only, or winks only. The early return above rules out both
        // being zero.
        if (appSession.getConfig().isPaywallAggregationEnabled() == true) {
            subscribeMessage = getString(R.string.NUMBER_are_into_you,
                    appSession.getOneInboxManager().getPaywallMessageCount() + appSession.getOneInboxManager().getPaywallWinkCount());

        } else if (appSession.getOneInboxManager().getPaywallMessageCount() > 0 && appSession.getOneInboxManager().getPaywallWinkCount() > 0) {

            String subscribeTemplate = getResources().getString(R.string.one_inbox_paywall_information_template);

            StringBuilder messageString = new StringBuilder();
            messageString.append(String.format(LocalizedStrings.getPluralString(R.array.number_of_message_tempate_accusative,
                    appSession.getOneInboxManager().getPaywallMessageCount()), appSession.getOneInboxManager().getPaywallMessageCount()));

            StringBuilder winksString = new StringBuilder();

            // Greetings wording replaces winks when either the greetings switch or DV2 is on; the
            // winks-only case below makes the same choice.
            if (appSession.getConfig().getIsGreetingsAndLikesEnabled() == true || appSession.getConfig().isDV2Enabled() == true) {
                winksString.append(String.format(LocalizedStrings.getPluralString(R.array.number_of_greetings_tempate_accusative,
                        appSession.getOneInboxManager().getPaywallWinkCount()), appSession.getOneInboxManager().getPaywallWinkCount()));
            } else {
                winksString.append(String.format(LocalizedStrings.getPluralString(R.array.number_of_winks_tempate_accusative,
                        appSession.getOneInboxManager().getPaywallWinkCount()), appSession.getOneInboxManager().getPaywallWinkCount()));
            }

            subscribeMessage = String.format(subscribeTemplate, messageString.toString(), winksString.toString());

        } else if (appSession.getOneInboxManager().getPaywallMessageCount() > 0 && appSession.getOneInboxManager().getPaywallWinkCount() == 0) {
            subscribeMessage = String.format(
                    LocalizedStrings.getPluralString(R.array.one_inbox_paywall_you_have_message_tempate,
                            appSession.getOneInboxManager().getPaywallMessageCount()), appSession.getOneInboxManager().getPaywallMessageCount());
        } else if (appSession.getOneInboxManager().getPaywallMessageCount() == 0 && appSession.getOneInboxManager().getPaywallWinkCount() > 0) {

            if (appSession.getConfig().getIsGreetingsAndLikesEnabled() == true || appSession.getConfig().isDV2Enabled() == true) {
                subscribeMessage = String.format(LocalizedStrings.getPluralString(R.array.one_inbox_paywall_you_have_greeting_tempate,
                        appSession.getOneInboxManager().getPaywallWinkCount()), appSession.getOneInboxManager().getPaywallWinkCount());

            } else {
                subscribeMessage = String.format(LocalizedStrings.getPluralString(R.array.one_inbox_paywall_you_have_wink_tempate,
                        appSession.getOneInboxManager().getPaywallWinkCount()), appSession.getOneInboxManager().getPaywallWinkCount());
            }
        }

        Button buttonSubscribe = (Button) paywallLayout.findViewById(R.id.buttonSubscribe);

        buttonSubscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSubscribeClicked();
            }
        });

        RelativeLayout relativeLayoutPremiumPaywall = (RelativeLayout) view.findViewById(R.id.relativeLayoutPremiumMessagesPaywall);

        // toggle Premium messages box
        if (appSession.getOneInboxManager().getPremiumMessageCount() > 0) {
            relativeLayoutPremiumPaywall.setVisibility(View.VISIBLE);

            // button to view the premium messages
            Button buttonViewPremium = (Button) relativeLayoutPremiumPaywall.findViewById(R.id.buttonViewPremiumMessages);

            // Example: 4 premium messages label the button with the plural form for 4. Tapping it
            // dismisses the paywall and opens the premium filter.
            buttonViewPremium.setText(String.format(LocalizedStrings.getPluralString(R.array.number_free_messages_template,
                    appSession.getOneInboxManager().getPremiumMessageCount()), appSession.getOneInboxManager().getPremiumMessageCount()));

            buttonViewPremium.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissPaywall();
                }
            });

        } else {
            // INVISIBLE keeps the box's space, so the content around it does not move.
            relativeLayoutPremiumPaywall.setVisibility(View.INVISIBLE);
        }

        textViewPaywallInformation.setText(subscribeMessage);
    }

    /**
     * Opens the boost screen from the empty state's boost button; without a session it does
     * nothing.
     */
    private void openBoostScreen() {
        CyderixSession appSession = CyderixApplication.getInstance().getSession();
        if (appSession == null) { return; }

        MainActivityBase.launchBoostFragment(false);
    }

    /**
     * Shared by both paywalls' subscribe actions: it records the action, then opens the
     * subscription store with the messages paywall placement.
     */
    private void onSubscribeClicked() {

        OneInboxHiveEventDataBuilder hiveDataBuilder = new OneInboxHiveEventDataBuilder();
        hiveDataBuilder.setAction("subscribe");

        AnalyticsTracker.getInstance().track(AnalyticsEventId.OneInboxPaywallSubscribed, hiveDataBuilder);

        MainActivityBase.launchSubscriptionStore(UpsellPlacement.PAY_WALL_MESSAGES, true);
    }

    /**
     * The filter is switched to Premium and the list reloaded before the paywall is hidden, so the
     * redraw in setPaywallVisible already shows the premium messages.
     */
    private void dismissPaywall() {
        showPremiumFilterOnly();

        setPaywallVisible(false);
    }

    /**
     * Replaces the spinner's contents with the single Premium entry and shows the premium store.
     * The item listener is removed because position 0 of this adapter would otherwise be read as
     * the All ordinal by applyFilter.
     */
    private void showPremiumFilterOnly() {
        CyderixSession appSession = CyderixApplication.getInstance().getSession();
        if (appSession == null) { return; }

        View view = getView();
        // Puts the legacy paywall's loading bar back on, so a later show of that paywall starts in
        // its loading state until updatePaywallContent runs.
        view.findViewById(R.id.progressBarPaywall).setVisibility(View.VISIBLE);

        ArrayList<String> filterOptions = new ArrayList<String>();
        filterOptions.add(getResources().getString(FilterType.Premium.getLocalizedStringId()));

        ArrayAdapter<String> filterTypeAdapter = new ArrayAdapter<String>(getActivity(), R.layout.simple_list_item, filterOptions);

        Spinner spinnerFilterType = (Spinner) view.findViewById(R.id.spinnerFilterType);
        spinnerFilterType.setAdapter(filterTypeAdapter);

        // Touching the premium-only spinner leaves this mode instead of opening a list. It fetches
        // the paywall again and shows it, resets the filter to All, and rebuilds the full spinner,
        // which reloads the All store. Returning true consumes the touch.
        spinnerFilterType.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                CyderixSession appSession = CyderixApplication.getInstance().getSession();
                if (appSession == null) {
                    return false;
                }

                appSession.getOneInboxManager().fetchPaywall();
                setPaywallVisible(true);

                appSession.getOneInboxManager().setFilter(FilterType.All);
                setupFilterSpinner(getView());

                return true;
            }
        });

        spinnerFilterType.setOnItemSelectedListener(null);
        appSession.getOneInboxManager().setFilter(FilterType.Premium);

        reloadConversations();
    }

    /**
     * Dispatches manager events by type. Fetch events of all the listed stores are handled, not
     * only the current filter's; each one simply redraws from the current store.
     */
    @Override
    public void onEvent(Event event) {
        if (event.getType() == EventType.ONE_INBOX_CONVERSATIONS_STORE_FETCH_SUCCEEDED
                || event.getType() == EventType.ONE_INBOX_CONVERSATIONS_STORE_FETCH_COMPLETED
                || event.getType() == EventType.ONE_INBOX_CONVERSATIONS_STORE_FETCH_MODIFIED
                || event.getType() == EventType.ONE_INBOX_REVEIVED_CONVERSATIONS_STORE_FETCH_COMPLETED
                || event.getType() == EventType.ONE_INBOX_REVEIVED_CONVERSATIONS_STORE_FETCH_SUCCEEDED
                || event.getType() == EventType.ONE_INBOX_REVEIVED_CONVERSATIONS_STORE_FETCH_MODIFIED
                || event.getType() == EventType.ONE_INBOX_SENT_CONVERSATIONS_STORE_FETCH_SUCCEEDED
                || event.getType() == EventType.ONE_INBOX_SENT_CONVERSATIONS_STORE_FETCH_COMPLETED
                || event.getType() == EventType.ONE_INBOX_SENT_CONVERSATIONS_STORE_FETCH_MODIFIED
                || event.getType() == EventType.ONE_INBOX_WINK_CONVERSATIONS_STORE_FETCH_SUCCEEDED
                || event.getType() == EventType.ONE_INBOX_WINK_CONVERSATIONS_STORE_FETCH_COMPLETED
                || event.getType() == EventType.ONE_INBOX_WINK_CONVERSATIONS_STORE_FETCH_MODIFIED
                || event.getType() == EventType.ONE_INBOX_NONWINK_CONVERSATIONS_STORE_FETCH_SUCCEEDED
                || event.getType() == EventType.ONE_INBOX_NONWINK_CONVERSATIONS_STORE_FETCH_COMPLETED
                || event.getType() == EventType.ONE_INBOX_NONWINK_CONVERSATIONS_STORE_FETCH_MODIFIED
                || event.getType() == EventType.ONE_INBOX_UNREAD_CONVERSATIONS_STORE_FETCH_MODIFIED
                || event.getType() == EventType.ONE_INBOX_UNREAD_CONVERSATIONS_STORE_FETCH_SUCCEEDED
                || event.getType() == EventType.ONE_INBOX_UNREAD_CONVERSATIONS_STORE_FETCH_COMPLETED
                || event.getType() == EventType.ONE_INBOX_PREMIUM_CONVERSATIONS_STORE_FETCH_MODIFIED
                || event.getType() == EventType.ONE_INBOX_PREMIUM_CONVERSATIONS_STORE_FETCH_SUCCEEDED
                || event.getType() == EventType.ONE_INBOX_PREMIUM_CONVERSATIONS_STORE_FETCH_COMPLETED) {

            // Success, completion and modification events redraw the list and schedule the spinner
            // to stop.
            refreshAdapterAndEmptyState();
            stopRefreshingDelayed();

        } else if (event.getType() == EventType.ONE_INBOX_CONVERSATIONS_STORE_FETCH_FAILED
                || event.getType() == EventType.ONE_INBOX_NONWINK_CONVERSATIONS_STORE_FETCH_FAILED
                || event.getType() == EventType.ONE_INBOX_REVEIVED_CONVERSATIONS_STORE_FETCH_FAILED
                || event.getType() == EventType.ONE_INBOX_SENT_CONVERSATIONS_STORE_FETCH_FAILED
                || event.getType() == EventType.ONE_INBOX_UNREAD_CONVERSATIONS_STORE_FETCH_FAILED
                || event.getType() == EventType.ONE_INBOX_WINK_CONVERSATIONS_STORE_FETCH_FAILED
                || event.getType() == EventType.ONE_INBOX_PREMIUM_CONVERSATIONS_STORE_FETCH_FAILED){

            // A failure event's data, when present, is read as an RPCResponse and its message is
            // shown; without data a default alert appears. The spinner stops either way.
            if (event.getData() != null) {
                showAlert(((RPCResponse) event.getData()).getMessage());
            } else {
                showDefaultAlert();
            }

            stopRefreshingDelayed();

        } else if (event.getType() == EventType.ONE_INBOX_PAYWALL_FETCH_SUCCEEDED) {

            CyderixSession appSession = CyderixApplication.getInstance().getSession();

            // Example: 0 winks and 0 messages hide the paywall unless the material paywall is on,
            // which is shown regardless of the counts. The legacy content must be filled before it
            // is shown, while the material paywall fills itself.
            if (appSession.getOneInboxManager().getPaywallWinkCount() + appSession.getOneInboxManager().getPaywallMessageCount() > 0
                    || appSession.getConfig().isMaterialInboxPaywallEnabled()) {

                if (!appSession.getConfig().isMaterialInboxPaywallEnabled()) {
                    updatePaywallContent();
                }

                setPaywallVisible(true);
            } else {
                setPaywallVisible(false);
            }

        } else if (event.getType() == EventType.ONE_INBOX_PAYWALL_FETCH_FAILED) {
            // A failed paywall fetch hides the paywall, leaving the list in view.
            setPaywallVisible(false);
        } else if (event.getType() == EventType.CONVO_SEND_GREETING_SUCCEEDED) {
            // A sent greeting redraws the rows, so the reply button is rebound against
            // greetedUserGuids.
            refreshAdapterAndEmptyState();
        } else if (event.getType() == EventType.SUBSCRIPTION_USER_SUBSCRIPTION_CREDIT_PURCHASE_COMPLETED
                || event.getType() == EventType.SUBSCRIPTION_USER_SUBSCRIPTION_ADDON_CREDIT_PURCHASE_COMPLETED) {
            // the drawer counts the messages again, as when the inbox opens for a subscriber
            CyderixApplication.getInstance().getSession().getOneInboxManager().setPaywallVisible(false);
            // A purchase hides the paywall on screen as well as clearing the manager's flag.
            setPaywallVisible(false);
        }
    }

    /**
     * Turns the pull-to-refresh spinner off 500 ms later, through the fragment's delayed-post
     * helper.
     */
    private void stopRefreshingDelayed() {
        postRunnableDelayed(new Thread() {
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
            }
        }, 500L);
    }

    /**
     * Redraws every row, then chooses between the list and the empty state. The empty state needs
     * a store that is both empty and not fetching, so a first page still loading does not show it.
     * Requires a non-null conversationStore.
     */
    private void refreshAdapterAndEmptyState() {
        if (adapter == null) {
            adapter = recyclerViewOneInbox.getAdapter();
        }
        adapter.notifyDataSetChanged();
        if (conversationStore.size() == 0 && !conversationStore.isFetching()) {
            bindEmptyState();
            setEmptyStateVisible(true);
        } else {
            setEmptyStateVisible(false);
        }
    }

    /**
     * Does nothing once the view is gone. The Edit label shows only when rows are present and edit
     * mode is off, since the empty state has nothing to select.
     */
    private void setEmptyStateVisible(boolean visible) {
        View view = getView();
        if (view == null) return;
        ScrollView scrollViewEmptyState = (ScrollView) view.findViewById(R.id.scrollViewEmptyState);
        scrollViewEmptyState.setVisibility(visible ? View.VISIBLE : View.GONE);

        TextView textViewEdit = (TextView) view.findViewById(R.id.textViewEdit);
        textViewEdit.setVisibility(!visible && !inEditMode ? View.VISIBLE : View.GONE);
    }

    /**
     * Fills the empty state for the current filter. Sent offers search and carousel buttons; every
     * other filter offers a boost promotion that shows the current user's photo.
     */
    private void bindEmptyState() {

        CyderixSession appSession = CyderixApplication.getInstance().getSession();
        if (appSession == null) { return; }

        View view = getView();
        if (view == null) return;

        ConstrainedFrameLayout constrainedFrameLayoutOneInboxEmpty =
                (ConstrainedFrameLayout) view.findViewById(R.id.constrainedFrameLayoutOneInboxEmpty);

        TextView textViewNoMessages = (TextView) constrainedFrameLayoutOneInboxEmpty.findViewById(R.id.textViewNoMessages);
        TextView textViewSuggestedAction = (TextView) constrainedFrameLayoutOneInboxEmpty.findViewById(R.id.textViewSuggestedAction);
        Button buttonGoToSearch = (Button) constrainedFrameLayoutOneInboxEmpty.findViewById(R.id.buttonGoToSearch);
        Button buttonPlayCarousel = (Button) constrainedFrameLayoutOneInboxEmpty.findViewById(R.id.buttonPlayCarousel);

        RelativeLayout relativeLayoutBoost = (RelativeLayout) constrainedFrameLayoutOneInboxEmpty.findViewById(R.id.relativeLayoutBoost);

        switch (appSession.getOneInboxManager().getFilter()) {
            case All:
            case Unread:
            case Conversations:
            case Winks:
            case NonWinks:
            case Premium:
                textViewNoMessages.setText(getResources().getString(R.string.You_Dont_Have_Any_Messages_That_Match_This_Filter));
                textViewSuggestedAction.setText(getResources().getString(R.string.Change_Filter_Or_Boost_Profile));

                // show boost stuff
                relativeLayoutBoost.setVisibility(View.VISIBLE);

                // Boost button
                Button buttonBoost = (Button) relativeLayoutBoost.findViewById(R.id.buttonBoost);
                buttonBoost.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openBoostScreen();
                    }
                });

                // The promotion uses the signed-in user's gender to pick the background and their
                // guid to load the photo.
                User currentUser = CyderixApplication.getInstance().getUserSession().getCurrentUser();

                // background
                ImageView imageViewBackground = (ImageView) relativeLayoutBoost.findViewById(R.id.imageViewBackground);
                imageViewBackground.setImageDrawable(currentUser.getGender() == Gender.FEMALE ? getResources().getDrawable(R.drawable.boost_background_female) : getResources().getDrawable(R.drawable.boost_background_male));

                // user image
                UserImageView userImageView = (UserImageView) relativeLayoutBoost.findViewById(R.id.userImageViewBoost);
                userImageView.setBorderColor(getResources().getColor(R.color.darkGold));
                userImageView.setBorderWidth(2);

                // Goes through the same photo cache as the list rows.
                loadUserImage(userImageView,currentUser.getGuid());

                // Search and carousel belong to the Sent state, so they are hidden here, since a
                // previous Sent bind may have shown them on these same views.
                buttonGoToSearch.setVisibility(View.GONE);
                buttonPlayCarousel.setVisibility(View.GONE);

                break;
            case Sent:
                textViewNoMessages.setText(LocalizedStrings.getGenderString(
                        R.string.You_Havent_Sent_Any_Messages_Yet_male,
                        R.string.You_Havent_Sent_Any_Messages_Yet_female));
                textViewSuggestedAction.setText(getResources().getString(R.string.
                        Remove_Your_Filter_Or_Find_People_To_Start_A_Conversation_With));

                buttonGoToSearch.setVisibility(View.VISIBLE);
                buttonGoToSearch.setText(getResources().getString(R.string.Go_To_Search));
                buttonGoToSearch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MainActivityBase.launchSearch(AnalyticsPage.MESSAGES);
                    }
                });

                buttonPlayCarousel.setVisibility(View.VISIBLE);
                buttonPlayCarousel.setText(getResources().getString(R.string.Play_Carousel));
                buttonPlayCarousel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MainActivityBase.launchCarouselDefault(AnalyticsPage.MESSAGES);
                    }
                });

                relativeLayoutBoost.setVisibility(View.GONE);

                break;
        }
    }

    /**
     * Runs only when premiumOptimizationEnabled is set. upsellData is cleared first so the old
     * banner is not shown while the new request is in flight, and the earlier request is no longer
     * heard, so its late answer does not show the banner of the filter left.
     */
    private void loadUpsell(FilterType filterType) {
        if (premiumOptimizationEnabled) {
            upsellData = null;
            if (upsellRequest != null) disposables.remove(upsellRequest);
            // The response is observed on the main thread, since handling it writes upsellData and
            // notifies the adapter.
            disposables.add(upsellRequest = ReactiveAPIManager.getInstance()
                    .getStoreAddonUpsellV1(filterType.getFilterTypeString())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableObserver() {
                        @Override
                        public void onNext(Object response) {
                            // Each emission is cast to AddOnUpsellGetResponse, because the raw
                            // DisposableObserver does not enforce a type.
                            handleUpsellResponse((AddOnUpsellGetResponse) response);
                        }

                        @Override
                        public void onComplete() {

                            // Analytics and the shown-log run only when the banner will really
                            // appear, which with hasUpsell also needs a non-empty list.
                            if (hasUpsell()) {
                                // Track AddOnUpsell in Hive
                                AddOnsHiveEventDataBuilder addOnsHiveEventDataBuilder = new AddOnsHiveEventDataBuilder();
                                addOnsHiveEventDataBuilder.setTypeOfAddOn(AddOnType.enumOf(upsellData.getNextUpsellType()).getNameCode());
                                AnalyticsTracker.getInstance().track(AnalyticsEventId.AddOnInboxBannerViewed, addOnsHiveEventDataBuilder);

                                AddOnType addOnType = AddOnType.enumOf(upsellData.getNextUpsellType());
                                if ((addOnType != null) && (addOnType.equals(AddOnType.HIDE_AND_SEEK))) {
                                    CyderixSession appSession = CyderixApplication.getInstance().getSession();

                                    if (appSession != null) {
                                        // The source is set after the banner-viewed event was
                                        // already tracked, so only the AddOnUpsellView event
                                        // carries it. For All it is the inbox-all string; for
                                        // other filters it is empty.
                                        addOnsHiveEventDataBuilder.setSource(appSession.getOneInboxManager().getFilter().getSourceHiveString());
                                    }

                                    AnalyticsTracker.getInstance().track(AnalyticsEventId.AddOnUpsellView, addOnsHiveEventDataBuilder);
                                }

                                // Log upsell has been shown
                                ReactiveAPIManager.getInstance().setStoreAddonUpsellShownV1(filterType.getFilterTypeString(),
                                        AddOnType.enumOf(upsellData.getNextUpsellType()).getNameCode());
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // An error is logged and leaves no banner.
                            Crashlytics.logException(e);

                            upsellData = null;
                        }

                        // Keeps the upsell only for a type that AddOnUtils accepts and the user
                        // does not already own. Anything else leaves upsellData null from the
                        // reset at the top of loadUpsell. Notifying the adapter is what adds the
                        // banner row.
                        public void handleUpsellResponse(AddOnUpsellGetResponse response) {
                            CyderixSession appSession = CyderixApplication.getInstance().getSession();

                            if ((appSession != null) && (response.getAddOnUpsellData() != null)) {
                                AddOnType addOnType = AddOnType.enumOf(response.getAddOnUpsellData().getNextUpsellType());

                                if ((addOnType != null) && AddOnUtils.isMessagingOrHideAndSeek(addOnType)
                                        && !appSession.getStoreManager().hasUserAddOn(addOnType)) {
                                    upsellData = response.getAddOnUpsellData();
                                    adapter.notifyDataSetChanged();
                                }
                            } else {
                                upsellData = null;
                            }
                        }
                    })
            );
        }
    }

    /**
     * All three conditions must hold: the optimization is on, an upsell was kept, and there is at
     * least one conversation. The adapter checks this before every position shift, so an empty
     * list never gets a banner on its own.
     */
    private boolean hasUpsell() {
        return (premiumOptimizationEnabled && upsellData != null && conversationStore.size() > 0);
    }

    /**
     * A boosted row shows only for the All filter, with a loaded user, with paywallVisible false,
     * and with at least one conversation. The adapter then adds one row at position 0.
     */
    private boolean hasBoostedMember() {
        CyderixSession appSession = CyderixApplication.getInstance().getSession();
        if (appSession == null) { return false; }

        if (appSession.getOneInboxManager().getFilter() != FilterType.All) { return false; }
        if (appSession.getOneInboxManager().getUser() == null) {  return false; }

        return !paywallVisible && conversationStore != null && conversationStore.size() > 0;
    }

    /**
     * Loads a user's primary photo into the view, going through drawableCache by public photo id.
     * Without a photo set, the view loads by guid alone and nothing is cached; on a cache miss, a
     * listener caches the drawable once the load succeeds. Expects the guid's user to be in the
     * profile manager's map.
     */
    private void loadUserImage(final UserImageView userImageView, final String guid) {
        CyderixSession appSession = CyderixApplication.getInstance().getSession();
        if (appSession == null) { return; }

        User u = CyderixApplication.getInstance().getUserSession().getUserProfileManager().getUsers().get(guid);
        final PhotoSet photoSet = appSession.getPhotoSetStore().get(u.getPrimaryPhotoId());

        if (photoSet == null) {
            userImageView.setUserGuid(guid);
        } else {
            final String photoId = photoSet.getPublicPhotoId();
            if (drawableCache.get(photoId) != null) {
                // The earlier member's photo, come late, is dropped.
                userImageView.clearImage();
                userImageView.setImageDrawable(drawableCache.get(photoId));
            } else {
                userImageView.setOnImageLoadedListener(new ZRemoteImageView.OnImageLoadedListener() {
                    @Override
                    public void onImageLoaded(ZRemoteImageView view, boolean success) {
                        // Only successful loads are cached, so a failed photo is tried again on
                        // the next bind.
                        if (success) {
                            drawableCache.put(photoId, view.getDrawable());
                        }
                    }
                });

                userImageView.setUserGuid(guid);
            }
        }
    }

    /**
     * The last row when an imprint is required; a tap starts the imprint intent.
     */
    public class ImprintViewHolder extends RecyclerView.ViewHolder {
        ImprintViewHolder(View view) {
            super(view);
        }

        public void bind() {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().startActivity(ImprintHelper.createImprintIntent());
                }
            });
        }
    }

    /**
     * Holder for the loading row of view type 2; it binds only its progress bar.
     */
    public class IndeterminateProgressViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.progressBar)
        ProgressBar progressBar;

        IndeterminateProgressViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    public class InboxUpsellViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.imageViewUpsellIcon)
        ImageView imageViewUpsellIcon;
        @BindView(R.id.textViewUpsellTitle)
        TextView  textViewUpsellTitle;
        @BindView(R.id.textViewUpsellDesc)
        TextView  textViewUpsellDesc;

        InboxUpsellViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        /**
         * Styles the banner for upsellData's type. Only premium messaging and hide-and-seek have a
         * case. Requires upsellData to be set, which holds because the adapter returns this view
         * type only when an upsell is kept.
         */
        void bind() {
            AddOnType addOnType = AddOnType.enumOf(upsellData.getNextUpsellType());
            switch (addOnType) {
                case PREMIUM_MESSAGING:
                    itemView.setBackgroundColor(getResources().getColor(R.color.premiumGreen));
                    imageViewUpsellIcon.setImageDrawable(getResources().getDrawable(R.drawable.star_icon_small));
                    textViewUpsellTitle.setText(getResources().getString(R.string.one_inbox_premium_upsell_title));
                    textViewUpsellDesc.setText(getResources().getString(R.string.one_inbox_premium_upsell_description));
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Report tap from One Inbox
                            AddOnsHiveEventDataBuilder addOnsHiveEventDataBuilder = new AddOnsHiveEventDataBuilder();
                            addOnsHiveEventDataBuilder.setTypeOfAddOn(AddOnType.PREMIUM_MESSAGING.toString());
                            AnalyticsTracker.getInstance().track(AnalyticsEventId.AddOnInboxBannerClicked, addOnsHiveEventDataBuilder);

                            PremiumMessagingUpsellFragment.showPremiumMessagingUpsell();
                        }
                    });
                    break;

                case HIDE_AND_SEEK:
                    itemView.setBackgroundColor(getResources().getColor(R.color.pinkPurple));
                    imageViewUpsellIcon.setImageDrawable(getResources().getDrawable(R.drawable.hide_mode_mask));
                    textViewUpsellTitle.setText(getResources().getString(R.string.one_inbox_hide_seek_upsell_title));
                    textViewUpsellDesc.setText(getResources().getString(R.string.one_inbox_hide_seek_upsell_description));
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Report tap from One Inbox
                            AddOnsHiveEventDataBuilder addOnsHiveEventDataBuilder = new AddOnsHiveEventDataBuilder();
                            addOnsHiveEventDataBuilder.setTypeOfAddOn(AddOnType.HIDE_AND_SEEK.toString());
                            AnalyticsTracker.getInstance().track(AnalyticsEventId.AddOnInboxBannerClicked, addOnsHiveEventDataBuilder);

                            // The same builder feeds two events. The source is added between them,
                            // so only AddOnUpsellClick carries it.
                            CyderixSession appSession = CyderixApplication.getInstance().getSession();

                            if (appSession != null) {
                                addOnsHiveEventDataBuilder.setSource(appSession.getOneInboxManager().getFilter().getSourceHiveString());
                            }

                            AnalyticsTracker.getInstance().track(AnalyticsEventId.AddOnUpsellClick, addOnsHiveEventDataBuilder);

                            HideAndSeekUpsellFragment.showHideAndSeekUpsell();
                        }
                    });
                    break;
            }
        }
    }

    /**
     * One row type serves both the boosted member (bound at list index -1) and ordinary
     * conversations, so each bind resets the views the other kind may have changed.
     */
    public class ConversationPreviewViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.checkBox)
        CheckBox checkBox;
        @BindView(R.id.relativeLayoutMessageContent)
        RelativeLayout relativeLayoutMessageContent;
        @BindView(R.id.relativeLayoutReplyForFree)
        RelativeLayout relativeLayoutReplayForFree;
        @BindView(R.id.linearLayoutGreetingReply)
        LinearLayout linearLayoutGreetingReply;
        @BindView(R.id.frameLayoutUserImageView)
        FrameLayout frameLayoutUserImageView;
        @BindView(R.id.imageViewBoostRocket)
        ImageView imageViewBoostRocket;
        @BindView(R.id.imageViewUnreadDotOrReplied)
        ImageView imageViewUnreadDotOrReplied;
        @BindView(R.id.imageViewGreetingResponse)
        ImageView imageViewGreetingResponse;
        @BindView(R.id.userImageView)
        UserImageView userImageView;
        @BindView(R.id.textViewUserName)
        TextView textViewUserName;
        @BindView(R.id.textViewMessagePreview)
        TextView textViewMessagePreview;
        @BindView(R.id.textViewTimeAgo)
        TextView textViewTimeAgo;

        /**
         * Drawn with setCompoundDrawables, which uses the bounds set in the constructor rather
         * than intrinsic ones.
         */
        @BindDrawable(R.drawable.ic_heart)
        Drawable heartDrawable;

        @BindDrawable(R.drawable.ic_smile)
        Drawable smileDrawable;

        /**
         * Checkbox tint for the checked and unchecked states under simplified navigation.
         */
        @BindColor(R.color.material_blue_700)
        int selectedColor;
        @BindColor(R.color.gray)
        int notSelectedColor;

        /**
         * Icon edge in pixels for the heart and smile drawables.
         */
        @BindDimen(R.dimen.message_icon_size)
        int iconSize;

        ConversationPreviewViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            // With simplified navigation the checkbox is tinted. The first matching state set
            // wins, so a checked box takes selectedColor and the empty set catches everything
            // else.
            if (CyderixApplication.getInstance().getSession().getConfig().isSimplifiedNavEnabled()) {
                ColorStateList colorStateList = new ColorStateList(
                        new int[][]{
                                new int[]{android.R.attr.state_checked},
                                new int[]{}
                        },
                        new int[]{
                                selectedColor,
                                notSelectedColor,
                        }
                );
                CompoundButtonCompat.setButtonTintList(checkBox, colorStateList);
            }
            // setCompoundDrawables draws a drawable at its own bounds, so both icons get an
            // iconSize square here; with empty bounds they would not show.
            heartDrawable.setBounds(0, 0, iconSize, iconSize);
            smileDrawable.setBounds(0, 0, iconSize, iconSize);

        }

        void bind(int position) {

            // Position -1 is what the adapter produces for row 0 when a boosted member is present.
            // It binds the boosted member only while hasBoostedMember still holds; otherwise
            // bindConversation receives the index.
            if (position == -1 && hasBoostedMember()) {
                bindBoostedMember();
            } else {
                bindConversation(position);
            }
        }

        /**
         * Fills the row from the manager's boosted user: rocket shown, no time and no reply badge.
         * Each bind also asks the manager to drop that user from recents.
         */
        private void bindBoostedMember() {

            CyderixSession appSession = CyderixApplication.getInstance().getSession();
            if (appSession == null) { return; }

            final User boostedMember = appSession.getOneInboxManager().getUser();

            imageViewBoostRocket.setVisibility(View.VISIBLE);
            textViewUserName.setText(boostedMember.getDisplayName());

            //setting primary photo image and user guid for the user image view
            userImageView.setForceSquare(true);
            loadUserImage(userImageView, boostedMember.getGuid());

            textViewMessagePreview.setText(LocalizedStrings.getPreferenceString(
                    R.string.Boosted_Member_female, R.string.Boosted_Member_female));

            // Clear out formatting set in other view holder binds
            textViewMessagePreview.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

            textViewTimeAgo.setVisibility(View.GONE);
            relativeLayoutReplayForFree.setVisibility(View.GONE);
            // a recycled row may still show the unread dot or replied arrow of its conversation
            imageViewUnreadDotOrReplied.setVisibility(View.INVISIBLE);
            // In edit mode INVISIBLE keeps the row aligned with the conversation rows, without
            // offering a box to tick.
            checkBox.setVisibility(inEditMode ? View.INVISIBLE : View.GONE);

            // The user is read again at tap time rather than captured, and taps do nothing in edit
            // mode.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!inEditMode) {
                        MainActivityBase.launchUserProfileDefault(CyderixApplication.getInstance().getSession().getOneInboxManager().getUser().getGuid(),
                                AnalyticsPage.MESSAGES);
                    }
                }
            });

            linearLayoutGreetingReply.setVisibility(View.GONE);

            appSession.getOneInboxManager().removeCurrentUserFromRecents();
        }


        /**
         * Fills a row from conversationStore at the given index and from the other user's profile;
         * a missing profile ends the bind before any view is set. It then sets the preview icon,
         * the time or reply badge, the unread or replied marker, tap handling and the checkbox for
         * the current mode.
         */
        private void bindConversation(int position) {

            final CyderixSession appSession = CyderixApplication.getInstance().getSession();
            if (appSession == null) { return; }

            ConversationPreview conversationPreview = conversationStore.get(position);
            final User otherUser = CyderixApplication.getInstance().getUserSession().getUserProfileManager().getUsers().get(conversationPreview.getOtherUserGuid());
            final ConversationPreview preview = conversationPreview;
            if (otherUser == null) return;

            //setting primary photo image and user guid for the user image view
            userImageView.setForceSquare(true);
            loadUserImage(userImageView, conversationPreview.getOtherUserGuid());

            textViewUserName.setText(otherUser.getDisplayName());
            textViewMessagePreview.setText(conversationPreview.getContent());

            // Each preview type sets both the compound icon and its padding, since a recycled row
            // may carry another type's icon. Example: a LIKE under DV2 shows only the heart, with
            // its text cleared.
            if (conversationPreview.getMessagePreviewType() != null) {
                switch (conversationPreview.getMessagePreviewType()) {
                    case WINK:
                        textViewMessagePreview.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_wink_emoji, 0, 0, 0);
                        textViewMessagePreview.setCompoundDrawablePadding(ViewUtils.dpToPx(3));
                        break;
                    case WAVE:
                        textViewMessagePreview.setCompoundDrawablesWithIntrinsicBounds(R.drawable.emoji_wave_normal, 0, 0, 0);
                        textViewMessagePreview.setCompoundDrawablePadding(ViewUtils.dpToPx(3));
                        break;
                    case SMILE:
                        textViewMessagePreview.setCompoundDrawablePadding(ViewUtils.dpToPx(3));
                        // Under DV2 the smile uses the pre-sized smileDrawable and drops the text;
                        // otherwise the icon is chosen by getIsDiscoveryV21Enabled.
                        if (appSession.getConfig().isDV2Enabled() == true) {
                            textViewMessagePreview.setCompoundDrawables(smileDrawable, null, null, null);
                            //show only the icon
                            textViewMessagePreview.setText("");
                        } else {
                            textViewMessagePreview.setCompoundDrawablesWithIntrinsicBounds(
                                    appSession.getConfig().getIsDiscoveryV21Enabled() == true ?
                                            R.drawable.icon_smiley_face : R.drawable.emoji_smile_normal, 0, 0, 0);
                        }
                        break;
                    case LIKE:
                        textViewMessagePreview.setCompoundDrawables(heartDrawable, null, null, null);
                        textViewMessagePreview.setCompoundDrawablePadding(ViewUtils.dpToPx(3));
                        if (appSession.getConfig().isDV2Enabled() == true) {
                            //show only the icon
                            textViewMessagePreview.setText("");
                        }
                        break;
                    default:
                        textViewMessagePreview.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        textViewMessagePreview.setCompoundDrawablePadding(ViewUtils.dpToPx(0));
                        break;
                }

                // Only previews with a known type reach bindGreetingReply, which switches on the
                // type and needs it non-null.
                bindGreetingReply(conversationPreview);
            } else {
                // A preview without a type gets no icon and is reported to analytics with both
                // users' guids.
                textViewMessagePreview.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                textViewMessagePreview.setCompoundDrawablePadding(ViewUtils.dpToPx(0));

                // Send an Analytics Event for the User to track how often this occurs
                OneInboxHiveEventDataBuilder eventDataBuilder = new OneInboxHiveEventDataBuilder();
                eventDataBuilder.setCurrentUserGuid(appSession.getCurrentUserGuid());
                if (conversationPreview != null && conversationPreview.getOtherUserGuid() != null) {
                    eventDataBuilder.setOtherUserGuid(conversationPreview.getOtherUserGuid());
                }
                AnalyticsTracker.getInstance().track(AnalyticsEventId.OneInboxNullMessageTypeTracker, eventDataBuilder);
            }

            imageViewBoostRocket.setVisibility(View.GONE);

            // The premium filter replaces the time with the reply-for-free badge.
            if (appSession.getOneInboxManager().getFilter() == FilterType.Premium) {
                textViewTimeAgo.setVisibility(View.GONE);
                relativeLayoutReplayForFree.setVisibility(View.VISIBLE);
            } else {
                textViewTimeAgo.setVisibility(View.VISIBLE);
                relativeLayoutReplayForFree.setVisibility(View.GONE);
                textViewTimeAgo.setText(TimeUtils.timeAgo(
                        conversationPreview.getLastUpdated()));
            }

            // Unread wins over replied: a preview with 2 unread messages and a reply shows the
            // dot.
            if (conversationPreview.getUnreadCount() > 0) {
                imageViewUnreadDotOrReplied.setImageResource(R.drawable.unread_message_dot);
                imageViewUnreadDotOrReplied.setVisibility(View.VISIBLE);
            } else if (conversationPreview.getHasReplied() == Boolean.TRUE) {
                imageViewUnreadDotOrReplied.setImageResource(R.drawable.replied_arrow);
                imageViewUnreadDotOrReplied.setVisibility(View.VISIBLE);
            } else {
                imageViewUnreadDotOrReplied.setVisibility(View.INVISIBLE);
            }

            // In edit mode a tap flips the checkbox, whose listener updates the selection.
            // Otherwise the chat opens and, 500 ms later, the preview is marked read both locally
            // and through the manager.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (inEditMode) {
                        checkBox.setChecked(!checkBox.isChecked());
                    } else {

                        MainActivityBase.launchChatDefault(preview.getOtherUserGuid(), AnalyticsPage.MESSAGES);

                        postRunnableDelayed(new Thread() {
                            public void run() {
                                // The mutable form, with its unread count set to 0, goes back into
                                // the store in place of the shown preview.
                                MutableConversationPreview mutablePreview = preview.getMutableObject();
                                mutablePreview.setUnreadCount(0);

                                if (appSession.getOneInboxManager().getFilter() == FilterType.Unread) {
                                    // a read conversation no longer belongs to the unread filter
                                    conversationStore.remove(mutablePreview);
                                } else {
                                    // Where the conversation stands now: a refresh answered since the
                                    // bind may have moved it, or shortened the list below that position.
                                    int index = conversationStore.indexOfGuid(preview.getOtherUserGuid());
                                    // A preview no longer in the store is left out rather than
                                    // replaced.
                                    if (index >= 0) {
                                        conversationStore.remove(index);
                                        conversationStore.add(index, mutablePreview);
                                    }
                                }

                                // The read preview is also put in sorted order into the
                                // conversations store, unless that is the store on screen, which
                                // was already updated above.
                                if (appSession.getOneInboxManager().getFilter() != FilterType.Conversations) {
                                    appSession.getOneInboxManager().insertPreviewSorted(mutablePreview,
                                            appSession.getOneInboxManager().getConversationsStore());
                                }

                                refreshAdapterAndEmptyState();
                                appSession.getOneInboxManager().markConversationRead(preview);
                            }
                        }, 500L);
                    }
                }
            });

            if (inEditMode) {
                // Attached before the setChecked calls at the end of this method, so restoring the
                // state fires it again; the contains check stops a preview from being added twice.
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            if (!selectedConversations.contains(preview)) {
                                selectedConversations.add(preview);
                            }
                        } else {
                            selectedConversations.remove(preview);
                        }

                        updateDeleteButtonState();
                    }
                });
                checkBox.setVisibility(View.VISIBLE);

                // In edit mode the greeting reply is hidden for a user who greeted first and has
                // not been greeted back.
                if (appSession.getConfig().getIsGreetBackFromOneInboxEnabled() == true
                        && otherUser != null
                        && otherUser.getUserRelationship().getInboundGreeting() != null
                        && otherUser.getUserRelationship().getOutboundGreeting() == null) {
                    linearLayoutGreetingReply.setVisibility(View.GONE);
                }

            } else {
                checkBox.setVisibility(View.GONE);

                // Outside edit mode this decides the reply button's visibility after
                // bindGreetingReply has run. It shows only when greet-back is enabled, the user
                // greeted first and has not been greeted back, and the preview is a wave, smile or
                // wink.
                if (appSession.getConfig().getIsGreetBackFromOneInboxEnabled() == true
                        && otherUser != null
                        && otherUser.getUserRelationship().getInboundGreeting() != null
                        && otherUser.getUserRelationship().getOutboundGreeting() == null
                        && conversationPreview.getMessagePreviewType() != null
                        && (conversationPreview.getMessagePreviewType().equals(InteractionType.WAVE)
                        || conversationPreview.getMessagePreviewType().equals(InteractionType.SMILE)
                        || conversationPreview.getMessagePreviewType().equals(InteractionType.WINK))) {
                    linearLayoutGreetingReply.setVisibility(View.VISIBLE);
                } else {
                    linearLayoutGreetingReply.setVisibility(View.GONE);
                }

            }

            if (selectedConversations.contains(preview)) {
                checkBox.setChecked(true);
            } else {
                checkBox.setChecked(false);
            }

        }

        /**
         * Sets up the greeting-reply button for wink, wave and smile previews. It shows the
         * matching emoji and either a click that greets back or, for users already in
         * greetedUserGuids, the disabled emoji with the button off. Chat, flirt and wink-reply
         * previews hide the button. Requires a non-null preview type.
         */
        private void bindGreetingReply(final ConversationPreview preview) {

            final CyderixSession appSession = CyderixApplication.getInstance().getSession();
            if (appSession.getConfig().getIsGreetBackFromOneInboxEnabled() != true) {
                linearLayoutGreetingReply.setVisibility(View.GONE);
                return;
            }

            User otherUser = CyderixApplication.getInstance().getUserSession().getUserProfileManager().getUsers().get(preview.getOtherUserGuid());
            if (otherUser == null
                    || otherUser.getUserRelationship().getInboundGreeting() == null
                    || otherUser.getUserRelationship().getOutboundGreeting() != null) {
                linearLayoutGreetingReply.setVisibility(View.GONE);
                return;
            }

            switch (preview.getMessagePreviewType()) {
                case WINK:

                    imageViewGreetingResponse.setImageResource(R.drawable.ic_wink_emoji);
                    imageViewGreetingResponse.setVisibility(View.VISIBLE);
                    linearLayoutGreetingReply.setVisibility(View.VISIBLE);

                    // Users already greeted this session keep a disabled button with the spent
                    // emoji, because greetedUserGuids outlives view recycling.
                    if (greetedUserGuids.contains(preview.getOtherUserGuid())) {
                        imageViewGreetingResponse.setImageResource(R.drawable.emoji_wink_disabled);
                        // A disabled view ignores clicks, so a listener left from an earlier bind
                        // cannot send a second greeting.
                        linearLayoutGreetingReply.setEnabled(false);
                    } else {
                        linearLayoutGreetingReply.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                sendGreeting(preview, InteractionType.WINK);
                            }
                        });

                        linearLayoutGreetingReply.setEnabled(true);
                    }
                    break;

                case WAVE:
                    imageViewGreetingResponse.setImageResource(R.drawable.emoji_wave_normal);
                    imageViewGreetingResponse.setVisibility(View.VISIBLE);
                    linearLayoutGreetingReply.setVisibility(View.VISIBLE);

                    if (greetedUserGuids.contains(preview.getOtherUserGuid())) {
                        imageViewGreetingResponse.setImageResource(R.drawable.emoji_wave_disabled);
                        linearLayoutGreetingReply.setEnabled(false);
                    } else {
                        linearLayoutGreetingReply.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                sendGreeting(preview, InteractionType.WAVE);
                            }
                        });

                        linearLayoutGreetingReply.setEnabled(true);
                    }
                    break;

                case SMILE:
                    imageViewGreetingResponse.setImageResource(R.drawable.emoji_smile_normal);
                    imageViewGreetingResponse.setVisibility(View.VISIBLE);
                    linearLayoutGreetingReply.setVisibility(View.VISIBLE);

                    if (greetedUserGuids.contains(preview.getOtherUserGuid())) {
                        imageViewGreetingResponse.setImageResource(R.drawable.emoji_smile_disabled);
                        linearLayoutGreetingReply.setEnabled(false);
                    } else {
                        linearLayoutGreetingReply.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                sendGreeting(preview, InteractionType.SMILE);
                            }
                        });

                        linearLayoutGreetingReply.setEnabled(true);
                    }
                    break;

                case CHAT:
                case FLIRT:
                case WINK_REPLY:
                    linearLayoutGreetingReply.setVisibility(View.GONE);

                    break;
            }
        }

        /**
         * Greets the other user back and updates the row at once. The guid is recorded first so
         * any rebind shows the spent emoji; the manager then sends the greeting and marks the
         * conversation read. Finally the store's preview is replaced by one with no unread
         * messages and replied set. The replace expects indexOfGuid to find the guid in the
         * current store.
         */
        private void sendGreeting(final ConversationPreview preview, InteractionType greetingType) {
            CyderixSession appSession = CyderixApplication.getInstance().getSession();
            if (appSession == null) { return; }

            greetedUserGuids.add(preview.getOtherUserGuid());

            appSession.getConvoManager().sendGreeting(preview.getOtherUserGuid(), greetingType);

            // Swaps to the disabled emoji straight away rather than waiting for the redraw.
            switch (greetingType) {
                case WINK:
                    imageViewGreetingResponse.setImageResource(R.drawable.emoji_wink_disabled);

                    break;

                case WAVE:
                    imageViewGreetingResponse.setImageResource(R.drawable.emoji_wave_disabled);

                    break;

                case SMILE:
                    imageViewGreetingResponse.setImageResource(R.drawable.emoji_smile_disabled);

                    break;
            }

            appSession
                    .getOneInboxManager()
                    .markConversationRead(preview);

            MutableConversationPreview mutablePreview = preview.getMutableObject();
            mutablePreview.setUnreadCount(0);
            mutablePreview.setHasReplied(Boolean.TRUE);

            // Removing and re-adding at the same index keeps the row in place, so the list does
            // not jump.
            int index = conversationStore.indexOfGuid(preview.getOtherUserGuid());
            conversationStore.remove(index);
            conversationStore.add(index, mutablePreview);

            linearLayoutGreetingReply.setEnabled(false);
            refreshAdapterAndEmptyState();
        }
    }

    /**
     * Lays out rows over conversationStore with view types 0 (conversation), 1 (upsell banner), 2
     * (loading row) and 3 (imprint). Positions are shifted for the boosted row at 0 and for the
     * banner, and asking for a row type near the end also triggers the next page.
     */
    private class OneInboxAdapter extends RecyclerView.Adapter {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            switch (viewType) {
                case 1:
                    return new InboxUpsellViewHolder(LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.one_inbox_upsell_list_item, null, false));

                case 2:
                    return new IndeterminateProgressViewHolder(LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.simple_indeterminate_progress_row, parent, false));

                case 3:
                    return new ImprintViewHolder(LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.imprint_row, null, false));

                default:
                    return new ConversationPreviewViewHolder(LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.one_inbox_list_item, null, false));
            }
        }

        @Override
        public int getItemViewType(int position) {

            int itemCount = conversationStore.size();
            int upsellPosition = -1;

            if (hasUpsell()) {
                upsellPosition = upsellData.getUpsellPosition();
                itemCount++;
            }

            int loadMorePosition = hasBoostedMember() ? itemCount + 1 : itemCount;
            // load more
            if (position + 5 >= loadMorePosition && !conversationStore.isFetching() && conversationStore.hasNextPage()) {
                swipeRefreshLayout.setRefreshing(true);
                conversationStore.fetchNextPage();
            }

            // The imprint row is the list's last row, after the boosted and upsell rows' shift.
            if (ImprintHelper.isImpressumRequired() && position == getItemCount() - 1) {
                return 3;
            }

            // The last row the upsell may take: above the imprint row where one is shown.
            int safelyPosition = ImprintHelper.isImpressumRequired() ? getItemCount() - 1 : getItemCount();
            // Catches a banner whose position lies past the list: the banner takes the last row
            // before the imprint. Example: 3 conversations, upsell position 20, an imprint and no
            // boost give getItemCount 5 and safelyPosition 4, so position 3 becomes the banner.
            // Without an upsell, upsellPosition is -1 and this cannot hold.
            boolean upsellAtLastPosition = safelyPosition <= upsellPosition && position == safelyPosition - 1;

            // upsell item
            if (hasUpsell() && position == upsellPosition || upsellAtLastPosition) {
                return 1;
            }

            // regular conversation item
            return 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            switch (holder.getItemViewType()) {
                case 1:

                    ((InboxUpsellViewHolder) holder).bind();
                    break;

                case 2:

                    //Intentionally left empty
                    break;

                case 3:

                    ((ImprintViewHolder) holder).bind();
                    break;

                default:

                    // Maps an adapter position back to a store index by undoing the shifts.
                    // Example with 10 conversations, the banner at 3 and a boosted row: position 5
                    // becomes 4 and then 3, while position 0 becomes -1, the boosted member. The
                    // banner test uses the raw position, boost row included.
                    if (hasUpsell() && (position > upsellData.getUpsellPosition())) {
                        position--;
                    }

                    if (hasBoostedMember()) {
                        position--;
                    }

                    // Clamped to the last conversation if the shifts leave the index past the
                    // store's end.
                    if (position >= conversationStore.size()) {
                        position = conversationStore.size() - 1;
                    }

                    ((ConversationPreviewViewHolder) holder).bind(position);
                    break;
            }
        }

        @Override
        public int getItemCount() {
            CyderixSession appSession = CyderixApplication.getInstance().getSession();
            if (appSession == null) { return -1; }

            int numberOfItemsToDisplay = 0;
            if (conversationStore != null && conversationStore.size() > 0) {
                numberOfItemsToDisplay = conversationStore.size();

                if (hasUpsell()) {
                    numberOfItemsToDisplay++;
                }
            }

            if (ImprintHelper.isImpressumRequired() && numberOfItemsToDisplay > 0) {
                numberOfItemsToDisplay++;
            }

            return hasBoostedMember() ? numberOfItemsToDisplay + 1 : numberOfItemsToDisplay;
        }
    }

    @Override
    public String getTrackingName() { return null; }

    /**
     * The inbox filters. Their order matters because spinner positions are used as ordinals, with
     * Premium last so it can be left out of the spinner. Each filter carries the string used for
     * analytics and for the upsell request.
     */
    public enum FilterType {
        All("all"),
        Unread("unread"),
        Sent("sent"),
        Conversations("conversations"),
        Winks("winks"),
        NonWinks("nonwinks"),
        Premium("premium");

        private String hiveCounterTrackingValue;

        FilterType(String hiveCounterTrackingValue) {
            this.hiveCounterTrackingValue = hiveCounterTrackingValue;
        }

        public String getFilterTypeString() {
            return hiveCounterTrackingValue;
        }
        /**
         * Label shown in the spinner. Winks reads greetings or winks from the config, and -1 is
         * returned without a session.
         */
        public int getLocalizedStringId() {
            switch (this) {
                case All:
                    return R.string.All_Incoming;
                case Unread:
                    return R.string.Unread_messages;
                case Sent:
                    return R.string.Sent_messages;
                case Conversations:
                    return R.string.Conversations;
                case Winks:
                {
                    CyderixSession appSession = CyderixApplication.getInstance().getSession();
                    if (appSession == null) { return -1; }

                    if (appSession.getConfig().getIsGreetingsAndLikesEnabled() == true) {
                        return R.string.Initial_Greetings;
                    } else {
                        return R.string.Initial_Winks;
                    }
                }
                case NonWinks:
                    return R.string.Initial_Messages;
                case Premium:
                    return R.string.premium_messages;
            }

            return -1;
        }

        /**
         * Only All has an analytics source; other filters give an empty string, which the upsell
         * events then carry as their source.
         */
        public String getSourceHiveString() {
            switch (this) {
                case All:
                    return "inbox-all-incoming";
                default:
                    return "";
            }
        }
    }
}
