/*
 * Drives the navigation drawer list, which starts with every DrawerItem in enum order and shows
 * each one as a menu row, a testimonial row for LAST_ITEM or a subscription upsell row. Each menu
 * row binds a CardsFilterViewModel that reads the adapter's shared selectedItem to set its text
 * color and the session's CounterManager to fill its badge. Taps go through selectItem to the
 * MainActivityBase launch calls. selectItem only records the new choice, and setSelectedItem
 * rebinds the rows so their colors follow. getMutual adds or removes the upsell row according to
 * the subscriber flag in the session ping.
 */
package com.cyderix.cyderix.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.recyclerview.widget.RecyclerView;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.data.enums.events.AnalyticsLocation;
import com.cyderix.cyderix.data.enums.events.AnalyticsSource;
import com.cyderix.cyderix.data.events.BadgeType;
import com.cyderix.cyderix.data.events.DrawerItem;
import com.cyderix.cyderix.data.logging.LogLevel;
import com.cyderix.cyderix.data.events.NavigationSection;
import com.cyderix.cyderix.data.payments.UpsellPlacement;
import com.cyderix.cyderix.data.managers.ActionDispatcher;
import com.cyderix.cyderix.data.managers.CounterManager;
import com.cyderix.cyderix.data.managers.InboxManager;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.databinding.ProfileCardsFilterItemBindingBase;
import com.cyderix.cyderix.ui.activities.MainActivityBase;
import com.cyderix.cyderix.ui.fragments.search.filter.ProfileCardsSearchFilterFragment;
import com.cyderix.cyderix.ui.viewmodel.BaseViewModel;
import com.cyderix.cyderix.util.Logger;

import java.security.SecureRandom;
import java.util.List;

public final class NavigationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final Companion Companion = new Companion();
    private final SessionManager session;
    private final InboxManager oneInboxPreviewManager;
    /**
     * Mutable copy of DrawerItem.values(). getMutual later decides whether it holds
     * SUBSCRIBER_UPSELL.
     */
    private List<DrawerItem> items;
    /**
     * Starts at DISCOVER. Menu rows compare against it when bound, and onClick compares against it
     * on each tap.
     */
    private DrawerItem selectedItem;


    /**
     * The view types come from getItemViewType. The default label falls through to case 0, so an
     * unknown type gets an ordinary menu row.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            default:
            case 0: {
                View view = LayoutInflater.from(parent.getContext())
                                          .inflate(R.layout.list_item_navigation_drawer_item, parent, false);
                return new MenuItemViewHolder(view);
            }
            case 1: {
                View view = LayoutInflater.from(parent.getContext())
                                          .inflate(R.layout.list_item_navigation_drawer_testimonial_item, parent,
                                                   false);
                return new TestimonialViewHolder(view);
            }
            case 2: {
                View view = LayoutInflater.from(parent.getContext())
                                          .inflate(R.layout.list_item_navigation_drawer_subscription_upsell, parent,
                                                   false);
                return new SubscriptionUpsellViewHolder(view);
            }
        }
    }

    /**
     * LAST_ITEM maps to 1 (testimonial), SUBSCRIBER_UPSELL maps to 2 (upsell), and every other
     * item maps to 0 (menu row).
     */
    @Override
    public int getItemViewType(int position) {
        switch (getItem(position)) {
            case LAST_ITEM:
                return 1;
            case SUBSCRIBER_UPSELL:
                return 2;
            default:
                return 0;
        }
    }

    public NavigationAdapter(SessionManager mSession, InboxManager mOneInboxPreviewManager) {
        super();
        this.session = mSession;
        this.oneInboxPreviewManager = mOneInboxPreviewManager;
        this.items = kotlin.collections.ArraysKt.toMutableList(DrawerItem.values());
        this.selectedItem = DrawerItem.DISCOVER;

        // Stable IDs are turned on, and getItemId gives each row its position as its ID.
        setHasStableIds(true);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Upsell rows have nothing to bind because their click listener is set when the holder is
     * created. A testimonial row picks a new random story on every bind.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MenuItemViewHolder) {
            ((MenuItemViewHolder) holder).bind(getItem(position));
        } else if (holder instanceof TestimonialViewHolder) {
            ((TestimonialViewHolder) holder).showRandomStory();
        }
    }

    /**
     * Does not navigate. It only rebinds rows so their text colors follow the new selection. The
     * count is size-1, so positions 0 to size-2 are rebound and the final row is not.
     */
    public final void setSelectedItem(DrawerItem item) {
        selectedItem = item;
        notifyItemRangeChanged(0, items.size() - 1);
    }

    public final DrawerItem getSelectedItem() {
        return selectedItem;
    }

    /**
     * Stores the selection first and then launches the matching screen. Items that have no case,
     * such as LAST_ITEM and SUBSCRIBER_UPSELL, are recorded as selected without any launch. This
     * method does not notify the adapter.
     */
    public final void selectItem(DrawerItem item, AnalyticsLocation referrer) {
        selectedItem = item;
        switch (item) {
            case DISCOVER: {
                session.getSearchCriteriaManager().setPendingReload(false);
                MainActivityBase.launchSearch(null);
                break;
            }
            case CAROUSEL: {
                MainActivityBase.launchCarouselDefault(referrer);
                break;
            }
            case ONLINE_NOW: {
                MainActivityBase.launchOnlineNow(referrer);
                break;
            }
            case MESSAGES: {
                MainActivityBase.launchConversations(referrer);
                break;
            }
            case CONNECTIONS: {
                MainActivityBase.launchConnections(referrer);
                break;
            }
            case VIEWS: {
                MainActivityBase.launchSection(NavigationSection.Views, referrer);
                break;
            }
            case SMARTPICK: {
                MainActivityBase.launchSmartPick(referrer);
                break;
            }
            default:
                break;
        }
    }

    private DrawerItem getItem(int position) {
        return items.get(position);
    }

    /**
     * The upsell goes in at index size-1, just before the current last item. With 8 items it lands
     * at 7 and the old last item moves to 8. The contains check keeps repeated calls from adding
     * it twice, and removing it when it is absent changes nothing. A full refresh follows because
     * positions after the upsell shift.
     */
    public final void getMutual() {
        Boolean isSubscriber = session.getPing().getIsSubscriber();
        // Subscribers get no upsell row; everyone else gets it just before the last item
        if (isSubscriber) {
            items.remove(DrawerItem.SUBSCRIBER_UPSELL);
        } else if (!items.contains(DrawerItem.SUBSCRIBER_UPSELL)) {
            List<DrawerItem> items1 = items;
            items1.add(items1.size() - 1, DrawerItem.SUBSCRIBER_UPSELL);
        }
        notifyDataSetChanged();
    }
    
    /**
     * Loads both story arrays once when the holder is created. Each bind then reads from those
     * copies.
     */
    public static final class TestimonialViewHolder extends RecyclerView.ViewHolder {
        
        private String[] comments;
        private String[] names;
        
        public TestimonialViewHolder(View view) {
            super(view);
            this.comments = view.getResources().getStringArray(R.array.cyderix_stories_comments);
            this.names = view.getResources().getStringArray(R.array.cyderix_stories_names);
        }
        
        /**
         * When the arrays differ in length, count is clamped to the shorter one so the same index
         * is valid in both. For example, 5 names and 4 comments give count 4 and indices 0 to 3.
         * count must be positive for nextInt. The null checks allow a layout that lacks either
         * text view.
         */
        public final void showRandomStory() {
            int count = names.length;
            if (names.length != comments.length) {
                count = Math.min(names.length, comments.length);
                Logger.log(LogLevel.ERROR, this, "The stories arrays do not have the same length");
            }
            int nextInt = new SecureRandom().nextInt(count);
            TextView messageView = (TextView) itemView.findViewById(R.id.text_message);
            if (messageView != null) {
                messageView.setText(comments[nextInt]);
            }
            TextView authorView = (TextView) itemView.findViewById(R.id.text_author);
            if (authorView != null) {
                authorView.setText(names[nextInt]);
            }
        }
    }

    /**
     * Each holder creates one view model and attaches it to its layout once. bind only points that
     * view model at a new item.
     */
    public final class MenuItemViewHolder extends RecyclerView.ViewHolder {
        private ProfileCardsFilterItemBindingBase binding;
        private CardsFilterViewModel viewModel;
        
        public MenuItemViewHolder(View view) {
            super(view);
            this.binding = ProfileCardsFilterItemBindingBase.bind(view);
            this.viewModel = new CardsFilterViewModel();

            ProfileCardsFilterItemBindingBase binding = this.binding;
            binding.setViewModel(viewModel);
        }
        
        public final void bind(DrawerItem menuItem) {
            viewModel.bind(menuItem);
        }
    }

    /**
     * Inner, not static, so it reads the adapter's selectedItem, session and inbox manager
     * directly. Its observable fields are what the menu row layout shows.
     */
    public final class CardsFilterViewModel extends BaseViewModel {
        private ObservableInt icon = new ObservableInt();
        private ObservableInt text = new ObservableInt();
        private ObservableInt subMenuIcon = new ObservableInt();
        private ObservableInt subMenuText = new ObservableInt();
        /**
         * Starts as GONE, so the submenu stays hidden until bind finds one.
         */
        private ObservableInt subMenuVisibility = new ObservableInt(View.GONE);
        private ObservableInt textColor = new ObservableInt();
        private ObservableInt badgeVisibility = new ObservableInt();
        private ObservableField<String> badgeText = new ObservableField<>();
        private DrawerItem currentMenuItem;
        
        public CardsFilterViewModel() {
        }
        
        public final ObservableInt getIcon() {
            return icon;
        }
        
        public final ObservableInt getText() {
            return text;
        }
        
        public final ObservableInt getSubMenuIcon() {
            return subMenuIcon;
        }
        
        public final ObservableInt getSubMenuText() {
            return subMenuText;
        }
        
        public final ObservableInt getSubMenuVisibility() {
            return subMenuVisibility;
        }
        
        public final ObservableInt getTextColor() {
            return textColor;
        }
        
        public final ObservableInt getBadgeVisibility() {
            return badgeVisibility;
        }
        
        public final ObservableField<String> getBadgeText() {
            return badgeText;
        }
        
        /**
         * A submenu is shown only when neither its icon nor its text is the -1 value. The text
         * color is fixed when the row is bound, so a later change of selection shows only after
         * the row is bound again.
         */
        public final void bind(DrawerItem menuItem) {
            this.currentMenuItem = menuItem;
            this.icon.set(menuItem.getIcon());
            this.text.set(menuItem.getText());
            this.subMenuIcon.set(menuItem.getSubMenuIcon());
            this.subMenuText.set(menuItem.getSubMenuText());
            boolean hasSubMenu = menuItem.getSubMenuIcon() != -1 && menuItem.getSubMenuText() != -1;
            this.subMenuVisibility.set(hasSubMenu ? View.VISIBLE : View.GONE);
            this.textColor.set(menuItem == selectedItem ? R.color.material_theme_primary
                                                        : R.color.material_copy_secondary_inv);

            updateBadge();
        }
        
        /**
         * Each item reads its own badge counter. MESSAGES shows zero while the inbox paywall is
         * visible, which hides its badge. Items without a counter also get zero.
         */
        private final void updateBadge() {
            CounterManager counterManager = session.getCounterManager();
            DrawerItem menuItem = currentMenuItem;

            int count;
            switch (menuItem) {
                case CONNECTIONS:
                    count = counterManager.getCount(BadgeType.MUTUAL_LIKES);
                    break;
                case VIEWS:
                    count = counterManager.getCount(BadgeType.VIEWS);
                    break;
                case MESSAGES: {
                    if (oneInboxPreviewManager.isPaywallVisible()) {
                        count = 0;
                    } else count = counterManager.getCount(BadgeType.ONE_INBOX);
                    break;
                }
                case SMARTPICK:
                    count = counterManager.getCount(BadgeType.SMARTPICK);
                    break;
                default:
                    count = 0;
            }

            // For example, a count of 0 hides the badge, 7 shows "7", and 12 shows " 10+ ".
            badgeVisibility.set(count == 0 ? View.GONE : View.VISIBLE);
            badgeText.set(count < 10 ? String.valueOf(count) : " 10+ ");
        }
        
        /**
         * Tapping the item that is already selected sends the dispatcher event instead of
         * navigating. Any other item goes through selectItem, with the navigation menu passed as
         * the referrer.
         */
        public final void onClick() {
            DrawerItem menuItem = this.currentMenuItem;

            if (menuItem == selectedItem) {
                ActionDispatcher.Companion.getSharedInstance().sendUEvent();
            } else {
                NavigationAdapter adapter = NavigationAdapter.this;
                DrawerItem itemToSelect = this.currentMenuItem;
                adapter.selectItem(itemToSelect, AnalyticsSource.NAVIGATION_MENU);
            }
        }
        
        /**
         * Only the DISCOVER row opens the search filter overlay. Rows for other items ignore this
         * call.
         */
        public final void openDiscoverFragment() {
            DrawerItem menuItem = this.currentMenuItem;

            if (menuItem == DrawerItem.DISCOVER) {
                MainActivityBase.launchOverlayClass(ProfileCardsSearchFilterFragment.class);
            }
        }
    }

    /**
     * The click listener is set once when the holder is created. A tap anywhere on the row opens
     * the subscription store with the SETTINGS placement and true.
     */
    public static final class SubscriptionUpsellViewHolder extends RecyclerView.ViewHolder {
        public SubscriptionUpsellViewHolder(View view) {
            super(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    MainActivityBase.launchSubscriptionStore(UpsellPlacement.SETTINGS, true);
                }
            });
        }
    }

    
    /**
     * Has no members, and its private constructor leaves the static Companion field as the only
     * instance.
     */
    public static final class Companion {
        private Companion() {
        }

    }
}
