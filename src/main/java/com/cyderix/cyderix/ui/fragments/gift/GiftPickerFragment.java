/*
 * Base for gift-choosing fragments that report a pick through GiftSelectedListener; subclasses
 * supply setLoading.
 */
package com.cyderix.cyderix.ui.fragments.gift;

import com.cyderix.zaframework.lang.ref.WeakReference;
import com.cyderix.cyderix.data.objects.json.Gift;
import com.cyderix.cyderix.ui.fragments.BaseFragment;

public abstract class GiftPickerFragment extends BaseFragment {

    public interface GiftSelectedListener {
        void onGiftSelected(Gift gift);
    }

    protected WeakReference<GiftSelectedListener> listener2;

    public void setListener(GiftSelectedListener listener) {
        // A null argument is ignored, so any earlier listener stays in place.
        if (listener != null) {
            listener2 = new WeakReference<>(listener);
        }
    }
    public abstract void setLoading(boolean isLoading);
}
