/*
 * Material-themed variant of the translucent fragment host. It applies the theme before the base
 * onCreate inflates the layout. It uses the markInactive hook, which the base calls right after
 * binding, to style the toolbar or hide it. On start, it replaces the toolbar navigation icon with
 * the current fragment's drawable, scaled to the home-button size.
 */
package com.cyderix.cyderix.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.ui.fragments.BaseFragment;
import com.cyderix.cyderix.ui.util.ImageUtils;
import com.cyderix.cyderix.util.ToolbarHelper;

public class SimpleFullscreenFragmentActivity extends SimpleTranslucentFullscreenFragmentActivity
        implements BaseFragment.StateListener {

    /**
     * Same as createIntentWithArguments with no arguments, so the fragment gets none.
     */
    public static Intent createIntent(final Activity activity, final Class<? extends BaseFragment> fragmentClass) {
        return SimpleFullscreenFragmentActivity.createIntentWithArguments(activity, fragmentClass, null);
    }

    public static Intent createIntentWithArguments(final Activity activity, final Class<? extends BaseFragment> fragmentClass,
            final Bundle args) {
        final Intent intent = new Intent(activity, SimpleFullscreenFragmentActivity.class);
        intent.putExtras(SimpleFullscreenFragmentActivity.buildExtras(fragmentClass, args));
        return intent;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // The theme must be set before super.onCreate, because the base class inflates the layout
        // inside that call.
        setTheme(R.style.Cyderix_Material_Theme);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void markInactive() {
        super.markInactive();
        // The toolbar is shown when the extra is absent; it is hidden only when the extra is
        // false.
        final boolean isToolbarShown = this.getIntent().getBooleanExtra(showToolbarExtra, true);
        ToolbarHelper.setupToolbar(this, this.binding.toolbar, R.color.material_theme_primary, R.color.material_theme_primary_dark,
                R.color.cyderix_white_70);
        if (!isToolbarShown) {
            this.binding.toolbar.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // getLayoutResId is treated as a drawable resource here; 0 keeps the default navigation
        // icon. The bitmap is scaled to a square of the home-button dimension without filtering.
        if (currentFragment.getLayoutResId() != 0) {
            final int dimen = this.getResources().getDimensionPixelSize(R.dimen.tool_bar_home_button_size);
            final Bitmap bitmap = ImageUtils.drawableToBitmap(this, currentFragment.getLayoutResId());
            final Bitmap scaledMapImage = Bitmap.createScaledBitmap(bitmap, dimen, dimen, false);
            this.binding.toolbar.setNavigationIcon(new BitmapDrawable(this.getResources(), scaledMapImage));
        }
    }
}
