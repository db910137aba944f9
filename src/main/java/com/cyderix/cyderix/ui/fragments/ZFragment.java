/*
 * Base fragment that tracks its own ACTIVE, INACTIVE or DESTROYED state from lifecycle callbacks
 * and reports real changes to a weakly held listener. It hosts one main child fragment in a
 * container. A child's dismiss() clears that link in its parent, and back presses walk down the
 * chain of children. It shows at most one popover dialog at a time, and only while active,
 * skipping one equal to the dialog already showing. On resume it records a breadcrumb and a screen
 * view, then runs onRunning 500 ms later if still active.
 */
package com.cyderix.cyderix.ui.fragments;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.View;

import com.crittercism.app.Crittercism;
import com.cyderix.zaframework.lang.ref.WeakReference;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.enums.tracking.IReferrer;
import com.cyderix.cyderix.data.enums.tracking.Module;
import com.cyderix.cyderix.data.enums.tracking.Page;
import com.cyderix.cyderix.data.objects.builders.UserInteractionDataBuilder;
import com.cyderix.cyderix.util.Analytics;

import org.holoeverywhere.app.DialogFragment;
import org.holoeverywhere.app.Fragment;

/**
 * As its own root view's touch listener, it consumes touches that land on empty parts of that view
 * unless consumeTouchEvents says otherwise.
 */
public abstract class ZFragment extends Fragment implements View.OnTouchListener {

    public static interface StateChangeListener {
        public void onStateChanged(ZFragment fragment, FragmentState fragmentState);
    }

    public enum FragmentState {
        ACTIVE, INACTIVE, DESTROYED
    }

    /**
     * Null until the first onResume, so isActive and isDestroyed both return false before then.
     */
    private FragmentState fragmentState;
    /**
     * The parent that made this fragment its main child, held weakly so the child does not keep
     * the parent alive.
     */
    private WeakReference<ZFragment> onChildDismissListener;
    private WeakReference<StateChangeListener> stateChangeListenerRef;
    /**
     * The one popover currently owned by this fragment; showing another replaces or is skipped
     * against it.
     */
    private DialogFragment dialogFragment;

    /**
     * Set only through setMainChildFragment and cleared by onChildDismiss or handleBackPressed.
     */
    private Fragment currentMainChildFragment;

    protected abstract void removeAsListener();

    public Page getPage() {
        return null;
    };

    /**
     * Read from the arguments under the interface's canonical class name; null when there are no
     * arguments or no such entry.
     */
    public IReferrer getReferrer() {
        return getArguments() == null ? null : (IReferrer) getArguments().getSerializable(
                IReferrer.class.getCanonicalName());
    }

    public Module getModule() {
        return getArguments() == null ? null : (Module) getArguments().getSerializable(
                Module.class.getCanonicalName());
    }

    /**
     * A new builder on each call, filled from getPage, getReferrer and getModule, any of which may
     * be null.
     */
    public UserInteractionDataBuilder getUserInteractionDataBuilder() {
        return new UserInteractionDataBuilder().setPage(getPage()).setReferrer(getReferrer()).setModule(getModule());
    }

    /**
     * A null listener is ignored and the earlier one kept.
     */
    public void setStateChangeListener(StateChangeListener stateChangeListener) {
        if (stateChangeListener != null) {
            stateChangeListenerRef = new WeakReference<StateChangeListener>(stateChangeListener);
        }
    }

    /**
     * Registers this fragment as the child's dismiss listener so that a later child.dismiss()
     * clears currentMainChildFragment through onChildDismiss; a null fragment changes nothing.
     */
    protected void setMainChildFragment(int containerResId, ZFragment fragment) {

        if (fragment != null) {

            currentMainChildFragment = fragment;
            fragment.setOnChildDismissListener(this);
            setChildFragment(containerResId, fragment);
        }
    }

    protected Fragment getMainChildFragment() {
        return currentMainChildFragment;
    }

    protected void setChildFragment(int containerResId, ZFragment fragment) {
        this.setChildFragment(containerResId, fragment, null, null);
    }

    /**
     * Both animations must be non-null for either to be applied. commitAllowingStateLoss lets the
     * swap run after state is saved, at the cost of it not being in that saved state.
     */
    protected void setChildFragment(int containerResId, ZFragment fragment, Integer inAnimation, Integer outAnimation) {
        FragmentManager fragmentManager = getChildFragmentManager();

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // NOTE: custom animations should ALWAYS be set *PRIOR* to replacing the container contents.
        if (inAnimation != null && outAnimation != null) {
            fragmentTransaction.setCustomAnimations(inAnimation, outAnimation);
        }
        fragmentTransaction.replace(containerResId, fragment);

        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * The isDestroyed guard makes repeat calls do nothing. The fragment removes itself through its
     * parent's manager, marks itself DESTROYED, then tells the parent.
     */
    public void dismiss() {
        if (!isDestroyed()) {
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            fragmentTransaction.remove(this);
            fragmentTransaction.commitAllowingStateLoss();

            setFragmentState(FragmentState.DESTROYED);

            ZFragment listener = (onChildDismissListener == null) ? null: onChildDismissListener.get();
            if (listener != null) {
                listener.onChildDismiss(this);
            }
        }
    }

    /**
     * Identity check, so a child that has already been replaced cannot clear a newer main child.
     */
    public void onChildDismiss(ZFragment childFragment) {
        if (currentMainChildFragment == childFragment) {
            currentMainChildFragment = null;
        }
    }

    /**
     * Example: A hosts B, which hosts C. A back press on A asks B, which asks C; C has no child
     * and returns false, so B removes C and returns true. The next press removes B from A, and the
     * third returns false so the caller handles it.
     */
    public boolean handleBackPressed() {

        boolean handled = false;

        if (currentMainChildFragment != null) {
            if (currentMainChildFragment instanceof ZFragment
                    && ((ZFragment) currentMainChildFragment).handleBackPressed()) {

                // handled by child
                handled = true;
            } else {

                FragmentTransaction fragmentTransaction = this.getChildFragmentManager().beginTransaction();
                fragmentTransaction.remove(currentMainChildFragment);
                fragmentTransaction.commitAllowingStateLoss();
                currentMainChildFragment = null;
                handled = true;
            }
        }

        return handled;
    }

    /**
     * Ignored unless ACTIVE and given a fragment. An equal ZDialogFragment whose dialog is still
     * present is not shown again; any other current popover is dismissed first. Example: a second
     * showAlertDialog() while the first is up does nothing.
     */
    public void showPopoverDialogFragment(DialogFragment dialogFragment) {

        if (fragmentState == FragmentState.ACTIVE && dialogFragment != null) {

            if (this.dialogFragment != null) {

                if (this.dialogFragment.getDialog() != null && this.dialogFragment instanceof ZDialogFragment
                        && ((ZDialogFragment) this.dialogFragment).isEqualTo(dialogFragment)) {
                    return;
                } else {
                    this.dismissDialog();
                }
            }

            this.dialogFragment = dialogFragment;
            // Shown with the child manager so the popover belongs to this fragment.
            this.dialogFragment.show(getChildFragmentManager());
        }
    }

    /**
     * A null or empty message leaves the ALERT default text in place.
     */
    public void showAlertDialog(String message) {
        DialogFragment dialogFragment = new ZDialogFragment.Builder(ZDialogFragment.DialogType.ALERT).setMessage(message).create();
        this.showPopoverDialogFragment(dialogFragment);
    }

    public void showAlertDialog() {
        this.showAlertDialog(null);
    }

    /**
     * dismissAllowingStateLoss lets this run from onDestroyView after state has been saved.
     */
    private void dismissDialog() {
        if (this.dialogFragment != null) {
            this.dialogFragment.dismissAllowingStateLoss();
            this.dialogFragment = null;
        }
    }

    /**
     * The host as a plain Activity: the old screens cast it to the activity that hosts them
     * (ZActivity, SubscriptionActivity...), which is no HoloEverywhere Activity.
     */
    public android.app.Activity getHostActivity() {
        return getActivity();
    }

    public void triggerBackPress() {
        this.getSupportActivity().onBackPressed();
    }

    public boolean isActive() {
        return fragmentState == FragmentState.ACTIVE;
    }

    public boolean isDestroyed() {
        return fragmentState == FragmentState.DESTROYED;
    }

    public void setOnChildDismissListener(ZFragment onChildDismissListener) {
        if (onChildDismissListener != null) {
            this.onChildDismissListener = new WeakReference<ZFragment>(onChildDismissListener);
        }
    }

    /**
     * The listener is called only on an actual change, before the field is updated. Example:
     * onPause then onStop gives one INACTIVE callback, and onDestroyView, onDestroy and onDetach
     * give a single DESTROYED callback.
     */
    private void setFragmentState(FragmentState fragmentState) {

        StateChangeListener stateChangedListener = (stateChangeListenerRef == null) ? null: stateChangeListenerRef.get();

        if (stateChangedListener != null && fragmentState != this.fragmentState) {
            stateChangedListener.onStateChanged(this, fragmentState);
        }

        this.fragmentState = fragmentState;
    }

    @Override
    public void onStart() {
        super.onStart();

        // getView is null when the fragment created no view.
        if (getView() != null) {
            getView().setOnTouchListener(this);
        }
    }

    protected abstract String getScreenName();

    @Override
    public void onResume() {
        super.onResume();
        Crittercism.leaveBreadcrumb(this.getClass().getSimpleName());
        setFragmentState(FragmentState.ACTIVE);
        if (getScreenName() != null) {
            Analytics.getSharedInstance().trackScreenView(getScreenName());
        }

        // The delayed run rechecks isActive, so a pause within 500 ms skips onRunning.
        CyderixApplication.getMainHandler().postDelayed(onRunningRunnable, 500);
    }

    /**
     * The same instance is posted and later passed to removeCallbacks, which removes it only by
     * identity.
     */
    private Runnable onRunningRunnable = new Runnable() {

        @Override
        public void run() {
            if (isActive()) {
                onRunning();
            }
        }
    };

    /**
     * Hook for subclasses; empty by default.
     */
    protected void onRunning() {
    }

    @Override
    public void onPause() {
        // State is set before super.onPause so listeners see INACTIVE as pausing begins.
        setFragmentState(FragmentState.INACTIVE);
        super.onPause();
    }

    @Override
    public void onStop() {
        if (getView() != null) {
            getView().setOnTouchListener(null);
        }

        setFragmentState(FragmentState.INACTIVE);
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // Listeners and the popover are released and the pending onRunning is cancelled before the
        // state becomes DESTROYED.
        removeAsListener();

        dismissDialog();

        CyderixApplication.getMainHandler().removeCallbacks(onRunningRunnable);

        setFragmentState(FragmentState.DESTROYED);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        setFragmentState(FragmentState.DESTROYED);

        super.onDestroy();
    }

    @Override
    public void onDetach() {
        setFragmentState(FragmentState.DESTROYED);

        super.onDetach();
    }

    /**
     * Default consumes all touches on the root view; subclasses return false to let them through.
     */
    protected boolean consumeTouchEvents() {
        return true;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return consumeTouchEvents();
    }
}
