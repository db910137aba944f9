package com.cyderix.cyderix.ui.views.profile;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.enums.user.ConnectionStatus;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.data.objects.json.User;
import com.cyderix.cyderix.ui.fragments.BaseFragment;

/**
 * Like button of a profile. A tap marks it pressed and disables it until resetState, then tells the
 * like listener; without one set, the nearest enclosing LikeButtonListener (the profile view) is
 * told. On an incoming like the decline child (buttonDecline) reports a denial.
 */
public class LikeView extends FrameLayout implements View.OnClickListener {

    public interface LikeButtonListener {
        void onLikeButtonClicked();
    }

    private BaseFragment parentFragment;
    private boolean isOnProfileImage;
    private String otherUserGuid;
    private LikeButtonListener likeButtonClickListener;

    public LikeView(Context context) {
        super(context);
        setOnClickListener(this);
    }

    public LikeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public BaseFragment getParentFragment() {
        return parentFragment;
    }

    public void setParentFragment(BaseFragment parentFragment) {
        this.parentFragment = parentFragment;
    }

    public boolean getIsOnProfileImage() {
        return isOnProfileImage;
    }

    public void setIsOnProfileImage(boolean isOnProfileImage) {
        this.isOnProfileImage = isOnProfileImage;
    }

    public String getOtherUserGuid() {
        return otherUserGuid;
    }

    public void setOtherUserGuid(String otherUserGuid) {
        this.otherUserGuid = otherUserGuid;
    }

    public void setLikeButtonClickListener(LikeButtonListener listener) {
        this.likeButtonClickListener = listener;
    }

    public void setDenyLikeRequestClickListener(Runnable listener) {
        View denyButton = findViewById(R.id.buttonDecline);
        if (denyButton != null) {
            denyButton.setOnClickListener(listener == null ? null : v -> listener.run());
        }
    }

    @Override
    public void onClick(View v) {
        setSelected(true);
        setEnabled(false);

        if (likeButtonClickListener != null) {
            likeButtonClickListener.onLikeButtonClicked();
            return;
        }
        for (ViewParent parent = getParent(); parent != null; parent = parent.getParent()) {
            if (parent instanceof LikeButtonListener) {
                ((LikeButtonListener) parent).onLikeButtonClicked();
                return;
            }
        }
    }

    /**
     * Shows the button pressed once a like was sent to the other user or both are connected.
     */
    public void refresh() {
        SessionManager session = CyderixApplication.getInstance().getUserSession();
        User user = (session == null || otherUserGuid == null) ? null : session.getUserProfileManager().getUsers().get(otherUserGuid);
        ConnectionStatus status = (user == null || user.getUserRelationship() == null) ? null : user.getUserRelationship().getConnectionStatus();
        boolean liked = status == ConnectionStatus.SENT || status == ConnectionStatus.CONNECTED;
        setSelected(liked);
        setEnabled(!liked);
    }

    /**
     * Undoes the pressed state a tap gave, after the like was refused or failed.
     */
    public void resetState() {
        setSelected(false);
        setEnabled(true);
    }

    /**
     * Forgets the other user; the fragment and the on-image flag stay.
     */
    public void reset() {
        otherUserGuid = null;
        resetState();
    }

    public void release() {
        likeButtonClickListener = null;
        setDenyLikeRequestClickListener(null);
        reset();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
