/*
 * Funnel screen shown after an account is paused. It reads an AccountPausingConfirmation from its
 * arguments, fills the description and a gendered question text, and offers an unpause button that
 * calls back to the host. The host Context must implement Callback: onAttach casts it, and both
 * the button and a missing confirmation call onUnpause on it. Once the confirmation is on screen,
 * the copy held by the event manager is cleared.
 */
package com.cyderix.cyderix.ui.fragments.funnel;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cyderix.zaframework.core.events.Event;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.util.LocalizedStrings;
import com.cyderix.cyderix.data.enums.user.Gender;
import com.cyderix.cyderix.data.objects.java.AccountPausingConfirmation;
import com.cyderix.cyderix.data.objects.json.User;

public class AccountPausingConfirmationFragment extends FunnelFragment
{
    public static final String ARGUMENT_KEY = AccountPausingConfirmationFragment.class.getCanonicalName()
            + ".ARG_ACCOUNT_PAUSING_CONFIRMATION";

    @BindView(R.id.textViewPausingDescription)
    TextView textViewPausingDescription;

    @BindView(R.id.textViewQuestion)
    TextView textViewQuestion;

    private Callback listener;

    /**
     * Instances should come from here, because onCreateContentView reads the confirmation from the
     * arguments set in this method.
     */
    public static AccountPausingConfirmationFragment newInstance(final AccountPausingConfirmation accountPausingConfirmation)
    {
        Bundle bundle = new Bundle();
        bundle.putSerializable(ARGUMENT_KEY, accountPausingConfirmation);
        AccountPausingConfirmationFragment accountPausingBottomSheetFragment = new AccountPausingConfirmationFragment();
        accountPausingBottomSheetFragment.setArguments(bundle);
        return accountPausingBottomSheetFragment;
    }

    @Override
    public void onDataEvent(final Event event)
    {
    }

    @Override
    public void onAttach(final Context context)
    {
        super.onAttach(context);
        // Throws ClassCastException if the host does not implement Callback.
        listener = (Callback) context;
    }


    @Override
    public View onCreateContentView(LayoutInflater inflater)
    {
        View root = inflater.inflate(R.layout.account_pausing_confirmation, null);
        ButterKnife.bind(this, root);

        AccountPausingConfirmation accountPausingConfirmation =
                (AccountPausingConfirmation) getArguments().getSerializable(ARGUMENT_KEY);

        // Without a confirmation there is nothing to show, so the screen unpauses at once.
        // listener is already set, because onAttach runs before the view is created.
        if (accountPausingConfirmation == null)
        {
            progressButtonUnPauseClick();
            return root;
        }

        textViewPausingDescription.setText(accountPausingConfirmation.getPausingConfirmationStringId(getContext()));

        User user = accountPausingConfirmation.getUser();
        // Falls back to the male string when the confirmation has no user.
        int fmUnPauseStringId = LocalizedStrings.resIdForGender(R.string.changed_your_mind_male,
                R.string.changed_your_mind_female, user == null ? Gender.MALE : user.getGender());
        textViewQuestion.setText(getString(fmUnPauseStringId));

        // Clear the stored pausing confirmation
        CyderixApplication.getInstance().getEventManager().setAccountPausingConfirmation(null);

        // Clearing the stored copy above does not affect this screen, which works from its own
        // argument copy.
        return root;
    }

    @OnClick(R.id.progressButtonUnPause)
    public void progressButtonUnPauseClick()
    {
        listener.onUnpause();
    }

    @Override
    public String getTitle()
    {
        return "AccountPausingConfirmationFragment";
    }

    @Override
    protected boolean showsToolbar()
    {
        return false;
    }

    public interface Callback
    {
        void onUnpause();
    }
}
