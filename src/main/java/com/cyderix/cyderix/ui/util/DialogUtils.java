package com.cyderix.cyderix.ui.util;

import androidx.fragment.app.FragmentManager;

public class DialogUtils {

    /**
     * A dialog can be shown only on an existing fragment manager whose state is not yet saved.
     */
    public static boolean canShowDialog(FragmentManager fm) {
        return fm != null && !fm.isStateSaved();
    }
}
