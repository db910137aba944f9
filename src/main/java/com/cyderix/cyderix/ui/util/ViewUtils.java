/*
 * Static helpers for screen metrics, unit conversion, the soft keyboard, dialogs, toasts,
 * drawables, text spans and small layout changes. Most of them read resources or system services
 * through the CyderixApplication singleton, and the keyboard and focus helpers find the front
 * activity through its connection manager. shrinkTextToHeight and centerTextWithDrawables need
 * measured sizes, so they wait for the next global layout pass and then unregister themselves,
 * which makes them run once. touchSlop is the only mutable state; it is filled on first use and
 * reused after that.
 */
package com.cyderix.cyderix.ui.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.Build;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.ui.fragments.BaseFragment;
import com.cyderix.cyderix.util.ImprintHelper;

/**
 * Static view, dialog, keyboard and text helpers that read resources and services from the
 * CyderixApplication instance.
 */
public class ViewUtils {

    /**
     * Tag set on each row from createImprintRow so that code elsewhere can recognise it; the
     * canonical class name prefix makes collisions with other string tags unlikely.
     */
    public static final String imprintRowTag = ViewUtils.class.getCanonicalName() + ".IMPRINT_ROW_TAG";
    /**
     * getCompoundDrawables returns left, top, right, bottom, so indices 0 and 2 select only the
     * left and right drawables.
     */
    private static final int[] horizontalDrawableIndices = { 0, 2 };
    /**
     * -1 marks "not read yet"; getTouchSlop replaces it with the scaled slop on its first call.
     */
    private static int touchSlop = -1;

    public static int getScreenHeight() {
        DisplayMetrics metrics = CyderixApplication.getInstance().getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }

    public static int getScreenWidth() {
        DisplayMetrics metrics = CyderixApplication.getInstance().getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    /**
     * The divider is hidden in the show callback because the dialog's views exist only once it is
     * shown; a dialog already showing when this is called is not affected.
     */
    public static void styleDialog(final AlertDialog dialog) {
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                ViewUtils.onDialogShow(dialog, dialogInterface);
            }
        });
    }

    private static void onDialogShow(AlertDialog dialog, DialogInterface dialogInterface) {
        ViewUtils.hideDialogDivider(dialog);
    }

    public static void hideDialogDivider(AlertDialog dialog) {
        // The id is looked up by name in the platform's resources, and the null check below covers
        // layouts that have no such view.
        int id = dialog.getContext().getResources().getIdentifier("titleDivider", "id", "android");
        View divider = dialog.findViewById(id);
        if (divider != null) {
            divider.setVisibility(View.GONE);
        }
    }

    /**
     * Returns 0 before the application instance exists. Adding 0.5 before the cast rounds to the
     * nearest pixel: 3 dp at density 1.5 gives 4.5 + 0.5 = 5.0, which becomes 5 px.
     */
    public static int dpToPx(int dp) {
        if (CyderixApplication.getInstance() == null) {
            return 0;
        }
        DisplayMetrics displayMetrics = CyderixApplication.getInstance().getResources().getDisplayMetrics();
        return (int)((dp * displayMetrics.density) + 0.5f);
    }

    public static float pxToDp(int px) {
        // densityDpi / 160 is the scale relative to a 160 dpi baseline: at 480 dpi the scale is
        // 3.0, so 90 px becomes 30 dp. Unlike dpToPx, this has no check for a missing application
        // instance.
        float densityScale = CyderixApplication.getInstance().getResources().getDisplayMetrics().densityDpi / 160f;
        return px / densityScale;
    }

    public static void showKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) CyderixApplication.getInstance().getSystemService(CyderixApplication.INPUT_METHOD_SERVICE);
        // The front activity may be null, and so may its focused view; in either case the toggle
        // branch below runs.
        Activity activity = CyderixApplication.getInstance().getConnectionManager().getCurrentActivity();
        View focus = activity != null ? activity.getCurrentFocus() : null;
        if (focus != null) {
            // Showing for the focused view never hides a keyboard that is already visible.
            inputMethodManager.showSoftInput(focus, InputMethodManager.SHOW_IMPLICIT);
        } else {
            // Without a focused view, toggling shows the keyboard if hidden and hides it if shown.
            inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        }
    }

    /**
     * The keyboard is closed for whatever window the view is attached to; a null view is ignored.
     */
    public static void hideKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager)CyderixApplication.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void hideKeyboard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(CyderixApplication.INPUT_METHOD_SERVICE);
        // Nothing is hidden unless the input method is active and the activity has a focused view
        // whose window token can be passed.
        if (inputMethodManager.isActive() && activity.getCurrentFocus() != null) {
            inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Sets the enabled state of the view. If the view is a ViewGroup, invokes itself on child views.
     */
    public static void setViewEnabledRecursive(View view, boolean isEnabled) {
        if (view == null) {
            return;
        }

        // Children are updated before the group itself, down the whole subtree.
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                setViewEnabledRecursive(viewGroup.getChildAt(i), isEnabled);
            }
        }

        view.setEnabled(isEnabled);
    }

    public static int getStatusBarHeight(Activity activity) {
        Rect rectangle = new Rect();
        Window window = activity.getWindow();
        // The top of the decor view's visible display frame is the space the system takes above
        // the window's visible area, and that top is what is returned.
        window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
        return rectangle.top;
    }

    /**
     * Each axis is checked on its own, so the allowed area is a square, not a circle, and the
     * limit is strict. With tolerance 10, offsets of 9 and 9 pass even though the diagonal is
     * about 12.7, while an offset of exactly 10 fails.
     */
    public static boolean isWithinDistance(float x, float y, float startX, float startY, float tolerance) {
        float diffX = Math.abs(startX - x);
        float diffY = Math.abs(startY - y);
        return diffX < tolerance && diffY < tolerance;
    }

    public static int getTouchSlop() {
        // The slop is read from ViewConfiguration only on the first call and cached in touchSlop
        // for every later call.
        if (touchSlop == -1) {
            ViewConfiguration configuration = ViewConfiguration.get(CyderixApplication.getInstance());
            touchSlop = configuration.getScaledTouchSlop();
        }
        return touchSlop;
    }

    public static View.OnTouchListener createHideKeyboardOnTouchListener() {
        return new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return ViewUtils.onTouchHideKeyboard(view, motionEvent);
            }
        };
    }

    private static boolean onTouchHideKeyboard(View view, MotionEvent motionEvent) {
        // Only the initial press hides the keyboard; moves and releases of the same gesture do
        // nothing here.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            ViewUtils.hideKeyboard(view);
        }
        // Returning false leaves the event unconsumed, so the view's own touch and click handling
        // still runs.
        return false;
    }

    public static View createImprintRow(final BaseFragment fragment) {
        // fragment.getActivity() must be non-null, which means the fragment has to be attached
        // when this runs.
        LayoutInflater layoutInflater = fragment.getActivity().getLayoutInflater();
        // The row is inflated with a null root, so layout parameters from the XML root are not
        // applied; the caller's container supplies them when the row is added.
        View imprintRow = layoutInflater.inflate(R.layout.imprint_row, null);
        imprintRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewUtils.onImprintRowClick(fragment, view);
            }
        });
        imprintRow.setTag(imprintRowTag);
        return imprintRow;
    }

    private static void onImprintRowClick(BaseFragment fragment, View view) {
        fragment.startActivity(ImprintHelper.createImprintIntent());
    }

    /**
     * The position is mapped to a live child when it is on screen. Example: first = 10 and 5
     * children give last = 14, so position 12 returns child 2. Position 20 instead gets a new view
     * from the adapter that is not attached to the list.
     */
    public static View getListItemView(int position, ListView listView) {
        final int first = listView.getFirstVisiblePosition();
        final int last = first + listView.getChildCount() - 1;

        if (position >= first && position <= last) {
            return listView.getChildAt(position - first);
        } else {
            return listView.getAdapter().getView(position, null, listView);
        }
    }

    public static Toast makeImageToast(Context context, String textToastString, Drawable imageToastImage) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View inflatedLayout = inflater.inflate(R.layout.toast_text_image, null);
        TextView textToast = (TextView) inflatedLayout.findViewById(R.id.textViewToast);
        textToast.setText(textToastString);
        ImageView imageToast = (ImageView) inflatedLayout.findViewById(R.id.imageViewToast);
        imageToast.setImageDrawable(imageToastImage);
        Toast toast = new Toast(context);
        toast.setView(inflatedLayout);

        toast.setDuration(Toast.LENGTH_SHORT);
        // The toast is centred with no offset and uses the short duration.
        toast.setGravity(Gravity.CENTER, 0, 0);
        return toast;
    }

    public static boolean isSamsungLollipop() {
        // The manufacturer match ignores case, and the API range 21 to 22 is inclusive at both
        // ends.
        return Build.MANUFACTURER.equalsIgnoreCase("samsung") && isSdkVersionInRange(Build.VERSION_CODES.LOLLIPOP, Build.VERSION_CODES.LOLLIPOP_MR1);
    }

    private static boolean isSdkVersionInRange(int startVersion, int endVersion) {
        return Build.VERSION.SDK_INT >= startVersion && Build.VERSION.SDK_INT <= endVersion;
    }

    public static void setCardPadding(CardView view, int padding) {
        view.setContentPadding(padding, padding, padding, padding);
    }

    /**
     * Only shape, gradient and color drawables can be recoloured; any other type is only logged
     * and keeps its color. Each is mutated first, so other drawables sharing the same constant
     * state keep their color.
     */
    public static void setBackgroundColor(int color, Drawable drawable) {
        if (drawable instanceof ShapeDrawable) {
            ((ShapeDrawable) drawable.mutate()).getPaint().setColor(color);
        } else if (drawable instanceof GradientDrawable) {
            ((GradientDrawable) drawable.mutate()).setColor(color);
        } else if (drawable instanceof ColorDrawable) {
            ((ColorDrawable) drawable.mutate()).setColor(color);
        } else {
            Log.w("ViewUtils", "Not a valid background type");
        }
    }

    public static void setImage(ImageView imageView, Drawable drawable) {
        imageView.setImageDrawable(drawable);
    }

    public static void tintDrawable(Drawable drawable, int color) {
        // From Lollipop on, the tint goes through DrawableCompat; older versions mutate the
        // drawable and apply a SRC_IN color filter, which keeps the alpha shape and replaces the
        // color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            androidx.core.graphics.drawable.DrawableCompat.setTint(drawable, color);
        } else {
            drawable.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }

    public static void tintImage(ImageView imageView, int color) {
        imageView.setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    public static void setTextAppearanceCompat(TextView textView, int resId) {
        // The context-free overload exists from API 23; older versions need a context, and the
        // application context is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            textView.setTextAppearance(resId);
        } else {
            textView.setTextAppearance(textView.getContext().getApplicationContext(), resId);
        }
    }

    public static AlertDialog.Builder createDialogBuilder(Context context) {
        AlertDialog.Builder builder;
        // The DialogMaterial style is applied only on Lollipop and later; older versions get the
        // default dialog theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(context, R.style.DialogMaterial);
        } else {
            builder = new AlertDialog.Builder(context);
        }
        return builder;
    }

    public static boolean isBackStackEmpty(androidx.fragment.app.FragmentManager fragmentManager) {
        // A null manager counts as not empty, so callers get false rather than an exception.
        return fragmentManager != null && fragmentManager.getBackStackEntryCount() == 0;
    }

    public static void shrinkTextToHeight(final TextView textView) {
        ViewTreeObserver vto = textView.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first, so the shrinking runs on the first layout
                // pass only and not again after its own size changes.
                textView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int viewHeight = textView.getMeasuredHeight();
                // A height of 0 means the view has not been measured, and the text is left as it
                // is.
                if (viewHeight > 0) {
                    int textHeight = (int) (textView.getPaint().getFontMetrics().bottom - textView.getPaint().getFontMetrics().top);
                    int textSize = (int) textView.getTextSize();
                    // The size drops by one pixel per step until the font height (bottom minus top
                    // of the font metrics) fits the view or the size reaches 0. Example: for a 40
                    // px view whose 30 px text measures 45 px tall, it steps to 29, then 28, and
                    // so on until the height is 40 or less.
                    while (textHeight > viewHeight && textSize > 0) {
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, --textSize);
                        textHeight = (int) (textView.getPaint().getFontMetrics().bottom - textView.getPaint().getFontMetrics().top);
                    }
                }
            }
        });
    }

    @SuppressWarnings("deprecation")
    public static Spanned fromHtmlCompat(String html) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // FROM_HTML_MODE_LEGACY keeps the same parsing as the one-argument call used before
            // API 24.
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(html);
        }
    }

    public static String colorToHex(Context context, int resId) {
        // The mask drops the alpha byte, and %06x pads to six lowercase hex digits: 0xFF0000FF
        // becomes "#0000ff".
        return String.format("#%06x", androidx.core.content.ContextCompat.getColor(context, resId) & 0x00ffffff);
    }

    public static SpannableString addClickableSpan(Context context, View.OnClickListener onClickListener, SpannableString spannableString, String clickableSubString) {
        // The span is placed as though clickableSubString is the suffix of spannableString; its
        // content is never searched for. Example: "Read terms" (10) with "terms" (5) gives the
        // span 5 to 10.
        int startIndex = spannableString.length() - clickableSubString.length();
        int endIndex = clickableSubString.length() + startIndex;
        LinkSpan clickSpan = new LinkSpan(context, onClickListener);
        spannableString.setSpan(clickSpan, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    public static SpannableString createBoldHeader(String boldText, String contentText) {
        StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
        // The bold part is upper-cased and joined to the content with one space. Example: "name"
        // and "Ann" give "NAME Ann" with bold on 0 to 4.
        SpannableString spannableString = new SpannableString(boldText.toUpperCase() + " " + contentText);
        spannableString.setSpan(boldSpan, 0, boldText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    // Centers the text together with its left and right compound drawables once the view is laid out
    public static void centerTextWithDrawables(final TextView measuredView) {
        ViewTreeObserver vto = measuredView.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself before centering, so the padding that centerText
                // sets does not start a loop of further passes.
                measuredView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                centerText(measuredView);
            }
        });
    }

    private static void centerText(TextView measuredView) {
        // Text width plus the left and right drawable widths is the content that must sit centred.
        int totalWidth = measureTextWidth(measuredView) + getHorizontalDrawablesWidth(measuredView);
        // Half of the leftover inner width becomes each side's padding. Example: inner 300, text
        // 120 and two 24 px drawables give (300 - 168) / 2 = 66. Content wider than the inner
        // width gives a negative value.
        int targetPadding = (getInnerWidth(measuredView) - totalWidth) / 2;
        // Top and bottom padding are reset to 0 here, replacing any vertical padding the view had.
        measuredView.setPadding(targetPadding, 0, targetPadding, 0);
    }

    private static int measureTextWidth(TextView measuredView) {
        String text = measuredView.getText().toString();
        Paint paint = measuredView.getPaint();
        Rect bounds = new Rect();
        // getTextBounds gives the bounds of the drawn glyphs for the whole text, so the width has
        // no side bearings or extra spacing.
        paint.getTextBounds(text, 0, text.length(), bounds);
        return bounds.width();
    }

    private static int getHorizontalDrawablesWidth(TextView measuredView) {
        Drawable[] drawables = measuredView.getCompoundDrawables();
        int width = 0;
        for (int i : horizontalDrawableIndices) {
            if (drawables[i] != null) {
                // Drawable bounds are used, so a drawable whose bounds were never set adds 0.
                width += drawables[i].getBounds().width();
            }
        }
        return width;
    }

    private static int getInnerWidth(TextView measuredView) {
        Rect padding = new Rect();
        // The view must have a background; its padding is subtracted from the laid-out width.
        measuredView.getBackground().getPadding(padding);
        return measuredView.getWidth() - padding.left - padding.right;
    }

    /**
     * Another user's profile shows a module with the material separator instead of the plain one
     * and its title in the material subtitle style.
     */
    public static void updateSeparatorAndTitle(View parent, int separatorId, int materialSeparatorId, int titleId) {
        parent.findViewById(separatorId).setVisibility(View.GONE);
        parent.findViewById(materialSeparatorId).setVisibility(View.VISIBLE);
        // The view found by titleId must be a TextView, or the cast fails.
        setTextAppearanceCompat((TextView) parent.findViewById(titleId), R.style.Profile_Material_Subtitle);
    }

    /**
     * A new fragment was committed into the container: a keyboard the screen before it opened is
     * hidden.
     */
    public static void onContainerChanged(View container) {
        hideKeyboard(container);
    }

    /**
     * Measures and lays the view out again; invalidate also redraws it.
     */
    public static void refreshLayout(View view, boolean invalidate) {
        if (view == null) {
            return;
        }
        // requestLayout schedules a new measure and layout pass; invalidate is also called only
        // when a redraw is asked for.
        view.requestLayout();
        if (invalidate) {
            view.invalidate();
        }
    }

    public static boolean isCurrentUser(String userGuid) {
        // userGuid must be non-null because equals is called on it; a null session guid simply
        // gives false.
        return userGuid.equals(CyderixApplication.getInstance().getUserSession().getUserGuid());
    }

    /**
     * Puts the group's children in the opposite order.
     */
    public static void reverseChildren(ViewGroup viewGroup) {
        int count = viewGroup.getChildCount();
        // Starting at the second to last child, each child is removed and appended at the end. For
        // A, B, C: i = 1 gives A, C, B, then i = 0 gives C, B, A. Groups with zero or one child
        // skip the loop.
        for (int i = count - 2; i >= 0; i--) {
            View child = viewGroup.getChildAt(i);
            viewGroup.removeViewAt(i);
            viewGroup.addView(child);
        }
    }

    /**
     * The focused view of the screen in front gives up its focus.
     */
    public static void clearFocus() {
        Activity activity = CyderixApplication.getInstance().getConnectionManager().getCurrentActivity();
        // The front activity comes from the connection manager and may be null; nothing happens
        // when it is null or has no focused view.
        if (activity != null && activity.getCurrentFocus() != null) {
            activity.getCurrentFocus().clearFocus();
        }
    }
}
