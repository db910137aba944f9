/*
 * A settings screen where the user picks one of three visibility modes (seek, sneak, hide), each
 * shown as a radio button in one group. onCreateView inflates and binds the views and sets the
 * labels with their bold parts, so it must run before onStart touches any bound field. onStart
 * marks the option that matches the hide-and-seek manager's current mode and locks the hide option
 * while a boost campaign runs. A click restyles the options at once and asks the manager to change
 * mode. If no request is made or the request fails, showCurrentMode restores the mode in force; a
 * failure also shows an alert.
 */
package com.cyderix.cyderix.ui.fragments.settings;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.events.AddOnMode;
import com.cyderix.cyderix.data.managers.AppSession;
import com.cyderix.cyderix.util.LocalizedStrings;
import com.cyderix.cyderix.network.rpcV2.RPCExceptionV5;
import com.cyderix.cyderix.ui.fragments.BaseFragment;
import com.cyderix.cyderix.ui.util.ImageUtils;
import com.cyderix.cyderix.ui.util.SpannableUtils;

import io.reactivex.Completable;

public class HideAndSeekSettingFragment extends BaseFragment {

    /**
     * The three buttons sit in visibilityRadioGroup, and showCurrentMode finds one by child index,
     * so a button's position in the group must equal its mode code minus one.
     */
    @BindView(R.id.visibilitySeek)
    RadioButton visibilitySeek;

    @BindView(R.id.visibilitySneak)
    RadioButton visibilitySneak;

    @BindView(R.id.visibilityHide)
    RadioButton visibilityHide;

    @BindView(R.id.textViewHeader)
    TextView header;

    /**
     * Made visible in onStart when a boost campaign exists; this class never hides it again.
     */
    @BindView(R.id.boostLimitation)
    TextView boostLimitation;

    @BindView(R.id.visibilityRadioGroup)
    RadioGroup visibilityRadioGroup;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.settings_hide_and_seek_fragment, container, false);
        // Fills every @BindView field from the inflated view; until this runs those fields are
        // null.
        ButterKnife.bind(this, view);

        header.setText(R.string.hide_and_seek_setting);

        StyleSpan spanBoldSpan = new StyleSpan(Typeface.BOLD);
        
        SpannableUtils.setStyledText(visibilitySeek, getString(R.string.setting_invisibility_seek_mode_text),
                        getString(R.string.setting_invisibility_seek_mode_bold_text), spanBoldSpan);
        SpannableUtils.setStyledText(visibilitySneak, getString(R.string.setting_invisibility_sneak_mode_text),
                        getString(R.string.setting_invisibility_sneak_mode_bold_text), spanBoldSpan);
        // Only the hide label's plain text has male and female variants, chosen by
        // LocalizedStrings; its bold part is the same for both.
        SpannableUtils.setStyledText(visibilityHide, LocalizedStrings.getGenderString(R.string.setting_invisibility_hide_mode_text_male, R.string.setting_invisibility_hide_mode_text_female),
                getString(R.string.setting_invisibility_hide_mode_bold_text), spanBoldSpan);

        // Both branches set the visibility, so the header always follows the current config
        // whatever the layout default is.
        if (CyderixApplication.getInstance().getSession().getAppConfig().isSimplifiedNavEnabled()){
            view.findViewById(R.id.linearLayout_header).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.linearLayout_header).setVisibility(View.VISIBLE);
        }

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        AppSession session = CyderixApplication.getInstance().getSession();
        // Runs on every start, so the checked option is synced again with the manager after the
        // user comes back to the screen.
        showCurrentMode();

        // A disabled hide option stays disabled while this view exists, since nothing here
        // re-enables it.
        if (session.getBoostManager().hasBoostCampaign()) {
            visibilityHide.setEnabled(false);
            boostLimitation.setVisibility(View.VISIBLE);
        }
    }

    /** Checks the button of the manager's mode and restyles; a refused change goes back to it. */
    private void showCurrentMode() {
        // Mode code 1 selects child 0, code 2 selects child 1, and so on; a code outside 1 to the
        // group's child count finds no button.
        int visibilityMode = CyderixApplication.getInstance().getSession().getHideAndSeekManager().getCurrentMode().getCode();
        ((RadioButton)visibilityRadioGroup.getChildAt(visibilityMode - 1)).setChecked(true);

        // setChecked does not go through the click listener, so the icons and outlines must be
        // refreshed here.
        updateVisibilityStyles();
    }

    private void updateVisibilityStyles() {
        // Each icon is loaded fresh and drawn on the right side of its button: in full colour when
        // checked, and desaturated by ImageUtils when not.
        Drawable iconSeekMode = getResources().getDrawable(R.drawable.visibility_mode_seek);
        // Removes any colour filter on the loaded drawable so a checked option shows its icon in
        // full colour.
        iconSeekMode.clearColorFilter();
        // Bounds are half the minimum size, truncated to int (a 75 by 96 icon becomes 37 by 48).
        // setCompoundDrawables uses these bounds as given, unlike the intrinsic-bounds variant.
        iconSeekMode.setBounds(0, 0, (int)(iconSeekMode.getMinimumWidth() * 0.5), (int)(iconSeekMode.getMinimumHeight() * 0.5));
        visibilitySeek.setCompoundDrawables(null, null, !visibilitySeek.isChecked() ? ImageUtils.desaturate(iconSeekMode) : iconSeekMode, null);

        Drawable iconSneakMode = getResources().getDrawable(R.drawable.visibility_mode_sneak);
        iconSneakMode.clearColorFilter();
        iconSneakMode.setBounds(0, 0, (int)(iconSneakMode.getMinimumWidth() * 0.5), (int)(iconSneakMode.getMinimumHeight() * 0.5));
        visibilitySneak.setCompoundDrawables(null, null, !visibilitySneak.isChecked() ? ImageUtils.desaturate(iconSneakMode) : iconSneakMode, null);

        Drawable iconHideMode = getResources().getDrawable(R.drawable.add_on_hide_and_seek);
        iconHideMode.clearColorFilter();
        iconHideMode.setBounds(0, 0, (int)(iconHideMode.getMinimumWidth() * 0.5), (int)(iconHideMode.getMinimumHeight() * 0.5));
        visibilityHide.setCompoundDrawables(null, null, !visibilityHide.isChecked() ? ImageUtils.desaturate(iconHideMode) : iconHideMode, null);

        // Checked seek gets an accountBlue outline and checked sneak or hide gets
        // invisibilityPurpleDark; unchecked options are gray. All strokes are 3 px, and every
        // button background must be a GradientDrawable for the cast to succeed.
        int seekModeOutlineColor = visibilitySeek.isChecked() ? getContext().getResources().getColor(R.color.accountBlue) : getContext().getResources().getColor(R.color.gray);
        ((GradientDrawable) visibilitySeek.getBackground()).setStroke(3, seekModeOutlineColor);

        int sneakModeOutlineColor = visibilitySneak.isChecked() ? getContext().getResources().getColor(R.color.invisibilityPurpleDark) : getContext().getResources().getColor(R.color.gray);
        ((GradientDrawable) visibilitySneak.getBackground()).setStroke(3, sneakModeOutlineColor);

        int hideModeOutlineColor = visibilityHide.isChecked() ? getContext().getResources().getColor(R.color.invisibilityPurpleDark) : getContext().getResources().getColor(R.color.gray);
        ((GradientDrawable) visibilityHide.getBackground()).setStroke(3, hideModeOutlineColor);
    }

    @OnClick({R.id.visibilitySeek, R.id.visibilitySneak, R.id.visibilityHide})
    public void onVisibilityOptionClicked(final RadioButton widget) {
        // Styles are refreshed before the request, so the UI shows the new selection at once; a
        // refusal puts the mode in force back.
        updateVisibilityStyles();

        // Maps the clicked button's id to a mode. Only the three bound ids reach this method, so
        // the null default is just a guard.
        AddOnMode visibilityMode;
        switch (widget.getId()) {
            case R.id.visibilityHide:
                visibilityMode = AddOnMode.HIDE;
                break;
            case R.id.visibilitySeek:
                visibilityMode = AddOnMode.SEEK;
                break;
            case R.id.visibilitySneak:
                visibilityMode = AddOnMode.SNEAK;
                break;
            default:
                visibilityMode = null;
        }

        if (visibilityMode != null) {
            // A member whose subscription has ended gets no update (null): the mode in force is put back.
            Completable update = CyderixApplication.getInstance().getSession().getHideAndSeekManager().updateMode(visibilityMode);
            if (update == null) {
                showCurrentMode();
                return;
            }
            // The subscription is kept with the fragment's disposables, an earlier mode's dropped so that its
            // refusal does not put back the mode in force over the mode picked since; errors go to handleRequestError.
            disposables.clear();
            // The success callback is empty because the pre-request restyle already shows the new
            // choice.
            disposables.add(update.subscribe(() -> { }, error -> {
                handleRequestError(error);
            }));
        }
    }

    /**
     * Restores the mode in force, then alerts the user. An RPCExceptionV5, whether thrown directly
     * or as the cause of another error, shows its own error string; any other error gets the
     * default alert.
     */
    private void handleRequestError(Throwable error) {
        showCurrentMode();
        if (error instanceof RPCExceptionV5) {
            showAlert(((RPCExceptionV5)error).getErrorString());
        }
        else if (error.getCause() instanceof RPCExceptionV5) {
            showAlert(((RPCExceptionV5)error.getCause()).getErrorString());
        } else {
            showDefaultAlert();
        }
    }

    @Override
    public String getResult() {
        // Returns the same title string that onCreateView puts in the header.
        return this.getResources().getString(R.string.hide_and_seek_setting);
    }

    @Override
    public String getTrackingName() {
        // Fixed name this screen reports for tracking.
        return "settings - hide & seek";
    }
}
