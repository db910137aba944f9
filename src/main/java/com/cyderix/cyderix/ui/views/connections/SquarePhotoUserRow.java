/*
 * Lays out a row of equal-width square photo cells. Each cell shows a user's photo, an optional
 * online indicator, and the display name with age. setColumnCount builds the cells once for each
 * new count. bindUsers then fills cell i from users[i], hides the cell's button area, and makes
 * the whole cell report the user's guid to the listener on tap. Unlike the request row, no
 * user-session check gates any step.
 */
package com.cyderix.cyderix.ui.views.connections;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyderix.zaframework.collections.CollectionUtils;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.data.objects.json.User;
import com.cyderix.cyderix.ui.widgets.UserImageView;

public class SquarePhotoUserRow extends LinearLayout {

    /**
     * -1 means no cells exist yet, so the first count always rebuilds. bindUsers binds nothing
     * until it is set.
     */
    private int columnCount = -1;

    public interface SelectionListener {
        void onSelected(String userGuid);
    }

    /**
     * Cleared on detach. Cell taps use the listener passed to bindUsers instead of this field.
     */
    private SelectionListener listener;

    public SquarePhotoUserRow(Context context) {
        super(context);
        this.setOrientation(HORIZONTAL);
    }

    @Override
    public void onDetachedFromWindow() {
        this.listener = null;
        super.onDetachedFromWindow();
    }

    public void setColumnCount(int columnCount) {
        if (columnCount == this.columnCount) {
            return;
        }

        this.columnCount = columnCount;
        this.removeAllViews();
        // Width 0 with weight 1 against this sum splits the row evenly. For example, 4 columns
        // give each cell a quarter.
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
     * users must hold at least columnCount entries, with index i feeding cell i. A null entry
     * leaves an invisible gap that still takes its width.
     */
    public void bindUsers(final SelectionListener listener, User[] users, boolean showOnlineIndicator) {
        this.listener = listener;

        for (int index = 0; index < this.columnCount; index++){
            final View view = this.getChildAt(index);
            final User user = users[index];
            if (user == null) {
                view.setVisibility(INVISIBLE);
                continue;
            }

            final String userGuid = user.getGuid();
            final UserImageView userImageView = view.findViewById(R.id.userImageView);
            userImageView.setUserGuid(userGuid);

            final ImageView viewOnlineStatusIndicator = view.findViewById(R.id.viewOnlineStatusIndicator);
            // When false, the indicator is hidden whatever the user's status is.
            if (showOnlineIndicator) {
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
            } else {
                viewOnlineStatusIndicator.setVisibility(GONE);
            }

            final TextView textViewUserName = view.findViewById(R.id.textViewUserName);
            // Display name and age, joined with ", ".
            textViewUserName.setText(CollectionUtils.join(", ", user.getDisplayName(), user.getAge()));

            view.setOnClickListener((View v) -> {
                SquarePhotoUserRow.notifySelected(listener, userGuid, v);
            });

            // The cell layout is the one used by the request row, so its accept and decline area
            // is hidden here.
            view.findViewById(R.id.layoutButtons).setVisibility(GONE);

            view.setVisibility(VISIBLE);
        }
    }

    /**
     * Static, so it uses only the listener passed in. It does nothing when that listener is null.
     */
    private static void notifySelected(final SelectionListener listener, final String userGuid, final View v) {
        if(listener != null) {
            listener.onSelected(userGuid);
        }
    }
}
