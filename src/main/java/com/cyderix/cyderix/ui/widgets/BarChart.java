package com.cyderix.cyderix.ui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.ui.util.ViewUtils2;

import java.util.ArrayList;

/**
 * One row per bar, top to bottom: its label, the textured bar filled to value / max, an icon and
 * the value text. The maximum is 100 (percentages) unless set.
 */
public class BarChart extends LinearLayout {
    private static final int pixelUnit = ViewUtils2.dpToPx(1);
    private float maxValue = 100;
    private ArrayList<Object> bars = new ArrayList<>();

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * Stores the value with no range check, so zero or negative values are kept as given.
     */
    public void setMax(float maxValue) {
        this.maxValue = maxValue;
    }

    public static enum BarTexture {
        DIAGONAL_STRIPE,
        HORIZONTAL_STRIPE,
        VERTICAL_STRIPE,
        POLKA_DOT
    }

    public void addBar(BarTexture texture, String label, int iconResId, String valueText, int value) {
        final Bar bar = new Bar(texture, value);
        bars.add(bar);

        final LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        final LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        rowParams.bottomMargin = ViewUtils2.dpToPx(4);
        row.setLayoutParams(rowParams);

        final TextView labelView = new TextView(getContext());
        labelView.setTextSize(12);
        labelView.setTextColor(getResources().getColor(R.color.black));
        labelView.setText(label);
        labelView.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.35f));
        row.addView(labelView);

        final BarView barView = new BarView(getContext(), bar);
        barView.setLayoutParams(new LinearLayout.LayoutParams(0, ViewUtils2.dpToPx(16), 0.5f));
        row.addView(barView);

        final ImageView iconView = new ImageView(getContext());
        iconView.setImageResource(iconResId);
        final LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        iconParams.leftMargin = ViewUtils2.dpToPx(4);
        iconView.setLayoutParams(iconParams);
        row.addView(iconView);

        final TextView valueView = new TextView(getContext());
        valueView.setTextSize(12);
        valueView.setTextColor(getResources().getColor(R.color.black));
        valueView.setText(valueText);
        valueView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        row.addView(valueView);

        addView(row);
    }

    private static class Bar {
        private final BarTexture texture;
        private final int value;

        Bar(BarTexture texture, int value) {
            this.texture = texture;
            this.value = value;
        }
    }

    /**
     * Draws the border of the whole bar and fills value / max of its width with the bar's texture,
     * in the pie chart's line colour.
     */
    private class BarView extends View {
        private final Bar bar;
        private final Paint paint;

        BarView(Context context, Bar bar) {
            super(context);
            this.bar = bar;
            this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            this.paint.setStyle(Paint.Style.STROKE);
            this.paint.setColor(0xFF9E9C92);
            this.paint.setStrokeWidth((float) pixelUnit);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            final int width = getWidth();
            final int height = getHeight();
            final float fraction = Math.max(0f, Math.min(1f, bar.value / maxValue));
            final float right = width * fraction;

            canvas.save();
            canvas.clipRect(0, 0, right, height);
            switch (bar.texture) {
                case DIAGONAL_STRIPE:
                    for (float x = -height; x < right; x += 4 * pixelUnit) {
                        canvas.drawLine(x, height, x + height, 0, paint);
                    }
                    break;
                case HORIZONTAL_STRIPE:
                    for (float y = 0; y < height; y += 3 * pixelUnit) {
                        canvas.drawLine(0, y, right, y, paint);
                    }
                    break;
                case VERTICAL_STRIPE:
                    for (float x = 0; x < right; x += 3 * pixelUnit) {
                        canvas.drawLine(x, 0, x, height, paint);
                    }
                    break;
                case POLKA_DOT:
                    for (float x = 0; x < right; x += 2 * pixelUnit) {
                        for (float y = 0; y < height; y += 2 * pixelUnit) {
                            canvas.drawPoint(x, y, paint);
                        }
                    }
                    break;
            }
            canvas.restore();

            canvas.drawRect(0, 0, width - pixelUnit, height - pixelUnit, paint);
        }
    }
}
