// Stand-in for HoloEverywhere 1.6.8's org.holoeverywhere.LayoutInflater (served only as an apklib that
// does not build here): a LayoutInflater that creates HoloEverywhere's widgets for the plain widget tags
// (<TextView> gives org.holoeverywhere.widget.TextView) and has the from()/inflate() forms the app calls.

package org.holoeverywhere;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Only the thirteen tags in HOLO_WIDGET_NAMES become HoloEverywhere widgets, built by reflection
 * through their (Context, AttributeSet) constructor, and one that fails throws
 * IllegalStateException; other tags are tried under each framework prefix in turn, then the base
 * class.
 */
public class LayoutInflater extends android.view.LayoutInflater {

    private static final String HOLO_WIDGETS = "org.holoeverywhere.widget.";
    private static final Set<String> HOLO_WIDGET_NAMES = new HashSet<>(Arrays.asList("Button", "CheckBox",
            "DatePicker", "EditText", "FrameLayout", "GridView", "LinearLayout", "ListView", "NumberPicker",
            "ProgressBar", "RadioButton", "Spinner", "TextView"));
    private static final String[] FRAMEWORK_PREFIXES = {"android.widget.", "android.webkit.", "android.app."};

    protected LayoutInflater(android.view.LayoutInflater original, Context newContext) {
        super(original, newContext);
    }

    public static LayoutInflater from(android.view.LayoutInflater inflater) {
        return inflater instanceof LayoutInflater ? (LayoutInflater) inflater : new LayoutInflater(inflater, inflater.getContext());
    }

    public View inflate(int resource) {
        return inflate(resource, (ViewGroup) null);
    }

    @Override
    public LayoutInflater cloneInContext(Context newContext) {
        return new LayoutInflater(this, newContext);
    }

    @Override
    protected View onCreateView(String name, AttributeSet attrs) throws ClassNotFoundException {
        if (HOLO_WIDGET_NAMES.contains(name)) {
            try {
                return (View) Class.forName(HOLO_WIDGETS + name).getConstructor(Context.class, AttributeSet.class)
                        .newInstance(getContext(), attrs);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot create " + HOLO_WIDGETS + name, e);
            }
        }
        for (String prefix : FRAMEWORK_PREFIXES) {
            try {
                return createView(name, prefix, attrs);
            } catch (ClassNotFoundException e) {
                // not in this package: try the next one
            }
        }
        return super.onCreateView(name, attrs);
    }
}
