/*
 * Lays out a row of round avatars with white borders, one per column, sharing the row's width.
 * setColumnCount builds the cells from connection_item. bindUsers shows users[i] in cell i with
 * the name text hidden, and optionally passes the online status to the image view. A tap reports
 * the guid through the listener field, read at tap time, so taps after detach report nothing.
 */
package com.cyderix.cyderix.ui.views.connections;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.data.objects.json.User;
import com.cyderix.cyderix.ui.widgets.UserImageView;

public class UserRow extends LinearLayout {

    /**
     * -1 forces the first rebuild and makes bindUsers a no-op until a count is set.
     */
    private int columnCount = -1;

    public interface SelectionListener {
        void onSelected(String userGuid);
    }

    private SelectionListener listener;

    public UserRow(Context context) {
        super(context);
        this.setOrientation(HORIZONTAL);
    }

    @Override
    public void onDetachedFromWindow() {
        this.listener = null;
        super.onDetachedFromWindow();
    }

    /**
     * An unchanged count keeps the existing cells.
     */
    public void setColumnCount(int columnCount) {
        if (columnCount == this.columnCount) {
            return;
        }

        this.columnCount = columnCount;
        this.removeAllViews();
        this.setWeightSum(columnCount);

        for (int index = 0; index < this.columnCount; index++) {
            View view = View.inflate(getContext(), R.layout.connection_item, null);
            final UserImageView userImageView = view.findViewById(R.id.userImageView);
            userImageView.setForceSquare(true);
            userImageView.setElliptical(true);
            userImageView.setBorderColor(this.getResources().getColor(R.color.white));
            userImageView.setBorderWidth(2);


            // WRAP_CONTENT with weight 1 keeps each cell's content width and splits the leftover
            // space equally. For example, in a 300 px row, three 60 px cells each gain 40 px and
            // end at 100 px.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            layoutParams.weight = 1.0f;
            this.addView(view, layoutParams);
        }
    }

    /**
     * users must hold at least columnCount entries. A null entry leaves an invisible cell that
     * still keeps its slot.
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

            // When false, setOnlineStatus is not called, so the image keeps whatever status an
            // earlier bind gave it.
            if (showOnlineIndicator) {
                userImageView.setOnlineStatus(user.getOnlineStatus());
            }

            final TextView textViewUserName = view.findViewById(R.id.textViewUserName);
            // Only the avatar is shown, and the name view is hidden on every bind.
            textViewUserName.setVisibility(GONE);

            view.setOnClickListener((View v) -> {
                UserRow thisRow = UserRow.this;
                thisRow.notifySelected(userGuid, v);
            });

            view.setVisibility(VISIBLE);
        }
    }

    /**
     * Reads the field when the tap happens. After detach clears it, taps are ignored until
     * bindUsers stores a listener again.
     */
    private void notifySelected(final String userGuid, final View v) {
        SelectionListener listener = this.listener;
        if(listener != null) {
            listener.onSelected(userGuid);
        }
    }
}
