/*
 * Base class for the app's screens that tracks an ACTIVE, INACTIVE or DESTROYED state from the
 * fragment lifecycle and reports each change to an optional StateListener. Event sources,
 * main-thread runnables and the current dialog are recorded while the fragment runs, and
 * onDestroyView detaches, cancels or dismisses them in that order. Nested screens are chained
 * through childFragment and parentFragment, so a back press pops the deepest child first and then
 * reports getResult() through the shared ResultCallback2. Dialogs go through showDialogFragment,
 * which shows only while ACTIVE and skips a MessageDialogFragment equal to the one already
 * showing.
 */
package com.cyderix.cyderix.ui.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.crashlytics.android.Crashlytics;
import com.cyderix.zaframework.core.events.ActivityAwareListener;
import com.cyderix.zaframework.core.events.EventListener;
import com.cyderix.zaframework.collections.AccountList;
import com.cyderix.zaframework.collections.DataMap;
import com.cyderix.zaframework.collections.ObserverRegistry;
import com.cyderix.zaframework.lang.ref.WeakReference;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.logging.LogLevel;
import com.cyderix.cyderix.data.enums.events.AnalyticsPage;
import com.cyderix.cyderix.data.enums.tracking.Module;
import com.cyderix.cyderix.data.enums.tracking.Referrer;
import com.cyderix.cyderix.data.objects.builders.UserInteractionDataBuilder;
import com.cyderix.cyderix.ui.app.ZActivity;
import com.cyderix.cyderix.ui.util.FragmentUtils;
import com.cyderix.cyderix.ui.util.ViewListenerTracker;
import com.cyderix.cyderix.ui.util.ViewUtils;
import com.cyderix.cyderix.util.AnalyticsTracker;
import com.cyderix.cyderix.util.Logger;

import java.util.HashSet;

public abstract class BaseFragment extends Fragment implements View.OnTouchListener {
    /**
     * Handed to every child set through setChildFragment, so one callback receives results from
     * the whole chain; it is also called once from onCreate.
     */
    public ResultCallback2 resultCallback;
    /**
     * Created in onCreate and cleared in onDestroy, so it is null before onCreate runs.
     */
    protected io.reactivex.disposables.CompositeDisposable disposables;
    /**
     * Null until the first setState call; onResume sets ACTIVE, onPause and onStop set INACTIVE,
     * and dismissFragment and the destroy callbacks set DESTROYED.
     */
    private LifecycleState state;
    private DialogFragment dialogFragment;
    /**
     * Every source this fragment listens to, kept so onDestroyView can remove the listener again;
     * entries whose get() returns null are skipped there.
     */
    private HashSet<WeakReference> observers = new HashSet<>();
    /**
     * Runnables posted to the main handler, kept so cancelPendingRunnables can remove those not
     * yet run; the set is emptied only by that method.
     */
    private HashSet<WeakReference<Runnable>> pendingRunnables = new HashSet<>();
    private WeakReference<StateListener> listener;
    private WeakReference<BaseFragment> parentFragment;
    /**
     * The child set by setChildFragment; cleared by popChildFragment or by the child's own
     * dismissFragment.
     */
    private Fragment childFragment;

    public BaseFragment() {
        super();
    }

    /**
     * Subscribes this fragment to one of four known source types; it does nothing when the
     * fragment is not an EventListener.
     */
    protected void registerObserver(Object object) {
        if (object == null) {
            return;
        }

        if (this instanceof EventListener) {
            if (object instanceof ActivityAwareListener) {
                ((ActivityAwareListener)object).addListener((EventListener)this);
            } else if (object instanceof AccountList) {
                ((AccountList)object).addListener((EventListener)this);
            } else if (object instanceof ObserverRegistry) {
                ((ObserverRegistry)object).addListener((EventListener)this);
            } else if (object instanceof DataMap) {
                ((DataMap)object).addListener((EventListener)this);
            } else {
                // An unknown source type gets no listener and is not recorded, so onDestroyView
                // never reaches it.
                return;
            }

            // Recorded only after addListener succeeded, which lets onDestroyView pair each add
            // with a remove.
            observers.add(new WeakReference<>(object));
        }
    }

    /**
     * Listens for changes to one key of the map; the subject is recorded so onDestroyView treats
     * it like any other DataMap entry.
     */
    protected void registerSubscription(DataMap subject, Object key) {
        if (subject == null) {
            return;
        }

        if (this instanceof EventListener) {
            subject.addItemListener((EventListener)this, key);
            observers.add(new WeakReference<>(subject));
        }
    }

    protected void postRunnable(Runnable runnable) {
        if (runnable == null) {
            return;
        }

        Handler handler = CyderixApplication.getMainHandler();
        handler.post(runnable);
        // Recorded after posting so onDestroyView can still take it off the queue before it runs.
        pendingRunnables.add(new WeakReference<>(runnable));
    }

    protected void postRunnableDelayed(Runnable runnable, long delay) {
        if (runnable == null) {
            return;
        }

        Handler handler = CyderixApplication.getMainHandler();
        handler.postDelayed(runnable, delay);
        pendingRunnables.add(new WeakReference<>(runnable));
    }

    /**
     * Removes every still-held runnable from the main handler; ones that already ran are skipped
     * by the handler without effect.
     */
    protected void cancelPendingRunnables() {
        for (WeakReference<Runnable> weakRef : pendingRunnables) {
            Runnable runnable = weakRef.get();
            if (runnable == null) {
                continue;
            }

            Handler handler = CyderixApplication.getMainHandler();
            handler.removeCallbacks(runnable);
        }

        // The set is emptied even for entries that returned null, so it does not keep growing
        // across onResume calls.
        pendingRunnables.clear();
    }

    /**
     * Used by onResume for screen tracking and logs; a null return falls back to the class's
     * simple name.
     */
    public abstract String getTrackingName();

    public int getLayoutResId() {
        return 0;
    }

    public AnalyticsPage getPage() {
        return null;
    }

    /**
     * Passed to resultCallback from onCreate and popChildFragment; subclasses override it to
     * report their outcome.
     */
    public String getResult() {
        return "";
    }

    /**
     * Read from the arguments under the enum's canonical class name, so the caller must store it
     * under that same key; with no arguments the result is null.
     */
    public Referrer getReferrer() {
        if (getArguments() == null) {
            return null;
        }

        return (Referrer)getArguments().getSerializable(Referrer.class.getCanonicalName());
    }

    public Module getModule() {
        if (getArguments() == null) {
            return null;
        }

        return (Module)getArguments().getSerializable(Module.class.getCanonicalName());
    }

    /**
     * Seeds an interaction record with this screen's page, referrer and module, each of which may
     * be null.
     */
    public UserInteractionDataBuilder createUserInteractionBuilder() {
        return new UserInteractionDataBuilder().setPage(this.getPage()).setReferrer(this.getReferrer()).setModule(this.getModule());
    }

    /**
     * A null listener is ignored, so an earlier one stays registered.
     */
    public void setListener(StateListener listener) {
        if (listener == null) {
            return;
        }

        this.listener = new WeakReference<>(listener);
    }

    protected void setChildFragment(int resid, BaseFragment baseFragment) {
        setChildFragment(resid, baseFragment, 0, 0);
    }

    /**
     * Wires the child to this fragment before the transaction, so the child can clear itself here
     * when dismissed and shares the same result callback.
     */
    protected void setChildFragment(int resid, BaseFragment baseFragment, int enterAnimation, int exitAnimation) {
        if (baseFragment == null) {
            return;
        }

        this.childFragment = baseFragment;
        baseFragment.setParentFragment(this);
        baseFragment.setResultCallback(resultCallback);

        replaceChildFragment(resid, baseFragment, enterAnimation, exitAnimation);
    }

    protected Fragment getChildFragment() {
        return childFragment;
    }

    protected void replaceChildFragment(int resid, BaseFragment baseFragment) {
        replaceChildFragment(resid, baseFragment, 0, 0);
    }

    /**
     * Swaps the container in this fragment's child manager; 0 for either animation means no
     * animation, and commitAllowingStateLoss lets it run after state was saved.
     */
    protected void replaceChildFragment(int resid, BaseFragment baseFragment, int enterAnimation, int exitAnimation) {
        // begin transaction
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(enterAnimation, exitAnimation);
        fragmentTransaction.replace(resid, baseFragment);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Puts the fragment in this one's place: the container is replaced in the fragment manager
     * this fragment belongs to (a child of a container screen swaps itself for the next step).
     */
    protected void replaceFragment(int resid, BaseFragment baseFragment) {
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.replace(resid, baseFragment);
        // Unlike the child swaps, a plain commit throws IllegalStateException if state was already
        // saved.
        fragmentTransaction.commit();
    }

    /**
     * Pops the back stack only when this fragment is the top one; otherwise it removes itself
     * directly, and then marks itself DESTROYED and detaches from its parent.
     */
    public void dismissFragment() {
        if (isDestroyed() || getActivity() == null) {
            return;
        }

        // Compared with the activity's top fragment to decide between popping the back stack and
        // removing this fragment directly.
        Fragment fragment = FragmentUtils.getTopFragment(getActivity().getSupportFragmentManager());

        if (fragment == this) {
            // Popping after state save throws; the error is logged and the close is run again on the return.
            try {
                getActivity().getSupportFragmentManager().popBackStack();
            } catch (IllegalStateException e) {
                Crashlytics.logException(e);
                ((ZActivity) getActivity()).queueTask(this::dismissFragment);
            }
        } else {
            // Removed from its own manager, which for a nested fragment is the parent's child
            // manager.
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.remove(this);
            transaction.commitAllowingStateLoss();
        }

        // Set even when the pop threw, so a later check of isDestroyed stops a second dismiss.
        setState(LifecycleState.DESTROYED);

        BaseFragment parent = parentFragment != null ? parentFragment.get() : null;
        if (parent != null) {
            parent.clearChildFragment(this);
        }
    }

    public void clearChildFragment(BaseFragment baseFragment) {
        if (childFragment == baseFragment) {
            childFragment = null;
        }
    }

    /**
     * Depth-first: with a chain A to B to C, A's call asks B, B asks C, C has no child and returns
     * false, so B removes C and reports its own result.
     */
    public boolean popChildFragment() {
        if (childFragment != null) {
            // A grandchild that handled the back press ends the walk here, leaving this level
            // untouched.
            if (childFragment instanceof BaseFragment && ((BaseFragment)childFragment).popChildFragment()) {
                return true;
            }

            // A plain commit, so a back press after state was saved throws here.
            FragmentTransaction backStackTransaction = getChildFragmentManager().beginTransaction();
            backStackTransaction.remove(childFragment);
            backStackTransaction.commit();

            if (childFragment instanceof BaseFragment) {
                BaseFragment parent = ((BaseFragment)childFragment).parentFragment != null ? ((BaseFragment)childFragment).parentFragment.get() : null;

                if (parent != null) {
                    parent.clearChildFragment(this);
                }
            }

            // Cleared before the callback so a callback that reads getChildFragment sees no child.
            childFragment = null;

            // Reports this fragment's getResult(), not the removed child's.
            if (this.resultCallback != null) {
                this.resultCallback.onResult(getResult());
            }

            return true;
        }

        return false;
    }

    /**
     * Shows nothing unless the fragment is ACTIVE, so a dialog requested while paused is dropped
     * rather than queued.
     */
    public void showDialogFragment(DialogFragment dialogFragment) {
        if (state != LifecycleState.ACTIVE || dialogFragment == null) {
            return;
        }

        if (this.dialogFragment != null) {
            // Keeps the current dialog only when it is still shown, is a MessageDialogFragment and
            // isSameDialog matches; any other case dismisses the old one and shows the new one.
            if (!(this.dialogFragment.getDialog() == null || !(this.dialogFragment instanceof MessageDialogFragment) || !((MessageDialogFragment)this.dialogFragment).isSameDialog(dialogFragment))) {
                return;
            }

            dismissDialogFragment();
        }

        this.dialogFragment = dialogFragment;
        // Shown in this fragment's own manager with an empty tag.
        this.dialogFragment.show(getFragmentManager(), "");
    }

    public void showAlert(String message) {
        showDialogFragment(new MessageDialogFragment.MessageDialogBuilder(MessageDialogFragment.DialogType.ALERT)
           .setMessage(message)
           .build());
    }

    /**
     * A null message is ignored by the builder, so onCreateDialog falls back to the generic error
     * text for ALERT.
     */
    public void showDefaultAlert() {
        showAlert(null);
    }

    /**
     * Unlike showDialogFragment, it shows in any lifecycle state and does not compare with or
     * dismiss an earlier dialog; the field is overwritten so dismissDialogFragment reaches the new
     * one.
     */
    public void showConfirmationDialog(String message, String positiveButtonText, DialogInterface.OnClickListener clickListener) {
        dialogFragment = new ConfirmationDialogFragment.ConfirmationDialogBuilder()
            .setMessage(message)
            .setPositiveButton(positiveButtonText)
            .setClickListener(clickListener)
            .build();

        // showNow commits at once, so the dialog is added before this method returns.
        dialogFragment.showNow(getFragmentManager(), "");
    }

    public void showDialogWithButtons(String title, String message, String positiveButtonText, String negativeButtonText, DialogInterface.OnClickListener clickListener) {
        dialogFragment = new ConfirmationDialogFragment.ConfirmationDialogBuilder()
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(positiveButtonText)
            .setNegativeButton(negativeButtonText)
            .setClickListener(clickListener)
            .build();

        dialogFragment.showNow(getFragmentManager(), "");
    }

    public void showMessageDialog(String title, String... messages) {
        showMessageDialog(title, null, messages);
    }

    /**
     * Builds a titled dialog with one small-text line per message and routes it through
     * showDialogFragment, so it too shows only while ACTIVE.
     */
    public void showMessageDialog(final String title, final DialogInterface.OnDismissListener dismissListener,
                                  final String... messages) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_with_title, null);

        TextView textViewTitle = view.findViewById(R.id.textViewTitle);
        textViewTitle.setText(title);

        // Each message gets its own full-width TextView; an empty messages array leaves only the
        // title.
        for (String message : messages) {
            TextView textView = new TextView(getActivity());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            textView.setLayoutParams(params);
            textView.setTextAppearance(getActivity(), R.style.Text_Small);
            textView.setText(message);

            LinearLayout linearLayout = (LinearLayout)view.findViewById(R.id.layoutMessageContainer);
            linearLayout.addView(textView);
        }

        builder.setView(view);
        AlertDialog dialog = builder.create();
        // The neutral Close button only dismisses; any further reaction goes through
        // dismissListener.
        dialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.Close), BaseFragment::dismissDialog);
        ViewUtils.styleDialog(dialog);

        MessageDialogFragment.MessageDialogBuilder messageDialogFBBuilder = new MessageDialogFragment.MessageDialogBuilder(MessageDialogFragment.DialogType.CUSTOM)
            .setDialog(dialog);

        if (dismissListener != null) {
            messageDialogFBBuilder.setDismissListener(dismissListener);
        }

        // Wrapped as a CUSTOM fragment; since each call builds a new AlertDialog, isSameDialog
        // compares that object with equals.
        showDialogFragment(messageDialogFBBuilder.build());
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * The field is cleared only when a dismiss was actually issued; while the activity is
     * finishing the reference stays set.
     */
    public void dismissDialogFragment() {
        ZActivity activity = (ZActivity)getActivity();

        if (dialogFragment != null && activity != null && !activity.isFinishing() && !activity.isFinished()) {
            // Clearing the target first keeps the dialog from referring back to this fragment
            // after dismissal.
            dialogFragment.setTargetFragment(null, 0);
            dialogFragment.dismissAllowingStateLoss();
            dialogFragment = null;
        }
    }

    /**
     * Assumes an attached activity; getActivity() is not checked here.
     */
    public void goBack() {
        getActivity().onBackPressed();
    }

    public boolean isActive() {
        return state == LifecycleState.ACTIVE;
    }

    /**
     * Called by the activity on back; a child fragment goes back first.
     *
     * @return true if the back press was used.
     */
    public boolean handleBackPressed() {
        return popChildFragment();
    }

    public boolean isDestroyed() {
        return state == LifecycleState.DESTROYED;
    }

    public void setParentFragment(BaseFragment parentFragment) {
        if (parentFragment == null) {
            return;
        }

        this.parentFragment = new WeakReference<BaseFragment>(parentFragment);
    }

    /**
     * Notifies the listener only on a real change, so the three destroy callbacks that each set
     * DESTROYED produce one notification.
     */
    private void setState(LifecycleState state) {
        StateListener listener = this.listener != null ? this.listener.get() : null;

        if (listener != null) {
            // state changed
            if (state != this.state) {
                // leaving the destroyed state: skip notifying while the activity is finishing
                if (this.state == LifecycleState.DESTROYED) {
                    final ZActivity activity = (ZActivity)getActivity();
                    if (activity.isFinishing() || activity.isFinished()) {
                        return;
                    }
                }

                listener.onStateChanged(this, state);
            }
        }

        // Stored even when no listener is set.
        this.state = state;
    }
    
    /**
     * Returned from onTouch; true consumes touches that reach this fragment's root view.
     */
    protected boolean isTouchEnabled() {
        return true;
    }

    /**
     * When false, this fragment's exit transitions get a zero-length animation; enter transitions
     * are never changed.
     */
    protected boolean isAnimationEnabled() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A result is reported as soon as the fragment is created, using the default "" unless a
        // subclass overrides getResult.
        if (this.resultCallback != null) {
            this.resultCallback.onResult(getResult());
        }

        disposables = new io.reactivex.disposables.CompositeDisposable();
    }

    @Override
    public void onStart() {
        super.onStart();

        // The root view takes touches here, with isTouchEnabled deciding whether it consumes them;
        // onStop removes the listener.
        if (getView() != null) {
            getView().setOnTouchListener(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set before tracking so a listener sees ACTIVE before the delayed onFragmentActive runs.
        setState(LifecycleState.ACTIVE);

        if (getTrackingName() != null) {
            AnalyticsTracker.getInstance().trackScreenView(getTrackingName());
            Crashlytics.log(getTrackingName());
            Logger.log(LogLevel.DEBUG, this, "OnResume %s", getTrackingName());
        } else {
            Crashlytics.log(getClass().getSimpleName());
            Logger.log(LogLevel.DEBUG, this, "OnResume %s", getClass().getSimpleName());
        }

        // onFragmentActive fires 500 ms later; a pause within those 500 ms leaves the state
        // INACTIVE and the call is skipped.
        postRunnableDelayed(this::onAllViewsCleared, 500);
    }

    /**
     * Runs on the main handler, so a destroyed fragment reaches it only if cancelPendingRunnables
     * missed the runnable.
     */
    private void onAllViewsCleared() {
        if (isActive()) {
            onFragmentActive();
        }
    }

    @Override
    public void onPause() {
        // Set before super.onPause so listeners see INACTIVE while the fragment is still in its
        // resumed callbacks.
        setState(LifecycleState.INACTIVE);
        super.onPause();
    }

    @Override
    public void onStop() {
        // The view is still present here, so the touch listener set in onStart is removed.
        View view = getView();
        if (view != null) {
            view.setOnTouchListener(null);
        }
        setState(LifecycleState.INACTIVE);
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // Listener cleanup runs first, while getView() still returns the view.
        ViewListenerTracker.cleanUpView(getView());

        // The raw WeakReference type matches the mixed source types stored by registerObserver and
        // registerSubscription.
        for (WeakReference weakObserver : observers) {
            Object observer = weakObserver.get();
            if (observer == null) {
                continue;
            } else if (observer instanceof ActivityAwareListener) {
                ((ActivityAwareListener)observer).removeListener((EventListener)this);
            } else if (observer instanceof AccountList) {
                ((AccountList)observer).removeListener((EventListener)this);
            } else if (observer instanceof ObserverRegistry) {
                ((ObserverRegistry)observer).removeListener((EventListener)this);
            } else if (observer instanceof DataMap) {
                ((DataMap)observer).removeListener((EventListener)this);
            }
        }

        // Cleared so a new view created later starts with no stale registrations.
        observers.clear();

        // Pending runnables and the dialog are dropped before the state changes, so none of them
        // run against a view that is gone.
        cancelPendingRunnables();
        dismissDialogFragment();

        setState(LifecycleState.DESTROYED);
        // Drops any target link so this fragment no longer points at another after its view is
        // gone.
        setTargetFragment(null, 0);

        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        setState(LifecycleState.DESTROYED);

        // clear() disposes every subscription but leaves the container usable, unlike dispose().
        disposables.clear();

        super.onDestroy();
    }

    @Override
    public void onDetach() {
        // Repeats DESTROYED for a fragment detached without onDestroyView; setState sends no
        // second notification.
        setState(LifecycleState.DESTROYED);
        super.onDetach();
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Enter transitions and exits with animation enabled use the default behaviour.
        if (enter || isAnimationEnabled()) {
            return super.onCreateAnimation(transit, enter, nextAnim);
        }

        // A zero-length empty animation ends at once, so the fragment leaves without any visible
        // exit animation.
        Animation animation = new Animation() {};
        animation.setDuration(0);
        return animation;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return isTouchEnabled();
    }

    public void setResultCallback(ResultCallback2 resultCallback) {
        this.resultCallback = resultCallback;
    }

    protected void onFragmentActive() {}

    /**
     * Receives the string from getResult() on creation and when a child is popped.
     */
    public interface ResultCallback2 {
        void onResult(String result);
    }

    /**
     * Called on each state change with the new state; the returned fragment is ignored by
     * setState.
     */
    public interface StateListener {
        BaseFragment onStateChanged(BaseFragment fragment, LifecycleState state);
    }

    public enum LifecycleState {
        ACTIVE,
        INACTIVE,
        DESTROYED
    }
}
