/*
 * Edits the automatic reply sent for winks, in one of two modes. In settings mode the saved reply
 * is loaded from the settings manager. In roadblock mode the first text comes from a serialized
 * RoadblockListItem in the fragment arguments. onCreateView registers this fragment with the
 * settings manager, and update() then reacts to get and set results by filling the form, showing a
 * retry panel, closing, or showing a dialog. Each text edit compares the trimmed length against a
 * locale-dependent minimum and enables saving only once it is reached. Saving sends the text and
 * checkbox state, and progress stays visible until the set result arrives.
 */
package com.cyderix.cyderix.ui.fragments.settings;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.cyderix.zaframework.content.listener.Listener;
import com.cyderix.zaframework.content.listener.Update;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.enums.UpdateEvent;
import com.cyderix.cyderix.data.managers.CyderixSession;
import com.cyderix.cyderix.data.objects.json.RoadblockListItem;
import com.cyderix.cyderix.data.objects.json.WinkReply;
import com.cyderix.cyderix.network.rpc.RPCResponse;
import com.cyderix.cyderix.ui.fragments.ZDialogFragment;
import com.cyderix.cyderix.ui.fragments.ZFragment;
import com.cyderix.cyderix.ui.util.ViewUtils;
import com.cyderix.cyderix.ui.widgets.ProgressButton;
import com.cyderix.cyderix.util.Localization;

import java.util.Locale;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.widget.CheckBox;
import org.holoeverywhere.widget.EditText;
import org.holoeverywhere.widget.TextView;

public class WinkReplyFragment extends ZFragment implements Listener {

	/**
	 * Minimum trimmed length a reply needs before it can be saved; fixed per instance at
	 * construction from the default locale.
	 */
	private final int MIN_WINK_REPLY_LENGTH;

	public WinkReplyFragment() {
		// Locale.equals compares language, country and variant, so only exact matches take the
		// shorter limit: ja_JP, ko, zh_CN or zh_TW give 20, while en_US or zh_HK give 50.
		Locale locale = Locale.getDefault();
		if (locale.equals(Locale.JAPAN) || locale.equals(Locale.JAPANESE)
				|| locale.equals(Locale.KOREA) || locale.equals(Locale.KOREAN)
				|| locale.equals(Locale.CHINA) || locale.equals(Locale.CHINESE) 
				|| locale.equals(Locale.TRADITIONAL_CHINESE)) {
			MIN_WINK_REPLY_LENGTH = 20;
		} else {
			MIN_WINK_REPLY_LENGTH = 50;
		}
	}

	@Override
	protected String getScreenName() {
		// The analytics screen name follows the mode, so the same class reports two different
		// screens.
		return isRoadblock() ? "Roadblock_WinkReply" : "SettingsWinkReply";
	}

	@Override
	protected void removeAsListener() {
		// Undoes the addListener made in onCreateView; with no session there is nothing to remove.
		CyderixSession session = CyderixApplication.getApplication().getSession();
		if (session != null) {
			session.getSettingsManager().removeListener(this);
		}
	}

	//Lifecycle

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view;
		// The mode chooses the layout; both layouts must contain the ids looked up below and in
		// the update methods.
		if (isRoadblock()) {
			view = inflater.inflate(R.layout.wink_reply_roadblock_fragment);
		} else{
			view = inflater.inflate(R.layout.wink_reply_settings_fragment);
		}

		CyderixSession session = CyderixApplication.getApplication().getSession();

		// Without a session the view is returned with no listeners and no data request, so it
		// stays in the layout's initial state.
		if (session != null) {
			final GestureDetector tapGestureDetector = new GestureDetector(getSupportActivity(), new GestureDetector.SimpleOnGestureListener() {
				@Override
				public boolean onSingleTapConfirmed(MotionEvent e) {
					// Hide keyboard on tap
					ViewUtils.hideKeyboard(getView());

					return true;
				}
			});

			// Returning true on ACTION_DOWN keeps the root view receiving the rest of the gesture,
			// so the detector sees a whole tap and can fire onSingleTapConfirmed to hide the
			// keyboard.
			view.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {					
					return tapGestureDetector.onTouchEvent(event) || event.getAction() == MotionEvent.ACTION_DOWN;
				}
			});

			ProgressButton saveWinkReplyButton = (ProgressButton) view.findViewById(R.id.progressButtonSaveWinkReply);
			saveWinkReplyButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					saveWinkReply();
				}
			});

			// Registration happens before the fetch below is issued, so the fetch's completion or
			// failure update is routed to update().
			session.getSettingsManager().addListener(this);
			
			final EditText winkReplyField = (EditText) view.findViewById(R.id.editTextWinkReply);			
			// Settings mode asks for the stored reply, which arrives later through update();
			// roadblock mode fills the field at once from the item's CDATA.
			if (!isRoadblock()) {
				session.getSettingsManager().fetchWinkReply();
			} else {
				RoadblockListItem roadblockListItem = (RoadblockListItem) getArguments().getSerializable(RoadblockListItem.class.getCanonicalName());
				winkReplyField.setText(roadblockListItem.getCDATA());
			}
			
			// The roadblock prefill above runs before this watcher is attached, so that setText
			// does not trigger the length check; later setText calls, such as in showFormView, do.
			winkReplyField.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {}
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
				
				@Override
				public void afterTextChanged(Editable s) {
					onWinkReplyTextChanged();		
				}
			});
			
			// A touch on the field ticks the enable checkbox on ACTION_DOWN; returning false lets
			// the EditText still handle the touch for focus and cursor placement.
			winkReplyField.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						CheckBox enableWinkReplyCheckBox = (CheckBox) getView().findViewById(R.id.checkBoxWinkReplyEnable);
						if (!enableWinkReplyCheckBox.isChecked()) {
							enableWinkReplyCheckBox.setChecked(true);
						}
					}
					return false;
				}
			});						
		}
		
		return view;
	}
	
	/**
	 * True only when arguments exist and hold a non-null value under RoadblockListItem's canonical
	 * class name, the same key read in onCreateView.
	 */
	private boolean isRoadblock() {
		return getArguments() != null && getArguments().getSerializable(RoadblockListItem.class.getCanonicalName()) != null;
	}

	// Update UI
	private void showFormView(WinkReply winkReply) {
		// Runs on GET_COMPLETED. Roadblock mode only replaces the text, while settings mode also
		// swaps the progress panel for the form and sets the checkbox.
		EditText winkReplyField = (EditText) getView().findViewById(R.id.editTextWinkReply);
		if (isRoadblock()) {
			winkReplyField.setText(winkReply.getMessage());
		} else {	
			getView().findViewById(R.id.layoutProgress).setVisibility(View.INVISIBLE);
			getView().findViewById(R.id.layoutWinkReplyForm).setVisibility(View.VISIBLE);

			// TextUtils.isEmpty treats null and "" alike, so either one falls back to the current
			// message and a pending one is shown only when it has text.
			if (!TextUtils.isEmpty(winkReply.getMessagePendingModeration())) {
				winkReplyField.setText(winkReply.getMessagePendingModeration());
			} else {
				winkReplyField.setText(winkReply.getMessage());
			}

			CheckBox enableWinkReplyCheckBox = (CheckBox) getView().findViewById(R.id.checkBoxWinkReplyEnable);
			enableWinkReplyCheckBox.setChecked(winkReply.isEnabled());
		}
	}

	private void showErrorView() {
		View errorLayout = getView().findViewById(R.id.layoutError);
		errorLayout.setVisibility(View.VISIBLE);
		// The retry click listener is set again on each failure, replacing the previous one rather
		// than adding to it.
		errorLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				retryFetch();
			}
		});

		getView().findViewById(R.id.layoutProgress).setVisibility(View.INVISIBLE);

	}

	private void retryFetch() {
		// Reverses showErrorView and reissues the fetch; the result comes back through the
		// listener registered in onCreateView.
		getView().findViewById(R.id.layoutError).setVisibility(View.GONE);
		getView().findViewById(R.id.layoutProgress).setVisibility(View.VISIBLE);

		CyderixSession session = CyderixApplication.getApplication().getSession();
		if (session != null) {
			session.getSettingsManager().fetchWinkReply();
		}
	}
	
	private void onWinkReplyTextChanged() {
		TextView charactersLeftLabel = (TextView) getView().findViewById(R.id.textViewCharactersLeft);
		ProgressButton saveWinkReplyButton = (ProgressButton) getView().findViewById(R.id.progressButtonSaveWinkReply);
		
		EditText winkReplyField = (EditText) getView().findViewById(R.id.editTextWinkReply);		
		// Only the trimmed text counts. For example, with a limit of 50 the text "  hello  " trims
		// to 5, giving 45 left: the label shows the plural string for 45 and save is disabled. At
		// 50 or more trimmed characters the value is 0 or less, so the label hides and save is
		// enabled.
		int charactersLeft = MIN_WINK_REPLY_LENGTH - winkReplyField.getText().toString().trim().length();
		
		if (charactersLeft > 0) {
			charactersLeftLabel.setVisibility(View.VISIBLE);
			String charactersLeftString = Localization.getQuantityString(R.array.more_characters_to_go, charactersLeft);
			charactersLeftLabel.setText(charactersLeftString);
			saveWinkReplyButton.setEnabled(false);
		} else {
			charactersLeftLabel.setVisibility(View.INVISIBLE);
			saveWinkReplyButton.setEnabled(true);
		}		
	}	

	private void saveWinkReply() {
		CyderixSession session = CyderixApplication.getApplication().getSession();
		if (session != null) {
			CheckBox enableWinkReplyCheckBox = (CheckBox) getView().findViewById(R.id.checkBoxWinkReplyEnable);

			EditText winkReplyField = (EditText) getView().findViewById(R.id.editTextWinkReply);
			// The untrimmed text is sent, even though the length check used the trimmed length.
			session.getSettingsManager().setWinkReply(winkReplyField.getText().toString(), enableWinkReplyCheckBox.isChecked());
			
			// Progress stays on and the checkbox stays disabled until SET_SUCCEEDED or SET_FAILED
			// calls showLoadingUI(false).
			showLoadingUI(true);
		}
	}

	private void showLoadingUI(boolean isLoading) {
		ProgressButton saveWinkReplyButton = (ProgressButton) getView().findViewById(R.id.progressButtonSaveWinkReply);
		saveWinkReplyButton.setShowProgressIndicator(isLoading);					

		CheckBox enableWinkReplyCheckBox = (CheckBox) getView().findViewById(R.id.checkBoxWinkReplyEnable);
		enableWinkReplyCheckBox.setEnabled(!isLoading);
	}


	@Override
	public void update(Update anUpdate) {
		// Events are matched by identity against the four wink-reply events; any other event on
		// the settings manager is ignored.
		if (anUpdate.getEvent() == UpdateEvent.SETTINGS_WINK_REPLY_GET_COMPLETED) {
			showFormView((WinkReply) anUpdate.getData());

		} else if (anUpdate.getEvent() == UpdateEvent.SETTINGS_WINK_REPLY_GET_FAILED) {
			showErrorView();

		} else if (anUpdate.getEvent() == UpdateEvent.SETTINGS_WINK_REPLY_SET_SUCCEEDED) {

			showLoadingUI(false);

			// On success, roadblock mode closes the fragment, while settings mode stays open and
			// shows a success dialog.
			if (isRoadblock()) {
				dismiss();
			} else {
				ZDialogFragment dialogFragment = new ZDialogFragment.Builder(ZDialogFragment.DialogType.SUCCESS)
				.setMessage(getString(R.string.wink_reply_saved))
				.create();
				showPopoverDialogFragment(dialogFragment);
			}
		} else if (anUpdate.getEvent() == UpdateEvent.SETTINGS_WINK_REPLY_SET_FAILED) {

			showLoadingUI(false);

			// For SET_FAILED the update data is cast to RPCResponse, and its message is shown to
			// the user.
			RPCResponse rpcResponse = (RPCResponse)(anUpdate.getData());
			showAlertDialog(rpcResponse.getMessage());
		}
	}
}
