/*
 * Shows the signed-in user's account settings as a list of rows, each with a label and its current
 * value, and opens the matching editor as a child fragment when a row is tapped. onCreateView
 * injects the managers, registers this fragment as an observer of the profile and account-settings
 * managers, picks the visible rows from the user config, and attaches an AccountAdapter. When
 * onEvent sees that the profile or the mobile number has finished loading, it attaches a new
 * adapter so every row reads its value again.
 */
package com.cyderix.cyderix.ui.fragments.settings;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cyderix.zaframework.core.events.Event;
import com.cyderix.zaframework.core.events.EventListener;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.events.EventType;
import com.cyderix.cyderix.data.enums.user.Gender;
import com.cyderix.cyderix.data.churn.CancellationFlow;
import com.cyderix.cyderix.data.managers.AccountSettingsManager;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.data.managers.UserProfileManager;
import com.cyderix.cyderix.data.objects.json.MobileNumber;
import com.cyderix.cyderix.data.objects.json.UserConfig;
import com.cyderix.cyderix.ui.fragments.BaseFragment;
import com.cyderix.cyderix.ui.widgets.Localizable;

public class AccountSettingsFragment extends BaseFragment implements AdapterView.OnItemClickListener, EventListener {

    /**
     * Filled by AccountSettingsFragmentInjector; supplies the current user for the row labels and
     * for the name and email values.
     */
    SessionManager sessionManager;

    UserConfig userConfig;

    UserProfileManager settingsManager;

    /**
     * Read here only for the mobile number shown in the MOBILE_PHONE row.
     */
    AccountSettingsManager deactivationManager;

    /**
     * Rows the adapter shows, in display order, chosen in onCreateView. The order must follow the
     * AccountField declaration order, because onItemClick maps a tapped position through
     * AccountField.values() and not through this array.
     */
    private AccountField[] visibleFields;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.settings_account_fragment, container, false);
        CyderixApplication application = (CyderixApplication) getActivity().getApplication();
        // Injection must run before the next lines, which read the injected managers and
        // userConfig; until then those fields are null.
        application.getLoginComponent().inject(this);
        registerObserver(this.settingsManager);
        registerObserver(this.deactivationManager);

        // Only the churn-search and success-story cancellation flows add the ACCOUNT_STATUS row;
        // every other flow gets the four-row list.
        if (userConfig.getNewDeactivationFlow() == CancellationFlow.CHURN_SEARCH_FLOW || userConfig.getNewDeactivationFlow() == CancellationFlow.SUCCESS_STORY) {
            visibleFields = new AccountField[]{
                            AccountField.NAME,
                            AccountField.EMAIL,
                            AccountField.PASSWORD,
                            AccountField.MOBILE_PHONE,
                            AccountField.ACCOUNT_STATUS
            };
        } else {
            visibleFields = new AccountField[]{
                            AccountField.NAME,
                            AccountField.EMAIL,
                            AccountField.PASSWORD,
                            AccountField.MOBILE_PHONE
            };
        }
        ListView listView = (ListView) view.findViewById(R.id.listView);
        listView.setAdapter(new AccountAdapter());
        listView.setOnItemClickListener(this);

        return view;
    }

    @Override
    public String getResult() {
        return getResources().getString(R.string.Account);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Position 4 maps to ACCOUNT_STATUS, which is present only when visibleFields has five
        // entries, so this lookup matches the tapped row only while visibleFields keeps enum
        // order.
        AccountField field = AccountField.values()[position];
        BaseFragment fragment = null;

        switch (field) {
            case NAME:
                fragment = new NameSettingsFragment();
                break;

            case EMAIL:
                fragment = new EmailSettingsFragment();
                break;

            case PASSWORD:
                fragment = new PasswordSettingsFragment();
                break;

            case MOBILE_PHONE:
                fragment = new MobileSettingsFragment();
                break;

            case ACCOUNT_STATUS:
                fragment = new AccountStatusFragment();
                break;

            default:
                break;
        }

        setChildFragment(R.id.fragmentContainer, fragment);
    }

    /**
     * Adapter over visibleFields. A new instance is attached whenever the values must be read
     * again.
     */
    private class AccountAdapter extends BaseAdapter {
        @Override
        public Object getItem(int position) {
            return getFieldAt(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; click handling uses the position instead.
            return 0;
        }

        @Override
        public int getCount() {
            return visibleFields.length;
        }

        public AccountField getFieldAt(int position) {
            return visibleFields[position];
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused as they are; both text views are overwritten below, so no
            // earlier text remains.
            if (convertView == null) {
                convertView = getActivity().getLayoutInflater().inflate(R.layout.settings_account_list_item, null);
            }

            AccountField field = getFieldAt(position);
            TextView textViewLabel = (TextView) convertView.findViewById(R.id.textViewLabel);
            // The gender is passed through the Localizable contract, but AccountField's labels do
            // not depend on it.
            textViewLabel.setText(field.toLocalizedString(sessionManager.getCurrentUser().getGender()));

            TextView textViewValue = (TextView) convertView.findViewById(R.id.textViewValue);
            textViewValue.setText(getFieldValue(field));

            return convertView;
        }

    }

    private enum AccountField implements Localizable {
        NAME, EMAIL, PASSWORD, MOBILE_PHONE, ACCOUNT_STATUS;

        @Override
        public String toLocalizedString(Gender gender) {
            Resources resources = CyderixApplication.getInstance().getResources();

            switch (this) {
                case NAME:
                    return resources.getString(R.string.Name);

                case EMAIL:
                    return resources.getString(R.string.Email);

                case MOBILE_PHONE:
                    return resources.getString(R.string.Mobile_Number);

                case PASSWORD:
                    return resources.getString(R.string.Password);

                case ACCOUNT_STATUS:
                    return resources.getString(R.string.Account_Status);

                default:
                    return null;
            }
        }
    }

    private String getFieldValue(AccountField field) {
        switch (field) {
            case NAME:
                String firstName = sessionManager.getCurrentUser().getFirstName();
                String lastName = sessionManager.getCurrentUser().getLastName();
                // A missing first or last name becomes an empty string, so the format never prints
                // "null"; for example, a first name with a null last name fills the second slot
                // with "".
                return String.format(getString(R.string.first_name_last_name), firstName != null ? firstName : "", lastName != null ? lastName : "");

            case EMAIL:
                return sessionManager.getCurrentUser().getEmail();

            case MOBILE_PHONE:
                MobileNumber mobileNumber = deactivationManager.getMobileNumber();
                // Until the mobile number has loaded, the row shows an empty value; the
                // SETTINGS_MOBILE_GET_COMPLETED event later rebuilds the list.
                return (mobileNumber != null ? mobileNumber.getFormattedValidatedNumber() : "");

            case ACCOUNT_STATUS:
                // Always shows the Active string; no status is looked up.
                return getString(R.string.Active);

            default:
                return null;
        }
    }

    @Override
    public void onEvent(Event event) {
        // A new adapter makes the list call getView again, so the name, email and mobile values
        // are read anew from the managers.
        if (event.getType() == EventType.USER_PROFILE_ME_GET_SUCCEEDED || event.getType() == EventType.SETTINGS_MOBILE_GET_COMPLETED) {
            ListView listView = (ListView) getView().findViewById(R.id.listView);
            listView.setAdapter(new AccountAdapter());
        }
    }

    @Override
    public String getTrackingName() {
        return "settings - account";
    }
}
