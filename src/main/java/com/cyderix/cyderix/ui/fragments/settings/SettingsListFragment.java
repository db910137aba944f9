/*
 * Shows the settings screen as a list with one row per Setting constant, in declaration order, and
 * sends a tapped row to its screen. onCreateView fills an ArrayAdapter from Setting.values()
 * through toLocalizedString, and onItemClick maps the tapped position back to the same constant.
 * Most rows launch an overlay class or the subscription store, four build a child fragment for the
 * fragment container, and the logout row opens a confirmation dialog. The dialog builder is static
 * and public, so it needs no fragment instance, and it reads the current session to choose its
 * message.
 */
package com.cyderix.cyderix.ui.fragments.settings;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.enums.user.Gender;
import com.cyderix.cyderix.data.managers.CyderixSession;
import com.cyderix.cyderix.data.payments.UpsellPlacement;
import com.cyderix.cyderix.ui.activities.MainActivityBase;
import com.cyderix.cyderix.ui.fragments.ZDialogFragment;
import com.cyderix.cyderix.ui.fragments.ZFragment;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.widget.ArrayAdapter;
import org.holoeverywhere.widget.ListView;

public class SettingsListFragment extends ZFragment implements AdapterView.OnItemClickListener {

    /**
     * The declaration order here is the row order on screen, so reordering constants reorders the
     * list, and a new constant needs a case in both switches.
     */
    private enum Setting {

        EMAIL, PASSWORD, NOTIFICATIONS, MOBILE_NUMBER, WINK_REPLY, SUBSCRIPTION, COINS, CONTACT_CYDERIX, TERMS, ABOUT, LOGOUT;

        public String toLocalizedString() {

            // A constant with no case below leaves resId at -1, which getString cannot resolve to
            // a string.
            int resId = -1;

            switch (this) {
                case EMAIL:
                    resId = R.string.Email;
                    break;
                case PASSWORD:
                    resId = R.string.Password;
                    break;
                case NOTIFICATIONS:
                    resId = R.string.Notifications;
                    break;
                case MOBILE_NUMBER:
                    resId = R.string.Mobile_Number;
                    break;
                case WINK_REPLY:
                    resId = R.string.Wink_Reply;
                    break;
                case SUBSCRIPTION:
                    resId = R.string.Subscription;
                    break;
                case COINS:
                    resId = R.string.Coins;
                    break;
                case CONTACT_CYDERIX:
                    resId = R.string.Contact_Cyderix;
                    break;
                case TERMS:
                    resId = R.string.Terms_And_Privacy_Policy;
                    break;
                case ABOUT:
                    resId = R.string.About;
                    break;
                case LOGOUT:
                    resId = R.string.Log_Out;
                    break;
                default:
                    break;
            }

            // The string is resolved through the application object, since the enum has no context
            // of its own.
            return CyderixApplication.getApplication().getString(resId);
        }
    }

    public static ZDialogFragment getLogOutConfirmationDialogFragment() {
        final CyderixSession session = CyderixApplication.getApplication().getSession();

        // Gender stays null when there is no session, which picks the male message, as does any
        // gender other than FEMALE.
        Gender gender = null;
        
        if(session != null) {
            gender = session.getUser().getGender();
        }
        
        final int logoutConfirmationResId = (gender == Gender.FEMALE ? R.string.logout_confirmation_female : R.string.logout_confirmation_male); 

                // The dialog's listener logs out only on the positive button; other buttons
                // trigger nothing here.
                ZDialogFragment confirmLogoutDialog = new ZDialogFragment.Builder(ZDialogFragment.DialogType.CONFIRMATION)
        .setMessage(CyderixApplication.getApplication().getString(logoutConfirmationResId))
        .setOnClickListener(new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    CyderixApplication.getApplication().logout();
                }
            }
        })
        .create();

        return confirmLogoutDialog;
    }

    @Override
    protected String getScreenName() {
        return "Settings";
    }

    /**
     * There is nothing to unregister; the only listener set here is the list's item click
     * listener, which the list view holds.
     */
    @Override
    protected void removeAsListener() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View settingsListView = inflater.inflate(R.layout.simple_list_fragment);

        // The inflated layout must contain a ListView with the android.R.id.list id, or the cast
        // or setAdapter fails.
        final ListView listView = (ListView) settingsListView.findViewById(android.R.id.list);
        // The adapter starts empty and gets one localized label per constant, each shown with
        // simple_list_item.
        ArrayAdapter<String> listAdapter = new ArrayAdapter<String>(this.getSupportActivity(), R.layout.simple_list_item);

        for (Setting setting : Setting.values()) {
            listAdapter.add(setting.toLocalizedString());
        }

        listView.setAdapter(listAdapter);
        // The fragment handles taps itself, in onItemClick below.
        listView.setOnItemClickListener(this);

        return settingsListView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The screens that are BaseFragments open as overlays of the main activity, as the settings
        // screen opens them. The position indexes Setting.values() directly. This holds only while the adapter is
        // filled from values() in the same order, with no rows added or filtered.
        Setting setting = Setting.values()[position];

        // This stays null for rows that launch an overlay or the store, so only the WINK_REPLY,
        // CONTACT_CYDERIX, TERMS and ABOUT rows reach setMainChildFragment.
        ZFragment fragment = null;

        switch (setting) {
            case PASSWORD:
                MainActivityBase.launchOverlayClass(PasswordSettingsFragment.class);
                break;
            case EMAIL:
                MainActivityBase.launchOverlayClass(EmailSettingsFragment.class);
                break;
            case NOTIFICATIONS:
                MainActivityBase.launchOverlayClass(NotificationSettingsFragment.class);
                break;
            case MOBILE_NUMBER:
                MainActivityBase.launchOverlayClass(MobileSettingsFragment.class);
                break;
            case WINK_REPLY:
                fragment = new WinkReplyFragment();
                break;
            case SUBSCRIPTION:
                // The store is opened with the SETTINGS placement rather than an overlay class.
                MainActivityBase.launchSubscriptionStore(UpsellPlacement.SETTINGS, false);
                break;
            case COINS:
                MainActivityBase.launchOverlayClass(CoinSettingsFragment.class);
                break;
            case CONTACT_CYDERIX:
                fragment = new ContactSettingsFragment();
                break;
            case TERMS:
                fragment = new LegalDocumentListFragment();
                break;
            case ABOUT:
                fragment = new AboutFragment();
                break;
            case LOGOUT:
                // This returns early because logout shows a dialog and builds no child fragment.
                this.confirmLogout();
                return;
        }

        if (fragment != null) {
            // The chosen fragment is placed in the fragmentContainer view through the ZFragment
            // helper.
            setMainChildFragment(R.id.fragmentContainer, fragment);
        }
    }

    /**
     * The shared static dialog is shown as a popover from this fragment, so logout happens only
     * after the user confirms.
     */
    private void confirmLogout() {
        ZDialogFragment confirmLogoutFragment = getLogOutConfirmationDialogFragment();
        showPopoverDialogFragment(confirmLogoutFragment);
    }
}
