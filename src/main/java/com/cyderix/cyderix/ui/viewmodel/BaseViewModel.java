/*
 * Gives view models a shared lifecycle and resource access. A subclass gets either a FragmentHost
 * or a Context at construction, and getContext prefers the direct Context, else the host
 * fragment's. Subscriptions go into a lazily created CompositeDisposable through addDisposable.
 * destroy() clears them, destroys any Destroyable still live, then drops both references and marks
 * the model destroyed. The resource helpers all read through getContext, so they need one of the
 * two sources to yield a Context.
 */
package com.cyderix.cyderix.ui.viewmodel;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;

import com.cyderix.cyderix.ui.fragments.BaseFragment;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Arrays;

import javax.security.auth.DestroyFailedException;
import javax.security.auth.Destroyable;

public abstract class BaseViewModel {
    /**
     * Each constructor sets at most one of contract and context; the no-argument form sets
     * neither.
     */
    private FragmentHost contract;
    private Context context;
    private ArrayList<Destroyable> destroyables;
    private CompositeDisposable disposables;
    private boolean destroyed;

    public BaseViewModel() {}

    public BaseViewModel(FragmentHost contract) {
        this.contract = contract;
    }

    public BaseViewModel(Context context) {
        this.context = context;
    }

    protected final FragmentHost getContract() {
        return contract;
    }

    protected final boolean isDestroyed() {
        return destroyed;
    }

    /**
     * Null when no contract was given, or after destroy() has cleared it.
     */
    protected final BaseFragment getHostFragment() {
        BaseFragment fragment;
        if (contract != null) {
            FragmentHost fHost = contract;

            fragment = fHost.getFragment();

        } else {
            fragment = null;
        }

        return fragment;
    }

    // Falls back to the host fragment's context when none was given directly
    protected final Context getContext() {
        Context result = context;
        if (result == null) {
            result = getHostFragment() != null ?
                    getHostFragment().getContext() : null;
        }

        return result;
    }

    public void onPrepare() {}

    /**
     * Subscriptions are cleared before the Destroyables run, and the references are dropped last.
     * CompositeDisposable.clear disposes its members but leaves the composite usable for later
     * adds.
     */
    public void destroy() {
        if (disposables != null) {
            disposables.clear();
        }

        if (destroyables != null) {
            for (Destroyable destroyable : destroyables) {
                // Skipping entries that are already destroyed keeps destroy() from being called
                // twice on one object.
                if (!destroyable.isDestroyed()) {
                    // Destroyable.destroy() declares a checked exception; it propagates unchecked,
                    // as it did in the Kotlin this class was compiled from.
                    try {
                        destroyable.destroy();
                    } catch (DestroyFailedException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }

        }

        if (destroyables != null) {
            destroyables.clear();
        }

        this.contract = null;
        this.context = null;
        this.destroyed = true;
    }

    /**
     * Created on first use, so a model that never subscribes allocates no composite.
     */
    protected final void addDisposable(Disposable d) {
        if (this.disposables == null) {
            this.disposables = new CompositeDisposable();
        }

        CompositeDisposable composite = this.disposables;

        composite.add(d);
    }

    public int getColor(int colorRes) {
        Context context = this.getContext();

        return ContextCompat.getColor(context, colorRes);
    }

    public float getDimension(int dimenRes) {
        Context context = this.getContext();

        return context.getResources().getDimension(dimenRes);
    }

    public Drawable getDrawable(int drawableRes) {
        Context context = this.getContext();

        return AppCompatResources.getDrawable(context, drawableRes);
    }

    public String getString(int stringRes) {
        Context context = this.getContext();

        String string = context.getResources().getString(stringRes);

        return string;
    }

    public String getFormattedString(int stringRes, Object... args) {
        Context context = this.getContext();

        String string = context.getString(stringRes, Arrays.copyOf(args, args.length));

        return string;
    }

    public String[] getStringArray(int arrayRes) {
        Context context = this.getContext();

        String[] strings = context.getResources().getStringArray(arrayRes);

        return strings;
    }

}
