package com.cyderix.cyderix.ui.fragments.popover;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.util.ImprintHelper;
import com.cyderix.cyderix.ui.app.ZActivity;
import com.cyderix.cyderix.ui.fragments.BaseFragment;
import com.cyderix.cyderix.ui.util.ViewUtils;

/**
 * Base popover component for displaying content on top of the current activity.
 * <p>
 * Use this fragment for creating the look and feel required by the app's style guides.
 * <p>
 * This component should only be used to display other fragments within this component.
 * <p>
 */
public class PopoverFragment extends DialogFragment implements BaseFragment.StateListener {

    /**
     * Bound by ButterKnife in onCreateView; null before that and after unbind.
     */
    @BindView(R.id.layoutProgress) View layoutProgress;

    @BindView(R.id.textViewImprintTop) TextView textViewImprintTop;
    @BindView(R.id.textViewImprintBottom) TextView textViewImprintBottom;

    /**
     * Interface containing the callback for when the popover has been dismissed.
     */
    public interface DismissListener {
        /**
         * Callback for when the popover is dismissed.
         *
         * @param cancelled true if this popover was cancelled
         */
        void onDismissed(boolean cancelled);
    }

    public enum PopoverBackground {
        /** Default white background */
        WHITE,
        /** Light gray rounded background */
        GRAY,
        /** Yellow with a dark border background */
        YELLOW
    }

    private CharSequence title;
    /**
     * Read as dp by positionPopover; onActivityCreated sets it from the dialog_margin
     * dimension unless setMargin was called.
     */
    private int marginDp;
    private boolean marginSet = false;

    private BaseFragment contentFragment;
    private PopoverBackground background = PopoverBackground.WHITE;

    private boolean scrollable = false;
    private boolean cancelled = false;
    private boolean closeHidden = false;
    private boolean fixedSize = false;

    private DismissListener dismissListener;
    private View anchorView;

    public void setContentFragment(BaseFragment contentFragment) {
        this.contentFragment = contentFragment;
        // The listener lets this popover dismiss itself when the content fragment is destroyed.
        this.contentFragment.setListener(this);
    }

    public void setAnchorView(View anchorView) {
        this.anchorView = anchorView;
    }

    public void setBackground(PopoverBackground backgroundType) {
        this.background = backgroundType;
    }

    protected void setMargin(int marginDp) {
        this.marginDp = marginDp;
        this.marginSet = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, getThemeResId());
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Gravity TOP with full width lets positionPopover place the popover purely through
        // margins.
        Dialog dialog = new Dialog(getActivity(), getThemeResId());
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.gravity = Gravity.TOP;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        dialog.setCanceledOnTouchOutside(true);

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Scrollable must be set before the view is created; later changes have no effect on the
        // layout.
        View layout = inflater.inflate(scrollable ? R.layout.scrollable_popover_fragment : R.layout.popover_fragment, null);
        ButterKnife.bind(this, layout);

        TextView titleTextView = (TextView) layout.findViewById(R.id.textViewTitle);

        if (title != null) {
            titleTextView.setText(title);
        } else {
            titleTextView.setVisibility(View.GONE);
        }

        return layout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The default margin is converted from pixels to dp, and a margin set earlier is kept.
        if (!marginSet) {
            marginDp = Math.round(ViewUtils.pxToDp((int) getResources().getDimension(R.dimen.dialog_margin)));
        }
        View rootView = getView();

        TextView imprint = getImprintView();
        // getImprintView hides the unused imprint view as a side effect.
        if (ImprintHelper.isImpressumRequired()) {
            imprint.setVisibility(View.VISIBLE);
        } else {
            imprint.setVisibility(View.GONE);
        }
        imprint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(ImprintHelper.createImprintIntent());
            }
        });

        switch (background) {
            case WHITE:
                break;
            case GRAY:
                rootView.findViewById(R.id.layoutPopupBackground).setBackgroundResource(R.drawable.background_gray_rounded);
                break;
            case YELLOW:
                rootView.findViewById(R.id.layoutPopupBackground).setBackgroundResource(R.drawable.background_yellow_rounded_dark_border);
                break;
        }

        View closeButton = rootView.findViewById(R.id.imageViewClose);
        // A popover that cannot be cancelled never shows a close button, whatever closeHidden
        // says.
        if (!isCancelable() || closeHidden) {
            closeButton.setVisibility(View.GONE);
        } else {
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Guards against a tap arriving after the dialog has been torn down.
                    if (getDialog() == null) {
                        return;
                    }
                    getDialog().cancel();
                }
            });
        }

        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Returning false lets touch events continue to child views, while a press on the
                // root dismisses a cancelable popover.
                if (isCancelable() && (event.getAction() == MotionEvent.ACTION_DOWN)) {
                    dismissAllowingStateLoss();
                }

                return false;
            }
        });

        // With no content fragment set, the popover dismisses itself at once.
        showContent();
    }

    /**
     * A title places the imprint at the bottom and otherwise at the top; subclasses may return
     * their own view.
     */
    protected TextView getImprintView() {
        if (title != null) {
            textViewImprintTop.setVisibility(View.GONE);
            return textViewImprintBottom;
        } else {
            textViewImprintBottom.setVisibility(View.GONE);
            return textViewImprintTop;
        }
    }

    public void setTitle(CharSequence title) {
        this.title = title;
    }

    /**
     * A fixed-size popover fills the whole space between its margins instead of wrapping its
     * content.
     */
    public void setFixedSize(boolean fixedSize) {
        this.fixedSize = fixedSize;
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    @Override
    public void onStart() {
        super.onStart();
        positionPopover();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // This calls super.onDismiss and sets cancelled, so the later onDismiss reports only the
        // cancelled case and the listener fires once.
        super.onDismiss(dialog);
        cancelled = true;
        if (dismissListener != null) {
            dismissListener.onDismissed(true);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (!cancelled && dismissListener != null) {
            dismissListener.onDismissed(false);
        }
    }

    /**
     * Margins frame the popover under the anchor, or at compactMargin when there is no anchor.
     * Width-constrained case: display 1080, constrained width 600, anchor centre at 540. Then
     * ratio is 0.5, left margin 240 and right margin 240.
     */
    private void positionPopover() {
        // Make calculations about placement for popover in window
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        View popover = getView().findViewById(R.id.layoutPopover);
        int compactMargin = ViewUtils.dpToPx(marginDp); // Padding for popover on small screens

        ViewGroup.MarginLayoutParams popoverLayout = (ViewGroup.MarginLayoutParams) popover.getLayoutParams();

        // Determine the anchor view's placement in window
        final int xLoc;
        final int yLoc;
        if (anchorView != null) {
            int[] location = new int[2];
            anchorView.getLocationInWindow(location);
            xLoc = location[0];
            yLoc = location[1];
        } else {
            // The value -1 marks "no anchor"; every later use checks anchorView instead.
            xLoc = -1;
            yLoc = -1;
        }

        // Popup top margin
        if (anchorView == null) {
            popoverLayout.topMargin = compactMargin;
        } else {
            // Window coordinates include the status bar, so its height is subtracted, and the
            // popover starts just below the anchor.
            popoverLayout.topMargin = yLoc - ViewUtils.getStatusBarHeight(getActivity()) + anchorView.getMeasuredHeight();
        }

        // Popup bottom margin
        if ((display.getHeight() - popoverLayout.topMargin) <= getResources().getDimension(R.dimen.constrainedHeightPopover)) { // Space between top margin and bottom of screen is constrained
            popoverLayout.bottomMargin = compactMargin;
        } else {
            // Caps the popover height at constrainedHeightPopover by pushing the bottom margin up.
            popoverLayout.bottomMargin = (display.getHeight() - (int) getResources().getDimension(R.dimen.constrainedHeightPopover) - popoverLayout.topMargin);
        }

        // Popup left and right margins
        if (display.getWidth() < getResources().getDimension(R.dimen.constrainedWidthPopover)) { // Width of screen is constrained
            popoverLayout.leftMargin = compactMargin;
            popoverLayout.rightMargin = compactMargin;
        } else {
            float ratio;
            if (anchorView == null) {
                ratio = 0.5f;
            } else {
                // The ratio is the anchor centre's fraction of screen width, so the popover shifts
                // proportionally toward the anchor.
                ratio = (float) (xLoc + (int) (anchorView.getMeasuredWidth() * 0.5)) / (float) display.getWidth();
            }
            popoverLayout.leftMargin = (int) ((display.getWidth() * ratio) - (ratio * getResources().getDimension(R.dimen.constrainedWidthPopover)));
            popoverLayout.rightMargin = display.getWidth() - (int) getResources().getDimension(R.dimen.constrainedWidthPopover) - popoverLayout.leftMargin;
        }

        if (fixedSize) {
            popoverLayout.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        popover.setLayoutParams(popoverLayout);

        // Position pointy triangle thing
        if (anchorView != null) {
            View triangle = popover.findViewById(R.id.imageViewTriangle);
            ViewGroup.MarginLayoutParams triangleLayout = (ViewGroup.MarginLayoutParams) triangle.getLayoutParams();
            int width = 11; // Triangle offset in dp
            // Centres the triangle under the anchor relative to the popover's left edge; the 11 dp
            // offset is subtracted from that.
            triangleLayout.leftMargin = xLoc + (int) (anchorView.getMeasuredWidth() * 0.5) - popoverLayout.leftMargin - ViewUtils.dpToPx(width);
            triangle.setLayoutParams(triangleLayout);
            triangle.setVisibility(View.VISIBLE);
        }
    }

    private void showContent() {
        if (contentFragment == null) {
            dismissAllowingStateLoss();
        } else {
            FragmentManager fm = getChildFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.fragmentContainer, contentFragment);
            // Allowing state loss avoids a crash if this runs after state is saved, at the risk of
            // losing the add.
            ft.commitAllowingStateLoss();
        }
    }

    protected int getThemeResId() {
        return R.style.Cyderix_Theme_Popover;
    }

    /**
     * Called to set whether the popover supports a close option
     * <p>
     * @param hidden true indicates to hide the close option
     */
    public void setCloseHidden(boolean hidden) {
        this.closeHidden = hidden;
    }

    @Override
    public BaseFragment onStateChanged(BaseFragment fragment, BaseFragment.LifecycleState state) {
        // The cast assumes the content fragment's activity is a ZActivity.
        ZActivity activity = (ZActivity) fragment.getActivity();

        // Dismisses only when the content fragment is destroyed while its activity stays alive,
        // since a finishing activity removes the dialog anyway.
        if ((state == BaseFragment.LifecycleState.DESTROYED) &&
                (activity != null) &&
                (!activity.isFinishing()) &&
                (!activity.isFinished())) {
            dismissAllowingStateLoss();
        }

        // Always returns null.
        return null;
    }

    /**
     * Called to show the progress spinner on the popover fragment.
     * <p>
     * This should be used to show the user that something is going on in the background.
     * <p>
     */
    public void showProgress() {
        this.layoutProgress.setVisibility(View.VISIBLE);
    }

    /**
     * Called to hide the progress spinner on the popover fragment.
     * <p>
     * This should be used when the background process in the above method has returned.
     * <p>
     */
    public void hideProgress() {
        this.layoutProgress.setVisibility(View.GONE);
    }
}
