/*
 * Hosts a single BaseFragment whose class and arguments travel in intent extras. onCreate binds
 * the layout and calls the markInactive hook, which subclasses use for the toolbar. It then either
 * reattaches to the fragment restored after recreation or builds a new one by reflection, and
 * finishes on any exception. The activity listens to fragment lifecycle changes, finishes when the
 * last back-stack fragment is destroyed, keeps the latest activity result code, and lets a
 * fragment that implements BackPressHandler take the back press.
 */
package com.cyderix.cyderix.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.databinding.DataBindingUtil;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.databinding.ToolbarFragmentBinding;
import com.cyderix.cyderix.ui.app.ZActivity;
import com.cyderix.cyderix.ui.fragments.BaseFragment;
import com.cyderix.cyderix.ui.fragments.BaseFragment.LifecycleState;

/**
 * Dirt simple container activity for hosting fragments full-screen.
 * <p>
 * The fragment class name and arguments are set as extras in the intent.
 */
public class SimpleTranslucentFullscreenFragmentActivity extends ZActivity implements BaseFragment.StateListener {
    /**
     * All three keys are built from SimpleFullscreenFragmentActivity's name, so this class and its
     * subclass read and write the same extras.
     */
    public static String FRAGMENT_CLASS_EXTRA = SimpleFullscreenFragmentActivity.class.getCanonicalName() + ".EXTRA_FRAGMENT_CLASS";
    public static String fragmentArgsExtra = SimpleFullscreenFragmentActivity.class.getCanonicalName() + ".EXTRA_FRAGMENT_ARGS";
    public static String showToolbarExtra = SimpleFullscreenFragmentActivity.class.getCanonicalName() + ".EXTRA_SHOW_TOOLBAR";
    protected ToolbarFragmentBinding binding;
    /**
     * Holds the result code from the latest onActivityResult.
     */
    protected int resultCode;

    /**
     * Arguments are stored only when non-null, so onCreate skips setArguments when none were
     * given.
     */
    public static Bundle buildExtras(final Class<? extends BaseFragment> fragmentClass, final Bundle args) {
        final Bundle extras = new Bundle();
        extras.putSerializable(SimpleTranslucentFullscreenFragmentActivity.FRAGMENT_CLASS_EXTRA, fragmentClass);
        if (args != null) {
            extras.putParcelable(SimpleFullscreenFragmentActivity.fragmentArgsExtra, args);
        }
        return extras;
    }

    public static Bundle buildDefaultExtras(final Class<? extends BaseFragment> fragmentClass) {
        return SimpleTranslucentFullscreenFragmentActivity.buildExtras(fragmentClass, null);
    }

    /**
     * Unlike the subclass factories, this intent targets the translucent host itself.
     */
    public static Intent createIntent(final Activity activity, final Class<? extends BaseFragment> fragmentClass,
            final Bundle args) {
        final Intent intent = new Intent(activity, SimpleTranslucentFullscreenFragmentActivity.class);
        intent.putExtras(SimpleFullscreenFragmentActivity.buildExtras(fragmentClass, args));
        return intent;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding must exist before markInactive runs, because the subclass override uses
        // binding.toolbar.
        this.binding = DataBindingUtil.setContentView(this, R.layout.simple_fragment_activity);
        this.markInactive();

        try {
            // A missing class extra yields null, and the resulting exception below is caught and
            // ends the activity.
            final Class<? extends BaseFragment> fragmentClass = (Class<? extends BaseFragment>)
                    this.getIntent().getSerializableExtra(SimpleFullscreenFragmentActivity.FRAGMENT_CLASS_EXTRA);
            if (savedInstanceState != null) {
                // Recreated (the screen turned): the fragment manager brought the screens back, the first under its class name.
                this.currentFragment = (BaseFragment) this.getSupportFragmentManager().findFragmentByTag(fragmentClass.getCanonicalName());
                this.currentFragment.setListener(this);
                return;
            }
            // Reflective creation needs an accessible no-argument constructor; a failure lands in
            // the catch and finishes.
            final BaseFragment fragment = fragmentClass.newInstance();
            final Bundle args = this.getIntent().getParcelableExtra(SimpleFullscreenFragmentActivity.fragmentArgsExtra);
            if (args != null) {
                fragment.setArguments(args);
            }
            fragment.setListener(this);
            this.showFragment(R.id.fragmentContainer, fragment);
        } catch (final Exception ignored) {
            this.finish();
        }
    }

    /**
     * A hook called once from onCreate after the binding is set; it does nothing here.
     */
    protected void markInactive() {

    }

    @Override
    public BaseFragment onStateChanged(final BaseFragment fragment, final LifecycleState state) {
        // Finishes when a fragment is destroyed while exactly one back-stack entry remains; the
        // return value is always null.
        if ((state == LifecycleState.DESTROYED) && (this.getSupportFragmentManager().getBackStackEntryCount() == 1)) {
            this.finish();
        }
        return null;
    }

    /**
     * Saves the resultCode from the launched activities.
     */
   @Override
   protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
       super.onActivityResult(requestCode, resultCode, data);
       this.resultCode = resultCode;
   }

    /**
     * Overrides the default finish() method so that we can apply a custom transition to it.
     */
    @Override
    public void finish() {
        super.finish();
        // Zero animation ids after finish turn off the exit transition.
        this.overridePendingTransition(0, 0);
    }

    /**
     * Fragments return true to consume the back press; false lets the activity's default handling
     * run.
     */
    public interface BackPressHandler {
        boolean handleBackPress();
    }

    @Override
    protected boolean consumeBackPress() {
        // Fragments that don't implement the interface fall back to the base back-press handling.
        if (currentFragment instanceof BackPressHandler) {
            return ((BackPressHandler) currentFragment).handleBackPress();
        }

        return super.consumeBackPress();
    }

    /**
     * The result code from launched activities.
     *
     * @return The result code of the most recent launched activity.
     */
    public int dismissDialog() {
        // Stays 0, which is RESULT_CANCELED, until onActivityResult has run at least once.
        return this.resultCode;
    }
}
