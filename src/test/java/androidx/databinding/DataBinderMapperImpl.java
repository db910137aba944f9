package androidx.databinding;

import android.view.View;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.databinding.RecyclerDialogBinding;

/**
 * Test stand-in for the app-level mapper src/main/java/androidx/databinding/DataBinderMapperImpl,
 * which DataBindingUtil loads by this name. The real one reaches the app's DataBinderMapperImpl and
 * with it every binding, which are not all in the build yet; this one maps the bindings that are,
 * with the same tag check as the app's mapper. Delete it when the app's mapper joins the build.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        if (layoutId == R.layout.activity_addon_purchased) {
            if ("layout/activity_addon_purchased_0".equals(view.getTag())) {
                return new RecyclerDialogBinding(component, view);
            }
            throw new IllegalArgumentException("The tag for activity_addon_purchased is invalid. Received: " + view.getTag());
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        return "layout/activity_addon_purchased_0".equals(tag) ? R.layout.activity_addon_purchased : 0;
    }

    @Override
    public String convertBrIdToString(int id) {
        return null;
    }
}
