/*
 * Checks a bitmap and its EXIF data against restriction and recommendation condition sets taken
 * from one photo-checks response, which is fetched from the server and cached in a field. Each
 * check answers at once from the cache when the cache holds what it needs. Otherwise it fetches,
 * stores the response through doOnSuccess, and then reads the stored field inside map. Results
 * come back as an Optional of the matching condition, or as an empty Optional or empty list when
 * nothing is found. The nested Companion builds the warning and error dialogs shown for a matching
 * condition.
 */
package com.cyderix.cyderix.data.managers.reactive;

import android.content.res.Resources;
import android.graphics.Bitmap;

import androidx.exifinterface.media.ExifInterface;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.data.objects.gson.Condition;
import com.cyderix.cyderix.data.objects.gson.ConditionList;
import com.cyderix.cyderix.data.objects.gson.PhotoChecksResponse;
import com.cyderix.cyderix.network.ReactiveAPIManager;
import com.cyderix.cyderix.ui.fragments.ConfirmationDialogFragment;
import com.cyderix.cyderix.util.Optional;

import java.util.List;

import io.reactivex.Single;
import kotlin.collections.CollectionsKt;

public final class PhotoDialogs {
    public static final Companion Companion = new Companion();
    private final ReactiveAPIManager apiManager;
    /**
     * Null until the first successful fetch; once set it is reused by all three checks and is
     * never cleared here.
     */
    private PhotoChecksResponse photoChecksResponse;

    public PhotoDialogs(ReactiveAPIManager reactiveApiManager) {
        this.apiManager = reactiveApiManager;
    }

    public final Single<Optional<Condition>> checkRestrictions(Bitmap bitmap, ExifInterface exifData) {
        PhotoChecksResponse photoChecksResponse = this.photoChecksResponse;
        Single<Optional<Condition>> single;
        // Any cached response takes this branch, even one with no restriction set; in that case
        // the result is an empty Optional and nothing is refetched.
        if (photoChecksResponse != null) {
            ConditionList restrictionSet = photoChecksResponse.getRestrictionSet();
            Optional<Condition> result = restrictionSet != null ? restrictionSet.check(bitmap, exifData) : null;
            if (result == null) {
                result = new Optional<Condition>(null);
            }
            single = Single.just(result);
        } else {
            // The lambda ignores its argument and reads the field, which doOnSuccess set just
            // before map runs.
            single = fetchAndCachePhotoChecks().map(it -> {
                PhotoChecksResponse response = this.photoChecksResponse;
                if (response != null) {
                    ConditionList restrictionSet = response.getRestrictionSet();
                    if (restrictionSet != null) {
                        Optional<Condition> result = restrictionSet.check(bitmap, exifData);
                        if (result != null) {
                            return result;
                        }
                    }
                }
                return new Optional<Condition>(null);
            });
        }
        return single;
    }

    public final Single<Optional<Condition>> checkRecommendations(Bitmap bitmap, ExifInterface exifData) {
        PhotoChecksResponse photoChecksResponse = this.photoChecksResponse;
        Single<Optional<Condition>> single;
        // Unlike checkRestrictions, a cached response with no recommendation set counts as a miss
        // and starts a new fetch.
        if ((photoChecksResponse != null ? photoChecksResponse.getRecommendationSet() : null) != null) {
            photoChecksResponse = this.photoChecksResponse;
            ConditionList recommendationSet = photoChecksResponse.getRecommendationSet();
            single = Single.just(recommendationSet.check(bitmap, exifData));
        } else {
            single = fetchAndCachePhotoChecks().map(it -> {
                PhotoChecksResponse response = this.photoChecksResponse;
                if (response != null) {
                    ConditionList recommendationSet = response.getRecommendationSet();
                    if (recommendationSet != null) {
                        Optional<Condition> result = recommendationSet.check(bitmap, exifData);
                        if (result != null) {
                            return result;
                        }
                    }
                }
                return new Optional<Condition>(null);
            });
        }
        return single;
    }

    private final Single<PhotoChecksResponse> fetchAndCachePhotoChecks() {
        return this.apiManager.fetchPhotoChecks()
                .doOnSuccess(photoChecksResponse -> this.photoChecksResponse = photoChecksResponse);
    }

    public final Single<List<Condition>> getRecommendedConditions() {
        PhotoChecksResponse photoChecksResponse = this.photoChecksResponse;
        Single<List<Condition>> single;
        // The same rule as checkRecommendations applies: a missing recommendation set, not only a
        // missing response, starts the fetch.
        if ((photoChecksResponse != null ? photoChecksResponse.getRecommendationSet() : null) == null) {
            single = fetchAndCachePhotoChecks().map(it -> {
                PhotoChecksResponse response = this.photoChecksResponse;
                if (response != null) {
                    ConditionList recommendationSet = response.getRecommendationSet();
                    if (recommendationSet != null) {
                        List<Condition> items = recommendationSet.getItems();
                        if (items != null) {
                            return items;
                        }
                    }
                }
                return CollectionsKt.<Condition>emptyList();
            });
        } else {
            photoChecksResponse = this.photoChecksResponse;
            ConditionList recommendationSet = photoChecksResponse.getRecommendationSet();
            List<Condition> items = recommendationSet.getItems();
            // Null items become an empty list, so callers never receive null.
            single = Single.just(items != null ? items : CollectionsKt.<Condition>emptyList());
        }
        return single;
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Builds a two-button dialog with the condition's warning text as its message, cancel as
         * the negative button and continue as the positive one; fragmentTag is passed to
         * setListener.
         */
        public static ConfirmationDialogFragment createWarningDialog(Resources resources, Condition condition, Object fragmentTag) {
            ConfirmationDialogFragment.ConfirmationDialogBuilder a = new ConfirmationDialogFragment.ConfirmationDialogBuilder().setTitle(resources.getString(R.string.photo_check_warning_title));
            String string = resources.getString(condition.getWarningMessageId());
            ConfirmationDialogFragment.ConfirmationDialogBuilder b = a.setMessage(string);
            string = resources.getString(R.string.photo_check_cancel);
            ConfirmationDialogFragment.ConfirmationDialogBuilder c = b.setNegativeButton(string);
            string = resources.getString(R.string.photo_check_continue);
            return c.setPositiveButton(string).setListener(fragmentTag).build();
        }

        /**
         * Builds a dialog with the condition's error text whose only button is the positive one
         * labelled cancel, and it cannot be dismissed by cancelling.
         */
        public static ConfirmationDialogFragment createErrorDialog(Resources resources, Condition condition, Object fragmentTag) {
            ConfirmationDialogFragment.ConfirmationDialogBuilder a = new ConfirmationDialogFragment.ConfirmationDialogBuilder().setTitle(resources.getString(R.string.photo_check_error_title));
            String string = resources.getString(condition.getErrorMessageId());
            ConfirmationDialogFragment.ConfirmationDialogBuilder b = a.setMessage(string);
            string = resources.getString(R.string.photo_check_cancel);
            return b.setPositiveButton(string).setCancelable(false).setListener(fragmentTag).build();
        }
    }
}
