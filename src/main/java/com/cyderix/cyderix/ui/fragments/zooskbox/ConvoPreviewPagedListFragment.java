/*
 * Shows conversation previews in a paged list. The store it uses, how rows are drawn, what a tap
 * does and the analytics screen name all depend on the folder read in onCreate. onCreateView
 * subscribes to the session's mailbox manager and builds the empty state, which includes a search
 * prompt outside trash. For the inbox it also adds a boost header row. When a paged fetch
 * completes, that header is filled with the first boosted user; trash changes redraw the list;
 * every update is then passed to the base class.
 */
package com.cyderix.cyderix.ui.fragments.zooskbox;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.cyderix.zaframework.content.listener.Update;
import com.cyderix.zaframework.lang.StringUtils;
import com.cyderix.zaframework.util.CollectionUtils;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.enums.UpdateEvent;
import com.cyderix.cyderix.data.events.MailFolder;
import com.cyderix.cyderix.data.enums.events.AnalyticsEvent;
import com.cyderix.cyderix.data.enums.tracking.Page;
import com.cyderix.cyderix.data.enums.user.Gender;
import com.cyderix.cyderix.data.managers.CyderixSession;
import com.cyderix.cyderix.data.objects.json.ConvoPreview;
import com.cyderix.cyderix.data.objects.json.User;
import com.cyderix.cyderix.data.stores.page.PagedListStore;
import com.cyderix.cyderix.data.stores.page.ZooskboxStore;
import com.cyderix.cyderix.ui.activities.MainActivityBase;
import com.cyderix.cyderix.ui.fragments.ZPagedListFragment;
import com.cyderix.cyderix.ui.fragments.ZDialogFragment;
import com.cyderix.cyderix.ui.widgets.UserImageView;
import com.cyderix.cyderix.util.Analytics;
import com.cyderix.cyderix.util.DateTimeUtils;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.widget.Button;
import org.holoeverywhere.widget.ListView;
import org.holoeverywhere.widget.TextView;

/**
 * List of conversation previews for one mailbox folder, chosen by the MailFolder argument. The
 * inbox also gets a boosted-user header row.
 */
public class ConvoPreviewPagedListFragment extends ZPagedListFragment<ConvoPreview> {

    /**
     * Maximum length passed to StringUtils.ellipsize for each row's message snippet.
     */
    private static final int MESSAGE_PREVIEW_MAX_LENGTH = 20;

    /**
     * Set once in onCreate and branched on by getPagedListStore, getListItemView, onClick,
     * getScreenName and showBoostUserIfNecessary.
     */
    private MailFolder folder;

    @Override
    protected void removeAsListener() {
        CyderixSession session = CyderixApplication.getApplication().getSession();
        if (session != null) {
            session.getZooskboxManager().removeListener(this);
        }

        super.removeAsListener();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The folder must be supplied in the arguments under the MailFolder canonical name;
        // without arguments this throws, and a null folder makes the switch in getPagedListStore
        // throw.
        this.folder = (MailFolder) getArguments().get(MailFolder.class.getCanonicalName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.simple_paged_list_fragment);

        CyderixSession session = CyderixApplication.getApplication().getSession();
        if (session != null) {
            // The subscription and all empty-view setup happen only when a session exists, which
            // matches the session check in removeAsListener.
            session.getZooskboxManager().addListener(this);

            TextView emptyViewTitle = (TextView) view.findViewById(R.id.textViewTitle);
            emptyViewTitle.setText(R.string.No_Messages);
            emptyViewTitle.setVisibility(View.VISIBLE);

            // Trash gets only the "No messages" title. Other folders also get a prompt and a
            // button that opens search.
            if (folder != MailFolder.TRASH) {
                TextView emptyViewMessage = (TextView) view.findViewById(R.id.textViewMessage);
                emptyViewMessage.setText(R.string.go_meet_people);
                emptyViewMessage.setVisibility(View.VISIBLE);

                Button emptyViewButton = (Button) view.findViewById(R.id.buttonAction);
                emptyViewButton.setText(R.string.Search);
                emptyViewButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MainActivityBase.launchSearch(ConvoPreviewPagedListFragment.this.getPage());
                    }
                });
                emptyViewButton.setVisibility(View.VISIBLE);
            }

            if (folder == MailFolder.INBOX) {
                // add header for boosted users

                ListView listView = (ListView) view.findViewById(android.R.id.list);
                // The header row starts out as laid out here. showBoostUserIfNecessary later finds
                // it by R.id.boostUserRow, fills it in and makes it visible.
                View headerView = inflater.inflate(R.layout.boost_user_row);
                listView.addHeaderView(headerView);
                headerView.findViewById(R.id.buttonBoost).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tap is tracked as an analytics event before the boost screen is
                        // opened.
                        Analytics.getSharedInstance().trackGAEvent(AnalyticsEvent.BoostClickMessages);
                        MainActivityBase.launchBoostFragment(false);
                    }
                });
            }
        }

        return view;
    }

    @Override
    public Page getPage() {
        return Page.INBOX;
    }

    @Override
    protected PagedListStore getPagedListStore() {
        // Stays null when there is no session, so the base class then has no store to page
        // through.
        ZooskboxStore store = null;

        CyderixSession session = CyderixApplication.getApplication().getSession();
        if (session != null) {
            switch (folder) {
                case INBOX:
                    store = session.getZooskboxManager().getInboxStore();
                    break;
                case SENT:
                    store = session.getZooskboxManager().getSentStore();
                    break;
                case TRASH:
                    store = session.getZooskboxManager().getTrashStore();
                    break;
            }
        }

        return store;
    }

    @Override
    protected ListView getListView() {
        return (ListView) getView().findViewById(android.R.id.list);
    }

    @Override
    protected View getEmptyView() {
        return getView().findViewById(android.R.id.empty);
    }

    @Override
    protected View getListItemView(View convertView, ConvoPreview element) {
        View row;

        // The list passes back recycled rows, so every branch below sets each field it owns rather
        // than relying on inflated defaults.
        if (convertView != null) {
            row = convertView;
        } else {
            row = this.getLayoutInflater().inflate(R.layout.convo_preview_row, null);
        }

        CyderixSession session = CyderixApplication.getApplication().getSession();
        if (session != null) {
            UserImageView userImageView = (UserImageView) row.findViewById(R.id.userImageView);
            userImageView.setUserGuid(element.getOtherUserGuid());

            TextView displayNameLabel = (TextView) row.findViewById(R.id.textViewDisplayName);
            User user = session.getUserManager().getUserStore().get(element.getOtherUserGuid());
            if (user != null) {
                displayNameLabel.setText(user.getDisplayName());
            } else {
                // Clearing the name keeps a recycled row from showing an earlier conversation's
                // name when this user is not in the store yet.
                displayNameLabel.setText(null);
            }

            TextView messagePreviewLabel = (TextView) row.findViewById(R.id.textViewMessagePreview);
            TextView lastUpdatedLabel = (TextView) row.findViewById(R.id.textViewLastUpdated);
            View unreadIndicator = row.findViewById(R.id.viewUnreadIndicator);

            // Trash rows show only the avatar and name. The unread dot is made INVISIBLE, not
            // GONE, so its space is kept.
            if (folder == MailFolder.TRASH) {
                messagePreviewLabel.setVisibility(View.GONE);
                lastUpdatedLabel.setVisibility(View.GONE);
                unreadIndicator.setVisibility(View.INVISIBLE);
            } else {
                String messagePreview;

                // The inbox previews the latest incoming message; the sent folder previews the
                // latest outgoing one.
                if (folder == MailFolder.INBOX) {
                    messagePreview = element.getInMessagePreview().getContent();
                } else {
                    messagePreview = element.getOutMessagePreview().getContent();
                }

                messagePreview = StringUtils.ellipsize(messagePreview, MESSAGE_PREVIEW_MAX_LENGTH, 0);
                messagePreviewLabel.setText(messagePreview);

                // The unread dot appears only when the conversation's unread count is above zero.
                unreadIndicator.setVisibility(element.getUnreadCount().intValue() > 0 ? View.VISIBLE : View.GONE);

                String lastUpdatedString = DateTimeUtils.timeAgo(element.getLastUpdated());
                lastUpdatedLabel.setText(lastUpdatedString);
            }
        }

        return row;
    }

    /**
     * Runs only for the inbox, and only once the inbox store holds at least one conversation. It
     * takes the first guid from the boost store and needs that user to be in the user store and
     * the header row to be present in the view. It then fills in the avatar, name, age and city,
     * and a label that depends on gender, makes the row visible and marks the guid viewed.
     */
    private void showBoostUserIfNecessary() {
        final CyderixSession session = CyderixApplication.getApplication().getSession();

        if(session != null && folder == MailFolder.INBOX && session.getZooskboxManager().getInboxStore().size() != 0) {
            final String boostUserGuid = session.getBoostManager().getBoostUserStore().getFirst();
            if (boostUserGuid != null) {
                User boostUser = session.getUserManager().getUserStore().get(boostUserGuid);
                if (boostUser != null) {
                    View headerView = getView().findViewById(R.id.boostUserRow);
                    if (headerView != null) {
                        // Tapping the header opens the boosted user's profile, with this page
                        // passed for tracking.
                        headerView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MainActivityBase.launchUserProfileDefault(boostUserGuid, getPage());
                            }
                        });

                        UserImageView userImageView = (UserImageView) headerView.findViewById(R.id.userImageView);
                        userImageView.setUserGuid(boostUserGuid);

                        TextView displayNameLabel = (TextView) headerView.findViewById(R.id.textViewDisplayName);
                        displayNameLabel.setText(boostUser.getDisplayName());

                        TextView ageLocationLabel = (TextView) headerView.findViewById(R.id.textViewAgeLocation);
                        ageLocationLabel.setText(CollectionUtils.implode(" • ", boostUser.getAge(), boostUser.getCity()));

                        TextView boostedMemberLabel = (TextView) headerView.findViewById(R.id.textViewBoostedMember);
                        // Any gender other than MALE gets the female wording, including an unset
                        // one.
                        if (boostUser.getGender() == Gender.MALE) {
                            boostedMemberLabel.setText(R.string.Boosted_Member_male);
                        } else {
                            boostedMemberLabel.setText(R.string.Boosted_Member_female);
                        }

                        headerView.setVisibility(View.VISIBLE);

                        //remove the item so it is not used again
                        session.getBoostManager().getBoostUserStore().markViewed(boostUserGuid);
                    }
                }
            }
        }
    }

    @Override
    protected void onClick(ConvoPreview element) {
        // Outside trash, a tap launches the profile first and then the chat for the other user,
        // both tagged with this page.
        if (folder != MailFolder.TRASH) {
            MainActivityBase.launchUserProfileDefault(element.getOtherUserGuid(), getPage());
            MainActivityBase.launchChatDefault(element.getOtherUserGuid(), getPage());
        } else {
            // Copied into a final local so the dialog listener can use it after this method has
            // returned.
            final String otherUserGuid = element.getOtherUserGuid();

            // Trash offers a one-item menu; picking Restore, at index 0, is the only possible
            // choice.
            String[] items = {getString(R.string.Restore)};

            AlertDialog actionDialog = new AlertDialog.Builder(getSupportActivity()).setItems(items, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // The session is looked up again when the item is picked, and the restore is
                    // skipped if there is none at that moment.
                    CyderixSession session = CyderixApplication.getApplication().getSession();
                    if (session != null) {
                        session.getZooskboxManager().restoreConvo(otherUserGuid);
                    }
                }

            }).create();
            actionDialog.setCanceledOnTouchOutside(true);

            // The alert is wrapped in a CUSTOM ZDialogFragment and shown as a popover. It closes
            // on an outside touch because of the flag set just above.
            ZDialogFragment actionDialogFragment = new ZDialogFragment.Builder(ZDialogFragment.DialogType.CUSTOM).setDialog(actionDialog).create();
            showPopoverDialogFragment(actionDialogFragment);
        }
    }

    @Override
    protected String getScreenName() {
        String s;

        // The default branch is needed because Java otherwise sees s as possibly unassigned after
        // a switch over an enum. A null folder throws at the switch itself.
        switch (folder) {
            case INBOX:
                s = "MessageInbox";
                break;
            case SENT:
                s = "MessageOutbox";
                break;
            case TRASH:
                s = "MessageTrash";
                break;
            default:
                s = null;
                break;
        }

        return s;
    }

    @Override
    public void update(Update anUpdate) {
        // A completed page fetch refreshes the boost header; a trash change redraws the list
        // directly. Every update, handled here or not, is then forwarded to the base class.
        if (anUpdate.getEvent() == UpdateEvent.PAGED_LIST_STORE_FETCH_COMPLETED) {
            showBoostUserIfNecessary();
        }
        else if (anUpdate.getEvent() == UpdateEvent.ZOOSKBOX_TRASH_LIST_MODIFIED) {
            updateListView();
        }
        super.update(anUpdate);
    }
}
