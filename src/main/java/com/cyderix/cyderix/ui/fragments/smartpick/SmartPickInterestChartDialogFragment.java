/*
 * Builds a title-less dialog that shows a pie chart for one interest main category, which is read
 * from the fragment arguments under EXTRA_INTEREST_CATEGORY. The chart title joins the category
 * score, shown as a percentage, with the category's localized name. Every subcategory except the
 * last becomes a slice sized by its share of the summed subcategory scores. Only the last
 * subcategory's name is passed, as the remainder label. Tapping the chart layout closes the
 * dialog.
 */
package com.cyderix.cyderix.ui.fragments.smartpick;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.data.objects.json.InterestMainCategory;
import com.cyderix.cyderix.data.objects.json.InterestSubcategory;
import com.cyderix.cyderix.ui.util.ViewUtils;
import com.cyderix.cyderix.ui.widgets.PieChart;

import java.text.DecimalFormat;
import java.util.List;

import org.holoeverywhere.app.Dialog;
import org.holoeverywhere.app.DialogFragment;

public class SmartPickInterestChartDialogFragment extends DialogFragment {

    /**
     * Argument key. The caller must store a serializable InterestMainCategory under it, because
     * onCreateDialog casts and dereferences the value directly.
     */
    public static String EXTRA_INTEREST_CATEGORY = "affinity_category";

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(getSupportActivity());
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.smartpick_interests_chart);

        final InterestMainCategory category = (InterestMainCategory) this.getArguments().getSerializable(
                EXTRA_INTEREST_CATEGORY);

        final PieChart chart = (PieChart) dialog.findViewById(R.id.chart);

        final int padding = ViewUtils.dpToPx(20);
        chart.setPadding(padding, padding / 2, padding, padding / 2);
        // The score is treated as a fraction. For example, 0.4567 becomes "45.67", and "#.##"
        // drops trailing zeros, so 0.5 becomes "50".
        final String dipslayPercent = new DecimalFormat("#.##").format(category.getScore() * 100f);
        final String title = String.format("%s%% %s", dipslayPercent, category.getCategory().toLocalizedString());

        chart.setTitle(title);

        // get total score
        List<InterestSubcategory> subs = category.getTotalSubcategories();
        // This sum is the denominator for every slice percentage below.
        float totalScore = 0f;
        for (final InterestSubcategory subCategory : subs) {
            totalScore += subCategory.getScore();
        }

        // add slices to chart
        for (int i = 0; i < subs.size(); i++) {
            final InterestSubcategory subCategory = subs.get(i);

            // The last subcategory never gets its own slice value.
            if (i == (subs.size() - 1)) {
                // add remainder to last slice
                chart.setRemainderLabel(subCategory.getDisplayName());
                continue;
            }

            // calculate percentage score for slice
            final float subScore = 100f * subCategory.getScore();
            // The cast truncates toward zero. For scores 1, 2 and 3 (total 6), the first two
            // slices get 16 and 33. The last subcategory is covered by the remainder label.
            final int value = (int) (subScore / totalScore);

            chart.addSlice(subCategory.getDisplayName(), value);
        }

        chart.setVisibility(View.VISIBLE);

        ViewGroup view = (ViewGroup) dialog.findViewById(R.id.layoutChart);
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The state-loss variant lets a tap dismiss the dialog even after the host has
                // saved its state.
                dismissAllowingStateLoss();

            }
        });

        return dialog;
    }

}
