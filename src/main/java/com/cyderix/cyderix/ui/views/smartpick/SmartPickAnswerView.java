/*
 * Shows one answer as a checkbox, with its sub-answers as extra checkboxes split over two columns,
 * and reports choices through two callbacks. setAnswer must run after the view's own layout is
 * inflated, because it finds checkBoxAnswer and the column layouts by id. Checking the main box
 * sends the answer and the current sub-answer set to AnswerSelectCallback and shows the extra-info
 * section. Unchecking it sends nulls and hides that section. Toggling a sub-answer updates a set
 * and an ordered list together, then hands the list to ExtraInfoCallback; resetCheckBox and
 * disableCheckBox let a parent view keep one answer chosen.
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

public class SmartPickAnswerView extends LinearLayout {

    /**
     * Holds the checked sub-answers in the order they were checked and is handed to
     * ExtraInfoCallback; selectedSubAnswerSet holds the same items for membership tests and
     * AnswerSelectCallback, and onSubAnswerChecked changes both together.
     */
    ArrayList<SmartPickSubAnswer> selectedSubAnswerList = new ArrayList<>();
    HashSet<SmartPickSubAnswer> selectedSubAnswerSet = new HashSet<>();
    private SmartPickAnswer answer;
    private AnswerSelectCallback selectCallback;
    private ExtraInfoCallback extraInfoCallback;

    public SmartPickAnswerView(Context context) {
        super(context);
    }

    public SmartPickAnswerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmartPickAnswer getAnswer() {
        return answer;
    }

    public void setAnswer(SmartPickAnswer answer) {
        this.answer = answer;
        CheckBox checkBoxAnswer = (CheckBox) findViewById(R.id.checkBoxAnswer);
        // This listener also fires on programmatic changes, so resetCheckBox unchecking a checked
        // box runs onAnswerChecked(false) and sends (null, null) to the select callback.
        checkBoxAnswer.setOnCheckedChangeListener((buttonView, isChecked) -> onAnswerChecked(answer, buttonView, isChecked));
        checkBoxAnswer.setText(answer.getAnswerString());
        int count = 0;
        // Sub-answers alternate between columns by index: with five sub-answers, indexes 0, 2 and
        // 4 go to column 1 and indexes 1 and 3 go to column 2.
        for (final SmartPickSubAnswer subAnswer : answer.getSubAnswerList()) {
            LinearLayout linearLayoutContainer = (LinearLayout) findViewById(R.id.layoutExtraInfoContainer);
            LinearLayout linearLayout1 = (LinearLayout) linearLayoutContainer.findViewById(R.id.layoutColumn1);
            LinearLayout linearLayout2 = (LinearLayout) linearLayoutContainer.findViewById(R.id.layoutColumn2);

            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // With a null root, inflate returns the CheckBox itself unattached, so it can be added
            // to whichever column the count picks below.
            CheckBox checkBoxExtraInfo = (CheckBox) inflater.inflate(R.layout.smartpick_answer_extrainfo_checkbox, null, true);
            checkBoxExtraInfo.setChecked(selectedSubAnswerSet.contains(subAnswer));
            checkBoxExtraInfo.setText(subAnswer.getString());
            checkBoxExtraInfo.setTag(subAnswer);
            checkBoxExtraInfo.setChecked(selectedSubAnswerSet.contains(subAnswer));
            if (count % 2 == 0) {
                linearLayout1.addView(checkBoxExtraInfo);
            } else {
                linearLayout2.addView(checkBoxExtraInfo);
            }

            if (selectedSubAnswerSet.contains(subAnswer)) {
                selectedSubAnswerSet.add(subAnswer);
            }
            // The listener is attached only after the checked state is restored, so restoring it
            // does not run onSubAnswerChecked or change the selection.
            checkBoxExtraInfo.setOnCheckedChangeListener((buttonView, isChecked) -> onSubAnswerChecked(subAnswer, buttonView, isChecked));
            count++;
        }
    }

    /**
     * A check reports the answer with the live sub-answer set, not a copy, and opens the
     * extra-info section; an uncheck reports nulls so the parent sees no selection.
     */
    private void onAnswerChecked(SmartPickAnswer answer, CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            if (selectCallback != null) {
                selectCallback.doCallback(answer, selectedSubAnswerSet);
            }
            setExtraInfoVisible(true);
        } else {
            if (selectCallback != null) {
                selectCallback.doCallback(null, null);
            }
            setExtraInfoVisible(false);
        }
    }

    /**
     * Both collections are passed to callbacks as the fields themselves, so receivers see later
     * toggles; List.remove drops the first element equal to the sub-answer.
     */
    private void onSubAnswerChecked(SmartPickSubAnswer subAnswer, CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            selectedSubAnswerSet.add(subAnswer);
            selectedSubAnswerList.add(subAnswer);
        } else {
            selectedSubAnswerSet.remove(subAnswer);
            selectedSubAnswerList.remove(subAnswer);
        }

        if (extraInfoCallback != null) {
            extraInfoCallback.onExtraInfoChanged(selectedSubAnswerList);
        }
    }

    /**
     * setChecked(false) fires the listener only if the box was checked, which then hides extra
     * info and reports (null, null); the box is re-enabled so it can be picked again.
     */
    public void resetCheckBox() {
        CheckBox checkBoxAnswer = (CheckBox) findViewById(R.id.checkBoxAnswer);
        checkBoxAnswer.setChecked(false);
        checkBoxAnswer.setEnabled(true);
    }

    /**
     * Disabling the chosen answer keeps the user from unchecking it directly, so the selection
     * changes only when another answer is picked.
     */
    public void disableCheckBox() {
        CheckBox checkBoxAnswer = (CheckBox) findViewById(R.id.checkBoxAnswer);
        checkBoxAnswer.setEnabled(false);
    }

    /**
     * When the answer has no sub-answers, the extra-info layout's visibility is left as it is.
     */
    private void setExtraInfoVisible(boolean visible) {
        List<SmartPickSubAnswer> subAnswerList = answer.getSubAnswerList();
        if (subAnswerList != null && subAnswerList.size() > 0) {
            findViewById(R.id.layoutExtraInfo).setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setSelectCallback(AnswerSelectCallback selectCallback) {
        this.selectCallback = selectCallback;
    }

    public void setExtraInfoCallback(ExtraInfoCallback extraInfoCallback) {
        this.extraInfoCallback = extraInfoCallback;
    }

    public static interface AnswerSelectCallback {
        public void doCallback(SmartPickAnswer selectedAnswer, Set<SmartPickSubAnswer> selectedSubAnswer);
    }

    public static interface ExtraInfoCallback {
        /**
         * Receives this view's own selectedSubAnswerList after every sub-answer toggle.
         */
        public void onExtraInfoChanged(ArrayList<SmartPickSubAnswer> selectedAnswers);
    }
}
