/*
 * Base for screens with a title bar: an optional close button, a header, a sub-header and a
 * progress overlay, with each screen's own content supplied by createContent. Subclasses steer it
 * by overriding hooks that return a resource id or -1 for none: onAllViewsCleared for the header
 * text, plus getSubHeaderText, getHeaderStyle and getHeaderBackground. showCloseButton and the
 * abstract onCloseRequested control the close button. onCreateView reads the hooks once.
 * setHeaderText, setSubHeaderText, updateHeader and updateSubHeader change the views later and
 * need the view to exist.
 */
package com.cyderix.cyderix.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.ui.util.ViewUtils;

public abstract class TitleBarBaseFragment extends BaseFragment {

    /**
     * The layout must contain imageViewClose, textViewHeader, textViewSubHeader,
     * frameLayoutChildContainer and frameLayoutProgressBar, since the methods below look each one
     * up by id.
     */
    protected int getLayoutResId2() {
        return R.layout.title_bar_base_fragment;
    }

    protected boolean showCloseButton() {
        return false;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        // With no user session no view is built and null is returned, so the screen shows nothing.
        if (CyderixApplication.getInstance().getUserSession() == null) {
            return null;
        }

        View view = inflater.inflate(this.getLayoutResId2(), container, false);

        ImageView closeButton = (ImageView) view.findViewById(R.id.imageViewClose);

        if (this.showCloseButton()) {
            closeButton.setVisibility(View.VISIBLE);

            // Taps go to onCloseRequested, which every subclass must implement even when the
            // button stays hidden.
            closeButton.setOnClickListener(this::onCloseClicked);
        } else {
            closeButton.setVisibility(View.GONE);
        }

        if (this.onAllViewsCleared() != -1) {
            TextView textViewHeader = (TextView) view.findViewById(R.id.textViewHeader);
            textViewHeader.setText(this.onAllViewsCleared());
            textViewHeader.setVisibility(View.VISIBLE);

            // The style is applied only when the hook returns something other than -1, using the
            // application context.
            if (this.getHeaderStyle() != -1) {
                textViewHeader.setTextAppearance(this.getActivity().getApplicationContext(), this.getHeaderStyle());
            }

            if (this.getHeaderBackground() != -1) {
                textViewHeader.setBackgroundResource(R.color.black);
            }
        } else {
            ((TextView) view.findViewById(R.id.textViewHeader)).setVisibility(View.GONE);
        }

        // The sub-header follows the same rule as the header: a resource id shows it, -1 hides it.
        if (this.getSubHeaderText() != -1) {
            TextView textViewSubHeader = (TextView) view.findViewById(R.id.textViewSubHeader);
            textViewSubHeader.setText(this.getSubHeaderText());
            textViewSubHeader.setVisibility(View.VISIBLE);
        } else {
            ((TextView) view.findViewById(R.id.textViewSubHeader)).setVisibility(View.GONE);
        }

        ((FrameLayout) view.findViewById(R.id.frameLayoutChildContainer)).addView(this.createContent(inflater));

        return view;
    }

    private void onCloseClicked(final View view) {
        this.onCloseRequested();
    }

    // Header text resource, or -1 to hide the header.
    protected int onAllViewsCleared() {
        return -1;
    }

    protected abstract void onCloseRequested();

    protected int getHeaderBackground() {
        return -1;
    }

    protected int getHeaderStyle() {
        return -1;
    }

    protected int getSubHeaderText() {
        return -1;
    }

    protected abstract View createContent(final LayoutInflater inflater);

    /**
     * Takes a string resource id, or -1 to hide the header.
     */
    public void setHeaderText(int text) {
        TextView textViewHeader = (TextView) this.getView().findViewById(R.id.textViewHeader);
        if (text == -1) {
            textViewHeader.setVisibility(View.GONE);
        } else {
            textViewHeader.setText(text);
            textViewHeader.setVisibility(View.VISIBLE);

            // Top margin is 6dp either way; bottom margin is 12dp when no sub-header follows and
            // 6dp when one does.
            if (this.getSubHeaderText() == -1) {
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) textViewHeader.getLayoutParams();
                layoutParams.setMargins(ViewUtils.dpToPx(0), ViewUtils.dpToPx(6), ViewUtils.dpToPx(0), ViewUtils.dpToPx(12));
                textViewHeader.setLayoutParams(layoutParams);
            } else {
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) textViewHeader.getLayoutParams();
                layoutParams.setMargins(ViewUtils.dpToPx(0), ViewUtils.dpToPx(6), ViewUtils.dpToPx(0), ViewUtils.dpToPx(6));
                textViewHeader.setLayoutParams(layoutParams);
            }
        }
    }

    public void setProgressVisible(boolean visible) {
        // Shows or hides the progress overlay frame; it is not shown or hidden anywhere else in
        // this class.
        FrameLayout progressFrame = (FrameLayout) this.getView().findViewById(R.id.frameLayoutProgressBar);

        if (visible) {
            progressFrame.setVisibility(View.VISIBLE);
        } else {
            progressFrame.setVisibility(View.GONE);
        }

    }

    /**
     * Works like setHeaderText but takes the text from onAllViewsCleared, for subclasses whose
     * hook result has changed.
     */
    protected void updateHeader() {
        TextView textViewHeader = (TextView) this.getView().findViewById(R.id.textViewHeader);
        if (this.onAllViewsCleared() == -1) {
            textViewHeader.setVisibility(View.GONE);
        } else {
            textViewHeader.setText(this.onAllViewsCleared());
            textViewHeader.setVisibility(View.VISIBLE);

            if (this.getSubHeaderText() == -1) {
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) textViewHeader.getLayoutParams();
                layoutParams.setMargins(ViewUtils.dpToPx(0), ViewUtils.dpToPx(6), ViewUtils.dpToPx(0), ViewUtils.dpToPx(12));
                textViewHeader.setLayoutParams(layoutParams);
            } else {
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) textViewHeader.getLayoutParams();
                layoutParams.setMargins(ViewUtils.dpToPx(0), ViewUtils.dpToPx(6), ViewUtils.dpToPx(0), ViewUtils.dpToPx(6));
                textViewHeader.setLayoutParams(layoutParams);
            }
        }
    }

    public void setSubHeaderText(int text) {
        TextView textViewSubHeader = (TextView) this.getView().findViewById(R.id.textViewSubHeader);
        if (text == -1) {
            textViewSubHeader.setVisibility(View.GONE);
        } else {
            textViewSubHeader.setVisibility(View.VISIBLE);
            textViewSubHeader.setText(text);
        }
    }

    /**
     * Takes the sub-header from getSubHeaderText again, showing it or hiding it when the hook
     * returns -1.
     */
    protected void updateSubHeader() {
        TextView textViewSubHeader = (TextView) this.getView().findViewById(R.id.textViewSubHeader);
        if (this.getSubHeaderText() == -1) {
            textViewSubHeader.setVisibility(View.GONE);
        } else {
            textViewSubHeader.setVisibility(View.VISIBLE);
            textViewSubHeader.setText(this.getSubHeaderText());
        }
    }

    @Override
    public boolean popChildFragment() {
        // Back on these screens finishes the whole activity and reports it handled.
        this.getActivity().finish();
        return true;
    }

}
