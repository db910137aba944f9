/*
 * Lets the user pick a saved credit card or type in a new one during a store purchase, checks the
 * new-card fields, and copies the choice into a StorePurchaseData. onCreateView reads two boolean
 * arguments. onResume then loads cards from the session, builds one radio button per labelled card
 * plus an add-new-card option, and shows either the promo field or the new-card form. The formType
 * field, set by those steps and by radio clicks, decides which path doesFormHaveErrors,
 * addPurchaseData and getPromoCode take. The expiration month and year live in fields filled from
 * defaults, arguments or the year-month picker, and updateViewFromState redraws the date text,
 * card icon, name row and security-code limits from them and from the typed number.
 */
package com.cyderix.cyderix.ui.fragments.store;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.logging.LogLevel;
import com.cyderix.cyderix.data.enums.store.CardType;
import com.cyderix.cyderix.data.managers.CyderixSession;
import com.cyderix.cyderix.data.objects.java.StorePurchaseData;
import com.cyderix.cyderix.data.objects.json.CreditCard;
import com.cyderix.cyderix.ui.app.ZAlertDialog;
import com.cyderix.cyderix.ui.fragments.ZDialogFragment;
import com.cyderix.cyderix.ui.util.ViewUtils;
import com.cyderix.cyderix.ui.widgets.YearMonthDatePickerDialog;
import com.cyderix.cyderix.util.DateTimeUtils;
import com.cyderix.cyderix.util.PaymentUtils;
import com.cyderix.cyderix.util.Logger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.app.DatePickerDialog;
import org.holoeverywhere.app.DialogFragment;
import org.holoeverywhere.widget.DatePicker;
import org.holoeverywhere.widget.EditText;
import org.holoeverywhere.widget.RadioButton;
import org.holoeverywhere.widget.TextView;

public class StoreCreditCardSelectionFragment extends AbstractPaymentFormFragment {

	/**
	 * Argument keys are prefixed with the class's canonical name. onCreateView reads both with a
	 * default of false, so a missing bundle or key leaves saved cards and the promo field visible.
	 */
	public static final String EXTRA_HIDE_SAVED_CARDS = StoreCreditCardSelectionFragment.class.getCanonicalName() + "EXTRA_HIDE_SAVED_CARDS";  
	public static final String EXTRA_HIDE_PROMO_CODE_FIELD = StoreCreditCardSelectionFragment.class.getCanonicalName() + "EXTRA_HIDE_PROMO_CODE_FIELD";

	private enum FormType {
		NEW_CARD,
		SAVED_CARD
	}

	/**
	 * Stays null until onResume runs. setCardSelectorRadioGroupFromState sets SAVED_CARD when
	 * saved cards are listed, and showNewCardEntryForm sets NEW_CARD. addPurchaseData and
	 * getPromoCode switch on it directly, so they need onResume to have run first.
	 */
	private FormType formType; // type of purchase form we're looking at
	/**
	 * Rebuilt as a fresh list from the session's payment manager on each onResume. It is left
	 * unchanged, null on first resume, when there is no session, and the UI treats null the same
	 * as having no saved cards.
	 */
	private List<CreditCard> creditCardsOnFile; // credit cards the user can select

	/**
	 * Holds 0 to 11, as the date picker reports months. getExpirationMonth adds one for display,
	 * expiry checks and purchase data, so 0 becomes 1 and later "01".
	 */
	private int expirationMonthZeroIndexed; // month of expiration date chosen by user, to be displayed to user
	private int expirationYear; // year of expiration date chosen by user, to be displayed to user

	private boolean hideSavedCards = false;
	private boolean hidePromoCodeField = false;

	@Override
	protected String getScreenName() {
		return null;
	}

	@Override
	protected void removeAsListener() {
	}

	/**
	 * Only the new-card form is checked, so a saved-card selection always counts as valid, and a
	 * null formType reports no errors. For a new card, the digits-only number must exist and reach
	 * the minimum length for its detected type. A security code must be present, the chosen month
	 * must not be past, and a name is needed when one is required.
	 */
	@Override
	public boolean doesFormHaveErrors() {
		boolean formHasErrors = false;

		if (formType != null) {
			switch (formType) {
			case NEW_CARD:
				// validate new card info
				String cardNumber = getCardNumber();
				CardType cardType = PaymentUtils.getCardTypeFromNumber(cardNumber);

				if (cardNumber == null) {
					formHasErrors = true;
				} else {
					// Length is measured on digits only because getCardNumber strips dashes, so a
					// grouped "4111-1111" counts as 8.
					boolean cardHasInvalidLength = cardNumber.length() < PaymentUtils.getMinCardLengthForCardType(cardType);
					boolean missingNameOnCard = isNameOnCardRequired() && getNameOnCard() == null;

					if (cardHasInvalidLength
							|| getSecurityCode() == null
							|| isExpirationDateExpired()
							|| missingNameOnCard) {
						formHasErrors = true;
					}
				}
				break;

			case SAVED_CARD:
				break;
			}
		}

		return formHasErrors;
	}

	/**
	 * Drops focus from all six text fields, including the promo field used with saved cards, and
	 * then hides the keyboard. It needs the fragment's view to exist.
	 */
	public void clearEditTextFocus(){

		final EditText editTextCardNumber = ((EditText)getView().findViewById(R.id.editTextCardNumber));
		final EditText editTextExpirationDate = ((EditText)getView().findViewById(R.id.editTextExpirationDate));
		final EditText editTextSecurityCode = ((EditText)getView().findViewById(R.id.editTextSecurityCode));
		final EditText editTextPromoCode = ((EditText)getView().findViewById(R.id.editTextPromoCode));
		final EditText editTextNameOnCard = ((EditText)getView().findViewById(R.id.editTextNameOnCard));
		final EditText editTextPromoCodeSaved = ((EditText)getView().findViewById(R.id.editTextPromoCodeSaved));
		
		editTextCardNumber.clearFocus();
		editTextExpirationDate.clearFocus();
		editTextSecurityCode.clearFocus();
		editTextPromoCode.clearFocus();
		editTextNameOnCard.clearFocus();
		editTextPromoCodeSaved.clearFocus();
				
		ViewUtils.hideKeyboard(getView());
	}

	@Override
	public void showFormErrors() {
		// All four checks run without stopping at the first failure, so every invalid field shows
		// its error at once. Promo fields are never flagged.
		showCardNumberFormErrorsWhenApplicable();
		showExpirationDateFormErrorsWhenApplicable();
		showSecurityCodeFormErrorsWhenApplicable();
		showNameOnCardFormErrorsWhenApplicable();
	}

	@Override
	public void addPurchaseData(StorePurchaseData storePurchaseData) {
		// The saved-card path sends the card's account hash and puts its last four digits in the
		// card-number slot. The new-card path sends the full digits-only number, the type detected
		// from it, a two-digit month, the year as text and the security code. The name is set only
		// when entered, so otherwise whatever storePurchaseData already holds is kept.
		switch (formType) {
		case NEW_CARD:
			String cardNumber = getCardNumber();
			CardType cardType = PaymentUtils.getCardTypeFromNumber(cardNumber);
			String nameOnCard = getNameOnCard();
			String expirationMonth = getExpirationMonthTwoDigit();
			String expirationYear = String.valueOf(getExpirationYear());
			String securityCode = getSecurityCode();

			storePurchaseData.setCreditCardNumber(cardNumber);
			storePurchaseData.setCardType(cardType);
			storePurchaseData.setCreditCardExpirationMonth(expirationMonth);
			storePurchaseData.setCreditCardExpirationYear(expirationYear);
			storePurchaseData.setCreditCardCVV(securityCode);

			if (nameOnCard != null) {
				storePurchaseData.setCreditCardName(nameOnCard);
			}
			break;

		case SAVED_CARD:
			CreditCard creditCardSelected = getSelectedCreditCardOnFile();

			if (creditCardSelected != null) {
				storePurchaseData.setCardHash(creditCardSelected.getAccountHash());
				storePurchaseData.setCreditCardNumber(creditCardSelected.getCardNumberLastFour());
			}
			break;
		}

		// The promo code is read from the field that belongs to the current formType, and the
		// purchase data is left untouched when that field is empty.
		String promoCode = getPromoCode();
		if (promoCode != null) {
			storePurchaseData.setPromoCode(promoCode);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The flags are read here, before the view exists, because onResume uses them to decide
		// which form to show.
		if (getArguments() != null) {
			hideSavedCards = getArguments().getBoolean(EXTRA_HIDE_SAVED_CARDS, false);
			hidePromoCodeField = getArguments().getBoolean(EXTRA_HIDE_PROMO_CODE_FIELD, false);
		}

		return inflater.inflate(R.layout.store_credit_card_selection_fragment);
	}

	@Override
	public void onResume() {
		// Order matters here. The card list must be loaded before the radio group is built from
		// it, and the group must be built and formType set before setViewFormStateReadyForInput
		// checks the first button and picks a form. Because this runs on every resume, the buttons
		// are rebuilt from the current session data each time.
		super.onResume();

		// initialize variables
		populateCreditCardsOnFileFromStore();
		setCardSelectorRadioGroupFromState();
		setViewFormStateReadyForInput();
	}

	private void populateCreditCardsOnFileFromStore() {
		CyderixSession session = CyderixApplication.getApplication().getSession();

		if (session != null) {
			creditCardsOnFile = new ArrayList<CreditCard>();

			for (CreditCard creditCard : session.getPaymentManager().getCreditCardListStore()) {
				creditCardsOnFile.add(creditCard);
			}
		}
	}

	/**
	 * Returns the CreditCard stored as the tag of the checked radio button. The add-new-card
	 * button carries no tag, so choosing it yields null, as does an empty or missing card list.
	 * addPurchaseData then leaves the hash and number unset.
	 */
	private CreditCard getSelectedCreditCardOnFile() {
		CreditCard creditCard;

		if ((creditCardsOnFile == null) || creditCardsOnFile.isEmpty()) {
			creditCard = null;
		} else {
			RadioGroup radioGroup = (RadioGroup) getView().findViewById(R.id.radioGroupCardSelector);
			RadioButton checkedRadioButton = (RadioButton) radioGroup.findViewById(radioGroup.getCheckedRadioButtonId());
			creditCard = (CreditCard) checkedRadioButton.getTag();
		}

		return creditCard;
	}

	private void setViewLoadingWithProgressIndicator() {
		// always hide form
		View viewForm = getView().findViewById(R.id.layoutCardSelection);
		viewForm.setVisibility(View.GONE);

		getView().findViewById(R.id.layoutPromoForm).setVisibility(View.GONE);
		getView().findViewById(R.id.layoutForm).setVisibility(View.GONE);

		// show progress
		View viewProgressBar = getView().findViewById(R.id.layoutProgress);
		viewProgressBar.setVisibility(View.VISIBLE);
	}

	private void setCardSelectorRadioGroupFromState() {
		// The selector is built only when the argument does not hide it and at least one card is
		// on file. Otherwise formType is left untouched here, and the new-card form is chosen
		// later.
		if (!hideSavedCards && creditCardsOnFile != null && !creditCardsOnFile.isEmpty()) {
			formType = FormType.SAVED_CARD;

			RadioGroup radioGroup = (RadioGroup) getView().findViewById(R.id.radioGroupCardSelector);
			radioGroup.removeAllViews();

			// add one option for each saved card
			for (CreditCard creditCard : creditCardsOnFile) {
				RadioButton radioButton = new RadioButton(getSupportActivity());
				// The tag is how getSelectedCreditCardOnFile finds the card. It is set before the
				// validity check, but a skipped button is never added to the group.
				radioButton.setTag(creditCard);

				// A card without a type can't be labelled, so it gets no option. If every card is
				// skipped, only the new-card option remains in the group.
				if ((creditCard == null) || (creditCard.getCardType() == null)) {
					continue; // invalid card, continue to next card
				}

				// set text with last four digits of credit card
				String radioText = String.format(getString(R.string.account_ending_in_digits), creditCard.getCardType().toLocalizedString(),
						creditCard.getCardNumberLastFour());
				// The label fills the localized template with the type's localized name and the
				// last four digits.
				radioButton.setText(radioText);
				radioButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Clicking a saved card after choosing a new one switches formType back
						// and hides the new-card form again.
						formType = FormType.SAVED_CARD;
						showPromoEntryForm();
					}
				});
				radioGroup.addView(radioButton);
			}


			// add option for new card
			RadioButton radioButton = new RadioButton(getSupportActivity());
			// This option is always added last and has no tag. Selecting it switches to the
			// new-card form.
			radioButton.setText(getString(R.string.Add_A_New_Card));
			radioButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v){
					showNewCardEntryForm();
				}
			});
			radioGroup.addView(radioButton);
		}
	}

	/**
	 * Chooses which form is visible once the selector is built. With saved cards, the first radio
	 * child is checked and the promo field is shown; otherwise the selector is hidden and the
	 * new-card form is set up. Promo hiding runs last so that it overrides whichever form was just
	 * shown.
	 */
	private void setViewFormStateReadyForInput() {

		// hide loading progress bar
		View viewProgressBar = getView().findViewById(R.id.layoutProgress);
		viewProgressBar.setVisibility(View.GONE);

		if (!hideSavedCards && creditCardsOnFile != null && !creditCardsOnFile.isEmpty()) {

			// show card list
			View layoutCardSelection = getView().findViewById(R.id.layoutCardSelection);
			layoutCardSelection.setVisibility(View.VISIBLE);

			// check first radio button
			RadioGroup radioGroup = (RadioGroup)getView().findViewById(R.id.radioGroupCardSelector);
			RadioButton radioButton = (RadioButton)radioGroup.getChildAt(0);
			if (radioButton != null){
				radioButton.setChecked(true);
			}
			
			showPromoEntryForm();
		} else {

			// hide card selection
			View layoutCardSelection = getView().findViewById(R.id.layoutCardSelection);
			layoutCardSelection.setVisibility(View.GONE);

			// show new card entry form
			showNewCardEntryForm();

		}

		if (hidePromoCodeField) {
			hideAllPromoFields();
		}
	}

	/**
	 * Hides both promo containers, the one hidden by showNewCardEntryForm and the one shown by
	 * showPromoEntryForm.
	 */
	private void hideAllPromoFields() {
		// hide promo form/field
		getView().findViewById(R.id.layoutPromoForm).setVisibility(View.GONE);
		getView().findViewById(R.id.linearLayoutPromoCode).setVisibility(View.GONE);		
	}
	
	/**
	 * Hides the new-card form and shows the promo container. formType is set by the callers, not
	 * here.
	 */
	private void showPromoEntryForm(){

		// hide new card entry form
		getView().findViewById(R.id.layoutForm).setVisibility(View.GONE);

		// show promo form/field
		getView().findViewById(R.id.linearLayoutPromoCode).setVisibility(View.VISIBLE);
	}
	
	/**
	 * Sets NEW_CARD, shows the entry form and wires its listeners each time the form is shown. The
	 * expiration date is reset to defaults first, so values from the StorePurchaseData argument,
	 * applied afterwards, win. updateViewFromState then redraws the date, icon, name row and
	 * security-code limits.
	 */
	private void showNewCardEntryForm() {
		formType = FormType.NEW_CARD;

		// hide promo form/field
		getView().findViewById(R.id.layoutPromoForm).setVisibility(View.GONE);

		// show form
		View layoutForm = getView().findViewById(R.id.layoutForm);
		layoutForm.setVisibility(View.VISIBLE);

		expirationMonthZeroIndexed = getDefaultExpirationMonthZeroIndexed();
		expirationYear = getDefaultExpirationYear();

		EditText editTextExpirationDate = (EditText) layoutForm.findViewById(R.id.editTextExpirationDate);
		// With no input type and no focus the keyboard never opens, so the date can only change
		// through the picker opened on click.
		editTextExpirationDate.setInputType(InputType.TYPE_NULL);
		editTextExpirationDate.setFocusable(false);
		editTextExpirationDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPopoverDialogFragment(getExpirationDateSelectionDialog());
			}
		});

		EditText editTextCardNumber = (EditText) layoutForm.findViewById(R.id.editTextCardNumber);
		// Each edit refreshes the icon, name row and security-code limits, because the detected
		// card type can change with every digit.
		editTextCardNumber.addTextChangedListener(getCreditCardNumberTextWatcher());
		// Errors for the number, security code and name appear when a field loses focus, not on
		// each keystroke.
		editTextCardNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					showCardNumberFormErrorsWhenApplicable();
				}
			}
		});

		EditText editTextSecurityCode = (EditText) layoutForm.findViewById(R.id.editTextSecurityCode);
		editTextSecurityCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					showSecurityCodeFormErrorsWhenApplicable();
				}
			}
		});

		EditText editTextNameOnCard = (EditText) layoutForm.findViewById(R.id.editTextNameOnCard);
		editTextNameOnCard.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					showNameOnCardFormErrorsWhenApplicable();
				}
			}
		});

		// Tapping the lock icon shows an information dialog with a blue custom title bar and a
		// Close button. It is wrapped in a CUSTOM ZDialogFragment so it opens through the same
		// popover path as the date picker.
		layoutForm.findViewById(R.id.imageViewLock).setOnClickListener(new View.OnClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				// dialog theme 2
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getSupportActivity(), 2).setAlertDialogClass(ZAlertDialog.class);

				View view = getLayoutInflater().inflate(R.layout.dialog_with_title, null);

				TextView textViewTitle = (TextView) view.findViewById(R.id.textViewTitle);
				textViewTitle.setText(R.string.Cyderix_Secure_Payment);

				TextView textViewMessage = (TextView) view.findViewById(R.id.textViewMessage);
				textViewMessage.setText(R.string.to_safeguard);

				alertDialogBuilder.setView(view);

				View topBar = getLayoutInflater().inflate(R.layout.dialog_top_bar, null);
				topBar.findViewById(R.id.viewTopBarBackground).setBackgroundColor(getResources().getColor(R.color.blue));
				alertDialogBuilder.setCustomTitle(topBar);

				AlertDialog dialog = alertDialogBuilder.create();

				dialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.Close), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});

				ZDialogFragment.Builder builder = new ZDialogFragment.Builder(ZDialogFragment.DialogType.CUSTOM);
				builder.setDialog(dialog);
				showPopoverDialogFragment(builder.create());
			}
		});

		if (getArguments() != null) {
			// The stored purchase data is looked up under its class's canonical name, following
			// the same key style as the extras.
			StorePurchaseData storePurchaseData = (StorePurchaseData)getArguments().get(StorePurchaseData.class.getCanonicalName());
			if (storePurchaseData != null) {
				populateFormFromStorePurchaseData(storePurchaseData);
			}
		}

		updateViewFromState();
	}

	private int getDefaultExpirationMonthZeroIndexed() {
		return 0;
	}

	private int getDefaultExpirationYear() {
		int expYear = Integer.valueOf(DateTimeUtils.currentYearNumericString());

		if(Integer.valueOf(DateTimeUtils.currentMonthNumericString()) == 1) {
			expYear--;
		}

		return expYear;
	}

	/**
	 * Builds a year-month picker that starts at the stored month and year, with the day fixed at
	 * 1. On selection it stores the zero-indexed month and the year, redraws, and checks expiry
	 * right away.
	 */
	private DialogFragment getExpirationDateSelectionDialog() {
		int initYear = expirationYear;
		int initMonthOfYear = expirationMonthZeroIndexed;
		int initDayOfMonth = 1;

		Logger.log(LogLevel.DEBUG, this, "displayed expiration (zero indexed) - year[%s] month[%s]", Integer.valueOf(initYear).toString(), Integer.valueOf(initMonthOfYear).toString());

		YearMonthDatePickerDialog datePickerDialog = new YearMonthDatePickerDialog(getSupportActivity(), getString(R.string.Expiration_Date),
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						expirationMonthZeroIndexed = monthOfYear;
						expirationYear = year;

						updateViewFromState();
						showExpirationDateFormErrorsWhenApplicable();
					}
				}, initYear, initMonthOfYear, initDayOfMonth);

		// The earliest selectable date is the first day of month 1 of the default year. The helper
		// returns seconds, so the value is multiplied by 1000 to give the milliseconds the picker
		// takes.
		long minPastSelectionDate = DateTimeUtils.timestampInSecondsFromDate(getDefaultExpirationYear(), getDefaultExpirationMonthZeroIndexed() + 1, 1);
		datePickerDialog.getDatePicker().setMinDate(1000 * minPastSelectionDate);

		long currentDateInSeconds = DateTimeUtils.currentSystemTimeInSeconds();
		// 31557600 seconds is 365.25 days, so the latest selectable date is about twenty years
		// after now, again scaled by 1000 to milliseconds.
		long secondsPerYear = 31557600;
		long yearsInFuture = 20;
		datePickerDialog.getDatePicker().setMaxDate(1000 * (currentDateInSeconds + (yearsInFuture * secondsPerYear)));

		ZDialogFragment.Builder builder = new ZDialogFragment.Builder(ZDialogFragment.DialogType.CUSTOM);
		builder.setDialog(datePickerDialog);
		DialogFragment dialog = builder.create();
		return dialog;
	}

	private TextWatcher getCreditCardNumberTextWatcher() {
		// Each call returns a new watcher. Its afterTextChanged redraws the form from state after
		// every change to the number field.
		return new TextWatcher() {
			private boolean isTextWatcherLocked;

			private String getCardNumberFromViewWithDigitsGrouped() {
				String cardNumberDigitsOnly = getCardNumber();
				CardType cardType = PaymentUtils.getCardTypeFromNumber(cardNumberDigitsOnly);
				String cardNumberWithGroupedDigits = PaymentUtils.getCardNumberWithGroupedDigits(cardType, cardNumberDigitsOnly);
				return cardNumberWithGroupedDigits;
			}

			private int countOccurrencesOfCharInString(String phrase, char c) {
				int count = 0;
				if (phrase != null) {
					for (int i = 0; i < phrase.length(); i++) {
						if (phrase.charAt(i) == c) {
							count++;
						}
					}
				}
				return count;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				// do nothing
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// do nothing
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (!isTextWatcherLocked) {
					if (isCreditCardNumberInEditTextEmpty()) {
						updateViewFromState();
					} else {
						updateViewFromState();
					}
				}
			}

			private int getNewCursorPosition(String newString) {
				int newCursorPosition = 0;

				if (newString != null) {
					EditText editTextCardNumber = (EditText) getView().findViewById(R.id.editTextCardNumber);

					// if the cursor is not at a valid position, just set it at
					// the end
					if (editTextCardNumber.getSelectionStart() == -1 || (editTextCardNumber.getSelectionStart() != editTextCardNumber.getSelectionEnd())) {
						newCursorPosition = newString.length();
					} else {
						int currentCursorPosition = editTextCardNumber.getSelectionStart();
						String editTextCardNumberCurrentText = editTextCardNumber.getText().toString();

						if (editTextCardNumberCurrentText == null) {
							newCursorPosition = newString.length();
						} else {
							// number of dashes before cursor for current string
							int numDashesPriorToCursorCurrentString = countOccurrencesOfCharInString(
									editTextCardNumberCurrentText.substring(0, currentCursorPosition), (char) 0x2d);

							// number of dashes before cursor for new card string
							int numDashesPriorToCursorNewString = countOccurrencesOfCharInString(
									newString.substring(0, Math.min(currentCursorPosition, newString.length())), (char) 0x2d);

							// cursor adjusted for new positions of dashes: current position minus the dashes
							// before it in the current string plus the dashes before it in the new string
							newCursorPosition = currentCursorPosition - numDashesPriorToCursorCurrentString + numDashesPriorToCursorNewString;

							// handle case where the resulting cursor position is directly right of a dash
							int indexLeftOfCursor = newCursorPosition - 1;
							if (indexLeftOfCursor >= 0 && indexLeftOfCursor < newString.length() && newString.charAt(indexLeftOfCursor) == ((char) 0x2d)) {
								newCursorPosition--;
							}
						}
					}
				}

				return newCursorPosition;
			}

			private boolean isCreditCardNumberInEditTextEmpty() {
				// get card number (only digits version used here)
				String cardNumberDigitsOnly = getCardNumber();
				return TextUtils.isEmpty(cardNumberDigitsOnly);
			}

			private boolean hasGroupedDigitsUpdateForEditTextCardNumber() {
				boolean hasGroupedDigitsUpdate = true;

				// get card number (only digits version used here)
				String cardNumberDigitsOnly = getCardNumber();
				CardType cardType = PaymentUtils.getCardTypeFromNumber(cardNumberDigitsOnly);
				String cardNumberWithGroupedDigits = PaymentUtils.getCardNumberWithGroupedDigits(cardType, cardNumberDigitsOnly);
				boolean isCardNumberBelowMaxLength = (cardNumberDigitsOnly.length() <= PaymentUtils.getMaxCardLengthForCardType(cardType));

				if ((cardNumberWithGroupedDigits == null) || !isCardNumberBelowMaxLength) {
					hasGroupedDigitsUpdate = false;
				}

				return hasGroupedDigitsUpdate;
			}
		};
	}

	/**
	 * An empty number gets the required message, and a number shorter than its type's minimum gets
	 * the invalid message. Any other number clears the error.
	 */
	private void showCardNumberFormErrorsWhenApplicable() {
		EditText editTextCardNumber = (EditText) getView().findViewById(R.id.editTextCardNumber);

		String cardNumber = getCardNumber();
		CardType cardType = PaymentUtils.getCardTypeFromNumber(cardNumber);

		if (TextUtils.isEmpty(cardNumber)) {
			editTextCardNumber.setError(getString(R.string.Credit_Card_Number_Is_Required));
		} else if (cardNumber.length() < PaymentUtils.getMinCardLengthForCardType(cardType)) {
			editTextCardNumber.setError(getString(R.string.Invalid_Credit_Card_Number));
		} else {
			editTextCardNumber.setError(null);
		}
	}

	/**
	 * Returns the field text with every '-' removed, so "4111-1111-1111-1111" becomes
	 * "4111111111111111". An empty field gives null, which the callers treat as no number.
	 */
	public String getCardNumber() {
		String cardNumberText = getCardNumberFromEditText();
		return !TextUtils.isEmpty(cardNumberText) ? cardNumberText.replace("-", "") : null;
	}

	private String getCardNumberFromEditText() {
		EditText editText = (EditText) getView().findViewById(R.id.editTextCardNumber);
		String text = editText.getText().toString();
		return TextUtils.isEmpty(text) ? null : text;
	}

	/**
	 * The date text is built from the one-based month, so year 2027 with zero-indexed month 2
	 * gives "2027-3". That text is parsed with pattern "yy-M" through DateTimeUtils and shown as
	 * the full month name, a dash and a four-digit year. The card type is then derived from the
	 * current digits and drives the icon, name row and security code.
	 */
	private void updateViewFromState() {
		Date expirationDate = DateTimeUtils.dateFromString(String.format("%s-%s", String.valueOf(getExpirationYear()), String.valueOf(getExpirationMonth())), "yy-M",
				Locale.getDefault());

		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMMM - yyyy", Locale.getDefault());

		EditText editTextExpirationDate = (EditText) getView().findViewById(R.id.editTextExpirationDate);
		editTextExpirationDate.setText(simpleDateFormat.format(expirationDate));

		String cardNumber = getCardNumber();
		CardType cardType = PaymentUtils.getCardTypeFromNumber(cardNumber);
		
		// update form UI
		updateCardGraphicForCardType(cardType);
		toggleNameOnCardForCardType(cardType);
		updateSecurityCodeForCardType(cardType);
	}

	/**
	 * A null or unlisted card type falls back to the generic card icon. The icon is placed on the
	 * left of the number field.
	 */
	private void updateCardGraphicForCardType(CardType cardType) {
		int cardGraphic;

		EditText editText = (EditText) getView().findViewById(R.id.editTextCardNumber);

		if (cardType == null) {
			cardGraphic = R.drawable.icon_creditcard;
		} else {
			switch (cardType) {
			default:
				cardGraphic = R.drawable.icon_creditcard;
				break;

			case AMERICAN_EXPRESS:
				cardGraphic = R.drawable.icon_amex;
				break;

			case DISCOVER:
				cardGraphic = R.drawable.icon_discover;
				break;

			case MASTER_CARD:
				cardGraphic = R.drawable.icon_master_card;
				break;

			case VISA:
				cardGraphic = R.drawable.icon_visa;
				break;
			}
		}

		editText.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(cardGraphic), null, null, null);
	}

	/**
	 * The hint shows one X per allowed character, so a maximum of 4 gives "XXXX", and a length
	 * filter of the same size caps typing. Filters act on later edits, so text already too long is
	 * cut here: a 4-character code under a new maximum of 3 keeps its first 3 characters. American
	 * Express gets its own security-code icon.
	 */
	private void updateSecurityCodeForCardType(CardType cardType) {
		char repeatChar = (char) 0x58; // 'X'

		// show X characters dependent upon length
		int maxSecurityCodeLength = PaymentUtils.getMaxSecurityCodeLengthForCardType(cardType);
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < maxSecurityCodeLength; i++) {
			builder.append(repeatChar);
		}

		EditText editTextSecurityCode = (EditText)getView().findViewById(R.id.editTextSecurityCode);
		
		editTextSecurityCode.setHint(builder.toString());
		InputFilter[] inputFilters = new InputFilter[1];
		inputFilters[0] = new InputFilter.LengthFilter(maxSecurityCodeLength);
		editTextSecurityCode.setFilters(inputFilters);

		// truncate current code if too long
		String securityCode = editTextSecurityCode.getText().toString();
		if (!TextUtils.isEmpty(securityCode)) {
			if (securityCode.length() > maxSecurityCodeLength) {
				editTextSecurityCode.setText(securityCode.substring(0, maxSecurityCodeLength));
			}
		}

		int cardGraphic = (CardType.AMERICAN_EXPRESS == cardType) ? R.drawable.icon_amex_cvv : R.drawable.icon_cvv;
		editTextSecurityCode.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(cardGraphic), null, null, null);
	}

	/**
	 * isNameOnCardRequiredForCardType returns true for every type, including null, so the name row
	 * is shown for each card type.
	 */
	private void toggleNameOnCardForCardType(CardType cardType) {
		View layoutNameOnCard = getView().findViewById(R.id.layoutNameOnCard);

		if (isNameOnCardRequiredForCardType(cardType)) {
			layoutNameOnCard.setVisibility(View.VISIBLE);
		} else {
			layoutNameOnCard.setVisibility(View.GONE);
		}
	}

	public int getExpirationYear() {
		return expirationYear;
	}

	private boolean isNameOnCardRequiredForCardType(CardType cardType) {
		return true; // name on card is always required
	}

	/**
	 * Turns the stored zero-indexed month into 1 to 12 for display, expiry checks and purchase
	 * data.
	 */
	public int getExpirationMonth() {
		return expirationMonthZeroIndexed + 1;
	}

	private void showExpirationDateFormErrorsWhenApplicable() {
		EditText editTextExpirationDate = (EditText) getView().findViewById(R.id.editTextExpirationDate);

		if (isExpirationDateExpired()) {
			editTextExpirationDate.setError(getString(R.string.Invalid_Expiration_Date));
		} else {
			editTextExpirationDate.setError(null);
		}
	}

	/**
	 * A date counts as expired when its year is before the current one, or when it is in the
	 * current year with a one-based month before the current month that DateTimeUtils reports. The
	 * current month itself still counts as valid. For example, if the current date is reported as
	 * year 2025, month 6, then May 2025 is expired and June 2025 is not.
	 */
	private boolean isExpirationDateExpired() {
		boolean isExpired = false;

		int currentYear = Integer.valueOf(DateTimeUtils.currentYearNumericString());
		int currentMonth = Integer.valueOf(DateTimeUtils.currentMonthNumericString());

		boolean isExpiredLast = (expirationYear < currentYear);
		boolean isExpiredThisYearButLastMonth = (expirationYear == currentYear && getExpirationMonth() < currentMonth);

		isExpired = isExpiredLast || isExpiredThisYearButLastMonth;

		return isExpired;
	}

	/**
	 * Only presence is checked here; the length limit comes from the input filter set in
	 * updateSecurityCodeForCardType.
	 */
	private void showSecurityCodeFormErrorsWhenApplicable() {
		EditText editTextSecurityCode = (EditText) getView().findViewById(R.id.editTextSecurityCode);

		if (TextUtils.isEmpty(getSecurityCode())) {
			editTextSecurityCode.setError(getString(R.string.Security_Code_Is_Required));
		} else {
			editTextSecurityCode.setError(null);
		}
	}

	/**
	 * Does nothing when no name is required, which leaves any earlier error on the field.
	 */
	private void showNameOnCardFormErrorsWhenApplicable() {
		if (isNameOnCardRequired()) {
			EditText editTextNameOnCard = (EditText) getView().findViewById(R.id.editTextNameOnCard);

			if (TextUtils.isEmpty(getNameOnCard())) {
				editTextNameOnCard.setError(getString(R.string.Name_On_Card_Is_Required));
			} else {
				editTextNameOnCard.setError(null);
			}
		}
	}

	public boolean isNameOnCardRequired() {
		CardType cardType = PaymentUtils.getCardTypeFromNumber(getCardNumber());
		return isNameOnCardRequiredForCardType(cardType);
	}

	public String getSecurityCode() {
		EditText editText = (EditText) getView().findViewById(R.id.editTextSecurityCode);
		String text = editText.getText().toString();
		return (TextUtils.isEmpty(text)) ? null : text;
	}

	/**
	 * Fills only fields whose stored value is non-empty, so blank values keep what the form
	 * already shows. Setting the card number fires the text watcher, and the final
	 * updateViewFromState redraws with the stored expiration date too.
	 */
	public void populateFormFromStorePurchaseData(StorePurchaseData storePurchaseData) {
		if (!TextUtils.isEmpty(storePurchaseData.getCreditCardNumber())) {
			EditText editTextCardNumber = (EditText) getView().findViewById(R.id.editTextCardNumber);
			editTextCardNumber.setText(storePurchaseData.getCreditCardNumber());
		}

		// Stored months are one-based text, so "03" becomes 2 and "0" is clamped to 0. Non-numeric
		// text makes Integer.valueOf throw a NumberFormatException.
		if (!TextUtils.isEmpty(storePurchaseData.getCreditCardExpirationMonth()) && !TextUtils.isEmpty(storePurchaseData.getCreditCardExpirationYear())) {
			// zero indexed client side
			expirationMonthZeroIndexed = Math.max(Integer.valueOf(storePurchaseData.getCreditCardExpirationMonth()) - 1, 0);
			expirationYear = Integer.valueOf(storePurchaseData.getCreditCardExpirationYear());
		}
		if (!TextUtils.isEmpty(storePurchaseData.getCreditCardName())) {
			EditText editTextNameOnCard = (EditText) getView().findViewById(R.id.editTextNameOnCard);
			editTextNameOnCard.setText(storePurchaseData.getCreditCardName());
		}
		if (!TextUtils.isEmpty(storePurchaseData.getPromoCode())) {
			// populate both the new card promo code field and the saved card promo code field
			EditText editTextPromoCode = (EditText) getView().findViewById(R.id.editTextPromoCode);
			editTextPromoCode.setText(storePurchaseData.getPromoCode());
			EditText editTextPromoCodeSaved = (EditText) getView().findViewById(R.id.editTextPromoCodeSaved);
			editTextPromoCodeSaved.setText(storePurchaseData.getPromoCode());
		}
		if (!TextUtils.isEmpty(storePurchaseData.getCreditCardCVV())) {
			EditText editTextSecurityCode = (EditText) getView().findViewById(R.id.editTextSecurityCode);
			editTextSecurityCode.setText(storePurchaseData.getCreditCardCVV());
		}

		updateViewFromState();
	}

	public String getNameOnCard() {
		EditText editText = (EditText) getView().findViewById(R.id.editTextNameOnCard);
		String text = editText.getText().toString();
		return TextUtils.isEmpty(text) ? null : text;
	}

	/**
	 * Pads single-digit months with a leading zero, so 3 becomes "03" while 11 stays "11".
	 */
	public String getExpirationMonthTwoDigit() {
		int month = getExpirationMonth();

		String monthString = String.valueOf(month);

		if (month < 10) {
			monthString = String.format("0%s", monthString);
		}

		return monthString;
	}

	/**
	 * Reads the promo field used with saved cards when SAVED_CARD is active, and the new-card
	 * field otherwise. Empty text returns null. A null formType makes the switch throw, so this
	 * needs onResume to have run first.
	 */
	public String getPromoCode() {
		EditText editText;
		switch (formType) {
		case SAVED_CARD:
			editText = (EditText) getView().findViewById(R.id.editTextPromoCodeSaved);
			break;

		default:
			editText = (EditText) getView().findViewById(R.id.editTextPromoCode);
			break;
		}

		String text = editText.getText().toString();
		return TextUtils.isEmpty(text) ? null : text;
	}
}
