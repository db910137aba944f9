/*
 * Lays out a row of equal-width cells for incoming connection requests. Each cell has a photo, an
 * online indicator, age and city text, and accept and decline buttons. setColumnCount builds the
 * cells, and bindUsers fills them from the parallel users and decisions arrays. A tap reports a
 * RowAction with the user's guid to the listener. Accept and decline taps also animate the cell
 * into its decided state through updateRequestState. Building, binding and state updates all
 * return early while the application has no user session.
 */
package com.cyderix.cyderix.ui.views.connections;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyderix.zaframework.collections.CollectionUtils;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.objects.json.User;
import com.cyderix.cyderix.ui.widgets.UserImageView;

public class ConnectionRequestRow extends LinearLayout {

    /**
     * -1 means no cells have been built, so the first real count always rebuilds. Until then,
     * bindUsers loops zero times.
     */
    private int columnCount = -1;

    public enum RowAction {
        SHOW_DETAIL,
        ACCEPT_REQUEST,
        DECLINE_REQUEST
    }

    public interface RowActionListener {
        void onAction(RowAction action, String userGuid);
    }

    /**
     * Cleared on detach. The click handlers use the listener captured in bindUsers, not this
     * field.
     */
    private RowActionListener listener;

    public ConnectionRequestRow(Context context) {
        super(context);
        this.setOrientation(HORIZONTAL);
    }

    @Override
    public void onDetachedFromWindow() {
        this.listener = null;
        super.onDetachedFromWindow();
    }

    public void setColumnCount(int columnCount) {
        // An unchanged count keeps the existing cells and their bindings. With no session, nothing
        // is built.
        if (CyderixApplication.getInstance().getUserSession() == null || columnCount == this.columnCount) {
            return;
        }

        this.columnCount = columnCount;
        this.removeAllViews();
        // Every cell has width 0 and weight 1 against this sum, so with 3 columns each cell takes
        // one third of the row.
        this.setWeightSum(columnCount);

        for (int index = 0; index < this.columnCount; index++) {
            View view = View.inflate(getContext(), R.layout.connection_square_photo_item, null);
            final UserImageView userImageView = view.findViewById(R.id.userImageView);
            userImageView.setForceSquare(true);
            userImageView.setBorderColor(this.getResources().getColor(R.color.gray));
            userImageView.setBorderWidth(1);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    0,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            layoutParams.weight = 1.0f;
            this.addView(view, layoutParams);
        }
    }

    /**
     * users and decisions must have at least columnCount entries, and index i feeds cell i. A
     * decision of null means pending, TRUE means accepted and FALSE means declined. setColumnCount
     * must run first so that getChildAt returns cells.
     */
    public void bindUsers(final RowActionListener listener, User[] users, Boolean[] decisions) {
        // The listener is stored even when there is no session and the method then returns.
        this.listener = listener;

        if (CyderixApplication.getInstance().getUserSession() == null) {
            return;
        }

        for (int index = 0; index < this.columnCount; index++){
            final View view = this.getChildAt(index);
            final UserImageView userImageView = view.findViewById(R.id.userImageView);
            final ImageButton buttonAcceptChatRequest = view.findViewById(R.id.buttonAcceptChatRequest);
            final ImageButton buttonDeclineChatRequest = view.findViewById(R.id.buttonDeclineChatRequest);

            final User user = users[index];
            // An empty slot becomes INVISIBLE, so it still takes its share of the width. Its tag
            // and all three handlers are cleared, so a cell reused from an earlier bind reports
            // nothing.
            if (user == null) {
                view.setTag(null);

                userImageView.setOnClickListener(null);
                buttonAcceptChatRequest.setOnClickListener(null);
                buttonDeclineChatRequest.setOnClickListener(null);
                view.setVisibility(INVISIBLE);
                continue;
            }

            final String userGuid = user.getGuid();
            // The tag holds the bound user's guid, or null for an empty slot.
            view.setTag(userGuid);

            final Boolean decision = decisions[index];
            // Without animation the final state is shown at once. For example, a cell bound with
            // TRUE shows the accepted image and hides both buttons.
            updateRequestState(index, decision, false);

            userImageView.setUserGuid(userGuid);
            userImageView.setOnClickListener((View v) -> {
                final ConnectionRequestRow thisRow = ConnectionRequestRow.this;
                thisRow.showDetail(listener, userGuid, v);
            });

            final TextView textViewUserName = view.findViewById(R.id.textViewUserName);
            final ImageView viewOnlineStatusIndicator = view.findViewById(R.id.viewOnlineStatusIndicator);
            // AVAILABLE and RECENT each show their own icon, and any other status hides the
            // indicator.
            switch (user.getOnlineStatus()) {
                case AVAILABLE:
                    viewOnlineStatusIndicator.setBackgroundResource(R.drawable.ic_online);
                    viewOnlineStatusIndicator.setVisibility(VISIBLE);
                    break;
                case RECENT:
                    viewOnlineStatusIndicator.setBackgroundResource(R.drawable.ic_online_recently);
                    viewOnlineStatusIndicator.setVisibility(VISIBLE);
                    break;
                default:
                    viewOnlineStatusIndicator.setVisibility(GONE);
                    break;
            }

            // The age and city are joined with ", " as separator.
            textViewUserName.setText(CollectionUtils.join(", ", user.getAge(), user.getCity()));
            // An effectively final copy of the loop index for the button lambdas, which need to
            // know which cell to update.
            final int finalIndex = index;
            buttonAcceptChatRequest.setOnClickListener((View v) -> {
                final ConnectionRequestRow thisRow = ConnectionRequestRow.this;
                thisRow.acceptRequest(finalIndex, listener, userGuid, v);
            });

            buttonDeclineChatRequest.setOnClickListener((View v) -> {
                final ConnectionRequestRow thisRow = ConnectionRequestRow.this;
                thisRow.declineRequest(finalIndex, listener, userGuid, v);
            });

            view.setVisibility(VISIBLE);
        }
    }

    /**
     * Reports SHOW_DETAIL with the guid, and does nothing when the listener is null.
     */
    private static void showDetail(final RowActionListener listener, final String userGuid, final View v) {
        if(listener != null) {
            listener.onAction(RowAction.SHOW_DETAIL, userGuid);
        }
    }

    /**
     * The cell's look changes first, then ACCEPT_REQUEST is reported. The visual change happens
     * even with no listener.
     */
    private void acceptRequest(int index, final RowActionListener listener, final String userGuid, final View v) {
        this.updateRequestState(index, Boolean.TRUE, true);

        if(listener != null) {
            listener.onAction(RowAction.ACCEPT_REQUEST, userGuid);
        }
    }

    /**
     * Mirrors acceptRequest, recording FALSE and reporting DECLINE_REQUEST.
     */
    private void declineRequest(int index, final RowActionListener listener, final String userGuid, final View v) {
        this.updateRequestState(index, Boolean.FALSE, true);

        if(listener != null) {
            listener.onAction(RowAction.DECLINE_REQUEST, userGuid);
        }
    }

    /**
     * There are three cases: an animated accept, an animated decline, or setting visibilities
     * directly. Decisions are compared by identity with Boolean.TRUE and Boolean.FALSE, so values
     * must be those instances, which autoboxing of true and false produces.
     */
    private void updateRequestState(int index, Boolean decision, boolean shouldAnimate) {
        if (CyderixApplication.getInstance().getUserSession() == null) {
            return;
        }

        final View view = this.getChildAt(index);
        final boolean hasDecision = decision != null;

        // New animations from the platform fade resources are loaded on every call.
        final Animation fadeIn = AnimationUtils.loadAnimation(this.getContext(), android.R.anim.fade_in);
        final Animation fadeOut = AnimationUtils.loadAnimation(this.getContext(), android.R.anim.fade_out);

        ((ImageButton) view.findViewById(R.id.buttonAcceptChatRequest)).setImageResource(R.drawable.selector_button_chat_request_accept);
        ((ImageView) view.findViewById(R.id.imageViewChatAccepted)).setImageResource(R.drawable.chat_accepted);

        // The accepted image becomes visible when its fade-in starts. Both buttons fade out,
        // sharing one animation instance, and are set GONE when the fade-in ends. The declined
        // image is hidden at once.
        if (hasDecision && decision == Boolean.TRUE && shouldAnimate) {
            fadeIn.setAnimationListener(new Animation.AnimationListener() {

                public void onAnimationEnd(final Animation animation2) {
                    view.findViewById(R.id.buttonDeclineChatRequest).setVisibility(GONE);
                    view.findViewById(R.id.buttonAcceptChatRequest).setVisibility(GONE);
                }

                public void onAnimationRepeat(final Animation animation2) { }

                public void onAnimationStart(final Animation animation2) {
                    view.findViewById(R.id.imageViewChatAccepted).setVisibility(View.VISIBLE);
                }
            });
            view.findViewById(R.id.imageViewChatAccepted).startAnimation(fadeIn);

            view.findViewById(R.id.buttonAcceptChatRequest).startAnimation(fadeOut);
            view.findViewById(R.id.buttonDeclineChatRequest).startAnimation(fadeOut);

            view.findViewById(R.id.imageViewChatDeclined).setVisibility(GONE);

        } else if (hasDecision && decision == Boolean.FALSE && shouldAnimate) {
            // Same sequence as the accept branch, with the declined image fading in and the
            // accepted image hidden.
            fadeIn.setAnimationListener(new Animation.AnimationListener() {

                public void onAnimationEnd(final Animation animation2) {
                    view.findViewById(R.id.buttonDeclineChatRequest).setVisibility(GONE);
                    view.findViewById(R.id.buttonAcceptChatRequest).setVisibility(GONE);
                }

                public void onAnimationRepeat(final Animation animation2) { }

                public void onAnimationStart(final Animation animation2) {
                    view.findViewById(R.id.imageViewChatDeclined).setVisibility(View.VISIBLE);
                }
            });
            view.findViewById(R.id.imageViewChatDeclined).startAnimation(fadeIn);

            view.findViewById(R.id.buttonAcceptChatRequest).startAnimation(fadeOut);
            view.findViewById(R.id.buttonDeclineChatRequest).startAnimation(fadeOut);

            view.findViewById(R.id.imageViewChatAccepted).setVisibility(GONE);

        } else {
            // For example, null keeps both buttons visible and both images gone, while FALSE hides
            // the buttons and shows only the declined image.
            view.findViewById(R.id.buttonAcceptChatRequest).setVisibility(hasDecision ? GONE : View.VISIBLE);
            view.findViewById(R.id.buttonDeclineChatRequest).setVisibility(hasDecision ? GONE : View.VISIBLE);

            view.findViewById(R.id.imageViewChatAccepted).setVisibility(decision == Boolean.TRUE ? View.VISIBLE : GONE);
            view.findViewById(R.id.imageViewChatDeclined).setVisibility(decision == Boolean.FALSE ? View.VISIBLE : GONE);
        }
    }
}
