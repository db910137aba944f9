/*
 * Holds the display state for a single Facebook album choice and reports the chosen album to a
 * listener. selectAlbum stores the album name, asks FacebookManager for that album's photos and
 * fills the bound photo count text and thumbnail fields. confirmSelection later hands the stored
 * name to whichever AlbumSelectionListener was set, so selectAlbum has to run first or
 * confirmation does nothing.
 */
package com.cyderix.cyderix.ui.facebookphoto;

import androidx.databinding.ObservableField;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.data.managers.FacebookManager;
import com.cyderix.cyderix.data.objects.json.FacebookPhotoListItem;
import com.cyderix.cyderix.ui.viewmodel.BaseViewModel;
import com.cyderix.cyderix.util.LocalizedStrings;

import java.util.List;

public final class FacebookAlbumViewModel extends BaseViewModel {
    private final FacebookManager facebookManager;
    /**
     * Null until selectAlbum runs, which makes confirmSelection a no-op until then.
     */
    private String selectedAlbum;
    private final ObservableField<String> albumName;
    private final ObservableField<String> photoCountText;
    private final ObservableField<String> thumbnailUrl;
    private AlbumSelectionListener listener;

    public interface AlbumSelectionListener {
        void onAlbumSelected(String albumName);
    }

    public FacebookAlbumViewModel(FacebookManager facebookManager) {
        super();
        this.facebookManager = facebookManager;
        this.albumName = new ObservableField<String>();
        this.photoCountText = new ObservableField<String>();
        this.thumbnailUrl = new ObservableField<String>();
    }

    public final ObservableField<String> getAlbumName() {
        return this.albumName;
    }

    public final ObservableField<String> getPhotoCountText() {
        return this.photoCountText;
    }

    public final ObservableField<String> getThumbnailUrl() {
        return this.thumbnailUrl;
    }

    public final void setListener(FacebookAlbumViewModel.AlbumSelectionListener listener) {
        this.listener = listener;
    }

    public final void selectAlbum(String albumName) {
        this.selectedAlbum = albumName;
        this.albumName.set(this.selectedAlbum);
        // When the manager returns null, the name field still updates but the count and thumbnail
        // keep whatever values they had before.
        List<FacebookPhotoListItem> facebookPhotoList = this.facebookManager.getPhotosForAlbum(this.selectedAlbum);
        if(facebookPhotoList != null) {
            this.photoCountText.set(this.formatPhotoCount(facebookPhotoList.size()));
            ObservableField<String> thumbUrl = this.thumbnailUrl;
            // The thumbnail always comes from the first photo in the returned list.
            thumbUrl.set(facebookPhotoList.get(0).getThumbnailImage());
        }

    }

    private final String formatPhotoCount(int photoCount) {
        // The wording is picked from the photo_count string array by count, so a count of 1 and a
        // count of 5 can use different plural forms.
        return LocalizedStrings.formatPluralString(R.array.photo_count, photoCount);
    }

    /**
     * Both a selected album and a listener are needed; if either is missing, nothing is reported.
     */
    public final void confirmSelection() {
        String selectedAlbum = this.selectedAlbum;
        if(selectedAlbum != null) {
            AlbumSelectionListener listener = this.listener;
            if(listener != null) {
                listener.onAlbumSelected(selectedAlbum);
            }
        }

    }
}
