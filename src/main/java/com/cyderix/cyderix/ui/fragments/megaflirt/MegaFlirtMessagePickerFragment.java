/*
 * Lets the user pick a canned message from a list the manager loads, then send it or send a chat
 * request instead, and reports the outcome to the parent MegaFlirtIntroFragment. Loading starts in
 * onCreate. Manager events refresh the list, switch it to a retry row when the fetch fails, and
 * re-enable the view and alert when a send fails. A successful send runs an animation that counts
 * 1 to 100 percent in 40 ms steps, reveals twenty envelope images in pairs, and two seconds later
 * asks the parent for the result page. A pending send, or a pause during the animation, goes to
 * the result page at once.
 */
package com.cyderix.cyderix.ui.fragments.megaflirt;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyderix.zaframework.collections.AccountList;
import com.cyderix.zaframework.core.events.Event;
import com.cyderix.zaframework.core.events.EventListener;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.events.EventType;
import com.cyderix.cyderix.data.managers.ActionGate;
import com.cyderix.cyderix.data.managers.MegaFlirtManager;
import com.cyderix.cyderix.data.objects.json.MegaFlirtMessage;
import com.cyderix.cyderix.network.rpc.RPCResponse;
import com.cyderix.cyderix.ui.fragments.BaseFragment;
import com.cyderix.cyderix.ui.util.ViewUtils;
import com.cyderix.cyderix.ui.widgets.ProgressButton;
import com.cyderix.cyderix.util.AnalyticsTracker;
import com.cyderix.cyderix.data.enums.events.AnalyticsEvent;
import com.cyderix.cyderix.data.enums.events.AnalyticsPage;

public class MegaFlirtMessagePickerFragment extends BaseFragment implements EventListener {

    /**
     * Injected in onCreate before loading starts; the adapter reads the message list from it.
     */
    MegaFlirtManager megaFlirtManager;

    /**
     * The next envelope to reveal from the low end, counting up from 1, while mirrorEnvelopeIndex
     * counts down from 20. At 10% envelopes 1 and 20 appear, at 20% 2 and 19, and at 100% 10 and
     * 11, so all twenty show.
     */
    private int envelopeIndex;
    private int mirrorEnvelopeIndex;
    /**
     * True from startAnimation until returnToMessageSelection; onPause uses it to decide whether
     * to cut the animation short.
     */
    private boolean animationRunning;
    /**
     * Set when the fetch fails and cleared by retryLoad; while it is true the adapter shows just
     * the retry row.
     */
    private boolean noMessages;
    /**
     * Reset to 0 when the view is built and raised by one per animation tick; ticks stop
     * rescheduling at 100.
     */
    private int progressPercentage;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Injection must come before requestCannedMessages, which uses megaFlirtManager. Loading
        // starts here, before any view exists.
        super.onCreate(savedInstanceState);
        ((CyderixApplication) this.getActivity().getApplication()).getLoginComponent().inject(this);
        animationRunning = false;
        megaFlirtManager.requestCannedMessages();
    }

    /** Listens from here, as onPause stops listening: a picker come back to hears its sends again. */
    @Override
    public void onResume() {
        super.onResume();
        this.registerObserver(megaFlirtManager);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.mega_flirt_message_picker_reskin_fragment, container, false);

        // Both sends disable the whole view until a failure event turns it back on.
        view.findViewById(R.id.progressButtonSendMegaFlirt).setOnClickListener(this::onSendMessageClicked);
        view.findViewById(R.id.progressButtonSendMegaChatRequest).setOnClickListener(this::onChatRequestClicked);

        ListView listView = (ListView) view.findViewById(R.id.listViewMegaFlirtMessages);
        // Single choice lets showProgress read the selection with getCheckedItemPosition.
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new MessageAdapter());
        // Tapping a message row enables the send button. The loading and retry rows have their own
        // click listeners, which take the tap, so this handler does not run for them.
        listView.setOnItemClickListener(this::onMessageItemClicked);
        AnalyticsTracker.getInstance().trackEvent(AnalyticsEvent.MegaFlirtReskinListPageShownTest);

        progressPercentage = 0;

        return view;
    }

    private void onSendMessageClicked(View view) {

        showProgress();
    }

    private void onChatRequestClicked(View view) {
        sendChatRequest();
    }

    private void onMessageItemClicked(AdapterView<?> adapterView, View view, int i, long l) {

        getView().findViewById(R.id.progressButtonSendMegaFlirt).setEnabled(true);
    }

    private void showProgress() {

        ListView listView = (ListView) getView().findViewById(R.id.listViewMegaFlirtMessages);
        // The checked position indexes the manager's list directly, which matches the adapter
        // because message rows sit at their list positions.
        int position = listView.getCheckedItemPosition();
        MegaFlirtMessage message = megaFlirtManager.getMessages().get(position);
        megaFlirtManager.sendMessage(message.getId(), createUserInteractionBuilder());
        ((ProgressButton) getView().findViewById(R.id.progressButtonSendMegaFlirt)).setShowProgressIndicator(true);
        // Disables every view in the tree, so no second send or change of selection can start
        // while the manager works.
        setSendingState(false);
    }

    private void sendChatRequest() {
        megaFlirtManager.sendChatRequest(createUserInteractionBuilder());
        ((ProgressButton) getView().findViewById(R.id.progressButtonSendMegaChatRequest)).setShowProgressIndicator(true);
        setSendingState(false);
    }

    private void setSendingState(boolean sendEnabled) {
        // On enable, everything is turned on first and the send button is then set back to match
        // the selection. With no row checked, send stays off while the chat request button works.
        ViewUtils.setViewEnabledRecursive(getView(), sendEnabled);
        if (!sendEnabled) {
            return;
        }

        ListView listView = (ListView) getView().findViewById(R.id.listViewMegaFlirtMessages);
        getView().findViewById(R.id.progressButtonSendMegaFlirt).setEnabled(listView.getCheckedItemPosition() != AdapterView.INVALID_POSITION);
    }

    private void retryLoad() {

        // Cleared first so the adapter leaves the retry state. With an empty list it then shows
        // the loading row while the new request runs, and the refresh makes that swap visible at
        // once.
        noMessages = false;
        megaFlirtManager.requestCannedMessages();
        refreshMessageList();
    }

    private void refreshMessageList() {
        ListView listView = (ListView) getView().findViewById(R.id.listViewMegaFlirtMessages);
        MessageAdapter adapter = (MessageAdapter) listView.getAdapter();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onEvent(Event event) {

        if (event.getType() == EventType.MEGA_FLIRT_MESSAGES_LIST_MODIFIED) {
            refreshMessageList();
        } else if (event.getType() == EventType.MEGA_FLIRT_MESSAGES_FETCH_FAILED) {
            // The retry row replaces the whole list even when messages are already loaded, since
            // getCount returns 1 whenever retry is visible.
            noMessages = true;
            refreshMessageList();
        } else if (event.getType() == EventType.MEGA_FLIRT_SEND_MESSAGE_SUCCEEDED) {
            // Starts the same envelope animation as a chat request success, but tracks its own
            // analytics event.
            AnalyticsTracker.getInstance().trackEvent(AnalyticsEvent.MegaFlirtReskinMessageSendTest);
            startAnimation();
        } else if (event.getType() == EventType.MEGA_FLIRT_SEND_CHAT_REQUEST_SUCCEEDED) {
            AnalyticsTracker.getInstance().trackEvent(AnalyticsEvent.MegaFlirtReskinChatRequestSendTest);
            startAnimation();
        } else if (event.getType() == EventType.MEGA_FLIRT_SEND_MESSAGE_PENDING || event.getType() == EventType.MEGA_FLIRT_SEND_CHAT_REQUEST_PENDING) {
            ((MegaFlirtIntroFragment)this.getParentFragment()).setProgressVisible(true);
            returnToMessageSelection();
        } else if (event.getType() == EventType.MEGA_FLIRT_SEND_MESSAGE_FAILED || event.getType() == EventType.MEGA_FLIRT_SEND_CHAT_REQUEST_FAILED) {
            ((ProgressButton) getView().findViewById(R.id.progressButtonSendMegaFlirt)).setShowProgressIndicator(false);
            ((ProgressButton) getView().findViewById(R.id.progressButtonSendMegaChatRequest)).setShowProgressIndicator(false);
            setSendingState(true);
            // Failure events carry an RPCResponse; when ActionGate.handleRpcResponse returns true,
            // the alert is skipped.
            RPCResponse rpcResponse = (RPCResponse) event.getData();
            if (ActionGate.handleRpcResponse(rpcResponse)) {
                return;
            }
            showAlert(rpcResponse.getMessage());

        }
    }

    @Override
    public String getTrackingName() {
        return null;
    }

    @Override
    public AnalyticsPage getPage() {
        return null;
    }

    private void startAnimation() {

        // Places and hides all twenty envelopes before the first tick reveals any.
        layoutEnvelopes();
        envelopeIndex = 1;
        mirrorEnvelopeIndex = 20;
        AnalyticsTracker.getInstance().trackEvent(AnalyticsEvent.MegaFlirtReskinAnimationShownTest);

        final Runnable animationRunnable = new Runnable() {

            @Override
            public void run() {

                View view = getView();
                // Once the view is gone no tick can draw, so the tick finishes the activity and
                // stops rescheduling.
                if (view == null) {
                    getActivity().finish();
                    return;
                }

                TextView textView = (TextView) view.findViewById(R.id.textViewCompletePercentage);
                progressPercentage++;

                // Each tick waits 40 ms, so reaching 100 takes about four seconds before the
                // two-second hold.
                textView.setText(String.format(getString(R.string.percentage), progressPercentage));
                // Every ten percent reveals another pair of envelopes, one from each end
                if ((progressPercentage % 10) == 0) {
                    String name = "imageViewEnvelope" + envelopeIndex++;
                    // Envelope ids imageViewEnvelope1 to imageViewEnvelope20 are looked up by name
                    // in the com.cyderix.cyderix package.
                    ImageView imageViewA = (ImageView) view.findViewById(getResources().getIdentifier(name, "id", "com.cyderix.cyderix"));
                    name = "imageViewEnvelope" + mirrorEnvelopeIndex--;
                    ImageView imageViewB = (ImageView) view.findViewById(getResources().getIdentifier(name, "id", "com.cyderix.cyderix"));
                    imageViewA.setVisibility(View.VISIBLE);
                    imageViewB.setVisibility(View.VISIBLE);
                }

                if (progressPercentage < 100) {
                    postRunnableDelayed(this, 40);
                } else {
                    AnalyticsTracker.getInstance().trackEvent(AnalyticsEvent.MegaFlirtReskinAnimationCompleteTest);
                    // animationRunning is still true during this hold, so a pause here still
                    // reaches the result page through onPause.
                    postRunnableDelayed( () -> returnToSelection(MegaFlirtMessagePickerFragment.this), 2000);

                }
            }

            private void returnToSelection(MegaFlirtMessagePickerFragment megaFlirtMessagePickerFragment) {
                megaFlirtMessagePickerFragment.returnToMessageSelection();
            }
        };

        // Set before the first post, so a pause before the first tick still counts as
        // mid-animation.
        animationRunning = true;
        // A zero delay posts the first tick instead of running it inline.
        postRunnableDelayed(animationRunnable, 0);
    }

    @Override
    public void onPause() {

        // Listening stops before the early move to the result page below.
        megaFlirtManager.removeListener(this);
        if (animationRunning) {
            // Leaving during the animation or its hold drops the pending ticks and goes to the
            // result page at once.
            cancelPendingRunnables();
            returnToMessageSelection();
        }
        super.onPause();
    }

    private void layoutEnvelopes() {

        View view = this.getView();

        RelativeLayout relativeLayoutBase = (RelativeLayout) view.findViewById(R.id.relativeLayoutBase);
        // Measured sizes, so the layout must already be measured; every position and size below
        // scales from these.
        final int baseHeight = relativeLayoutBase.getMeasuredHeight();
        final int baseWidth = relativeLayoutBase.getMeasuredWidth();

        FrameLayout frameLayoutAnimation = (FrameLayout) view.findViewById(R.id.frameLayoutAnimation);
        frameLayoutAnimation.setVisibility(View.VISIBLE);

        float yCoordinate = 0.13f;
        float sizePercentage = 0.14f;
        float xCoordinate = 0.30f;

        // Each pass places four hidden envelopes, one per corner, shrinking towards the center
        for (int i = 1; i <= 9; i += 2) {

            // x is 0.30 for i=1, and 0.5 - i*0.05 for i=3, 5 and 7 (0.35, 0.25, 0.15). For i=9 it
            // is 0.35, where the formula would give 0.05.
            if (i == 9) {

                xCoordinate = 0.35f;
            } else if (i != 1) {

                xCoordinate = 0.5f - (i * 0.05f);
            }

            // Worked for a 1000 by 2000 base at i=1: top 260, left 300, right 330, and from size
            // 0.14, width 140 and height 280.
            int top = (int) (yCoordinate * baseHeight);
            int left = (int) (xCoordinate * baseWidth);
            int right = left + 30;
            // Advanced after top is taken, so the five passes sit at about 0.13, 0.20, 0.27, 0.34
            // and 0.41 of the height.
            yCoordinate += 0.07;
            int width = (int) (baseWidth * sizePercentage);
            int height = (int) (baseHeight * sizePercentage);
            String name;
            for (int j = 0; j < 4; j++) {

                ViewGroup.MarginLayoutParams layoutParams = null;
                ImageView imageView = null;

                // Cases 0 and 2 use a horizontal margin of left+30, and cases 1 and 3 use left-30.
                // Cases 0 and 3 put top in the top margin, and cases 1 and 2 put it in the bottom
                // margin.
                switch (j) {
                    case 0:

                        name = "imageViewEnvelope" + (i);
                        imageView = (ImageView) frameLayoutAnimation.findViewById(getResources().getIdentifier(name, "id", "com.cyderix.cyderix"));
                        layoutParams = (ViewGroup.MarginLayoutParams) imageView.getLayoutParams();
                        layoutParams.setMargins(right, top, 0, 0);
                        break;
                    case 1:

                        name = "imageViewEnvelope" + (i + 1);
                        imageView = (ImageView) frameLayoutAnimation.findViewById(getResources().getIdentifier(name, "id", "com.cyderix.cyderix"));
                        right = left - 30;
                        layoutParams = (ViewGroup.MarginLayoutParams) imageView.getLayoutParams();
                        layoutParams.setMargins(0, 0, right, top);
                        break;

                    case 2:

                        name = "imageViewEnvelope" + (i + 10);
                        imageView = (ImageView) frameLayoutAnimation.findViewById(getResources().getIdentifier(name, "id", "com.cyderix.cyderix"));
                        layoutParams = (ViewGroup.MarginLayoutParams) imageView.getLayoutParams();
                        layoutParams.setMargins(left + 30, 0, 0, top);
                        right = left + 30;
                        break;

                    case 3:

                        name = "imageViewEnvelope" + (i + 11);
                        imageView = (ImageView) frameLayoutAnimation.findViewById(getResources().getIdentifier(name, "id", "com.cyderix.cyderix"));
                        right = left - 30;
                        layoutParams = (ViewGroup.MarginLayoutParams) imageView.getLayoutParams();
                        layoutParams.setMargins(0, top, right, 0);
                        break;
                }

                // Hidden here so the ticks reveal them starting from none.
                imageView.setVisibility(View.GONE);
                layoutParams.height = height;
                layoutParams.width = width;
                imageView.setLayoutParams(layoutParams);
            }
            // Shrinks after all four images use the size, giving 0.14, 0.12, 0.10, 0.08 and about
            // 0.06 of the base across the five passes.
            sizePercentage -= 0.02;
        }
    }

    /**
     * showPage(MESSAGE_SELECTION_PAGE) makes the parent show MegaFlirtResultFragment. The animation
     * is over, so the onPause of the page being replaced does not show the result a second time.
     */
    private void returnToMessageSelection() {
        animationRunning = false;
        MegaFlirtIntroFragment megaFlirtIntroFragment = (MegaFlirtIntroFragment) getParentFragment();
        megaFlirtIntroFragment.setProgressVisible(true);
        megaFlirtIntroFragment.showPage(MegaFlirtIntroFragment.Page.MESSAGE_SELECTION_PAGE);
    }

    /**
     * Shows a single status row, loading or retry, or else one checkable row per manager message.
     * Each row kind carries its own tag, so a recycled view is reused only for the same kind.
     */
    private class MessageAdapter extends BaseAdapter {

        /**
         * getView compares tags with ==, and rows are tagged with these same String objects, so
         * identity matches for views this adapter built.
         */
        private final String loadingRowTag = MessageAdapter.class.getCanonicalName() + ".VIEW_TAG_LOADING_ROW";
        private final String retryRowTag = MessageAdapter.class.getCanonicalName() + ".VIEW_TAG_RETRY_ROW";
        private final String messageRowTag = MessageAdapter.class.getCanonicalName() + ".VIEW_TAG_MESSAGE_ROW";

        @Override
        public Object getItem(int i) {
            return getMessage(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public int getCount() {
            // Either status gives exactly one row, at position 0. For example, after a failed
            // fetch with five messages cached, the count is 1 and that row is the retry row.
            if (isLoading() || isRetryVisible()) {
                return 1;
            }

            return getMessages().size();
        }

        public MegaFlirtMessage getMessage(int position) {
            return MegaFlirtMessagePickerFragment.this.megaFlirtManager.getMessages().get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Status rows can appear only at position 0, because getCount is 1 in those states.
            if (position == 0) {
                if (isLoading()) {
                    if (convertView != null && convertView.getTag() == loadingRowTag) {
                        return convertView;
                    }
                    convertView = getActivity().getLayoutInflater().inflate(R.layout.simple_indeterminate_progress_row, null);
                    convertView.setTag(loadingRowTag);
                    convertView.setOnClickListener(this::onLoadingClicked);
                    return convertView;
                }
                if (isRetryVisible()) {
                    if (convertView != null && convertView.getTag() == retryRowTag) {
                        return convertView;
                    }
                    convertView = getActivity().getLayoutInflater().inflate(R.layout.simple_retry_row, null);
                    convertView.setTag(retryRowTag);
                    convertView.setOnClickListener(this::onRetryClicked);
                    return convertView;
                }
            }

            // A recycled status row is not reused for a message, so a new message row is inflated
            // in its place.
            if (convertView == null || convertView.getTag() != messageRowTag) {
                convertView = getActivity().getLayoutInflater().inflate(R.layout.mega_flirt_message_row, null);
                convertView.setTag(messageRowTag);
            }

            CheckedTextView textView = (CheckedTextView) convertView.findViewById(android.R.id.text1);
            textView.setText(getMessage(position).getLocalizedMessage());
            return convertView;
        }

        private void onRetryClicked(View view) {
            retryLoad();
        }

        private void onLoadingClicked(View view) {
            // Does nothing, but having a listener makes the loading row take the tap, so the
            // list's item click does not enable send.
            return;
        }

        private AccountList<MegaFlirtMessage> getMessages() {
            return MegaFlirtMessagePickerFragment.this.megaFlirtManager.getMessages();
        }

        private boolean isLoading() {
            // A fetch failure wins over loading: with noMessages set, the list shows retry even
            // while it is empty.
            return getMessages().isEmpty() && !isRetryVisible();
        }

        private boolean isRetryVisible() {
            return MegaFlirtMessagePickerFragment.this.noMessages;
        }
    }
}
