/*
 * Wires a MutualsViewHolder to its row layout. The constructor looks up ten views by resource id
 * in the source, stores them in the holder's fields, and attaches debounced click listeners to the
 * user image, overflow icon and message text. Those listeners forward to the holder's
 * onUserImageClick, onOverflowMenuClick and onMessageClick. The three clickable views are kept
 * here so unbind can detach their listeners. unbind may run once per instance and clears both the
 * holder's fields and this object's references.
 */
package com.cyderix.cyderix.ui.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.ui.widgets.UserImageView;

public class BaseMutualsAdapter$MutualsViewHolder_ViewBinding<T extends BaseMutualsAdapter.MutualsViewHolder> implements Unbinder {
    /**
     * The holder being bound; unbind sets it to null, which is how a second unbind call is
     * detected.
     */
    protected T target;
    /**
     * References to the three views that got click listeners, kept so unbind can remove those
     * listeners after the holder's fields are cleared.
     */
    private View viewUserImage;
    private View viewOverflowMenu;
    private View viewMessage;

    public BaseMutualsAdapter$MutualsViewHolder_ViewBinding(final T target, Finder finder, Object source) {
        this.target = target;

        // findRequiredViewAsType throws if source has no view with this id or the view is not of
        // the given type; the quoted text names the field in that error.
        target.mTextViewUserName = finder.findRequiredViewAsType(source, R.id.text_user_name, "field 'mTextViewUserName'", TextView.class);
        View view;
        // For clickable views the lookup and the cast are separate steps so the same View
        // reference can be stored and given a listener; the description names both the field and
        // the click method.
        view = finder.findRequiredView(source, R.id.image_user_image, "field 'mImageViewUserImage' and method 'onUserImageClick'");
        target.mImageViewUserImage = finder.castView(view, R.id.image_user_image, "field 'mImageViewUserImage'", UserImageView.class);
        viewUserImage = view;
        // DebouncingOnClickListener ignores clicks that come before its pending re-enable runs, so
        // a rapid double tap reaches onUserImageClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(final View v) {
                target.onUserImageClick();
            }
        });
        target.mProgressBarUserImage = finder.findRequiredViewAsType(source, R.id.progress_bar_mutuals_user_image, "field 'mProgressBarUserImage'", ProgressBar.class);
        view = finder.findRequiredView(source, R.id.image_overflow_menu, "field 'mImageViewOverflowMenu' and method 'onOverflowMenuClick'");
        target.mImageViewOverflowMenu = finder.castView(view, R.id.image_overflow_menu, "field 'mImageViewOverflowMenu'", ImageView.class);
        viewOverflowMenu = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(final View v) {
                target.onOverflowMenuClick();
            }
        });
        target.mTextViewNewTag = finder.findRequiredViewAsType(source, R.id.text_new_view_tag, "field 'mTextViewNewTag'", TextView.class);
        // The two hint views are bound as plain View, so no type check or cast is made for them.
        target.mNewOfflineMutualHint = finder.findRequiredView(source, R.id.new_offline_mutual_hint, "field 'mNewOfflineMutualHint'");
        target.mNewOnlineMutualHint = finder.findRequiredView(source, R.id.new_online_mutual_hint, "field 'mNewOnlineMutualHint'");
        target.mImageViewOnlineIndicator = finder.findRequiredViewAsType(source, R.id.image_online_indicator, "field 'mImageViewOnlineIndicator'", ImageView.class);
        target.mTextViewConnectionSource = finder.findRequiredViewAsType(source, R.id.text_connection_source, "field 'mTextViewConnectionSource'", TextView.class);
        view = finder.findRequiredView(source, R.id.text_message, "field 'mTextViewMessage' and method 'onMessageClick'");
        target.mTextViewMessage = finder.castView(view, R.id.text_message, "field 'mTextViewMessage'", TextView.class);
        viewMessage = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(final View v) {
                target.onMessageClick();
            }
        });
    }

    @Override
    public void unbind() {
        T t = this.target;
        // A null target means unbind already ran; a second call is rejected with an exception
        // instead of being ignored.
        if (t == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            t.mTextViewUserName = null;
            t.mImageViewUserImage = null;
            t.mProgressBarUserImage = null;
            t.mImageViewOverflowMenu = null;
            t.mTextViewNewTag = null;
            t.mNewOfflineMutualHint = null;
            t.mNewOnlineMutualHint = null;
            t.mImageViewOnlineIndicator = null;
            t.mTextViewConnectionSource = null;
            t.mTextViewMessage = null;
            // Removing the listeners drops the anonymous listeners' hold on the captured target,
            // so these views no longer keep the holder reachable.
            viewUserImage.setOnClickListener(null);
            viewUserImage = null;
            viewOverflowMenu.setOnClickListener(null);
            viewOverflowMenu = null;
            viewMessage.setOnClickListener(null);
            viewMessage = null;
            this.target = null;
        }
    }
}
