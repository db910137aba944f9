/*
 * Shows one user's photo gallery in a single fragment. onCreate lays out the shared
 * single-fragment screen and installs its toolbar as the action bar. On first creation it copies
 * the intent's user GUID and starting index into a new PhotoGalleryFragment's arguments.
 */
package com.cyderix.cyderix.ui.activities;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.ui.app.ZActivity;
import com.cyderix.cyderix.ui.fragments.profile.PhotoGalleryFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

/**
 * Full-screen photo gallery of a user, opened at a given photo.
 */
public class PhotoGalleryActivity extends ZActivity {

    public static final String EXTRA_USER_GUID = PhotoGalleryActivity.class.getCanonicalName() + ".EXTRA_USER_GUID";
    public static final String EXTRA_INITIAL_GALLERY_INDEX = PhotoGalleryActivity.class.getCanonicalName() + ".EXTRA_INITIAL_GALLERY_INDEX";

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.simple_fragment_activity);
        // Binding must come before setSupportActionBar, since mToolbar stays null until
        // ButterKnife fills it.
        ButterKnife.bind(this);
        this.setSupportActionBar(mToolbar);
        // On recreation the fragment manager restores the fragment already shown, so adding
        // another here would stack a duplicate.
        if (savedInstanceState == null) {
            Bundle args = new Bundle();
            args.putString("PhotoGalleryFragment.ARG_USER_GUID", getIntent().getStringExtra(EXTRA_USER_GUID));
            // A missing index extra defaults to 0.
            args.putInt("PhotoGalleryFragment.ARG_INITIAL_GALLERY_INDEX", getIntent().getIntExtra(EXTRA_INITIAL_GALLERY_INDEX, 0));
            PhotoGalleryFragment fragment = new PhotoGalleryFragment();
            fragment.setArguments(args);
            this.showFragment(R.id.fragmentContainer, fragment);
        }
    }
}
