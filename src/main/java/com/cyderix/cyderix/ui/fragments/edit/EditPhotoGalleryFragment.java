/*
 * Lets the current user manage their photo gallery in a three-column grid: two leading cells start
 * a camera capture or an album pick, then one cell per photo id, plus a cell previewing the upload
 * while one runs. The gallery comes from the session's cache, and its photo ids are reordered so
 * primary photos come first. The adapter reads the photoGuids field on every call, so refreshUI
 * rebuilds that list before notifying the grid. Gallery manager callbacks and bus upload events
 * both go through update, which shows an alert, stores a message for the next onResume, or
 * refreshes the grid.
 */
package com.cyderix.cyderix.ui.fragments.edit;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cyderix.zaframework.core.events.Event;
import com.cyderix.zaframework.core.events.EventListener;
import com.cyderix.zaframework.content.listener.Listener;
import com.cyderix.zaframework.content.listener.Update;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.events.EventType;
import com.cyderix.cyderix.data.enums.user.Gender;
import com.cyderix.cyderix.data.managers.CyderixSession;
import com.cyderix.cyderix.data.objects.json.Gallery;
import com.cyderix.cyderix.data.objects.json.PhotoSet;
import com.cyderix.cyderix.events.PhotoUploadStatus;
import com.cyderix.cyderix.events.UploadEvent;
import com.cyderix.cyderix.network.rpc.RPCResponse;
import com.cyderix.cyderix.ui.fragments.ZDialogFragment;
import com.cyderix.cyderix.ui.fragments.ZFragment;
import com.cyderix.cyderix.ui.widgets.BetterImageView;
import com.cyderix.cyderix.ui.widgets.UserImageView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.app.AlertDialog;
import android.widget.GridView;
import android.widget.TextView;

public class EditPhotoGalleryFragment extends ZFragment implements Listener, EventListener {

	/**
	 * The ordinals of these constants are also the grid positions of the two button cells, and the
	 * number of constants is the offset where photo cells begin.
	 */
	private enum ButtonType {
		TAKE_PHOTO,
		CHOOSE_PHOTO;
	}

	/**
	 * Set as the tag on each inflated cell, so a recycled view is reused only for a cell of the
	 * same layout; anything else is inflated again.
	 */
	private enum CellType {
		PHOTO,
		UPLOAD,
		BUTTON;
	}

	/**
	 * A failure message held until the next onResume shows it once and clears it, set only for
	 * unknown-error and low-quality upload results.
	 */
	private String uploadFailedMessage;
	private Gallery gallery;
	/**
	 * Photo set ids in display order, with primary ones first; replaced wholesale by
	 * resortPhotoGuids rather than edited in place.
	 */
	private ArrayList<String> photoGuids;

	@Override
	protected String getScreenName() {

		return "EditGallery";
	}

	@Override
	protected void removeAsListener() {
		final CyderixSession session = CyderixApplication.getApplication().getSession();

		EventBus.getDefault().unregister(this);
		if (session != null) {
			session.getGalleryManager().removeListener(this);
		}
	}

	private int getColumnCount() {
		// With two button cells first, the first photo lands in the third cell of the top row.
		return 3;
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.edit_photo_gallery_fragment);

		final CyderixSession session = CyderixApplication.getApplication().getSession();
		if (session != null) {
			// The gallery comes from the cached store and may be replaced by the fetch result
			// delivered to update. resortPhotoGuids leaves the list empty while it is null.
			gallery = session.getGalleryManager().getGalleries().get(session.getUserGuid());

			resortPhotoGuids();

			final GridView gridView = (GridView) view.findViewById(R.id.gridView);

			gridView.setNumColumns(getColumnCount());
			gridView.setAdapter(new GalleryAdapter());

			// The listener is added before the fetch starts, so the fetch-completed event reaches
			// update.
			session.getGalleryManager().addListener(this);
			session.getGalleryManager().fetchCurrentUserGallery();
		}

		return view;
	}

	/**
	 * Rebuilds photoGuids as a new list from the gallery's ids, inserting primary photo sets at
	 * the front and appending the rest. For example, ids [a, b, c] with only b primary give [b, a,
	 * c]. If several are primary, the last one met ends up first. Ids with no cached photo set are
	 * treated as non-primary. With no session, the previous list is kept.
	 */
	private void resortPhotoGuids() {
		final CyderixSession session = CyderixApplication.getApplication().getSession();
		if (session != null) {
			photoGuids = new ArrayList<String>();
			if (gallery != null) {
			for (final String photoSetId : gallery.getPhotoSetIds()) {
				if ((session.getPhotoSetStore().get(photoSetId) != null) && (session.getPhotoSetStore().get(photoSetId).getIsPrimary())) {
					photoGuids.add(0, photoSetId);
				}
				else {
					photoGuids.add(photoSetId);
				}
			}
			}
		}
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// Any result other than a cancel, including custom result codes, is handed to the upload
		// manager to turn into an upload.
		if (resultCode != Activity.RESULT_CANCELED) {

			CyderixSession session = CyderixApplication.getApplication().getSession();

			if (session != null) {
				// The bus is registered before the upload starts, so its status events reach
				// onUploadEvent.
				listenForUploads();
				session.getPhotoUploadManager().uploadPhoto(session.getPhotoUploadManager().handleActivityResult(data, requestCode, resultCode), null, false);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		refreshUI();

		// The message saved by update is shown once the fragment is visible again, then cleared so
		// it is not shown twice.
		if (uploadFailedMessage != null) {
			ZDialogFragment alertFragment = new ZDialogFragment.Builder(ZDialogFragment.DialogType.ALERT).setMessage(uploadFailedMessage).create();

			showPopoverDialogFragment(alertFragment);

			uploadFailedMessage = null;
		}
	}

	private void refreshUI() {
		resortPhotoGuids();

		// Requires the fragment view; with no session, onCreateView sets no adapter and there is
		// nothing to notify.
		final GridView gridView = (GridView) getView().findViewById(R.id.gridView);
		final GalleryAdapter galleryAdapter = (GalleryAdapter) gridView.getAdapter();
		if (galleryAdapter != null) {
			galleryAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * The upload manager reports on the event bus; registered before each pick, capture or upload
	 * and unregistered with the other listeners.
	 */
	private void listenForUploads() {
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	/**
	 * Delivered on the main thread, so update can touch views; the event is wrapped as an Update
	 * with no source and goes through the same dispatch as gallery manager events.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onUploadEvent(final UploadEvent uploadEvent) {
		update(new Update(null, uploadEvent.getUpdateEvent(), uploadEvent.getPayload()));
	}

	@Override
	public void onEvent(final Event event) {
		// Framework events are converted to the same Update form, so update holds all event
		// handling in one place.
		update(new Update(event.getSource(), event.getType(), event.getData()));
	}

	@Override
	public void update(final Update anUpdate) {
		if (anUpdate.getEvent() == EventType.GALLERY_CURRENT_USER_FETCH_COMPLETED) {
			// The manager's event carries no gallery; the session's cached one is read instead.
			final CyderixSession session = CyderixApplication.getApplication().getSession();
			final Gallery gallery = session.getGalleryManager().getGalleries().get(session.getUserGuid());
			if (gallery.equals(this.gallery) == false) {
				this.gallery = gallery;

				refreshUI();
			}

			refreshUI();
		}
		else if ((anUpdate.getEvent() == EventType.GALLERY_DELETE_FAILED) || (anUpdate.getEvent() == EventType.GALLERY_MAKE_PRIMARY_FAILED)) {
			// For these two failures the payload is expected to be an RPCResponse, whose message
			// is shown as the alert.
			final RPCResponse rpcResponse = (RPCResponse) anUpdate.getData();
			showAlertDialog(rpcResponse.getMessage());

		}
		else if (anUpdate.getEvent() == PhotoUploadStatus.TAKE_NO_STORAGE) {
			showAlertDialog(getString(R.string.take_photo_error_no_external_storage));

		}
		else if (anUpdate.getEvent() == PhotoUploadStatus.TAKE_NO_CAMERA) {
			showAlertDialog(getString(R.string.take_photo_error_no_camera));

		}
		else if (anUpdate.getEvent() == PhotoUploadStatus.PICK_NO_PICKER) {
			showAlertDialog(getString(R.string.pick_photo_error_no_picker));

		}
		else if (anUpdate.getEvent() == PhotoUploadStatus.UPLOAD_IN_PROGRESS) {
			showAlertDialog(getString(R.string.upload_in_progress));

		}
		else if (anUpdate.getEvent() == PhotoUploadStatus.UPLOAD_UNKNOWN_ERROR) {
			// Stored rather than shown, so onResume displays it after the fragment comes back to
			// the foreground.
			uploadFailedMessage = getString(R.string.upload_photo_error_unknown);

		}
		else if (anUpdate.getEvent() == PhotoUploadStatus.UPLOAD_LOW_QUALITY) {
			uploadFailedMessage = getString(R.string.choose_better_photo);

		}
		else if (anUpdate.getEvent() == PhotoUploadStatus.UPLOAD_STARTED) {
			// The refresh lets getCount add the upload cell, since the upload manager now reports
			// an upload in progress.
			refreshUI();

		}
		else if (anUpdate.getEvent() == PhotoUploadStatus.UPLOAD_FAILED) {
			// The manager's failure carries the error's message.
			String errorMessage = (String) anUpdate.getData();
			if (TextUtils.isEmpty(errorMessage)) {
				errorMessage = getString(R.string.photo_upload_error);
			}

			showAlertDialog(errorMessage);

			// Refreshes so the cell count and upload cell match the upload manager's current
			// state.
			refreshUI();

		}
		else if (anUpdate.getEvent() == PhotoUploadStatus.UPLOAD_SUCCEEDED) {

		}
	}

	private void confirmDeletePhoto(final String photoId, final View progressBar) {
		// Deleting is refused for an id no longer shown and for the last remaining photo, so the
		// gallery never loses its only photo from this screen.
		if ((photoGuids.contains(photoId) == false) || (photoGuids.size() == 1)) {
			return;
		}

		final CyderixSession session = CyderixApplication.getApplication().getSession();

		if (session != null) {
			int removePhotoResId;

			// The confirmation text is chosen by the user's gender; any value other than FEMALE
			// uses the male wording.
			if (session.getUser().getGender() == Gender.FEMALE) {
				removePhotoResId = R.string.remove_photo_confirmation_female;
			}
			else {
				removePhotoResId = R.string.remove_photo_confirmation_male;
			}

			final ZDialogFragment confirmDeleteDialog = new ZDialogFragment.Builder(
					ZDialogFragment.DialogType.CONFIRMATION).setMessage(getString(removePhotoResId)).setOnClickListener(new DialogInterface.OnClickListener() {
				@Override
				public void onClick(final DialogInterface dialog, final int which) {
					if (which == DialogInterface.BUTTON_POSITIVE) {
						// The spinner is shown only after a positive choice; the next getView for
						// that cell hides it again.
						progressBar.setVisibility(View.VISIBLE);
						deleteGallery(photoId);
					}
				}
			}).create();

			showPopoverDialogFragment(confirmDeleteDialog);
		}
	}

	/**
	 * Asks the gallery manager to delete the single photo with this id; a GALLERY_DELETE_FAILED
	 * event is shown by update as an alert.
	 */
	public void deleteGallery(final String photoId) {
		final CyderixSession session = CyderixApplication.getApplication().getSession();

		if (session != null) {
			session.getGalleryManager().deletePhoto(photoId);
		}
	}

	/**
	 * Asks the gallery manager to make this photo primary; update shows the message of a
	 * GALLERY_MAKE_PRIMARY_FAILED response.
	 */
	private void makePrimary(final String photoId) {
		final CyderixSession session = CyderixApplication.getApplication().getSession();

		if (session != null) {
			session.getGalleryManager().setPrimaryPhoto(photoId);
		}
	}

	private class GalleryAdapter extends BaseAdapter {

		/**
		 * Turns a grid position into an index into photoGuids by subtracting the number of button
		 * cells; for example, position 2 gives index 0 and position 5 gives index 3.
		 */
		private String getPhotoIdAtPosition(final int position) {
			int index = position;

			index -= ButtonType.values().length;

			if (index == 0) {
				return photoGuids.get(index);
			}
			else {
				return photoGuids.get(index);
			}
		}

		private boolean isTakePhotoButtonPosition(final int position) {
			return position == ButtonType.TAKE_PHOTO.ordinal();
		}

		private boolean isChoosePhotoButtonPosition(final int position) {
			return position == ButtonType.CHOOSE_PHOTO.ordinal();
		}

		/**
		 * The upload cell sits just after the last photo. With 4 photos it is position 2 + 4 = 6,
		 * the last position getCount allows.
		 */
		private boolean isUploadInProgressPhoto(final int position) {
			final CyderixSession session = CyderixApplication.getApplication().getSession();
			return (((session == null) || (session.getPhotoUploadManager().isUploadInProgress() == true)) && (position == ButtonType.values().length
					+ photoGuids.size()));
		}

		@Override
		public int getCount() {
			final CyderixSession session = CyderixApplication.getApplication().getSession();

			int count = 0;

			if (session == null) {
				count = 0;
			}
			else {
				// Two buttons plus one cell per photo, plus one more while an upload runs. For
				// example, 4 photos during an upload give 2 + 4 + 1 = 7 cells.
				count = ButtonType.values().length + photoGuids.size();

				if (session.getPhotoUploadManager().isUploadInProgress()) {
					count += 1;
				}
			}

			return count;
		}

		@Override
		public Object getItem(final int position) {
			// No item objects are used; each cell is built directly from its position in getView.
			return null;
		}

		@Override
		public long getItemId(final int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, final ViewGroup parent) {
			if (isTakePhotoButtonPosition(position) || isChoosePhotoButtonPosition(position)) {
				if ((convertView == null) || (convertView.getTag() != CellType.BUTTON)) {
					convertView = getLayoutInflater().inflate(R.layout.edit_photo_gallery_button_cell, null);
					convertView.setTag(CellType.BUTTON);
				}

				final TextView titleTextView = (TextView) convertView.findViewById(R.id.textViewTitle);

				if (isTakePhotoButtonPosition(position)) {
					convertView.setBackgroundResource(R.drawable.background_light_blue_gradient);
					titleTextView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_camera, 0, 0);
					titleTextView.setText(R.string.Take_A_Photo);

					convertView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(final View v) {
							final CyderixSession session = CyderixApplication.getApplication().getSession();

							if (session != null) {
								// The photo limit from the app config is checked before the camera
								// opens; at or above the limit an alert is shown and no capture
								// starts.
								if (photoGuids.size() >= CyderixApplication.getApplication().getConfig().getPhotoLimit()) {
									final ZDialogFragment.Builder dialog = new ZDialogFragment.Builder(ZDialogFragment.DialogType.ALERT)
											.setMessage(getString(R.string.photo_limit));
									showPopoverDialogFragment(dialog.create());
								}
								else {
									// The bus is registered first, so status events the upload
									// manager posts for this capture reach onUploadEvent.
									listenForUploads();
									session.getPhotoUploadManager().takePhoto(EditPhotoGalleryFragment.this);
								}
							}
						}
					});
				}
				else if (isChoosePhotoButtonPosition(position)) {
					convertView.setBackgroundResource(R.drawable.background_light_blue_gradient);
					titleTextView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_photo_album, 0, 0);
					titleTextView.setText(R.string.Album);

					convertView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(final View v) {
							final CyderixSession session = CyderixApplication.getApplication().getSession();

							if (session != null) {
								// The same limit check as the camera button applies to picking
								// from the album.
								if (photoGuids.size() >= CyderixApplication.getApplication().getConfig().getPhotoLimit()) {
									final ZDialogFragment.Builder dialog = new ZDialogFragment.Builder(ZDialogFragment.DialogType.ALERT)
											.setMessage(getString(R.string.photo_limit));
									showPopoverDialogFragment(dialog.create());
								}
								else {
									listenForUploads();
									session.getPhotoUploadManager().pickPhoto(EditPhotoGalleryFragment.this);
								}
							}
						}
					});
				}
			}
			else if (isUploadInProgressPhoto(position)) {
				if ((convertView == null) || (convertView.getTag() != CellType.UPLOAD)) {
					convertView = getLayoutInflater().inflate(R.layout.edit_photo_gallery_upload_cell, null);
					convertView.setTag(CellType.UPLOAD);
				}

				final CyderixSession session = CyderixApplication.getApplication().getSession();

				if (session != null) {
					final BetterImageView image = (BetterImageView) convertView.findViewById(R.id.imageView);
					// The preview shows the file the upload manager is currently sending.
					image.setImageURI(session.getPhotoUploadManager().getUploadPath());

				}
			}
			else {
				// We're at a photo guid cell, the position minus the size of buttons is the index into photoGuids.
				if ((convertView == null) || (convertView.getTag() != CellType.PHOTO)) {
					convertView = getLayoutInflater().inflate(R.layout.edit_photo_gallery_image_cell, null);

					convertView.setTag(CellType.PHOTO);
				}

				final UserImageView userImageView = (UserImageView) convertView.findViewById(R.id.userImageView);

				final String photoId = getPhotoIdAtPosition(position);
				userImageView.loadUserImage(gallery.getGuid(), photoId);

				// Rebuilt on every bind, so the options always match the current photo count and
				// primary state. Delete appears only when more than one photo exists, and Make
				// Primary only for a cached, non-primary photo set.
				final ArrayList<String> optionsArray = new ArrayList<String>();

				if (photoGuids.size() > 1) {
					optionsArray.add(getString(R.string.Delete));
				}

				final CyderixSession session = CyderixApplication.getApplication().getSession();

				if (session != null) {
					final ImageView indicatorImageView = (ImageView) convertView.findViewById(R.id.imageViewPhotoIndicator);

					final PhotoSet photoSet = session.getPhotoSetStore().get(photoId);

					// A photo with no cached photo set is shown with the primary indicator and
					// offers no Make Primary option.
					if ((photoSet == null) || (photoSet.getIsPrimary() == Boolean.TRUE)) {
						indicatorImageView.setImageResource(R.drawable.edit_photo_primary_indicator);
					}
					else {
						optionsArray.add(getString(R.string.Make_Primary));
						indicatorImageView.setImageResource(R.drawable.edit_photo_secondary_indicator);
					}

					final View progressBar = convertView.findViewById(R.id.progressBar);
					// Hidden on every bind, which also clears a spinner left from a delete or
					// make-primary request once the grid is refreshed.
					progressBar.setVisibility(View.GONE);

					convertView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(final View v) {
							// With one primary photo left, both options are absent and a tap does
							// nothing.
							if (optionsArray.size() == 0) {
								return;
							}

							final AlertDialog.Builder builder = new AlertDialog.Builder(getSupportActivity());
							// The options list keeps Delete first and Make Primary second. When
							// only one photo exists, Delete is left out and Make Primary becomes
							// index 0, so the chosen index is shifted to the Make Primary action.
							builder.setItems(optionsArray.toArray(new String[optionsArray.size()]), new DialogInterface.OnClickListener() {

								@Override
								public void onClick(final DialogInterface dialog, final int which) {
									// For example, options [Make Primary] and which 0 give case 1,
									// the make-primary branch, while options [Delete, Make
									// Primary] and which 1 also reach case 1.
									switch (getString(R.string.Delete).equals(optionsArray.get(0)) ? which : which + 1) {
										case 0:
											confirmDeletePhoto(photoId, progressBar);
											break;

										case 1:
											progressBar.setVisibility(View.VISIBLE);

											makePrimary(photoId);
											break;
									}
								}

							});

							// The list dialog is wrapped in a custom ZDialogFragment so it is
							// shown through the same popover path as the fragment's other dialogs.
							final ZDialogFragment.Builder dialog = new ZDialogFragment.Builder(ZDialogFragment.DialogType.CUSTOM).setDialog(builder
									.create());
							showPopoverDialogFragment(dialog.create());
						}
					});

				}
			}

			return convertView;
		}

	}
}
