package com.cyderix.cyderix.ui.fragments.connections;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.cyderix.zaframework.core.events.Event;
import com.cyderix.zaframework.core.events.EventListener;
import com.cyderix.zaframework.util.CollectionUtils;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.events.EventType;
import com.cyderix.cyderix.data.enums.tracking.Page;
import com.cyderix.cyderix.data.managers.FlirtRestrictionManager;
import com.cyderix.cyderix.data.managers.CyderixSession;
import com.cyderix.cyderix.data.objects.json.ConnectionListItem;
import com.cyderix.cyderix.data.objects.json.User;
import com.cyderix.cyderix.data.stores.page.PagedListStore;
import com.cyderix.cyderix.network.rpc.RPCResponse;
import com.cyderix.cyderix.ui.activities.MainActivityBase;
import com.cyderix.cyderix.ui.fragments.ZPagedListFragment;
import com.cyderix.cyderix.ui.widgets.UserImageView;

import java.util.HashSet;

import org.holoeverywhere.LayoutInflater;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Lists pending connection requests with accept and decline controls. Accepts stay in the list
 * with a clock icon until the server answers; declines fade out at once, and list refreshes are
 * held back until the fade ends.
 */
public class ConnectionRequestFragment extends ZPagedListFragment<ConnectionListItem> implements Animation.AnimationListener, EventListener {

    private ConnectionDetailFragment connectionDetailFragment;
    /**
     * Guids of accepts sent but not yet answered. Rows are rebuilt from this set, so a recycled
     * row shows the clock icon only for a pending user.
     */
    private HashSet<String> inFlightAccepts = new HashSet<String>();
    /**
     * Number of declined rows whose fade-out has not yet ended. While above zero, list-modified
     * events do not refresh the list, since a refresh mid-fade would stop the animation.
     */
    private int fadingRows = 0;

    @Override
    protected String getScreenName() {
        return "ConnectionRequests";
    }

    @Override
    protected void removeAsListener() {
        super.removeAsListener();
        CyderixSession session = CyderixApplication.getApplication().getSession();
        if (session != null) {
            // Pairs with the addListener in onCreateView; with no session, nothing was registered,
            // so nothing is removed.
            session.getConnectionManager().removeListener(this);
        }
    }

    @Override
    public Page getPage() {
        return Page.CHAT_REQUEST;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.simple_paged_list_fragment);

        CyderixSession session = CyderixApplication.getApplication().getSession();
        if (session != null) {
            // Setup the view that's shown when there are no connection requests
            final ImageView emptyViewImage = (ImageView)view.findViewById(R.id.imageViewTop);
            emptyViewImage.setVisibility(View.VISIBLE);

            final TextView emptyViewTitle = (TextView)view.findViewById(R.id.textViewTitle);
            emptyViewTitle.setVisibility(View.VISIBLE);

            final Button emptyViewButton = (Button)view.findViewById(R.id.buttonAction);
            emptyViewButton.setVisibility(View.VISIBLE);

            // The message depends on whether the user has had connection requests
            if (session.getPing().getConnectionRequestCount() > 0) {
                emptyViewTitle.setText(R.string.no_more_requests);
            } else {
                emptyViewTitle.setText(R.string.no_requests_now);
            }

            // If the user has any connections, allow them to chat with one of them
            if (session.getConnectionManager().getConnections().size() > 0) {
                emptyViewImage.setImageResource(R.drawable.message_bubbles_square);

                emptyViewButton.setText(R.string.Chat_With_Connections);
                emptyViewButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Assumes this fragment is a child of ConnectionTabFragment; any other
                        // parent fails the cast.
                        ConnectionTabFragment parentFragment = (ConnectionTabFragment) getParentFragment();
                        parentFragment.setCurrentTab(ConnectionTabFragment.ConnectionTab.CONNECTIONS);
                    }
                });
            } else { // If the user does not have connections, let them check out "online now"
                emptyViewImage.setImageResource(R.drawable.message_bubbles_round);

                // Button will launch "online now" search
                emptyViewButton.setText(R.string.See_Who_Is_Online);
                emptyViewButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MainActivityBase.launchOnlineNow(getPage());
                    }
                });
            }

            // Registered only when a session exists, matching the null check in removeAsListener.
            session.getConnectionManager().addListener(this);
        }

        return view;
    }

    @Override
    public boolean handleBackPressed() {
        // are we showing a connection detail fragment?
        boolean didHandleBackPressed = false;
        // A detail child is showing only after a row click; closing it uses up the back press, and
        // without one the press goes to the caller.
        if (connectionDetailFragment != null) {
            connectionDetailFragment.handleBackPressed();
            connectionDetailFragment = null;
            didHandleBackPressed = true;
        }

        return didHandleBackPressed;
    }

    @Override
    public void onDestroyView() {
        // The old detail fragment belongs to the destroyed view, so forgetting it stops a later
        // back press reaching it.
        connectionDetailFragment = null;
        super.onDestroyView();
    }

    @Override
    protected PagedListStore getPagedListStore() {
        CyderixSession session = CyderixApplication.getApplication().getSession();
        // With no session there is no store, so null is returned.
        return session == null ? null : session.getConnectionManager().getConnectionRequestStore();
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
    protected View getListItemView(final View convertView, ConnectionListItem item) {
        View view;
        // Reused rows keep their old visibility and tag, so every state below is set again for
        // each item.
        if (convertView != null) {
            view = convertView;
        } else {
            view = getLayoutInflater().inflate(R.layout.connection_request_row, null);
        }

        CyderixSession session = CyderixApplication.getApplication().getSession();
        if (session != null) {
            // setup the user profile image
            final String userGuid = item.getGuid();
            final UserImageView userImageView = (UserImageView)view.findViewById(R.id.userImageView);
            userImageView.setElliptical(true);
            userImageView.setBorderColor(getResources().getColor(R.color.white));
            userImageView.setBorderWidth(3);
            userImageView.setUserGuid(userGuid);

            // retrieve the user profile object from user store
            final User user = session.getUserManager().getUserStore().get(userGuid);
            // If the user is not yet in the store, the name is left blank; listeners and tag are
            // still set for this item.
            final TextView nameAgeLabel = (TextView) view.findViewById(R.id.textViewNameAge);
            if (user != null) {
                userImageView.setOnlineStatus(user.getOnlineStatus());
                nameAgeLabel.setText(CollectionUtils.implode(", ", user.getDisplayName(), user.getAge()));
            } else {
                nameAgeLabel.setText("");
            }

                // prepare accept button
                view.findViewById(R.id.textViewAccept).setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                respondToRequest(userGuid, true, (View) v.getParent());
                                                            }
                                                          });
                // Is there a request to approve in-flight? If so, hide the Accept "button" and
                // show the clock icon
                if (inFlightAccepts.contains(userGuid)) {
                    view.findViewById(R.id.imageViewAcceptIndicator).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.textViewAccept).setVisibility(View.INVISIBLE);
                } else { // no request to approve in-flight, so show the Accept button
                    view.findViewById(R.id.textViewAccept).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.imageViewAcceptIndicator).setVisibility(View.INVISIBLE);
                }

                // prepare decline button
                view.findViewById(R.id.textViewDecline).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        respondToRequest(userGuid, false, (View) v.getParent());
                    }
                });
             // never have a decline request in-flight, so always show the decline button
                view.findViewById(R.id.textViewDecline).setVisibility(View.VISIBLE);
                view.findViewById(R.id.imageViewDeclineIndicator).setVisibility(View.INVISIBLE);

                // Marks which user this row now shows.
                view.setTag(userGuid);
        }

        return view;
    }

    /**
     * Handles a tap on accept or decline. Accept changes the tapped row right away and waits for
     * the server event; decline fades the row out without waiting for a reply.
     */
    private void respondToRequest(String userGuid, boolean accepted, View row) {
        CyderixSession session = CyderixApplication.getApplication().getSession();
        if (session != null) {
            // if we are approving the request, replace the "accept" button with
            //   the clock indicator
            if (accepted) {
                row.findViewById(R.id.imageViewAcceptIndicator).setVisibility(View.VISIBLE);
                row.findViewById(R.id.textViewAccept).setVisibility(View.INVISIBLE);

                session.getConnectionManager().approveConnectionRequest(userGuid, getUserInteractionDataBuilder());

                // Note that approval is in flight
                inFlightAccepts.add(userGuid);
            } else {
                // Hold back list view updates from list modification events until the
                // row has animated out; onAnimationEnd updates the list view afterwards
                fadingRows++;

                // if we are denying the request, replace the "reject" button with
                //   the clock indicator
                row.findViewById(R.id.imageViewDeclineIndicator).setVisibility(View.VISIBLE);
                row.findViewById(R.id.textViewDecline).setVisibility(View.INVISIBLE);

                session.getConnectionManager().denyConnectionRequest(userGuid, getUserInteractionDataBuilder());

                // Decline is immediate - animate it away
                animateOutRow(row);
            }
        }
    }

    /**
     * Fade out the row for a denied request
     */
    private void animateOutRow(View row) {
        // The fragment is the listener, so onAnimationEnd runs for every row that fades out.
        final Animation fadeOutAnimation = AnimationUtils.loadAnimation(getSupportActivity(), android.R.anim.fade_out);
        fadeOutAnimation.setAnimationListener(this);

        row.startAnimation(fadeOutAnimation);
    }

    /**
     * After an animation ends. This listener method allows updating the list view contents after animation is complete
     * (whereas if we update in the middle of the animation, we won't get to animate properly)
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        // Once the last running fade ends, update the list view data
        if (fadingRows > 0) {
            fadingRows--;
        }
        if (fadingRows == 0) {
            updateListView();
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // Nothing to do. Both abstract "required to implement" methods
        // need to be implemented to implement the AnimationListener interface
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        // Nothing to do. Both abstract "required to implement" methods
        // need to be implemented to implement the AnimationListener interface
    }

    @Override
    protected void onClick(ConnectionListItem item) {
        // The detail fragment learns which user to show from the guid argument.
        final Bundle arguments = new Bundle();
        arguments.putString(ConnectionDetailFragment.ARGUMENT_USER_GUID, item.getGuid());

        // show the user detail child fragment
        connectionDetailFragment = new ConnectionDetailFragment();
        connectionDetailFragment.setArguments(arguments);
        setChildFragment(R.id.fragmentContainer, connectionDetailFragment);
    }

    @Override
    public void onEvent(Event anUpdate) {

        if (anUpdate.getType() == EventType.CONNECTION_REQUEST_APPROVE_SUCCEEDED) {
            // Only the approved guid is removed, so other pending accepts keep their clock icons.
            String guid = (String) anUpdate.getData();
            inFlightAccepts.remove(guid);
            updateListView();
        } else if (anUpdate.getType() == EventType.CONNECTION_REQUEST_APPROVE_FAILED) {
            RPCResponse rpcResponse = (RPCResponse) anUpdate.getData();
            // Restricted responses get no dialog here.
            if (!FlirtRestrictionManager.isRestrictedResponse(rpcResponse)) {
                this.showAlertDialog(rpcResponse.getMessage());
            }
            // The failure event holds an RPCResponse, not a guid, so every pending accept is
            // cleared and all rows show Accept again.
            inFlightAccepts.clear();
            updateListView();
        } else if (anUpdate.getType() == EventType.CONNECTION_REQUEST_LIST_MODIFIED) {
            // skip while approvals are in flight or a list view update is deferred
            if (inFlightAccepts.size() == 0 && fadingRows == 0) {
                updateListView();
            }
        }
    }
}
