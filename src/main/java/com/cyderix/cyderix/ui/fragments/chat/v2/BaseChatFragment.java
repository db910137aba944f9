package com.cyderix.cyderix.ui.fragments.chat.v2;

import com.cyderix.zaframework.lang.ref.WeakReference;
import com.cyderix.cyderix.data.objects.json.Gift;
import com.cyderix.cyderix.ui.fragments.BaseFragment;

/**
 * Gift panel of the chat screen: reports a picked gift to a selection listener held weakly, and
 * shows its progress while the chosen gift is being sent.
 */
public abstract class BaseChatFragment extends BaseFragment {

    public interface GiftSelectionListener {
        void onGiftSelected(Gift gift);
    }

    protected WeakReference<GiftSelectionListener> giftSelectionListener;

    public void setGiftSelectionListener(GiftSelectionListener listener) {
        giftSelectionListener = new WeakReference<>(listener);
    }

    public void setGiftSending(boolean sending) {
        setProgressVisible(sending);
    }

    public abstract void setProgressVisible(boolean visible);
}
