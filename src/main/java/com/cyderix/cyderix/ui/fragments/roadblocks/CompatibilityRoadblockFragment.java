/*
 * A single-button roadblock that opens the compatibility questionnaire overlay and then dismisses
 * itself. It subscribes to nothing, so removeAsListener is empty.
 */
package com.cyderix.cyderix.ui.fragments.roadblocks;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.ui.activities.MainActivityBase;
import com.cyderix.cyderix.ui.fragments.ZFragment;
import com.cyderix.cyderix.ui.fragments.compatibility.CompatibilityQuestionnaireFragment;
import com.cyderix.cyderix.ui.widgets.ProgressButton;

import org.holoeverywhere.LayoutInflater;

public class CompatibilityRoadblockFragment extends ZFragment {
    @Override
    protected String getScreenName() {
        return "Roadblock_Compatibility";
    }

    @Override
    protected void removeAsListener() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.compatibility_roadblock_fragment);

        ProgressButton progressButtonAnswerQuestions = (ProgressButton) view.findViewById(R.id.progressButtonAnswerQuestions);
        progressButtonAnswerQuestions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The questionnaire is launched before dismiss, as the other roadblocks also do.
                MainActivityBase.launchOverlayClass(CompatibilityQuestionnaireFragment.class);
                dismiss();
            }
        });

        return view;
    }
}
