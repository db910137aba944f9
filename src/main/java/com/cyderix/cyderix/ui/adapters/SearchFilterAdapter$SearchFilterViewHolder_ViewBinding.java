/*
 * Butter Knife binding for a search filter row holder. The constructor finds the name TextView and
 * the edit ImageView, wires debounced clicks on them to the holder, and copies drawables, colors
 * and strings onto the holder. unbind reverses only the view side, and it may run once per
 * binding.
 */
package com.cyderix.cyderix.ui.adapters;

import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.Utils;

import com.cyderix.cyderix.R;

public class SearchFilterAdapter$SearchFilterViewHolder_ViewBinding<T extends SearchFilterAdapter.SearchFilterViewHolder>
    implements Unbinder {

    protected T target;

    /**
     * Kept only so unbind can clear the click listeners set here.
     */
    private View nameView;
    private View editView;

    public SearchFilterAdapter$SearchFilterViewHolder_ViewBinding(final T target, final Finder finder,
        final Object source, final Resources res, final Resources.Theme theme) {

        this.target = target;

        // bind search filter view
        View nameFieldView =
            finder.findRequiredView(source, R.id.text_searchFilterName, "field 'mSearchFilterName' "
                + "and method 'onFilterClick'");
        // findRequiredView fails with the given description if the id is absent, and castView then
        // checks that the view is a TextView before the holder field is set.
        target.mSearchFilterName = finder.castView(nameFieldView, R.id.text_searchFilterName,
            "field 'mSearchFilterName'", TextView.class);
        this.nameView = nameFieldView;
        // Repeated clicks in quick succession are dropped, so the holder callback runs once per
        // burst.
        nameFieldView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(final View p) {
                target.onItemClicked();
            }
        });

        // bind search edit view
        View editFieldView = finder.findRequiredView(source, R.id.image_editFilter, "field 'mEditFilterImage'"
            + " and method 'onEditFilterClick'");
        target.mEditFilterImage = finder.castView(editFieldView, R.id.image_editFilter, "field 'mEditFilterImage'",
            ImageView.class);
        this.editView = editFieldView;
        editFieldView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(final View p) {
                target.openEditor();
            }
        });

        // find resource references

        target.mPencilDark = Utils.getDrawable(res, theme, R.drawable.ic_pencil_dark);
        // Drawables are resolved against the theme, so they follow the current styling.
        target.mPencil = Utils.getDrawable(res, theme, R.drawable.ic_pencil);

        target.mWhiteColor = Utils.getColor(res, theme, R.color.material_theme_text_inverse);
        target.mPrimaryThemeColor = Utils.getColor(res, theme, R.color.material_theme_primary);
        target.mBlackColor = Utils.getColor(res, theme, R.color.material_theme_text);

        // Strings come straight from Resources because they need no theme.
        target.mDefaultFilterString = res.getString(R.string.search_filter_default);
        target.mCreateFilterString = res.getString(R.string.search_filter_create);
        target.mOnlineFilterString = res.getString(R.string.Online_Now);
    }

    @Override
    public void unbind() {

        T target = this.target;
        // A null target means unbind already ran, so a second call throws instead of failing on
        // the nulled views.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        // Only view references are cleared, and the drawables, colors and strings stay on the
        // holder.
        target.mSearchFilterName = null;
        target.mEditFilterImage = null;

        // Each listener captures the holder, so removing it stops the view from keeping the holder
        // reachable.
        this.nameView.setOnClickListener(null);
        this.nameView = null;
        this.editView.setOnClickListener(null);
        this.editView = null;

        this.target = null;
    }
}
