/*
 * Static helpers that push bound values into views: form error markers, spinner selection, images,
 * margins and sizes, animations and progress widgets. Most methods hand one value to one setter,
 * often treating 0 or -1 as "leave unchanged". The image methods load asynchronously through
 * ImageUtils.loadBitmap and use the view tag as shared state: loadPhoto stores the photo's public
 * id so late results for an earlier photo are dropped, and loadCropImage stores the decoded bitmap
 * that applyCropTransform later reads back. applyCropTransform therefore does nothing until
 * loadCropImage has put a bitmap on the tag.
 */
package com.cyderix.cyderix.ui.bindings;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ObservableField;

import com.airbnb.lottie.LottieAnimationView;
import com.avito.android.krop.KropView;
import com.avito.android.krop.ZoomableImageView;
import com.crashlytics.android.Crashlytics;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.liulishuo.magicprogresswidget.MagicProgressCircle;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.data.objects.gson.PhotoSet;
import com.cyderix.cyderix.ui.drawable.CircularProgressDrawable;
import com.cyderix.cyderix.ui.util.ImageUtils;
import com.cyderix.cyderix.ui.util.ProfileNavigationProgressBar;
import com.cyderix.cyderix.ui.util.ViewUtils;
import com.cyderix.cyderix.ui.widgets.Badge;
import com.cyderix.cyderix.ui.widgets.FormEditText;
import com.cyderix.cyderix.ui.widgets.FormSpinner;
import com.cyderix.cyderix.ui.widgets.NumberProgressBar;
import com.cyderix.cyderix.ui.widgets.ProfileImageView;
import com.cyderix.cyderix.ui.widgets.UserImageView;
import com.cyderix.cyderix.ui.widgets.ZBetterImageView;
import com.cyderix.cyderix.ui.widgets.ZRemoteImageView;

@SuppressWarnings({"UnusedParameters", "WeakerAccess", "unused"})
public class BindingAdapters {

	// Reads the current selection back. bindSpinnerSelection calls attrChanged on every selection,
	// which is the point at which this value changes.
	public static Object getSelectedItem(final AdapterView spinnerView) {
		return spinnerView.getSelectedItem();
	}

	// Each call installs a new item-selected listener in place of the previous one. For the
	// initial selection, a non-null oldValue wins and is looked up in the adapter, which must be
	// an ArrayAdapter for the cast to succeed. Otherwise selectedItem is used only when it is 0 or
	// more. Example: oldValue null and selectedItem 2 selects position 2, while selectedItem -1
	// leaves the selection as it is.
	public static void bindSpinnerSelection(final FormSpinner spinnerView, final Object oldValue, final int selectedItem, final SpinnerSelectionListener spinnerSelectionListener, final InverseBindingListener attrChanged) {

		spinnerView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {

				// attrChanged is called without a null check and before the listener, so it must
				// always be supplied.
				attrChanged.onChange();

				// Inform the ViewModel
				if (spinnerSelectionListener != null) {
					spinnerSelectionListener.onSpinnerItemSelected(spinnerView, position);
				}
			}

			@Override
			public void onNothingSelected(final AdapterView<?> parent) {

			}
		});

		if (oldValue != null) {
			// ArrayAdapter.getPosition finds the index by equals, so oldValue must equal an
			// adapter item rather than be the same instance.
			final int indexPos = ((ArrayAdapter) spinnerView.getAdapter()).getPosition(oldValue);
			spinnerView.setSelection(indexPos);
		} else if (selectedItem > -1) {
			spinnerView.setSelection(selectedItem);
		}
	}

	public static void setErrorText(final EditText editText, final CharSequence errorMessage) {
		editText.setError(errorMessage);
	}

	// Integer error encoding: 0 sets an empty but non-null error, 1 clears it with null, and any
	// other value keeps whatever error is already set.
	public static void setErrorState(final EditText editText, final int errorState) {
		if (errorState == 0) {
			editText.setError("");
		} else if (errorState == 1) {
			editText.setError(null);
		}
	}

	// Boolean form of the same convention: valid clears the error with null, invalid sets an empty
	// non-null error.
	public static void setValid(final FormEditText editText, final boolean valid) {
		if (valid) {
			editText.setError(null);
		} else {
			editText.setError("");
		}
	}

	// Replaces only the left compound drawable and keeps the other three from
	// getCompoundDrawables. Both 0 and -1 mean no icon, which removes any existing left drawable.
	// setCompoundDrawables draws with the bounds already set on the drawable, so the icon is
	// scaled here to a fixed width while keeping its shape: intrinsic 20 wide by 30 high gives a
	// ratio of 1.5, so a dimen width of 16 gives bounds of 16 by 24.
	public static void setLeadingIcon(final FormEditText editText, final int drawable) {
		final Drawable[] drawables = editText.getCompoundDrawables();
		Drawable leadingIcon = null;

		if (drawable != 0 && drawable != -1) {
			leadingIcon = AppCompatResources.getDrawable(editText.getContext(), drawable);

			final float aspectRatio = (float) leadingIcon.getIntrinsicHeight() / leadingIcon.getIntrinsicWidth();
			final int width = (int) editText.getResources().getDimension(R.dimen.form_edit_text_drawable_width);
			leadingIcon.setBounds(0, 0, width, (int) (aspectRatio * width));
		}

		editText.setCompoundDrawables(leadingIcon, drawables[1], drawables[2], drawables[3]);
	}

	// Same 0/1 encoding as setErrorState, applied to the spinner.
	public static void setSpinnerError(final FormSpinner spinnerView, final int errorState) {
		if (errorState == 0) {
			spinnerView.setError("");
		} else if (errorState == 1) {
			spinnerView.setError(null);
		}
	}

	// colorResourceId is a colour resource, resolved here to a colour value; width is passed on
	// unchanged.
	public static void setBorder(final ZRemoteImageView view, final int width, final int colorResourceId) {
		view.setBorderWidth(width);
		view.setBorderColor(ContextCompat.getColor(view.getContext(), colorResourceId));
	}

	public static void setBlurImage(final ZRemoteImageView view, final boolean isBlurred) {
		view.setBlurImage(isBlurred);
	}

	public static void setProfilePhoto(final ProfileImageView view, final String photoUrl, final PhotoSet photoSet) {
			view.loadPhoto(photoUrl, photoSet);
	}

	public static void setProfileElliptical(final ProfileImageView view, final boolean isElliptical) {
		view.setElliptical(isElliptical);
	}

	public static void setForceSquare(final ZBetterImageView view, final boolean force) {
		view.setForceSquare(force);
	}

	public static void setElliptical(final ZBetterImageView view, final boolean elliptical) {
		view.setElliptical(elliptical);
	}

	public static void setUserGuid(final UserImageView view, final String userGuid) {
		view.setUserGuid(userGuid);
	}

	// false cancels the animation instead of pausing it; setLottieRunning below pauses and rewinds
	// instead.
	public static void setAnimationPlaying(final LottieAnimationView lottieAnimationView, final boolean playing) {
		if (playing) {
			lottieAnimationView.resumeAnimation();
		} else {
			lottieAnimationView.cancelAnimation();
		}
	}

	// Loading waits for the next global layout because the photo URL is chosen from the view's
	// measured width and height. The photo set takes priority over the crop file. If both are
	// null, nothing is loaded and the callback is never called. In both branches the decoded
	// bitmap is also stored as the tag, which applyCropTransform reads.
	public static void loadCropImage(final KropView view, final PhotoSet photo, final String cropFilePath, final ImageUtils.ImageCallback callback) {

		view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {

				// The listener removes itself on its first call, so each call to this method loads
				// at most once.
				view.getViewTreeObserver().removeOnGlobalLayoutListener(this);

				// Load from the photo set if there is one, otherwise from the crop file
				if (photo != null) {

					final String src = photo.getPhotoUrl(view.getMeasuredWidth(), view.getMeasuredHeight(), true);

					ImageUtils.loadBitmap(new ImageUtils.ImageCallback() {
						@Override
						public void onImageLoaded(final Bitmap bitmap) {
							view.setBitmap(bitmap);
							view.setTag(bitmap);
							if (callback != null) {
								// Here the callback is posted to the view's message queue and runs
								// on a later pass; the file branch calls it directly instead.
								view.post(() -> callback.onImageLoaded(bitmap));
							}
						}

						@Override
						public void onLoadFailed() {
							if (callback != null) {
								callback.onLoadFailed();
							}
						}
					}, src, false);
				} else if (cropFilePath != null) {
					try {
						// BitmapFactory.decodeFile returns null when the file is missing or cannot
						// be decoded. In that case the failure callback runs and the view keeps
						// its previous bitmap.
						final Bitmap bitmap = BitmapFactory.decodeFile(cropFilePath);
						if (bitmap == null) {
							if (callback != null) {
								callback.onLoadFailed();
							}
							return;
						}
						view.setBitmap(bitmap);
						view.setTag(bitmap);
						if (callback != null) {
							callback.onImageLoaded(bitmap);
						}

					} catch (final Exception exception) {
						// Thrown errors also report a failure to the callback, then the exception
						// is logged to Crashlytics.
						if (callback != null) {
							callback.onLoadFailed();
						}
						Crashlytics.logException(exception);
					}
				}
			}
		});
		// A photo set that arrives after the first layout waits for the next one
		view.requestLayout();
	}

	// The tag is set to the photo's public id before loading. Both results are compared with the
	// tag when they arrive, so if the view is rebound to another photo first, the earlier result
	// is dropped. With a callback, the bitmap goes to the callback and is not set on the view. A
	// null photo does nothing and leaves the old tag and image.
	public static void loadPhoto(final ImageView view, final PhotoSet photo, final ImageUtils.ImageCallback callback) {
		if (photo != null) {
			view.setTag(photo.getPublicId());

			ImageUtils.loadBitmap(new ImageUtils.ImageCallback() {
				@Override
				public void onImageLoaded(final Bitmap bitmap) {
					if (view.getTag().equals(photo.getPublicId())) {
						if (callback != null) {
							callback.onImageLoaded(bitmap);
						} else {
							view.setImageBitmap(bitmap);
						}
					}
				}

				@Override
				public void onLoadFailed() {
					if (view.getTag().equals(photo.getPublicId())) {
						if (callback != null) {
							callback.onLoadFailed();
						}
					}
				}
			}, photo.getPhotoUrl(view.getMeasuredWidth(), view.getMeasuredHeight(), false), false);
		}
	}

	// The tag holds the bitmap stored by loadCropImage. The view's first child is cast to
	// ZoomableImageView and zoomed to scale around (xCenter, yCenter), keeping its current scale
	// type.
	public static void applyCropTransform(final KropView view, final float angle, final float xCenter, final float yCenter, final float scale) {
		final Bitmap bitmap = (Bitmap) view.getTag();
		if (bitmap != null) {
			// The rotation pivot is the view centre, and the tag keeps the unrotated bitmap,
			// so each angle is applied to the original image.
			final Bitmap croppedBitmap = ImageUtils.rotateBitmap(bitmap, angle, view.getWidth() / 2, view.getHeight() / 2);
			view.setBitmap(croppedBitmap);
			final ZoomableImageView imageView = (ZoomableImageView) view.getChildAt(0);
			imageView.setZoom(scale, xCenter, yCenter, imageView.getScaleType());
		}
	}

	// Sets the step count first and the progress second, both on every call.
	public static void setStepsAndProgress(final ProfileNavigationProgressBar progressBar, final int stepCount, final int progress) {
		progressBar.setStepCount(stepCount);
		progressBar.setProgress(progress);
	}

	// A null listener is ignored, so the previously set tab listener stays in place.
	public static void setTabClickListener(final ProfileNavigationProgressBar progressBar, final ProfileNavigationProgressBar.TabClickListener listener) {
		if (listener != null) {
			progressBar.setTabClickListener(listener);
		}
	}

	public static void setChildrenAlpha(final ProfileNavigationProgressBar progressBar, final float alpha) {
		progressBar.setChildrenAlpha(alpha);
	}

	// A value of 0 leaves the matching colour as it is, so each colour can be updated on its own.
	public static void setChildrenColors(
			final ProfileNavigationProgressBar progressBar,
			final int filledColor,
			final int emptyColor) {
		if (filledColor != 0) {
			progressBar.setChildrenFilledColor(filledColor);
		}

		if (emptyColor != 0) {
			progressBar.setChildrenEmptyColor(emptyColor);
		}
	}

	public static void setBadgeValue(final Badge badge, final int value) {
		badge.setValue(value);
	}

	// The layout params must be MarginLayoutParams or the cast throws. The float margin is
	// truncated, so 12.7 becomes 12, and the other three margins are kept.
	public static void setTopMargin(final View view, final float margin) {
		final ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
		params.setMargins(params.leftMargin, (int) margin, params.rightMargin, params.bottomMargin);
		view.setLayoutParams(params);
	}

	public static void setBottomMargin(final View view, final float margin) {
		final ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
		params.setMargins(params.leftMargin, params.topMargin, params.rightMargin, (int) margin);
		view.setLayoutParams(params);
	}

	public static void setEndMargin(final View view, final float margin) {
		final ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
		params.setMargins(params.leftMargin, params.topMargin, (int) margin, params.bottomMargin);
		view.setLayoutParams(params);
	}

	public static void setBitmap(final ImageView view, final Bitmap bitmap) {
		view.setImageBitmap(bitmap);
	}

	// A null URL does nothing. A failed load is ignored, so the view keeps whatever it showed
	// before.
	public static void loadImageUrl(final ImageView view, final String imageUrl) {
		if (imageUrl != null) {
			ImageUtils.loadBitmap(new ImageUtils.ImageCallback() {
				@Override
				public void onImageLoaded(final Bitmap bitmap) {
					view.setImageBitmap(bitmap);
				}

				@Override
				public void onLoadFailed() {

				}
			}, imageUrl);
		}
	}

	// width goes straight into LayoutParams.width, so pixel sizes and layout constants such as
	// MATCH_PARENT are both accepted.
	public static void setCardWidth(final CardView view, int width) {
		final ViewGroup.LayoutParams params = view.getLayoutParams();
		params.width = width;
		view.setLayoutParams(params);
	}

	// A non-zero resId is loaded and used even when animationResource is also given. With resId 0
	// and no animation, the method returns early. A duration of 0 or less keeps the animation's
	// own duration.
	public static void startAnimationWithOptions(final View view,
																				final Animation animationResource,
																				final int resId,
																				final long duration,
																				final android.view.animation.Animation.AnimationListener listener,
																				final Interpolator interpolator) {

		Animation animation = animationResource;
		if (resId != 0) {
			// resource takes priority if both are provided, inflate this animation resource
			animation = AnimationUtils.loadAnimation(view.getContext(), resId);
		} else if (animationResource == null) {
			// nothing to animate
			return;
		}

		// if a positive duration is supplied, set it as the provided duration on our animation
		if (duration > 0) {
			animation.setDuration(duration);
		}

		if (listener != null) {
			animation.setAnimationListener(listener);
		}

		if (interpolator != null) {
			animation.setInterpolator(interpolator);
		}
		view.startAnimation(animation);
	}

	// The max value is written only when it changes. Progress is written only while the max is
	// positive, so max 0 with progress 5 leaves the progress untouched.
	public static void setNumberProgress(final NumberProgressBar view, final int maxValue, final int progress) {
		if (maxValue != view.getMaxValue()) {
			view.setMaxValue(maxValue);
		}
		if (view.getMaxValue() > 0) {
			view.setProgressValue(progress);
		}
	}

	// false maps to GONE rather than INVISIBLE, so a hidden view takes no layout space.
	public static void setVisible(final View view, final boolean isVisible) {
		view.setVisibility(isVisible ? View.VISIBLE : View.GONE);
	}

	public static void setBackgroundRes(final View view, final int drawableRes) {
		view.setBackgroundResource(drawableRes);
	}

	// The offset is measured from the guideline's end edge of the parent, not from its start.
	public static void setGuidelineOffset(final Guideline guideline, final int marginOffset) {
		guideline.setGuidelineEnd(marginOffset);
	}

	public static void setImageDrawableSafe(final ImageView imageView, final Drawable drawable) {
		imageView.setImageDrawable(drawable);
	}

	public static void setImageResourceId(final ImageView imageView, final int resourceId) {
		imageView.setImageResource(resourceId);
	}

	// Colours and thickness are read from resources here, so the three arguments are resource ids,
	// not raw values; the thickness dimension is truncated to whole pixels.
	public static void setPlaceholderDrawable(final ImageView view, final int placeholderColorResId,
																						final int placeholderThicknessResId,
																						final int fillColorResId) {
		final
		Resources resources = view.getResources();
		view.setImageDrawable(new CircularProgressDrawable(resources.getColor(placeholderColorResId),
				(int) resources.getDimension(placeholderThicknessResId), 100, 100, view.getResources()
				.getColor(fillColorResId)));
	}

	// Either id may be 0 to skip that step. With srcResId 0 and a tint, the tint applies to
	// whatever image the view already shows.
	public static void setImageResourceOrTint(final ImageView view, final int srcResId,
																						final int tintResId) {
		if (srcResId != 0) {
			view.setImageResource(srcResId);
		}

		if (tintResId != 0) {
			ViewUtils.tintImage(view, ContextCompat.getColor(view.getContext(), tintResId));
		}
	}

	public static void setBackgroundTintRes(final FloatingActionButton view, final int tintResId) {
		view.setBackgroundTintList(ColorStateList.valueOf(view.getResources().getColor(tintResId)));
	}

	public static void setFabEnabled(final FloatingActionButton view, final boolean enabled) {
		view.setEnabled(enabled);
	}

	// String.toLowerCase() uses the device's default locale.
	public static void setLowerCaseText(final TextView view, final String text) {
		view.setText(text.toLowerCase());
	}

	// Reads the field's value once, at the moment of this call.
	public static void setImageUrl(final ImageView view, final ObservableField<String> imageUrl) {
		ImageUtils.loadCenterCropImage(view, imageUrl.get());
	}

	public static void setButtonDrawableRes(final Button button, final int res) {
		ViewCompat.setBackground(button, ContextCompat.getDrawable(button.getContext(), res));
	}

	// Puts the drawable at the left with its intrinsic bounds. The text is re-centred only when an
	// icon is present.
	public static void setButtonIcon(final Button button, final Drawable drawable) {
		button.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
		if (drawable != null) {
			ViewUtils.centerTextWithDrawables(button);
		}
	}

	// Does nothing unless the direct parent is a ConstraintLayout. The parent's current
	// constraints are cloned, only this view's horizontal bias is changed, and the set is applied
	// back, so the view needs an id.
	public static void setConstraintBias(final View view, final float bias) {
		if (view.getParent() instanceof ConstraintLayout) {
			final ConstraintLayout parent = (ConstraintLayout) view.getParent();
			final ConstraintSet set = new ConstraintSet();
			set.clone(parent);
			set.setHorizontalBias(view.getId(), bias);
			set.applyTo(parent);
		}
	}

	// The float height is truncated to whole pixels before being stored.
	public static void setHeight(final View view, float height) {
		final ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
		if (layoutParams != null) {
			layoutParams.height = (int) height;
		}
		view.setLayoutParams(layoutParams);
	}

	// -1 means no change. Any other id replaces all four compound drawables with only this end
	// icon, which also removes an icon set by setButtonIcon.
	public static void setEndIcon(final Button button, final int icon) {
		if (icon != -1) {
			button.setCompoundDrawablesWithIntrinsicBounds(null, null, AppCompatResources.getDrawable(button.getContext(), icon), null);
		}
	}

	// Converts a 0–100 percentage to the fraction the circle takes, e.g. 45 becomes 0.45f.
	public static void setProgressPercent(final MagicProgressCircle view, final int percent) {
		view.setSmoothPercent(percent / 100f);
	}

	// false pauses and rewinds to progress 0 only when an animation is running; an idle view is
	// left as it is.
	public static void setLottieRunning(final LottieAnimationView animationView, final boolean isRunning) {
		if (isRunning) {
			animationView.playAnimation();
		} else if (animationView.isAnimating()) {
			animationView.pauseAnimation();
			animationView.setProgress(0f);
		}
	}

	// Receives the spinner and the selected index, after attrChanged has been notified.
	public interface SpinnerSelectionListener {
		void onSpinnerItemSelected(FormSpinner view, int position);
	}
}
