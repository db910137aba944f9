/*
 * Wraps FragmentManager calls that add or replace a fragment in a container, find the fragment of
 * the newest back-stack entry, and pop the back stack.
 */
package com.cyderix.cyderix.ui.util;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.crashlytics.android.Crashlytics;
import com.google.gson.internal.$Gson$Preconditions;

public class FragmentUtils {

    public static void addFragment(FragmentManager fm, Fragment fragment, int containerId) {
        // Throws NullPointerException for a null manager or fragment before any transaction
        // begins.
        $Gson$Preconditions.checkNotNull(fm);
        $Gson$Preconditions.checkNotNull(fragment);

        FragmentTransaction transaction = fm.beginTransaction();
        transaction.add(containerId, fragment);
        // commit schedules the transaction instead of running it at once.
        transaction.commit();
    }

    public static void replaceFragment(FragmentManager fm, Fragment fragment, int containerId) {
        replaceFragmentWithTag(fm, fragment, containerId, null);
    }

    public static void replaceFragmentWithTag(FragmentManager fm, Fragment fragment, int containerId, String tag) {
        $Gson$Preconditions.checkNotNull(fm);
        $Gson$Preconditions.checkNotNull(fragment);

        fm.beginTransaction().replace(containerId, fragment, tag).commit();
    }

    public static Fragment getTopFragment(FragmentManager fm) {
        if (fm.getBackStackEntryCount() < 1) {
            return null;
        }
        FragmentManager.BackStackEntry stackEntry = fm.getBackStackEntryAt(fm.getBackStackEntryCount() - 1);
        // Looks the fragment up by the entry's name, so it is found only if it was added with a
        // tag equal to its back-stack name; otherwise the result is null.
        return fm.findFragmentByTag(stackEntry.getName());
    }

    public static void popAllFragments(FragmentManager fm) {
        // popBackStack only enqueues a pop, so the count does not drop during the loop and one pop
        // is queued per entry; an IllegalStateException is logged and the loop continues.
        for (int i = 0; i < fm.getBackStackEntryCount(); i++) {
            try {
                fm.popBackStack();
            } catch (IllegalStateException e) {
                Crashlytics.logException(e);
            }
        }
    }
}
