/*
 * Presents a special-delivery message as a roadblock. It shows the sender's picture, a
 * gender-specific line with the sender's name in bold, a shortened message text and how long ago
 * the message was sent. The message comes from the RoadblockListItem in the fragment arguments,
 * and each path reads it again through getMessage. onCreate registers with the session's
 * UserManager and requests the sender's basic profile. update then fills the message layout from
 * the user store, or shows a retry layout that sends the same request again. The buttons and the
 * thumbnail open the sender's profile or chat and dismiss the roadblock.
 */
package com.cyderix.cyderix.ui.fragments.roadblocks;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spanned;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;

import com.cyderix.zaframework.content.listener.Listener;
import com.cyderix.zaframework.content.listener.Update;
import com.cyderix.zaframework.lang.StringUtils;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.enums.UpdateEvent;
import com.cyderix.cyderix.data.enums.events.AnalyticsEvent;
import com.cyderix.cyderix.data.enums.tracking.Page;
import com.cyderix.cyderix.data.enums.user.Gender;
import com.cyderix.cyderix.data.managers.CyderixSession;
import com.cyderix.cyderix.data.objects.json.Message;
import com.cyderix.cyderix.data.objects.json.RoadblockListItem;
import com.cyderix.cyderix.data.objects.json.SpecialDelivery;
import com.cyderix.cyderix.data.objects.json.User;
import com.cyderix.cyderix.ui.activities.MainActivityBase;
import com.cyderix.cyderix.ui.fragments.ZFragment;
import com.cyderix.cyderix.ui.widgets.UserImageView;
import com.cyderix.cyderix.util.Analytics;
import com.cyderix.cyderix.util.DateTimeUtils;

import java.util.Locale;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.widget.TextView;

public class SpecialDeliveryRoadblockFragment extends ZFragment implements Listener {
    /**
     * This is the length limit passed to StringUtils.ellipsize for the message text before it is
     * displayed.
     */
    private static final int MAX_MESSAGE_LENGTH = 60;

    @Override
    protected String getScreenName() {
        return "Roadblock_SpecialDelivery";
    }

    @Override
    public Page getPage() {
        return Page.ROADBLOCK;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Message message = getMessage();

        // Without a message there is nothing to show, so the roadblock dismisses itself and no
        // user fetch is started.
        if (message == null) {
            dismiss();
        }
        else {
            CyderixSession session = CyderixApplication.getApplication().getSession();
            if (session != null) {
                // The listener is added before fetchBasicUser, so a result event raised during
                // that call still reaches update.
                session.getUserManager().addListener(this);
                session.getUserManager().fetchBasicUser(message.getSenderGuid());
            }
        }
    }

    @Override
    protected void removeAsListener() {
        CyderixSession session = CyderixApplication.getApplication().getSession();
        if (session != null) {
            session.getUserManager().removeListener(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.special_delivery_roadblock_fragment);

        view.findViewById(R.id.buttonViewProfile).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Analytics.getSharedInstance().trackGAEvent(AnalyticsEvent.SpecialDeliveryViewProfile);
                MainActivityBase.launchUserProfileDefault(getMessage().getSenderGuid(), getPage());
                dismiss();
            }
        });

        view.findViewById(R.id.buttonReply).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Analytics.getSharedInstance().trackGAEvent(AnalyticsEvent.SpecialDeliveryReply);
                // The profile is launched before the chat, so both screens are opened in that
                // order before the roadblock is dismissed.
                MainActivityBase.launchUserProfileDefault(getMessage().getSenderGuid(), getPage());
                MainActivityBase.launchChatDefault(getMessage().getSenderGuid(), getPage());
                dismiss();
            }
        });

        return view;
    }

    /**
     * Walks the arguments, then the roadblock item, then the special delivery, and returns null as
     * soon as any link is missing, for example when the fragment was created without arguments.
     */
    private Message getMessage() {

        RoadblockListItem roadblock = null;
        if (getArguments() != null) {
            roadblock = (RoadblockListItem) getArguments().getSerializable(RoadblockListItem.class.getCanonicalName());
        }

        SpecialDelivery specialDelivery = null;
        if (roadblock != null) {
            specialDelivery = roadblock.getSpecialDelivery();
        }

        if (specialDelivery != null) {
            return specialDelivery.getMessage();
        }

        return null;
    }

    /**
     * Runs after a successful basic-user fetch. It reads the sender from the user store rather
     * than from the event, so the store must already hold that user.
     */
    private void updateMessageUI() {
        getView().findViewById(R.id.layoutLoading).setVisibility(View.INVISIBLE);
        getView().findViewById(R.id.layoutMessageInfo).setVisibility(View.VISIBLE);

        CyderixSession session = CyderixApplication.getApplication().getSession();

        if (session != null) {
            Message message = getMessage();

            User user = session.getUserManager().getUserStore().get(message.getSenderGuid());

            // If the store has no entry despite the success event, the info layout is hidden again
            // and the retry layout is offered.
            if (user == null) {
                getView().findViewById(R.id.layoutMessageInfo).setVisibility(View.INVISIBLE);
                showRetryLayout();
            }
            else {
                // The conversation with the sender is marked read only once the user is known and
                // the message can be shown.
                session.getConvoManager().markConvoRead(message.getSenderGuid());

                UserImageView userImageView = (UserImageView) getView().findViewById(R.id.userImageView);
                userImageView.setElliptical(true);
                userImageView.setUserGuid(message.getSenderGuid());
                userImageView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Analytics.getSharedInstance().trackGAEvent(AnalyticsEvent.SpecialDeliveryThumbnailClick);
                        MainActivityBase.launchUserProfileDefault(getMessage().getSenderGuid(), getPage());
                        dismiss();
                    }
                });

                TextView userLabel = (TextView) getView().findViewById(R.id.textViewUserNameSaid);
                // Any gender other than MALE, including null, uses the female format.
                String userSaidFormat =
                        (user.getGender() == Gender.MALE) ? getString(R.string.user_said_male) : getString(R.string.user_said_female);
                // Formatting with Locale.US keeps the format conversions independent of the device
                // locale.
                String userSaidText = String.format(Locale.US, userSaidFormat, user.getDisplayName());

                SpannableString decoratedUserSaidText = new SpannableString(userSaidText);
                // The bold span covers the first occurrence of the display name. For example, if
                // the text were "Sam said", start is 0 and the span runs from 0 to 3. When the
                // name does not appear, start is -1 and no span is added.
                int start = userSaidText.indexOf(user.getDisplayName());
                if (start != -1) {
                    decoratedUserSaidText.setSpan(new StyleSpan(Typeface.BOLD), start, start + user.getDisplayName().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                userLabel.setText(decoratedUserSaidText);

                TextView messageLabel = (TextView) getView().findViewById(R.id.textViewMessage);
                String messageText = StringUtils.ellipsize(message.getContent(), MAX_MESSAGE_LENGTH, 0);
                messageLabel.setText(messageText);

                TextView timeAgoLabel = (TextView) getView().findViewById(R.id.textViewTimeAgo);
                String timeAgoText = DateTimeUtils.timeAgo(message.getSentTime());
                timeAgoLabel.setText(timeAgoText);
            }
        }
    }

    /**
     * A new click listener is set each time the retry layout is shown, replacing the previous one.
     */
    private void showRetryLayout() {
        getView().findViewById(R.id.layoutLoading).setVisibility(View.INVISIBLE);

        View layoutRetry = getView().findViewById(R.id.layoutRetry);
        layoutRetry.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                retryUserFetch();
            }
        });
        layoutRetry.setVisibility(View.VISIBLE);
    }

    /**
     * With no session this method does nothing and the retry layout stays visible. Otherwise the
     * result arrives through update, which relies on the listener added in onCreate still being
     * registered.
     */
    private void retryUserFetch() {
        CyderixSession session = CyderixApplication.getApplication().getSession();
        if (session != null) {
            session.getUserManager().fetchBasicUser(getMessage().getSenderGuid());
            getView().findViewById(R.id.layoutLoading).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.layoutRetry).setVisibility(View.INVISIBLE);
        }
    }

    /** Called when an Update event occurs. */
    @Override
    public void update(Update anUpdate) {
        // Events are filtered by the sender's guid, so results for other users fetched through the
        // same manager are ignored.
        if (anUpdate.getEvent() == UpdateEvent.USER_BASIC_GET_SUCCEEDED) {
            String userGuid = (String) anUpdate.getData();
            if (userGuid.equals(getMessage().getSenderGuid())) {
                updateMessageUI();
            }
        }
        else if (anUpdate.getEvent() == UpdateEvent.USER_BASIC_GET_FAILED) {
            String userGuid = (String) anUpdate.getData();
            // The failure branch accepts a null guid in the event data and ignores such an event.
            if (userGuid != null && userGuid.equals(getMessage().getSenderGuid())) {
                showRetryLayout();
            }
        }
    }
}
