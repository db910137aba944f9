/*
 * Builds a vertical layout with a title, a square pie drawn by an inner view, and a legend of text
 * rows, each with a textured swatch. The slices list always ends with the remainder slice, which
 * starts at 100 percent. addSlice inserts each new slice ahead of the remainder, sets the
 * remainder to 100 minus the running total, and inserts a legend row just above the remainder's
 * row. The pie and the swatches both branch on the same Texture values and fill a clipped area
 * with lines, dots or solid paint, but their stroke widths and spacings differ.
 */
package com.cyderix.cyderix.ui.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.ui.util.ViewUtils;

import java.util.ArrayList;

public class PieChart extends LinearLayout {

    /**
     * One density-independent pixel converted to device pixels, computed once when the class
     * loads; stroke widths and pattern spacings below are multiples of it.
     */
    private static final int pixelUnit = ViewUtils.dpToPx(1);
    private TextView titleView;
    private LinearLayout legendContainer;
    private RemainderLabel remainderLabel;
    private Slice remainderSlice;
    /**
     * Wedges in drawing order. The remainder slice stays last because addSlice inserts at size() -
     * 1, and onDraw gives the last entry whatever angle is left.
     */
    private ArrayList<Slice> slices = new ArrayList<Slice>();
    /**
     * Sum of every percent passed to addSlice. Nothing caps it, so a sum above 100 makes the
     * remainder percent negative.
     */
    private int total = 0;

    /**
     * Children are added as title, pie, legend, which is their top-to-bottom order in this
     * vertical layout. The remainder slice and its row are created last so that later slices and
     * rows can be inserted ahead of both.
     */
    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);

        this.titleView = new TextView(context);
        this.titleView.setGravity(Gravity.CENTER_HORIZONTAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // This margin is 10 raw pixels, not converted from dp like the other margins here.
        params.bottomMargin = 10;
        this.titleView.setLayoutParams(params);
        this.titleView.setTextSize(14);
        this.titleView.setTextColor(this.getResources().getColor(R.color.black));
        this.addView(titleView);

        // these params are not applied to any view
        params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.bottomMargin = ViewUtils.dpToPx(4);
        PieSliceView pieView = new PieSliceView(context);
        // The pie view is given the full width; its onMeasure then sets its height to the same
        // value.
        pieView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        this.addView(pieView);

        this.legendContainer = new LinearLayout(context);
        this.legendContainer.setOrientation(LinearLayout.VERTICAL);
        params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.topMargin = ViewUtils.dpToPx(4);
        this.legendContainer.setLayoutParams(params);
        this.addView(legendContainer);

        // remainder slice - default texture
        this.remainderSlice = new Slice(Texture.SOLID, 100);
        // Added before any other slice, so it is the last element for the chart's whole life.
        this.slices.add(remainderSlice);

        // remainder label - default texture
        this.remainderLabel = new RemainderLabel(context, Texture.SOLID, "");
        // The remainder row starts with empty text until setRemainderLabel supplies one.
        legendContainer.addView(remainderLabel);
    }

    public void setTitle(String title) {
        this.titleView.setText(title);;
    }

    /**
     * Adds a wedge of percent, textured with the next texture of the fixed order, before the
     * remainder, and its legend row above the remainder's; the remainder keeps what is left of 100.
     */
    public void addSlice(String label, int percent) {
        // slices.size() - 1 equals the number of slices added so far, so textures follow
        // orderedTextures and wrap after eleven: the first added slice gets DIAGONAL_LR_STRIPE,
        // the second HORIZONTAL_FILL, and the twelfth DIAGONAL_LR_STRIPE again. The sixth gets
        // SOLID, the remainder's default.
        final Texture texture = Texture.getOrderedTextures()[(slices.size() - 1) % Texture.getOrderedTextures().length];
        slices.add(slices.size() - 1, new Slice(texture, percent));
        total += percent;
        // Example: adding 30 and then 45 gives a total of 75, so the remainder becomes 25.
        remainderSlice.percent = 100 - total;
        // getChildCount() - 1 places the new row just before the remainder row, which stays the
        // last child of the legend.
        legendContainer.addView(new RemainderLabel(getContext(), texture, label), legendContainer.getChildCount() - 1);
    }

    /**
     * A null or empty label is ignored, and the previous text stays.
     */
    public void setRemainderLabel(String label){
        if(!TextUtils.isEmpty(label))
            remainderLabel.setText(label);
    }

    /**
     * Changes the pie slice and the legend swatch together; each view shows the new texture the
     * next time it draws.
     */
    public void setRemainderTexture(Texture texture){
        remainderSlice.texture = texture;
        remainderLabel.texture = texture;
    }

    /**
     * The declaration order is not the order in which slices get textures; addSlice uses
     * orderedTextures.
     */
    public static enum Texture {

        DIAGONAL_LR_STRIPE,
        DIAGONAL_RL_STRIPE,
        HORIZONTAL_STRIPE,
        VERTICAL_STRIPE,
        DIAGONAL_LR_FILL,
        DIAGONAL_RL_FILL,
        HORIZONTAL_FILL,
        VERTICAL_FILL,
        POLKA_DOT,
        POLKA_FILL,
        SOLID;

        /**
         * Lists each of the eleven constants exactly once, in the order addSlice cycles through
         * them.
         */
        private static final Texture[] orderedTextures = new Texture []{DIAGONAL_LR_STRIPE,
                                                                   HORIZONTAL_FILL,
                                                                   POLKA_DOT,
                                                                   HORIZONTAL_STRIPE,
                                                                   DIAGONAL_RL_FILL,
                                                                   SOLID,
                                                                   VERTICAL_STRIPE,
                                                                   DIAGONAL_LR_FILL,
                                                                   POLKA_FILL,
                                                                   DIAGONAL_RL_STRIPE,
                                                                   VERTICAL_FILL};

        /**
         * Returns the shared array itself, so writing into it changes the order for every chart.
         */
        public static Texture[] getOrderedTextures(){
            return orderedTextures;
        }
    };

    /**
     * Fields are mutable so that the remainder slice's percent and texture can be changed in place
     * while it sits in the list.
     */
    private class Slice{
        private Texture texture;
        private int percent;

        public Slice(Texture texture, int percent) {
            this.texture = texture;
            this.percent = percent;
        }
    }

    /**
     * Draws each slice as a clipped wedge. It starts at 0 degrees, along the positive x axis, and
     * runs clockwise on screen because canvas y grows downward.
     */
    private class PieSliceView extends View {

        private Paint paint;
        private Path path;
        private Point center;
        private RectF bounds;

        @SuppressLint("NewApi")
        public PieSliceView(Context context) {

            super(context);
            // Draws this view in software, where clipping to a non-rectangular path is available.
            setLayerType(LAYER_TYPE_SOFTWARE, null);

            this.bounds = new RectF();
            this.center = new Point();

            this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // Stroke is the resting style; the SOLID branch switches to FILL and back so later
            // lines stay outlines.
            this.paint.setStyle(Paint.Style.STROKE);
            this.paint.setColor(0xFF9E9C92);

            path = new Path();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            // The height is taken from the width alone, so in a taller slot the pie still spans
            // the full width and is square.
            setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth()); // force square
        }

        @Override
        protected void onDraw(Canvas canvas) {

            super.onDraw(canvas);
            int width = getMeasuredWidth();
            int height = getMeasuredHeight();
            // Example: a 300 px square with pixelUnit 2 gives a radius of 150 - 4 = 146, which
            // keeps the border stroke inside the view.
            int radius = Math.min(width, height) / 2 - (2 * pixelUnit); // inset slightly

            this.center.x = width / 2;
            this.center.y = height / 2;
            // The square that circumscribes the circle; arcTo and every texture loop work within
            // it.
            this.bounds.set(
                    this.center.x - radius,
                    this.center.y - radius,
                    this.center.x + radius,
                    this.center.y + radius);

            // Start angle in degrees of the current wedge, equal to the sum of the earlier sweeps.
            int offset = 0;
            for(int s = 0; s < slices.size(); s++){

                Slice slice = slices.get(s);
                // Wedges other than the last are cut to whole degrees, so 33 percent gives (int)
                // 118.8 = 118. The last entry takes 360 - offset, so losses go to the remainder:
                // with two 33 percent slices the sweeps are 118, 118 and 124.
                float angle = (s < (slices.size() - 1)) ? (int)((((float)slice.percent) / 100f) * 360f) : 360 - offset;

                // clip into a pie slice shape
                canvas.save();
                // The shared path is cleared so that the previous wedge is not clipped into this
                // one.
                path.reset();

                // When a single wedge spans the whole circle, for example when only the remainder
                // exists (360 - 0 = 360), a full circle is used instead of a center-arc-center
                // shape.
                if(angle < 360){
                    path.moveTo(center.x, center.y);
                    path.arcTo(bounds, offset, angle);
                    path.close();
                } else {
                    path.addCircle(center.x, center.y, radius, Path.Direction.CW);
                }

                // If clipping throws, the pattern below covers the whole square instead of one
                // wedge.
                try {canvas.clipPath(path);} // clipPath may be unsupported with hardware accelerated drawing
                catch(UnsupportedOperationException e) {}

                // fill with texture
                if(slice.texture == Texture.DIAGONAL_LR_STRIPE || slice.texture == Texture.DIAGONAL_RL_STRIPE ||
                        slice.texture == Texture.DIAGONAL_LR_FILL || slice.texture == Texture.DIAGONAL_RL_FILL){

                    // thick/thin strips
                    int patternSize = 0;
                    // Stripes are 1 dp lines every 4 dp; fills are 3 dp lines every 5 dp, which
                    // leaves about 2 dp gaps.
                    if(slice.texture == Texture.DIAGONAL_LR_STRIPE || slice.texture == Texture.DIAGONAL_RL_STRIPE){
                        paint.setStrokeWidth((float)pixelUnit);
                        patternSize = (int)paint.getStrokeWidth() * 4;
                    } else {
                        paint.setStrokeWidth((float)3 * pixelUnit);
                        patternSize = 5 * pixelUnit;
                    }

                    // paint diagonal lines
                    boolean rightToLeft = slice.texture == Texture.DIAGONAL_RL_STRIPE || slice.texture == Texture.DIAGONAL_RL_FILL;
                    float y = bounds.top + patternSize - bounds.height(); // start lines one row above, so full diagonal slices are drawn
                    // Each line drops one bounds height while crossing one width, a 45 degree line
                    // on this square. Rows step down by patternSize until the start passes the
                    // bottom, so the first lines cover one upper corner and the last ones the
                    // opposite lower corner.
                    while(y < bounds.bottom){

                        // line start and end points
                        float x0 = rightToLeft ? bounds.right : bounds.left;
                        float x1 = rightToLeft ? bounds.left : bounds.right;
                        float y0 = y;
                        float y1 = y0 + bounds.height();

                        // clip off any part that extends beyond square bounds
                        if(y0 < bounds.top){
                            // The height factors cancel, so dxy equals top - y0. On a 45 degree
                            // line the start slides that far sideways to reach the top edge.
                            // Example: height 292 and patternSize 8 give y0 = top - 284, and x0
                            // moves 284 px inward.
                            float dxy = bounds.height() *  ((bounds.top - y0) / bounds.height());
                            // Right-to-left lines start at the right edge, so the start point
                            // moves left instead of right.
                            if(rightToLeft) dxy *= -1;
                            x0 += dxy;
                            y0 = bounds.top;
                        }

                        if(y1 > bounds.bottom){
                            // Same sliding at the bottom: the end point moves back along the line
                            // by the overshoot y1 - bottom.
                            float dxy = bounds.height() * ((y1 - bounds.bottom) / bounds.height());
                            if(rightToLeft) dxy *= -1;
                            x1 -= dxy;
                            y1 = bounds.bottom;
                        }

                        canvas.drawLine(x0, y0, x1, y1, paint);

                        y += patternSize;
                    }

                } else if(slice.texture == Texture.HORIZONTAL_STRIPE || slice.texture == Texture.HORIZONTAL_FILL) {

                    // thick/thin strips
                    int patternSize = 0;
                    // Stripes are 1 dp lines every 3 dp; fills are 4 dp lines every 5 dp, so only
                    // about 1 dp gaps stay open.
                    if(slice.texture == Texture.HORIZONTAL_STRIPE){
                        paint.setStrokeWidth((float)pixelUnit);
                        patternSize = (int)paint.getStrokeWidth() * 3;
                    } else {
                        paint.setStrokeWidth((float)4 * pixelUnit);
                        patternSize = 5 * pixelUnit;
                    }

                    // paint horizontal lines
                    for (float y = bounds.top; y < bounds.bottom; y += patternSize)
                        canvas.drawLine(bounds.left, y, bounds.right, y, paint);

                } else if(slice.texture == Texture.VERTICAL_STRIPE || slice.texture == Texture.VERTICAL_FILL) {

                    // thick/thin strips
                    int patternSize = 0;
                    // Same spacing as the horizontal case, turned vertical.
                    if(slice.texture == Texture.VERTICAL_STRIPE){
                        paint.setStrokeWidth((float)pixelUnit);
                        patternSize = (int)paint.getStrokeWidth() * 3;
                    } else {
                        paint.setStrokeWidth((float)4 * pixelUnit);
                        patternSize = 5 * pixelUnit;
                    }

                    // paint vertical lines
                    for (float x = bounds.left; x < bounds.right; x += patternSize)
                        canvas.drawLine(x, bounds.top, x, bounds.bottom, paint);

                } else if(slice.texture == Texture.POLKA_DOT){

                    // paint points in rows/columns
                    paint.setStrokeWidth((float) pixelUnit);
                    // Points 1 dp wide on a 2 dp grid.
                    int gap = 2 * (int) paint.getStrokeWidth(); // 2*(strokeWidth) between points in row/col
                    for(float x = bounds.left; x < bounds.right; x += gap)
                        for(float y = bounds.top; y < bounds.bottom; y += gap)
                            canvas.drawPoint(x, y, paint);

                } else if(slice.texture == Texture.POLKA_FILL){

                    // paint dots in rows/columns
                    paint.setStrokeWidth((float)2 * pixelUnit);
                    // Each dot is a stroked ring of radius 2 dp, centred on a 4 dp grid.
                    int gap = 4 * pixelUnit; // gap equals dot diameter so they are tangent
                    for(float x = bounds.left; x < bounds.right; x += gap)
                        for(float y = bounds.top; y < bounds.bottom; y += gap)
                            canvas.drawCircle(x, y, paint.getStrokeWidth(), paint);

                } else if(slice.texture == Texture.SOLID) {

                    // The style goes back to stroke afterwards so the dividers and border drawn
                    // later are lines.
                    paint.setStyle(Paint.Style.FILL);
                    // Fills the whole square; the clip still in force limits the paint to the
                    // wedge.
                    canvas.drawRect(bounds, paint);
                    paint.setStyle(Paint.Style.STROKE);
                }

                // restore canvas, remove clip path
                canvas.restore();

                // Advances to this wedge's end angle, which is where the next wedge starts.
                offset += angle;

                // draw divider
                double offsetRadians = offset * Math.PI / 180.0;
                // The end of the divider on the rim at the new offset; cos and sin with y pointing
                // down follow the same clockwise direction as arcTo.
                int x1 = center.x + (int)(Math.cos(offsetRadians) * radius);
                int y1 = center.y + (int)(radius * Math.sin(offsetRadians));
                // Once the sweep reaches 360, the loop ends, because that divider would lie on the
                // 0 degree line. Otherwise the first wedge also gets its starting divider at 0
                // degrees.
                if(offset >= 360) break;
                else if(s == 0){
                    paint.setStrokeWidth((float) pixelUnit);
                    canvas.drawLine(center.x, center.y, center.x + radius, center.y, paint);
                }
                // The texture branches changed the stroke width, so it is set again before each
                // divider.
                paint.setStrokeWidth((float) pixelUnit);
                canvas.drawLine(center.x, center.y, x1, y1, paint);
            }

            // outside border
            paint.setStrokeWidth((float) pixelUnit);
            // The border is drawn after every wedge, on top of the pattern edges.
            canvas.drawCircle(center.x, center.y, radius, paint);
        }
    }

    /**
     * Legend row for every slice, not only the remainder: a text view whose left padding leaves
     * room for a square swatch, textured like the slice and centred vertically on the text.
     */
    private class RemainderLabel extends AppCompatTextView{

        private Texture texture;
        private Paint paint;
        /**
         * The swatch square in this view's own coordinates, set during measuring and used as the
         * clip in onDraw.
         */
        private Rect clipBounds;

        public RemainderLabel(Context context, Texture texture, String label) {
            super(context);
            this.texture = texture;
            setTextSize(12);
            setTextColor(getContext().getResources().getColor(R.color.black));
            this.setText(label);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.bottomMargin = ViewUtils.dpToPx(4);
            this.setLayoutParams(params);

            this.clipBounds = new Rect();

            this.paint = new Paint();
            this.paint.setStyle(Paint.Style.STROKE);
            this.paint.setColor(0xFF9E9C92);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            // The swatch side equals the text size in pixels: 12 sp at density 2 with normal font
            // scale gives 24 px.
            int texturePaddingLeft = (int)this.getTextSize();

            if(texturePaddingLeft != getPaddingLeft() + ViewUtils.dpToPx(4)){

                // The swatch sits at x 0 to the text-size width, and the text starts 4 dp after
                // it.
                this.setPadding(ViewUtils.dpToPx(4) + texturePaddingLeft, 0, 0, 0);
                // The inset is the paint's current stroke width: 0 for a new Paint, and pixelUnit
                // after a draw, since onDraw ends by setting that width.
                int inset = (int) paint.getStrokeWidth();
                // Centres the swatch vertically: a measured height of 40 with a 24 px swatch gives
                // gutter 8, so the square spans rows 8 to 32 before the inset.
                int gutter = (this.getMeasuredHeight() - texturePaddingLeft) / 2;
                this.clipBounds.set(
                        inset,
                        gutter + inset,
                        texturePaddingLeft - inset,
                        gutter + texturePaddingLeft - inset);

                // second measuring pass
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {

            // The text is drawn first, so the clip below limits only the swatch pattern and
            // border.
            super.onDraw(canvas);

            // clip mask
            canvas.clipRect(clipBounds);

            // fill with texture
            int patternSpec = 0;
            // The branches match the pie's, but the horizontal and vertical patterns are tighter
            // here: stripes are 1 dp every 2 dp and fills are 3 dp every 4 dp.
            if(texture == Texture.DIAGONAL_LR_STRIPE || texture == Texture.DIAGONAL_RL_STRIPE ||
                    texture == Texture.DIAGONAL_LR_FILL || texture == Texture.DIAGONAL_RL_FILL){

                // thick/thin strips
                if(texture == Texture.DIAGONAL_LR_STRIPE || texture == Texture.DIAGONAL_RL_STRIPE){
                    paint.setStrokeWidth((float)pixelUnit);
                    patternSpec = (int)paint.getStrokeWidth() * 4;
                } else {
                    paint.setStrokeWidth((float)3 * pixelUnit);
                    patternSpec = 5 * pixelUnit;
                }

                // paint diagonal lines
                boolean rightToLeft = texture == Texture.DIAGONAL_RL_STRIPE || texture == Texture.DIAGONAL_RL_FILL;
                // clipBounds is square (both sides are the swatch size minus twice the inset), so
                // these lines are at 45 degrees as in the pie.
                float y = clipBounds.top + patternSpec - clipBounds.height(); // start lines one row above, so full diagonal slices are drawn
                while(y < clipBounds.bottom){

                    // line start and end points
                    float x0 = rightToLeft ? clipBounds.right : clipBounds.left;
                    float x1 = rightToLeft ? clipBounds.left : clipBounds.right;
                    float y0 = y;
                    float y1 = clipBounds.height() + y0;

                    // clip off any part that extends beyond square bounds
                    if(y0 < clipBounds.top){
                        // The height factors cancel, so dxy is top - y0, the same sliding as in
                        // the pie view.
                        float dxy = clipBounds.height() * (((float)clipBounds.top - y0) / clipBounds.height());
                        if(rightToLeft) dxy *= -1;
                        x0 += dxy;
                        y0 = clipBounds.top;
                    }

                    if(y1 > clipBounds.bottom){
                        float dxy = clipBounds.height() * ((y1 - (float)clipBounds.bottom) / clipBounds.height());
                        if(rightToLeft) dxy *= -1;
                        x1 -= dxy;
                        y1 = clipBounds.bottom;
                    }

                    canvas.drawLine(x0, y0, x1, y1, paint);

                    y += patternSpec;
                }

            } else if(texture == Texture.HORIZONTAL_STRIPE || texture == Texture.HORIZONTAL_FILL) {

                // thick/thin strips
                if(texture == Texture.HORIZONTAL_STRIPE){
                    paint.setStrokeWidth((float)pixelUnit);
                    patternSpec = (int)paint.getStrokeWidth() * 2;
                } else {
                    paint.setStrokeWidth((float)3 * pixelUnit);
                    patternSpec = 4 * pixelUnit;
                }

                // paint horizontal lines
                for (int y = clipBounds.top; y < clipBounds.bottom; y += patternSpec)
                    canvas.drawLine(clipBounds.left, y, clipBounds.right, y, paint);

            } else if(texture == Texture.VERTICAL_STRIPE || texture == Texture.VERTICAL_FILL) {

                // thick/thin strips
                if(texture == Texture.VERTICAL_STRIPE){
                    paint.setStrokeWidth((float)pixelUnit);
                    patternSpec = (int)paint.getStrokeWidth() * 2;
                } else {
                    paint.setStrokeWidth((float)3 * pixelUnit);
                    patternSpec = 4 * pixelUnit;
                }

                // paint vertical lines
                for (int x = clipBounds.left; x < clipBounds.right; x += patternSpec)
                    canvas.drawLine(x, clipBounds.top, x, clipBounds.bottom, paint);

            } else if(texture == Texture.POLKA_DOT){

                // paint points in rows/columns
                paint.setStrokeWidth((float) pixelUnit);
                patternSpec = 2 * (int) paint.getStrokeWidth(); // 2*(strokeWidth) between points in row/col
                for(int x = clipBounds.left; x < clipBounds.right; x += patternSpec)
                    for(int y = clipBounds.top; y < clipBounds.bottom; y += patternSpec)
                        canvas.drawPoint(x, y, paint);

            } else if(texture == Texture.POLKA_FILL){

                // paint dots in rows/columns
                paint.setStrokeWidth((float) pixelUnit);
                // Rings of radius 1 dp on a 2 dp grid, half the pie's size.
                patternSpec = 2 * pixelUnit; // gap equals dot diameter so they are tangent
                for(int x = clipBounds.left; x < clipBounds.right; x += patternSpec)
                    for(int y = clipBounds.top; y < clipBounds.bottom; y += patternSpec)
                        canvas.drawCircle(x, y, paint.getStrokeWidth(), paint);

            } else if(texture == Texture.SOLID) {

                paint.setStyle(Paint.Style.FILL);
                canvas.drawRect(clipBounds, paint);
                paint.setStyle(Paint.Style.STROKE);
            }

            // border lines
            paint.setStrokeWidth((float) pixelUnit);
            // The outline is drawn after the pattern so it stays visible on every texture,
            // including SOLID.
            canvas.drawRect(clipBounds, paint);
        }
    }
}
