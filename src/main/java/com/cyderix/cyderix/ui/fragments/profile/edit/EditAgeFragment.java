/*
 * Lets the user pick a birthday and save it through the session's UserProfileManager, either
 * inside the signup funnel or as a profile edit. Tapping the birthday field opens a date picker
 * that starts on the picked, saved or default date and is bounded between a cutoff 98 years back
 * and today. The chosen date is kept in seconds, and the save button is enabled only when it
 * differs from the saved one. Saving checks the minimum age, then locks the view with a progress
 * indicator and calls saveBirthday. The answer arrives through onEvent, which either unlocks the
 * view and shows the server message or dismisses the fragment.
 */
package com.cyderix.cyderix.ui.fragments.profile.edit;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;

import com.cyderix.cyderix.AppConfig;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.email.ProfileField;
import com.cyderix.cyderix.data.enums.events.AnalyticsPage;
import com.cyderix.cyderix.data.events.EventType;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.data.managers.UserProfileManager;
import com.cyderix.cyderix.data.objects.builders.UserInteractionDataBuilder;
import com.cyderix.cyderix.data.objects.json.User;
import com.cyderix.cyderix.network.rpc.RPCResponse;
import com.cyderix.cyderix.ui.fragments.MessageDialogFragment;
import com.cyderix.cyderix.ui.fragments.signup.FunnelBaseFragment;
import com.cyderix.cyderix.ui.util.ViewUtils;
import com.cyderix.cyderix.ui.widgets.MaterialDatePickerDialog;
import com.cyderix.cyderix.ui.widgets.ProgressButton;
import com.cyderix.cyderix.util.TimeUtils;
import com.cyderix.zaframework.core.events.Event;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Map;

public class EditAgeFragment extends FunnelBaseFragment
{

    /**
     * -1 means unset. Both fields are used as seconds: the picker setup multiplies them by 1000,
     * and showPrivacyPolicy compares them directly.
     */
    private long birthdayMillis = -1L;
    private long selectedBirthdaySeconds = -1L;

    @Override
    public String getTrackingName()
    {
        if (isProfileEdit())
        {
            return "EditAge";
        }
        return null;
    }

    @Override
    protected int getHeaderTextRes()
    {
        if (isProfileEdit())
        {
            return R.string.Edit_Age;
        }
        return -1;
    }

    @Override
    protected View createChildView(LayoutInflater inflater)
    {
        View fragmentView = inflater.inflate(R.layout.edit_age_fragment, null);
        SessionManager session = CyderixApplication.getInstance().getUserSession();
        // Without a session the view is returned with no listeners attached, so neither the field
        // nor the save button reacts.
        if (session == null)
        {
            return fragmentView;
        }
        // Listens from its view, so an editor made again (a turn) while a save is out still hears its answer.
        this.registerObserver(session.getUserProfileManager());
        User user = session.getCurrentUser();

        EditText editTextBirthday = (EditText) fragmentView.findViewById(R.id.editTextBirthday);
        // Without a saved birthday the field stays empty and birthdayMillis stays -1, so the
        // picker falls back to its default date.
        if (user.getBirthdayTimestamp() != null)
        {
            birthdayMillis = user.getBirthdayTimestamp();
            editTextBirthday.setText(TimeUtils.formatTime(birthdayMillis));
        }

        editTextBirthday.setOnTouchListener(this::consumeProgressTouch);
        // The save button runs the age check and the save request in getFunnelActivity.
        fragmentView.findViewById(R.id.progressButtonSave).setOnClickListener(this::setupHeader);
        return fragmentView;
    }

    /**
     * Returning true consumes every touch, so the EditText never takes focus or raises the
     * keyboard itself; the picker opens once per tap, on release.
     */
    private boolean consumeProgressTouch(View view, MotionEvent event)
    {
        if(event.getAction() == MotionEvent.ACTION_UP)
        {
            onConsentSaved();
        }
        return true;
    }

    private void setupHeader(View view)
    {
        getFunnelActivity();
    }

    private void onConsentSaved()
    {
        GregorianCalendar date = new GregorianCalendar();
        if(selectedBirthdaySeconds != -1L) // date picked by the user
        {
            date.setTimeInMillis(selectedBirthdaySeconds * 1000);
        }
        else if (birthdayMillis != -1L)   // saved birthday
        {
            date.setTimeInMillis(birthdayMillis * 1000);
        }
        else
        {
            date.setTimeInMillis(315561600000L);   // Jan 1, 1980
        }

        DatePickerDialog.OnDateSetListener callBack = this::onDateSet;

        final MaterialDatePickerDialog dialog;
        // Tablets get the Holo Light theme; phones get DialogMaterial from Lollipop on, and the
        // activity's own theme before that.
        if (AppConfig.isTablet)
        {
            Context dialogContext = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light);
            dialog = new MaterialDatePickerDialog(dialogContext, getString(R.string.Birthday), callBack,
                    date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        }
        else
        {
            Context dialogContext = getActivity();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            {
                dialogContext = new ContextThemeWrapper(getActivity(), R.style.DialogMaterial);
            }
            dialog = new MaterialDatePickerDialog(dialogContext, getString(R.string.Birthday), callBack,
                    date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        }

        DatePicker datePicker = dialog.getDatePicker();
        long now = TimeUtils.nowMillis();
        // No future birthday can be chosen, and nothing earlier than the cutoff from
        // showTermsOfService.
        datePicker.setMaxDate(now);
        datePicker.setMinDate(showTermsOfService());

        // The picker dialog is shown inside a CUSTOM MessageDialogFragment that carries it.
        showDialogFragment(new MessageDialogFragment.MessageDialogBuilder(MessageDialogFragment.DialogType.CUSTOM).setDialog((Dialog) dialog).build());

        ViewUtils.hideKeyboard(getView());
    }

    private void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth)
    {
        // The date is midnight in the device's default time zone; picking 5 Mar 1990 stores that
        // midnight as whole seconds, and formatTime receives the same seconds value.
        GregorianCalendar date = new GregorianCalendar(year, monthOfYear, dayOfMonth);
        selectedBirthdaySeconds = date.getTimeInMillis() / 1000L;

        EditText editTextBirthday = (EditText) getView().findViewById(R.id.editTextBirthday);
        editTextBirthday.setText(TimeUtils.formatTime(selectedBirthdaySeconds));
        showPrivacyPolicy();
    }

    /**
     * Returns epoch millis. Example: on 15 Jun 2024 the result is 16 Jun 1926 at midnight.
     */
    private long showTermsOfService()
    {
        // Earliest selectable birthday: 98 years back from now, plus one day
        GregorianCalendar minimumAge = new GregorianCalendar();
        minimumAge.setTimeInMillis(TimeUtils.nowMillis());
        // HOUR_OF_DAY is set to 0, so AM/PM plays no part.
        minimumAge.set(Calendar.HOUR_OF_DAY, 0);
        minimumAge.clear(Calendar.MINUTE);
        minimumAge.clear(Calendar.SECOND);
        minimumAge.clear(Calendar.MILLISECOND);
        // On a leap day the year step clamps: on 29 Feb 2024 it gives 28 Feb 1926, and the day
        // step then gives 1 Mar 1926.
        minimumAge.add(Calendar.YEAR, -98);
        minimumAge.add(Calendar.DATE, 1); //add 1 date
        return minimumAge.getTimeInMillis();
    }

    private void showPrivacyPolicy()
    {
        View view = this.getView();
        // Picking the saved date again disables saving; this is only set after a pick, not when
        // the view is built.
        view.findViewById(R.id.progressButtonSave).setEnabled(birthdayMillis != selectedBirthdaySeconds);
    }

    private void getFunnelActivity() {

        final SessionManager session = CyderixApplication.getInstance().getUserSession();
        if (session == null)
        {
            return;
        }

        // An under-13 date only shows an alert; nothing is locked or sent, and
        // selectedBirthdaySeconds keeps the refused value.
        if (!UserProfileManager.isAtLeast13(selectedBirthdaySeconds))
        {
            this.showAlert(getString(R.string.coppa_profile_not_saved));
            return;
        }

        View view = this.getView();
        ProgressButton progressButtonSave = (ProgressButton) view.findViewById(R.id.progressButtonSave);
        progressButtonSave.setShowProgressIndicator(true);
        // The whole view stays disabled until onEvent gets an answer, which blocks a second tap on
        // save while a request is out.
        ViewUtils.setViewEnabledRecursive(view, false);
        // Analytics interaction data is attached only in a profile edit; in the funnel null is
        // passed.
        session.getUserProfileManager().saveBirthday(selectedBirthdaySeconds, (isProfileEdit() ? new UserInteractionDataBuilder().setPage(AnalyticsPage.SELF_PROFILE) : null));
    }

    @Override
    protected boolean isSplashEnabled()
    {
        return false;
    }

    @Override
    public void onEvent(Event event)
    {
        // A refusal naming a basics field is another screen's (the birthday's names none).
        if (event.getType() == EventType.USER_PROFILE_BASIC_SET_FAILED
            && ((Map<?, ?>) event.getData()).get(ProfileField.class.getCanonicalName()) == null)
        {
            ProgressButton progressButtonSave = (ProgressButton) getView().findViewById(R.id.progressButtonSave);
            // A failure undoes the lock set in getFunnelActivity and shows the message from the
            // RPCResponse, which the event's map stores under that class's canonical name.
            progressButtonSave.setShowProgressIndicator(false);
            ViewUtils.setViewEnabledRecursive(getView(), true);
            RPCResponse response = ((RPCResponse)((Map<?, ?>) event.getData()).get(RPCResponse.class.getCanonicalName()));
            showAlert(response.getMessage());
        }
        else if (event.getType() == EventType.USER_SET_AGE_FINISHED)
        {
            // Success closes the editor; every other event type is ignored.
            dismissFragment();
        }
    }

}
