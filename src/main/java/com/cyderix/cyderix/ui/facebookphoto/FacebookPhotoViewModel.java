/*
 * Tracks the photo picked inside an album and turns confirmation into ActionDispatcher posts.
 * selectPhoto stores the item and exposes its small image URL. importSelectedPhoto either posts
 * the photo id straight away or, when importOnSelect is false, posts a download start. In that
 * case it resolves the normal-size image on the io scheduler through NormalImageFetcher and posts
 * the resulting path on the main thread.
 */
package com.cyderix.cyderix.ui.facebookphoto;

import androidx.databinding.ObservableField;

import com.cyderix.cyderix.data.managers.ActionDispatcher;
import com.cyderix.cyderix.data.objects.java.BaseDisposableSingle;
import com.cyderix.cyderix.data.objects.json.FacebookPhotoListItem;
import com.cyderix.cyderix.ui.viewmodel.BaseViewModel;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.Callable;

public final class FacebookPhotoViewModel extends BaseViewModel {
    private FacebookPhotoListItem selectedPhoto;
    private final ActionDispatcher eventBusManager;
    /**
     * True means the selection is reported by id alone, with no download.
     */
    private final boolean importOnSelect;
    private final ObservableField<String> smallImageUrl;

    public FacebookPhotoViewModel(ActionDispatcher eventBusManager, boolean importOnSelect) {
        super();
        this.eventBusManager = eventBusManager;
        this.importOnSelect = importOnSelect;
        this.smallImageUrl = new ObservableField<String>();
    }

    public final ActionDispatcher getEventBusManager() {
        return this.eventBusManager;
    }

    public final ObservableField<String> getSmallImageUrl() {
        return this.smallImageUrl;
    }

    public final void selectPhoto(FacebookPhotoListItem albumPhoto) {
        this.selectedPhoto = albumPhoto;
        this.smallImageUrl.set(albumPhoto.getSmallImage());
    }

    /**
     * Does nothing until selectPhoto has been called at least once.
     */
    public final void importSelectedPhoto() {
        FacebookPhotoListItem it = this.selectedPhoto;
        if(it != null) {
            if(this.importOnSelect) {
                ActionDispatcher dispatcher = this.eventBusManager;
                String photoId = it.getId();
                dispatcher.postFacebookPhotoSelected(photoId);
            } else {
                this.eventBusManager.postPhotoDownloadStarted();
                // The blocking cache lookup runs on Schedulers.io() and its result is delivered on
                // the Android main thread. The subscription is handed to addDisposable with the
                // base view model.
                Disposable disposable = (Disposable) Single.fromCallable((Callable)(new NormalImageFetcher(it))).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new BaseDisposableSingle() {
                    @Override
                    public void onSuccess(Object imageUrl) {
                        this.onImageDownloaded((String) imageUrl);
                    }

                    public void onImageDownloaded(String imageUrl) {
                        FacebookPhotoViewModel.this.getEventBusManager().postPhotoDownloaded(imageUrl);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // A failed download posts null, so whoever receives postPhotoDownloaded
                        // sees an outcome for both success and failure after
                        // postPhotoDownloadStarted.
                        FacebookPhotoViewModel.this.getEventBusManager().postPhotoDownloaded(null);
                    }
                });
                this.addDisposable(disposable);
            }
        }

    }
}
