/*
 * Settings version of the answer view: the same checkbox and two-column sub-answer layout, but it
 * can be bound already checked with an existing sub-answer set, and it reports changes through one
 * ItemChangeCallback. bindAnswer adopts the caller's set when one is given, so toggles here change
 * that shared set. Checking the main box or toggling a sub-answer reports the answer with the
 * current set. Unchecking the main box only hides the extra-info container and reports nothing.
 */
package com.cyderix.cyderix.ui.views.smartpick;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.data.objects.json.SmartPickAnswer;
import com.cyderix.cyderix.data.objects.json.SmartPickSubAnswer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SmartPickSettingsAnswerView extends LinearLayout {

    ArrayList<SmartPickSubAnswer> selectedSubAnswerList = new ArrayList<>();
    /**
     * Stays an empty set when bindAnswer gets null; otherwise it is replaced by the caller's set
     * object.
     */
    Set<SmartPickSubAnswer> selectedSubAnswers = new HashSet<>();
    private SmartPickAnswer answer;
    private ItemChangeCallback selectCallback;

    public SmartPickSettingsAnswerView(Context context) {
        super(context);
    }

    public SmartPickSettingsAnswerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmartPickAnswer getAnswer() {
        return answer;
    }

    public void setAnswer(SmartPickAnswer answer) {
        // Binds the answer unchecked, with no sub-answers preselected.
        bindAnswer(answer, false, null);
    }

    public void bindAnswer(SmartPickAnswer answer, boolean isChecked, Set<SmartPickSubAnswer> selectedSubAnswers) {
        this.answer = answer;
        if(selectedSubAnswers != null) {
            // The reference is stored, not copied, so later toggles change the caller's set as
            // well.
            this.selectedSubAnswers = selectedSubAnswers;
        }
        CheckBox checkBoxAnswer = (CheckBox) findViewById(R.id.checkBoxAnswer);
        // Attached before the setChecked(true) below, so binding a checked answer fires
        // onAnswerChecked and reports the selection if a callback is already set.
        checkBoxAnswer.setOnCheckedChangeListener((buttonView, isChecked1) -> onAnswerChecked(answer, buttonView, isChecked1));
        checkBoxAnswer.setText(answer.getAnswerString());
        int count = 0;
        for (final SmartPickSubAnswer subAnswer : answer.getSubAnswerList()) {
            LinearLayout linearLayoutContainer = (LinearLayout) findViewById(R.id.layoutExtraInfoContainer);
            LinearLayout linearLayout1 = (LinearLayout) linearLayoutContainer.findViewById(R.id.layoutColumn1);
            LinearLayout linearLayout2 = (LinearLayout) linearLayoutContainer.findViewById(R.id.layoutColumn2);

            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            CheckBox checkBoxExtraInfo = (CheckBox) inflater.inflate(R.layout.simple_checkbox, null, true);
            checkBoxExtraInfo.setText(subAnswer.getString());
            checkBoxExtraInfo.setTag(subAnswer);

            // The checked state is restored before this checkbox's listener is attached, so
            // restoring it does not add to or remove from the set.
            checkBoxExtraInfo.setChecked(this.selectedSubAnswers.contains(subAnswer));

            if (count % 2 == 0) {
                linearLayout1.addView(checkBoxExtraInfo);
            } else {
                linearLayout2.addView(checkBoxExtraInfo);
            }
            checkBoxExtraInfo.setOnCheckedChangeListener((buttonView, isChecked12) -> onSubAnswerChecked(subAnswer, answer, buttonView, isChecked12));
            count++;
        }
        // A checked binding opens the sub-answer container; otherwise it is hidden so an unchosen
        // answer shows only its main checkbox.
        if(isChecked) {
            checkBoxAnswer.setChecked(isChecked);
            setExtraInfoVisible(true);
        }
        else {
            setExtraInfoVisible(false);
        }
    }

    /**
     * Unchecking sends no callback; the parent learns of a change only from the answer that was
     * checked.
     */
    private void onAnswerChecked(SmartPickAnswer answer, CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            if (selectCallback != null) {
                selectCallback.onItemChange(answer, selectedSubAnswers);
            }
            setExtraInfoVisible(true);
        } else {
            setExtraInfoVisible(false);
        }
    }

    /**
     * Each toggle reports the owning answer with the full current set, so the receiver can
     * re-check whether the selection is complete.
     */
    private void onSubAnswerChecked(SmartPickSubAnswer subAnswer, SmartPickAnswer answer, CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            selectedSubAnswers.add(subAnswer);
            selectedSubAnswerList.add(subAnswer);
        } else {
            selectedSubAnswers.remove(subAnswer);
            selectedSubAnswerList.remove(subAnswer);
        }

        if (selectCallback != null) {
            selectCallback.onItemChange(answer, selectedSubAnswers);
        }
    }

    /**
     * Unchecking here only hides this answer's sub-answers, since onAnswerChecked reports nothing
     * on uncheck.
     */
    public void resetCheckBox() {
        CheckBox checkBoxAnswer = (CheckBox) findViewById(R.id.checkBoxAnswer);
        checkBoxAnswer.setChecked(false);
        checkBoxAnswer.setEnabled(true);
    }

    public void disableCheckBox() {
        CheckBox checkBoxAnswer = (CheckBox) findViewById(R.id.checkBoxAnswer);
        checkBoxAnswer.setEnabled(false);

    }

    /**
     * Toggles layoutExtraInfoContainer, the layout holding both columns; answers without
     * sub-answers are left unchanged.
     */
    private void setExtraInfoVisible(boolean visible) {
        List<SmartPickSubAnswer> subAnswerList = answer.getSubAnswerList();
        if (subAnswerList != null && subAnswerList.size() > 0) {
            findViewById(R.id.layoutExtraInfoContainer).setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setSelectCallback(ItemChangeCallback selectCallback) {
        this.selectCallback = selectCallback;
    }

    public static interface ItemChangeCallback {
        public void onItemChange(SmartPickAnswer selectedAnswer, Set<SmartPickSubAnswer> selectedSubAnswer);

    }
}
