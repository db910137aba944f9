/*
 * Base for the MegaFlirt steps: the result stays CANCEL unless proceedToNextStep marks it OKAY
 * before dismissing, so any other dismissal reads as a cancel.
 */
package com.cyderix.cyderix.ui.fragments.megaflirt;

import com.cyderix.cyderix.ui.fragments.ZFragment;

public abstract class MegaFlirtChildFragment extends ZFragment {

    public enum Result {
        CANCEL, OKAY
    }

    private MegaFlirtChildFragment.Result result = Result.CANCEL;

    void proceedToNextStep() {
        result = Result.OKAY;
        dismiss();
    }

    MegaFlirtChildFragment.Result getResult() {
        return result;
    }
}
