/*
 * Declares the views of the edit-basics screen: twelve included item bindings of type
 * ProgressValueBindingBase, twelve NoSelectionSpinner pickers, three titles, three separators and
 * the enclosing ScrollView. The constructor stores each one in a final field and links every
 * included item binding to this binding as its container. A subclass supplies the views from its
 * mapped layout and drives rebinding of the items.
 */
package com.cyderix.cyderix.databinding;

import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.cyderix.cyderix.ui.widgets.NoSelectionSpinner;

public abstract class EditBasicsBinding extends ViewDataBinding {
  /**
   * All thirty-one views are taken by position, and the subclass passes them in exactly this
   * order, so any change here must be matched in its super call. editSpinnerEleven,
   * editSpinnerTwelve and the separators sit after the text views rather than beside the other
   * items.
   */
  protected EditBasicsBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      ProgressValueBindingBase editSpinnerOne, ProgressValueBindingBase editSpinnerTwo,
      ProgressValueBindingBase editSpinnerThree, ProgressValueBindingBase editSpinnerFour,
      ProgressValueBindingBase editSpinnerFive, ProgressValueBindingBase editSpinnerSix,
      ProgressValueBindingBase editSpinnerSeven, ProgressValueBindingBase editSpinnerEight,
      ProgressValueBindingBase editSpinnerNine, ProgressValueBindingBase editSpinnerTen,
      ScrollView scrollView, NoSelectionSpinner spinnerBodyTypeValues,
      NoSelectionSpinner spinnerChildrenValues, NoSelectionSpinner spinnerEducationValues,
      NoSelectionSpinner spinnerEthnicityValues, NoSelectionSpinner spinnerGenderPreference,
      NoSelectionSpinner spinnerHeightValues, NoSelectionSpinner spinnerIncomeValues,
      NoSelectionSpinner spinnerIndustryValues,
      NoSelectionSpinner spinnerRelationshipHistoryValues, NoSelectionSpinner spinnerReligionValues,
      NoSelectionSpinner spinnerSelfGender, NoSelectionSpinner spinnerSmokingValues,
      TextView textGenderPreference, TextView textIncomeTitle, TextView textSelfGender,
      ProgressValueBindingBase editSpinnerEleven, View viewGenderPreferenceSeparator,
      View viewIncomeSeparator, ProgressValueBindingBase editSpinnerTwelve,
      View viewSelfGenderSeparator) {
    super(_bindingComponent, _root, _localFieldCount);
    this.editSpinnerOne = editSpinnerOne;
    // setContainedBinding makes this binding the container of the item, so a rebind requested by
    // the item is forwarded here and the item is rebound as part of this binding's pass. Each of
    // the twelve item fields is linked right after it is assigned; skipping one would leave that
    // item rebinding on its own.
    setContainedBinding(this.editSpinnerOne);;
    this.editSpinnerTwo = editSpinnerTwo;
    setContainedBinding(this.editSpinnerTwo);;
    this.editSpinnerThree = editSpinnerThree;
    setContainedBinding(this.editSpinnerThree);;
    this.editSpinnerFour = editSpinnerFour;
    setContainedBinding(this.editSpinnerFour);;
    this.editSpinnerFive = editSpinnerFive;
    setContainedBinding(this.editSpinnerFive);;
    this.editSpinnerSix = editSpinnerSix;
    setContainedBinding(this.editSpinnerSix);;
    this.editSpinnerSeven = editSpinnerSeven;
    setContainedBinding(this.editSpinnerSeven);;
    this.editSpinnerEight = editSpinnerEight;
    setContainedBinding(this.editSpinnerEight);;
    this.editSpinnerNine = editSpinnerNine;
    setContainedBinding(this.editSpinnerNine);;
    this.editSpinnerTen = editSpinnerTen;
    setContainedBinding(this.editSpinnerTen);;
    // The ScrollView is a plain view, not a contained binding, so it is only stored; it is slot 0,
    // the root of the mapped layout.
    this.scrollView = scrollView;
    this.spinnerBodyTypeValues = spinnerBodyTypeValues;
    this.spinnerChildrenValues = spinnerChildrenValues;
    this.spinnerEducationValues = spinnerEducationValues;
    this.spinnerEthnicityValues = spinnerEthnicityValues;
    this.spinnerGenderPreference = spinnerGenderPreference;
    this.spinnerHeightValues = spinnerHeightValues;
    this.spinnerIncomeValues = spinnerIncomeValues;
    this.spinnerIndustryValues = spinnerIndustryValues;
    this.spinnerRelationshipHistoryValues = spinnerRelationshipHistoryValues;
    this.spinnerReligionValues = spinnerReligionValues;
    this.spinnerSelfGender = spinnerSelfGender;
    this.spinnerSmokingValues = spinnerSmokingValues;
    this.textGenderPreference = textGenderPreference;
    this.textIncomeTitle = textIncomeTitle;
    this.textSelfGender = textSelfGender;
    this.editSpinnerEleven = editSpinnerEleven;
    setContainedBinding(this.editSpinnerEleven);;
    this.viewGenderPreferenceSeparator = viewGenderPreferenceSeparator;
    this.viewIncomeSeparator = viewIncomeSeparator;
    this.editSpinnerTwelve = editSpinnerTwelve;
    setContainedBinding(this.editSpinnerTwelve);;
    this.viewSelfGenderSeparator = viewSelfGenderSeparator;
  }

  /**
   * This item binding is held in slot 6 of the subclass's binding array. The item names do not
   * follow slot order; editSpinnerFive, for example, is slot 2.
   */
  public final ProgressValueBindingBase editSpinnerOne;

  public final ProgressValueBindingBase editSpinnerTwo;

  public final ProgressValueBindingBase editSpinnerThree;

  public final ProgressValueBindingBase editSpinnerFour;

  public final ProgressValueBindingBase editSpinnerFive;

  public final ProgressValueBindingBase editSpinnerSix;

  public final ProgressValueBindingBase editSpinnerSeven;

  public final ProgressValueBindingBase editSpinnerEight;

  public final ProgressValueBindingBase editSpinnerNine;

  public final ProgressValueBindingBase editSpinnerTen;

  /**
   * Root view of the layout; only this and the subclass's private content layout have their tags
   * cleared.
   */
  public final ScrollView scrollView;

  /**
   * The spinners are plain views located by resource id, and this binding sets no content,
   * observables or listeners on them.
   */
  public final NoSelectionSpinner spinnerBodyTypeValues;

  public final NoSelectionSpinner spinnerChildrenValues;

  public final NoSelectionSpinner spinnerEducationValues;

  public final NoSelectionSpinner spinnerEthnicityValues;

  public final NoSelectionSpinner spinnerGenderPreference;

  public final NoSelectionSpinner spinnerHeightValues;

  public final NoSelectionSpinner spinnerIncomeValues;

  public final NoSelectionSpinner spinnerIndustryValues;

  public final NoSelectionSpinner spinnerRelationshipHistoryValues;

  public final NoSelectionSpinner spinnerReligionValues;

  public final NoSelectionSpinner spinnerSelfGender;

  public final NoSelectionSpinner spinnerSmokingValues;

  public final TextView textGenderPreference;

  public final TextView textIncomeTitle;

  public final TextView textSelfGender;

  public final ProgressValueBindingBase editSpinnerEleven;

  public final View viewGenderPreferenceSeparator;

  public final View viewIncomeSeparator;

  public final ProgressValueBindingBase editSpinnerTwelve;

  public final View viewSelfGenderSeparator;

}
