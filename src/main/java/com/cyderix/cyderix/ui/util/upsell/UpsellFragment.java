/*
 * Shows a full-screen, transparent dialog that highlights a square area over an anchor view, with
 * a title, a message, optional extra content and a bottom action button. Callers use
 * UpsellBuilder, whose show computes the square's position from the anchor's screen location and
 * stores every setting in the fragment's arguments through newInstance. onCreateView reads them
 * back, places the target view and gives the root UpsellView the circle's center, radius and
 * border color. Target and bottom-button clicks call the listener and clear notifyOnDismiss;
 * onDismissed always receives that flag.
 */
package com.cyderix.cyderix.ui.util.upsell;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.ui.util.ViewUtils;

public class UpsellFragment extends DialogFragment
{
    private static final String ARG_TARGET_X_POSITION = "ARG_TARGET_X_POSITION";
    private static final String ARG_TARGET_Y_POSITION = "ARG_TARGET_Y_POSITION";
    private static final String ARG_TARGET_AREA_WIDTH = "ARG_TARGET_AREA_WIDTH";
    private static final String ARG_LAYOUT_RESOURCE_ID = "ARG_LAYOUT_RESOURCE_ID";
    private static final String ARG_TITLE_TEXT = "ARG_TITLE_TEXT";
    private static final String ARG_MESSAGE_TEXT = "ARG_MESSAGE_TEXT";
    private static final String ARG_TARGET_COLOR_RESOURCE_ID = "ARG_TARGET_COLOR_RESOURCE_ID";
    private static final String ARG_BOTTOM_ACTION_TEXT = "ARG_BOTTOM_ACTION_TEXT";

    @BindView(R.id.text_title) TextView mTitleTextView;
    @BindView(R.id.text_message) TextView mMessageTextView;
    @BindView(R.id.view_target) View mTargetView;
    @BindView(R.id.button_bottom_action) Button mBottomActionButton;
    @BindView(R.id.layout_content) FrameLayout mContentLayout;

    /**
     * This flag is passed to the listener in onDismissed. It stays true unless the dismissal came
     * from the target or the bottom action button.
     */
    private boolean notifyOnDismiss = true;

    /**
     * The listener is not kept in the arguments, so an instance recreated by the system has none
     * until setListener is called again.
     */
    @Nullable
    private UpsellActionListener listener;

    /**
     * Collects settings through chained setters, then creates and shows the dialog in show. It
     * needs a host fragment and a target view.
     */
    public static class UpsellBuilder
    {
        private FragmentManager fragmentManager;
        private Activity activity;
        private View targetView;
        private int bottomActionColor;
        private String bottomActionText;
        private UpsellActionListener listener;
        private String titleText;
        private String messageText;
        /**
         * Stays -1 unless set, which means no extra content view is added.
         */
        private int layoutResourceId = -1;
        /**
         * Side length in pixels of the square highlight area, 40dp unless overridden.
         */
        private int targetAreaWidth = ViewUtils.dpToPx(40);

        public UpsellBuilder(Fragment fragment, View targetView)
        {
            // The dialog is shown in the host fragment's child manager, so it belongs to that
            // fragment.
            fragmentManager = fragment.getChildFragmentManager();
            this.targetView = targetView;
            this.activity = fragment.getActivity();
        }

        public UpsellBuilder setLayoutResourceId(int layoutResourceId)
        {
            this.layoutResourceId = layoutResourceId;
            return this;
        }

        public UpsellBuilder setBottomActionText(String bottomActionText)
        {
            this.bottomActionText = bottomActionText;
            return this;
        }

        /**
         * newInstance stores this value as the target color resource id, and onCreateView passes
         * it to setCircularBorderColor. It stays 0 if never set.
         */
        public UpsellBuilder setBottomActionColor(@ColorRes int bottomActionColor)
        {
            this.bottomActionColor = bottomActionColor;
            return this;
        }

        public UpsellBuilder setListener(final UpsellActionListener listener)
        {
            this.listener = listener;
            return this;
        }

        public UpsellBuilder setTitleText(final String titleText)
        {
            this.titleText = titleText;
            return this;
        }

        public UpsellBuilder setMessageText(final String messageText)
        {
            this.messageText = messageText;
            return this;
        }

        public UpsellBuilder setTargetAreaWidth(final int targetAreaWidth)
        {
            this.targetAreaWidth = targetAreaWidth;
            return this;
        }

        /**
         * Centering uses the target view's measured size, so the view must already be measured.
         * With a zero size, the square's top-left lands half the area width above and to the left
         * of the view's top-left.
         */
        public void show()
        {
            if (fragmentManager == null)
            {
                throw new IllegalStateException("Constructor should be supplied either activity or fragment");
            }
            if (targetView == null)
            {
                throw new IllegalStateException("Constructor should be supplied valid target view");
            }
            // Top-left corner of the target area, centered over the target view
            final int targetLocation[] = new int[2];
            targetView.getLocationOnScreen(targetLocation);
            // Example: a view at screen (100, 500) measuring 80x60, with a 40px area, gives x =
            // 100 + 40 - 20 = 120 and y = 500 + 30 - 20 = 510. Integer division drops half pixels
            // for odd sizes.
            targetLocation[0] += targetView.getMeasuredWidth() / 2 - targetAreaWidth / 2;
            targetLocation[1] += targetView.getMeasuredHeight() / 2 - targetAreaWidth / 2;
            // The status bar height is subtracted from y so the position is measured from below
            // the status bar; x is passed unchanged.
            final UpsellFragment upsellFragment = newInstance(targetLocation[0], targetLocation[1] - ViewUtils.getStatusBarHeight(activity), layoutResourceId, bottomActionColor, bottomActionText, titleText, messageText, targetAreaWidth);
            upsellFragment.setListener(listener);
            upsellFragment.show(fragmentManager, "UPSELL_PROMPT_TAG");
        }
    }

    /**
     * Every setting goes into the arguments Bundle, which survives fragment recreation, so
     * onCreateView reads the settings from there rather than from fields.
     */
    private static UpsellFragment newInstance(final int targetX, final int targetY, final int layoutResourceId, final int targetColorResourceId,
                                              final String bottomActionText, final String titleText, final String messageText, final int targetAreaWidth)
    {
        final UpsellFragment fragment = new UpsellFragment();
        final Bundle arguments = new Bundle();
        arguments.putInt(ARG_TARGET_X_POSITION, targetX);
        arguments.putInt(ARG_TARGET_Y_POSITION, targetY);
        arguments.putInt(ARG_LAYOUT_RESOURCE_ID, layoutResourceId);
        arguments.putInt(ARG_TARGET_COLOR_RESOURCE_ID, targetColorResourceId);
        arguments.putString(ARG_BOTTOM_ACTION_TEXT, bottomActionText);
        arguments.putString(ARG_TITLE_TEXT, titleText);
        arguments.putString(ARG_MESSAGE_TEXT, messageText);
        arguments.putInt(ARG_TARGET_AREA_WIDTH, targetAreaWidth);
        fragment.setArguments(arguments);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState)
    {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        // requestFeature only works before the dialog's content is set, so it is called right
        // after the dialog is created.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    /**
     * By this point the dialog exists and its window can be changed. Full-screen size, a
     * transparent background and no dimming leave only the inflated layout drawn over the screen
     * beneath.
     */
    @Override
    public void onStart()
    {
        super.onStart();
        final Dialog dialog = getDialog();

        if (dialog != null)
        {
            final int width = ViewGroup.LayoutParams.MATCH_PARENT;
            final int height = ViewGroup.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setLayout(width, height);
            final Drawable background = new ColorDrawable(Color.TRANSPARENT);
            dialog.getWindow().setBackgroundDrawable(background);
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
    {
        // The root of fragment_upsell must be an UpsellView, or this cast throws.
        final UpsellView rootView = (UpsellView) inflater.inflate(R.layout.fragment_upsell, container, false);
        ButterKnife.bind(this, rootView);

        int targetX = getArguments().getInt(ARG_TARGET_X_POSITION, 0);
        int targetY = getArguments().getInt(ARG_TARGET_Y_POSITION, 0);
        final int layoutResourceId = getArguments().getInt(ARG_LAYOUT_RESOURCE_ID, 0);
        final int targetColorResourceId = getArguments().getInt(ARG_TARGET_COLOR_RESOURCE_ID, 0);
        final String bottomActionText = getArguments().getString(ARG_BOTTOM_ACTION_TEXT, "");
        final String titleText = getArguments().getString(ARG_TITLE_TEXT, "");
        final String messageText = getArguments().getString(ARG_MESSAGE_TEXT, "");
        final int targetAreaWidth = getArguments().getInt(ARG_TARGET_AREA_WIDTH, 0);

        rootView.setRadius(getResources().getDimensionPixelSize(R.dimen.upsell_target_area_radius));
        // The circle's center is the middle of the square: with x at 120 and a width of 40, the
        // center x is 140.
        rootView.setCenterX(targetX + targetAreaWidth / 2);
        rootView.setCenterY(targetY + targetAreaWidth / 2);
        rootView.setCircularBorderColor(targetColorResourceId);

        positionTarget(rootView, targetX, targetY, targetAreaWidth, targetAreaWidth);

        mBottomActionButton.setText(bottomActionText);
        mTitleTextView.setText(titleText);
        mMessageTextView.setText(messageText);

        // The extra layout is inflated with the container only for its layout params, without
        // attaching it, and is then added to mContentLayout.
        if (layoutResourceId > 0)
        {
            final View contentView = inflater.inflate(layoutResourceId, container, false);
            mContentLayout.addView(contentView);
        }

        return rootView;
    }

    /**
     * Sets the target view's left and top margins to the square's top-left corner and its size to
     * the area width, which requires the view to sit in a ConstraintLayout. The params object the
     * view already holds is changed in place.
     */
    private void positionTarget(final View rootView, int x, int y, final int width, final int height)
    {
        final ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mTargetView.getLayoutParams();
        layoutParams.leftMargin = x;
        layoutParams.topMargin = y;
        layoutParams.width = width;
        layoutParams.height = height;
    }

    @OnClick(R.id.view_target)
    public void onTargetClick(final View view)
    {
        // Cleared before dismiss so the later onDismiss reports false. The listener gets
        // onTargetClicked first, then onDismissed(false).
        notifyOnDismiss = false;
        if (listener != null)
        {
            listener.onTargetClicked();
        }
        dismiss();
    }

    @OnClick(R.id.button_bottom_action)
    public void onBottomActionClick(final View view)
    {
        notifyOnDismiss = false;
        if (listener != null)
        {
            listener.onBottomActionClicked();
        }
        dismiss();
    }

    /**
     * Close-icon and background clicks dismiss without touching the flag, so onDismissed gets
     * true. Any other dismissal, such as the back key, also reports true.
     */
    @OnClick({R.id.image_close, R.id.view_upsell})
    public void closeImageClick(final View view)
    {
        dismiss();
    }

    @Override
    public void onDismiss(final DialogInterface dialogInterface)
    {
        // The listener is told after the base class has handled the dismissal; with no listener,
        // nothing is reported.
        super.onDismiss(dialogInterface);
        if (listener != null)
        {
            listener.onDismissed(notifyOnDismiss);
        }
    }

    public void setListener(@Nullable final UpsellActionListener listener)
    {
        this.listener = listener;
    }

    /**
     * onDismissed follows every dismissal, with false after either action callback and true
     * otherwise.
     */
    public interface UpsellActionListener
    {
        void onTargetClicked();

        void onBottomActionClicked();

        void onDismissed(boolean notifyOnDismiss);
    }
}
