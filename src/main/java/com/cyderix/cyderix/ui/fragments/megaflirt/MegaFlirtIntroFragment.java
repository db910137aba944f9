/*
 * Hosts the MegaFlirt flow as a container that swaps child pages into one frame and records which
 * page is showing. When its content is built, it takes its managers from the login component and
 * picks a first page from the session ping. If the ping is still the default one, it waits for a
 * ping change. If the ping offers the promote-yourself option, it asks the manager for intro
 * eligibility, and the eligibility events then choose the landing page or the message picker.
 * Otherwise it opens the result page marked as returning. Child pages move the flow on through
 * showPage, and the page field it sets decides the header and subheader texts.
 */
package com.cyderix.cyderix.ui.fragments.megaflirt;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.cyderix.zaframework.core.events.Event;
import com.cyderix.zaframework.core.events.EventListener;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.events.EventType;
import com.cyderix.cyderix.data.managers.MegaFlirtManager;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.data.objects.json.Ping;
import com.cyderix.cyderix.ui.fragments.TitleBarBaseFragment;
import com.cyderix.cyderix.util.LocalizedStrings;

public class MegaFlirtIntroFragment extends TitleBarBaseFragment implements EventListener {

    /**
     * Set to INTRO_PAGE by the constructor and changed only by showPage; onAllViewsCleared and
     * getSubHeaderText read it to pick texts. The eligibility events leave it unchanged.
     */
    private Page page;
    /**
     * Package-private so the generated injector in this package can assign this field and
     * flirtConfigHolder; both stay null until createContent runs the injection.
     */
    MegaFlirtManager megaFlirtManager;
    SessionManager.PingHolder flirtConfigHolder;

    public MegaFlirtIntroFragment() {

        super();
        this.page = Page.INTRO_PAGE;
    }

    @Override
    protected View createContent(LayoutInflater inflater) {
        ((CyderixApplication) this.getActivity().getApplication()).getLoginComponent().inject(this);

        View view = inflater.inflate(R.layout.simple_fragment_container_with_initial_progress_row, null);
        // Rebuilt in a new process, the session has no ping yet: the page is chosen once it comes.
        if (flirtConfigHolder.getPing() == Ping.defaultPing()) {
            // The SESSION_PING_MODIFIED branch of onEvent removes this listener again and then
            // calls showFirstPage.
            registerObserver(CyderixApplication.getInstance().getUserSession());
        } else {
            showFirstPage();
        }
        return view;
    }

    private void showFirstPage() {
        if (flirtConfigHolder.getPing().hasPromoteYourselfMegaFlirt() == Boolean.TRUE) {
            this.registerObserver(megaFlirtManager);
            // The answer arrives as one of the two eligibility events handled in onEvent.
            megaFlirtManager.requestIntroEligibility();
        } else {
            // Without the offer, the landing page and the picker are skipped and the result page
            // opens with its returning flag set.
            MegaFlirtResultFragment fragment = new MegaFlirtResultFragment();
            Bundle bundle = new Bundle();
            bundle.putBoolean(MegaFlirtResultFragment.RETURNING_TO_SUCCESS_KEY,true);
            fragment.setArguments(bundle);
            setChildFragment(R.id.fragmentContainerWithinFragment, fragment);
        }
    }

    /** Listens again from here, as onPause stops listening: an intro come back to hears its eligibility. */
    @Override
    public void onResume() {
        super.onResume();
        // Uses the same test as showFirstPage, so the manager is listened to only when eligibility
        // may have been requested.
        if (flirtConfigHolder.getPing().hasPromoteYourselfMegaFlirt() == Boolean.TRUE) {
            this.registerObserver(megaFlirtManager);
        }
    }

    @Override
    public String getTrackingName() {
        return null;
    }

    @Override
    protected void onCloseRequested() {
        // Closing ends the whole hosting activity, not just this fragment.
        this.getActivity().finish();
    }

    @Override
    public void onEvent(Event event) {

        if (event.getType() == EventType.SESSION_PING_MODIFIED) {
            // Stops listening before showing the page, so later ping changes do not start the
            // first page again.
            CyderixApplication.getInstance().getUserSession().removeListener(this);
            showFirstPage();
            return;
        }

        if (event.getType() == EventType.MEGA_FLIRT_RESKIN_IS_INTRO_ELIGIBLE) {
            MegaFlirtLandingFragment fragment = new MegaFlirtLandingFragment();
            // Eligible users see the landing page, whose start button calls showPage(INTRO_PAGE).
            setChildFragment(R.id.fragmentContainerWithinFragment, fragment);
            return;
        }

        if (event.getType() == EventType.MEGA_FLIRT_RESKIN_IS_INTRO_NOT_ELIGIBLE) {
            // Users who are not eligible go straight to the picker, and page stays INTRO_PAGE
            // here.
            MegaFlirtMessagePickerFragment fragment = new MegaFlirtMessagePickerFragment();
            setChildFragment(R.id.fragmentContainerWithinFragment, fragment);
            return;
        }
    }

    @Override
    protected int onAllViewsCleared() {

        // The intro and picker pages share one title, picked by LocalizedStrings.getGenderResId
        // from the male and female variants; the result page gets -1.
        switch (page) {
            case INTRO_PAGE:
            case MESSAGE_SELECTION_PAGE:
                return LocalizedStrings.getGenderResId(R.string.introduce_yourself_new_people_male, R.string.introduce_yourself_new_people_female);
            case RESULT_SCREEN:
                return -1;
            default:
                return -1;
        }
    }

    @Override
    protected int getSubHeaderText() {
        // Only the intro page gets a subheader; the other pages return -1.
        switch (page) {
            case INTRO_PAGE:
                return R.string.quick_way_start_conversation;
            case MESSAGE_SELECTION_PAGE:
                return -1;
            case RESULT_SCREEN:
                return -1;
            default:
                return -1;
        }
    }

    @Override
    protected boolean showCloseButton() {
        return true;
    }

    /**
     * page is the page being left: INTRO goes to the picker and MESSAGE_SELECTION goes to the
     * result. RESULT_SCREEN shows the picker again. Headers are refreshed only after this.page is
     * updated.
     */
    public void showPage(Page page) {

        // Switches on the parameter, which shadows the field. The landing page passes INTRO_PAGE
        // and gets the picker; the picker passes MESSAGE_SELECTION_PAGE and gets the result page.
        switch (page) {
            case INTRO_PAGE:
                getView().findViewById(R.id.progressBarTemporary);
                setChildFragment(R.id.fragmentContainerWithinFragment, new MegaFlirtMessagePickerFragment());
                this.page = Page.MESSAGE_SELECTION_PAGE;
                break;
            case MESSAGE_SELECTION_PAGE:
                    setChildFragment(R.id.fragmentContainerWithinFragment, new MegaFlirtResultFragment());
                    this.page = Page.RESULT_SCREEN;
                break;
            case RESULT_SCREEN:
                setChildFragment(R.id.fragmentContainerWithinFragment, new MegaFlirtMessagePickerFragment());
                this.page = Page.MESSAGE_SELECTION_PAGE;
                break;
        }
        updateHeader();
        updateSubHeader();
    }

    @Override
    public void onPause() {

        // Drops the manager listener before the base pause; onResume adds it back when the ping
        // offers the option.
        megaFlirtManager.removeListener(this);
        super.onPause();
    }

    /**
     * Steps of the flow in order: intro (landing), message selection (picker), result.
     */
    public enum Page {
        INTRO_PAGE,
        MESSAGE_SELECTION_PAGE,
        RESULT_SCREEN,
    }
}
