/*
 * Binds the add-on checkout screen to an AddOnCheckoutViewModel held in the inherited handler
 * field. It keeps text, visibility, enabled state, the card icon and the terms checkbox in step
 * with the view model's observables, and sends four click targets and checkbox toggles back to it.
 * Each observable has a slot (0 to 18) and a matching bit in dirtyFlags; a change sets that bit,
 * and executeBindings later reads and clears all bits in one pass, updating only the views whose
 * bits were set. Bit 19 marks a new handler and bit 20 a full invalidation; each of these two bits
 * refreshes every view.
 */
package com.cyderix.cyderix.databinding;

import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.cyderix.zaframework.ui.widget.RightToLeftLayout;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.binding.callback.ClickListener;
import com.cyderix.cyderix.ui.bindings.BindingAdapters;
import com.cyderix.cyderix.ui.store.addon.AddOnCheckoutViewModel;
import com.cyderix.cyderix.ui.util.ExpandableHeightGridView;

/**
 * Besides binding the views, this class acts as the ClickHandler for the ClickListener instances
 * it creates, so every click lands in onViewClicked with the id the listener was built with.
 */
public class ActivityMaterialStoreBinding extends ScrollContentBinding  implements ClickListener.ClickHandler {

    /**
     * The layout has no included sub-layouts, so mapBindings receives null for them.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to their indices (25 to 31) in the bindings array; these views have ids but no
     * binding expressions and are handed straight to the superclass constructor.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.scrollView_mainScroller, 25);
        sViewsWithIds.put(R.id.linearLayout_step1, 26);
        sViewsWithIds.put(R.id.gridView_upgradeContainer, 27);
        sViewsWithIds.put(R.id.textView_easyPayment, 28);
        sViewsWithIds.put(R.id.linearLayout_step2, 29);
        sViewsWithIds.put(R.id.frameLayout_creditCardContainer, 30);
        sViewsWithIds.put(R.id.linearLayout_step3, 31);
    }
    /**
     * Views from the bindings array that only this class uses; the superclass gets the remaining
     * ones (checkBox, imageView, subtitleText and the id-only views).
     */
    private final Button purchaseButton;
    /**
     * The four click listeners are created once in the constructor and attached only in the first
     * full binding pass (bit 20), so rebinding does not rebuild them.
     */
    private final View.OnClickListener dismissClickListener;
    private final View.OnClickListener retryClickListener;
    // Two-way binding: pushes the checkbox state back into the view model.
    private InverseBindingListener checkBoxListener = new InverseBindingListener() {

        @Override
        public void onChange() {
            // Reads the checkbox's current state after the user toggles it; this is the reverse
            // direction of the setChecked call in executeBindings.
            boolean checked = ActivityMaterialStoreBinding.this.checkBox.isChecked();
            AddOnCheckoutViewModel viewModel = ActivityMaterialStoreBinding.this.handler;
            // With no handler, or a handler whose termsAccepted is null, the toggle is dropped and
            // nothing is stored.
            if (viewModel != null) {
                ObservableBoolean termsAccepted = viewModel.getTermsAccepted();
                if (termsAccepted != null) {
                    // Setting the observable triggers onTermsAcceptedChanged (bit 2048), which
                    // rebinds the checkbox; CompoundButtonBindingAdapter.setChecked skips the call
                    // when the state already matches, so this does not loop.
                    termsAccepted.set(checked);
                }
            }
        }
    };
    private final LinearLayout stepsLayout;
    private final TextView autoRenewalPolicyView;
    private final TextView dismissView;
    private final ProgressBar purchaseProgress;
    private final Button retryButton;
    private final View.OnClickListener purchaseClickListener;
    private final View.OnClickListener upgradeClickListener;
    private final RightToLeftLayout taxLayout;
    private final TextView stepTwoView;
    private final TextView partialTermsView;
    private final TextView autoRenewalValueView;

    private final LinearLayout rootLayout;
    private final TextView termsView;
    private final TextView stepThreeView;

    private final TextView taxTitleView;
    private final TextView taxAmountView;
    private final TextView totalAmountView;
    private final TextView basePriceTitleView;
    private final TextView basePriceValueView;
    private final TextView stepOneView;

    private final TextView maskedCardView;
    private final ProgressBar retryProgress;
    /**
     * One bit per dirty cause: bits 0 to 18 are the observable slots, 524288 (bit 19) is a new
     * handler, and 1048576 (bit 20) is a full invalidation. The -1 start value is replaced by
     * invalidateAll at the end of the constructor.
     */
    private long dirtyFlags = -1L;

    /**
     * bindings holds the 32 views found by mapBindings; indices 0 to 24 are views with binding
     * tags and 25 to 31 come from sViewsWithIds. Each cast must match the view type in the layout,
     * or construction throws ClassCastException.
     */
    private ActivityMaterialStoreBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 19 matches the observable slots 0 to 18 that onFieldChange dispatches; the remaining
        // arguments are the views the superclass stores as fields.
        super(bindingComponent, root, 19, (CheckBox) bindings[20], (FrameLayout) bindings[30], (ExpandableHeightGridView) bindings[27], (ImageView) bindings[14], (LinearLayout) bindings[26], (LinearLayout) bindings[29], (LinearLayout) bindings[31], (ScrollView) bindings[25], (TextView) bindings[28], (TextView) bindings[3]);
        // The tag on each bound view was the marker mapBindings used to find it; clearing it after
        // lookup leaves the view's tag free.
        this.checkBox.setTag((Object) null);
        this.imageView.setTag((Object) null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag((Object) null);
        this.stepsLayout = (LinearLayout) bindings[1];
        this.stepsLayout.setTag((Object) null);
        this.taxLayout = (RightToLeftLayout) bindings[10];
        this.taxLayout.setTag((Object) null);
        this.taxTitleView = (TextView) bindings[11];
        this.taxTitleView.setTag((Object) null);
        this.taxAmountView = (TextView) bindings[12];
        this.taxAmountView.setTag((Object) null);
        this.totalAmountView = (TextView) bindings[13];
        this.totalAmountView.setTag((Object) null);
        this.maskedCardView = (TextView) bindings[15];
        this.maskedCardView.setTag((Object) null);
        this.dismissView = (TextView) bindings[16];
        this.dismissView.setTag((Object) null);
        this.partialTermsView = (TextView) bindings[17];
        this.partialTermsView.setTag((Object) null);
        this.autoRenewalPolicyView = (TextView) bindings[18];
        this.autoRenewalPolicyView.setTag((Object) null);
        this.autoRenewalValueView = (TextView) bindings[19];
        this.autoRenewalValueView.setTag((Object) null);
        this.stepOneView = (TextView) bindings[2];
        this.stepOneView.setTag((Object) null);
        this.termsView = (TextView) bindings[21];
        this.termsView.setTag((Object) null);
        this.purchaseButton = (Button) bindings[22];
        this.purchaseButton.setTag((Object) null);
        this.purchaseProgress = (ProgressBar) bindings[23];
        this.purchaseProgress.setTag((Object) null);
        this.upgradeButton = (Button) bindings[24];
        this.upgradeButton.setTag((Object) null);
        this.stepTwoView = (TextView) bindings[4];
        this.stepTwoView.setTag((Object) null);
        this.retryButton = (Button) bindings[5];
        this.retryButton.setTag((Object) null);
        this.retryProgress = (ProgressBar) bindings[6];
        this.retryProgress.setTag((Object) null);
        this.stepThreeView = (TextView) bindings[7];
        this.stepThreeView.setTag((Object) null);
        this.basePriceTitleView = (TextView) bindings[8];
        this.basePriceTitleView.setTag((Object) null);
        this.basePriceValueView = (TextView) bindings[9];
        this.basePriceValueView.setTag((Object) null);
        this.subtitleText.setTag((Object) null);
        // Links this binding to the root view, so the binding can be looked up from that view
        // later.
        this.setRootTag(root);
        // The number passed to each ClickListener is the id that onViewClicked switches on: 1
        // retry, 2 dismiss, 3 purchase, 4 upgrade.
        this.dismissClickListener = new ClickListener(this, 2);
        this.retryClickListener = new ClickListener(this, 1);
        this.purchaseClickListener = new ClickListener(this, 3);
        this.upgradeClickListener = new ClickListener(this, 4);
        // Forces the first executeBindings to run every binding block, including the one-time
        // listener setup under bit 20.
        this.invalidateAll();
    }

    public ActivityMaterialStoreBinding(DataBindingComponent bindingComponent, View root) {
        // 32 is the size of the bindings array, one entry for each bound or id-only view at
        // indices 0 to 31.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 32, sIncludes, sViewsWithIds));
    }
    /**
     * Assigned in the constructor from bindings[24] and given upgradeClickListener in the first
     * full binding pass.
     */
    private final Button upgradeButton;

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, dropping any pending bits. Bit 20 alone is enough, because
            // every mask tested in executeBindings includes 0x100000.
            this.dirtyFlags = 1048576L;
        }
        // Schedules executeBindings instead of running it now, so several changes made close
        // together are applied in one pass.
        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Any set bit, including a lone bit 19 from setHandler, counts as a pending binding.
        synchronized (this) {
            if (this.dirtyFlags != 0L) {
                return true;
            }

            return false;
        }
    }
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        if (13 == variableId) {
            setHandler((AddOnCheckoutViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }


    @Override
    public void setHandler(AddOnCheckoutViewModel viewModel) {
        this.handler = viewModel;
        synchronized (this) {
            // Bit 19 (524288) is in every mask of executeBindings, so a new handler refreshes all
            // views, including the unobserved step labels and terms text.
            this.dirtyFlags |= 524288L;
        }
        // Tells observers of this binding that variable 13 changed, using the same id that
        // setVariable accepts.
        this.notifyPropertyChanged(13);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return this.onDetailsExpandedChanged((ObservableBoolean) object, fieldId);
            case 1:
                return this.onBasePriceTitleChanged((ObservableField<String>) object, fieldId);
            case 2:
                return this.onTextColorChanged((ObservableInt) object, fieldId);
            case 3:
                return this.onCancelPanelVisibleChanged((ObservableBoolean) object, fieldId);
            case 4:
                return this.onProcessingChanged((ObservableBoolean) object, fieldId);
            case 5:
                return this.onTaxVisibilityChanged((ObservableInt) object, fieldId);
            case 6:
                return this.onPurchasingChanged((ObservableBoolean) object, fieldId);
            case 7:
                return this.onMaskedCardNumberChanged((ObservableField<String>) object, fieldId);
            case 8:
                return this.onBasePriceValueChanged((ObservableField<String>) object, fieldId);
            case 9:
                return this.onBaseAmountTextChanged((ObservableField<String>) object, fieldId);
            case 10:
                return this.onTaxTitleChanged((ObservableField<String>) object, fieldId);
            case 11:
                return this.onTermsAcceptedChanged((ObservableBoolean) object, fieldId);
            case 12:
                return this.onTaxAmountTextChanged((ObservableField<String>) object, fieldId);
            case 13:
                return this.onAutoRenewalValueTextChanged((ObservableField<Spanned>) object, fieldId);
            case 14:
                return this.onPurchaseButtonEnabledChanged((ObservableBoolean) object, fieldId);
            case 15:
                return this.onTotalAmountTextChanged((ObservableField<String>) object, fieldId);
            case 16:
                return this.onAutoRenewalPolicyTextChanged((ObservableField<Spanned>) object, fieldId);
            case 17:
                return this.onPartialTermsTextChanged((ObservableField<Spanned>) object, fieldId);
            case 18:
                return this.onCardIconChanged((ObservableInt) object, fieldId);
            default:
                return false;
        }
    }

    /**
     * fieldId 0 means the whole observable changed, which is how ObservableBoolean, ObservableInt
     * and ObservableField report a set(); any other fieldId is ignored. Each handler below follows
     * this pattern with its own bit, here bit 0, which drives the auto-renewal views' visibility.
     */
    private boolean onDetailsExpandedChanged(ObservableBoolean detailsExpanded, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 1L;
                return true;
            }
        }

        return false;
    }

    /**
     * Slot 1 sets bit 2 (value 2), which refreshes only basePriceTitleView.
     */
    private boolean onBasePriceTitleChanged(ObservableField<String> basePriceTitle, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 2L;
                return true;
            }
        }

        return false;
    }

    /**
     * Slot 2 sets bit 4, which re-resolves the color and recolors termsView.
     */
    private boolean onTextColorChanged(ObservableInt textColor, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 4L;
                return true;
            }
        }

        return false;
    }

    /**
     * Slot 3 sets bit 8 (value 8), which is tested by the mask 0x180008 in executeBindings.
     */
    private boolean onCancelPanelVisibleChanged(ObservableBoolean cancelPanelVisible, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 8L;
                return true;
            }
        }

        return false;
    }

    /**
     * Slot 4 sets bit 16, which swaps the retry button and its progress bar.
     */
    private boolean onProcessingChanged(ObservableBoolean processing, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 16L;
                return true;
            }
        }

        return false;
    }

    /**
     * Slot 5 sets bit 32, which updates taxLayout's visibility.
     */
    private boolean onTaxVisibilityChanged(ObservableInt taxVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 32L;
                return true;
            }
        }

        return false;
    }

    /**
     * Slot 6 sets bit 64, which swaps the purchase button and its progress bar.
     */
    private boolean onPurchasingChanged(ObservableBoolean purchasing, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 64L;
                return true;
            }
        }

        return false;
    }

    /**
     * Slot 7 sets bit 128, which refreshes the masked card text.
     */
    private boolean onMaskedCardNumberChanged(ObservableField<String> maskedCardNumber, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 128L;
                return true;
            }
        }

        return false;
    }

    private boolean onBasePriceValueChanged(ObservableField<String> basePriceValue, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 256L;
                return true;
            }
        }

        return false;
    }

    private boolean onBaseAmountTextChanged(ObservableField<String> baseAmountText, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 512L;
                return true;
            }
        }

        return false;
    }

    private boolean onTaxTitleChanged(ObservableField<String> taxTitle, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 1024L;
                return true;
            }
        }

        return false;
    }

    /**
     * Slot 11 sets bit 2048, which re-applies the checkbox state; the inverse listener also ends
     * up here after a user toggle.
     */
    private boolean onTermsAcceptedChanged(ObservableBoolean termsAccepted, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 2048L;
                return true;
            }
        }

        return false;
    }

    private boolean onTaxAmountTextChanged(ObservableField<String> taxAmountText, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 4096L;
                return true;
            }
        }

        return false;
    }

    private boolean onAutoRenewalValueTextChanged(ObservableField<Spanned> autoRenewalValueText, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 8192L;
                return true;
            }
        }

        return false;
    }

    /**
     * Slot 14 sets bit 16384, which is tested by the mask 0x184000 in executeBindings.
     */
    private boolean onPurchaseButtonEnabledChanged(ObservableBoolean purchaseButtonEnabled, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 16384L;
                return true;
            }
        }

        return false;
    }

    private boolean onTotalAmountTextChanged(ObservableField<String> totalAmountText, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 32768L;
                return true;
            }
        }

        return false;
    }

    private boolean onAutoRenewalPolicyTextChanged(ObservableField<Spanned> autoRenewalPolicyText, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 65536L;
                return true;
            }
        }

        return false;
    }

    /**
     * Slot 17 sets bit 131072, which refreshes both the partial terms text and its visibility.
     */
    private boolean onPartialTermsTextChanged(ObservableField<Spanned> partialTermsText, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 131072L;
                return true;
            }
        }

        return false;
    }

    /**
     * Slot 18 sets bit 262144, which refreshes the card icon on imageView.
     */
    private boolean onCardIconChanged(ObservableInt cardIcon, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 262144L;
                return true;
            }
        }

        return false;
    }

    @Override
    protected void executeBindings() {
        long eFlags;
        // Copies and clears the flags under the lock, so an observable firing while binding runs
        // sets a fresh bit and gets its own later pass instead of being lost.
        synchronized (this) {
            eFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }

        AddOnCheckoutViewModel viewModel = this.handler;
        int textColor;
        String basePriceTitle;
        int retryProgressBarVisibility;
        int retryVisibility;
        Spanned termsTextOriginal;
        String stepThreeLabel;
        boolean isCancelPanelVisible;
        int purchaseVisibility;
        String stepTwoLabel;
        String stepOneLabel;
        String maskedCardNumber;
        int taxVisibility;
        int purchaseProgressBarVisibility;
        int partialTermsVisibility;
        String basePriceValue;
        String baseAmountText;
        boolean isPurchaseButtonEnabled;
        String totalAmountText;
        Spanned autoRenewalPolicyText;
        Spanned partialTermsText;
        int squeezedDetailsVisibility;
        String taxTitle;
        String taxAmountText;
        int cardIcon;
        boolean termsAccepted;
        Spanned autoRenewalValueText;
        int autoRenewalValueVisibility;

        // 0x1fffff covers bits 0 to 20, which are all the dirty causes; if none is set, every
        // value takes its default in the else branch and no view is touched.
        if ((eFlags & 0x1fffffL) != 0L) {
            // 0x180001 combines slot bit 0 with the handler bit (0x80000) and the invalidation bit
            // (0x100000); every later mask follows this pattern with its own slot bit.
            long detailsExpandedDirty = eFlags & 0x180001L;
            if (detailsExpandedDirty != 0L) {
                ObservableBoolean detailsExpanded;
                if (viewModel != null) {
                    detailsExpanded = viewModel.getDetailsExpanded();
                } else {
                    detailsExpanded = null;
                }
                // Registers this binding on the current observable for slot 0, so a later set()
                // reaches onDetailsExpandedChanged; passing null removes any earlier registration.
                this.updateRegistration(0, detailsExpanded);
                // A missing handler or observable counts as collapsed.
                boolean isDetailsExpanded = detailsExpanded != null ? detailsExpanded.get() : false;

                if (detailsExpandedDirty != 0L) {
                    if (isDetailsExpanded) {
                        eFlags |= 0x40000000L | 0x400000000L;
                    } else {
                        eFlags |= 0x20000000L | 0x200000000L;
                    }
                }

                // Expanded gives autoRenewalPolicyView GONE (8) and autoRenewalValueView VISIBLE
                // (0); collapsed gives the reverse, so only one of the two is ever shown.
                if (isDetailsExpanded) {
                    squeezedDetailsVisibility = 8;
                } else {
                    squeezedDetailsVisibility = 0;
                }
                if (isDetailsExpanded) {
                    autoRenewalValueVisibility = 0;
                } else {
                    autoRenewalValueVisibility = 8;
                }
            } else {
                // These defaults are never applied, because the visibility setters use the same
                // 0x180001 mask that was just found clear.
                squeezedDetailsVisibility = 0;
                autoRenewalValueVisibility = 0;
            }

            // Step labels and terms text come from plain getters, not observables, so they are
            // only refreshed when the handler changes or invalidateAll runs; with no handler they
            // are set to null.
            if ((eFlags & 0x180000L) != 0L && viewModel != null) {
                termsTextOriginal = viewModel.getTermsText();
                stepThreeLabel = viewModel.getStepThreeLabel();
                stepTwoLabel = viewModel.getStepTwoLabel();
                stepOneLabel = viewModel.getStepOneLabel();
            } else {
                termsTextOriginal = null;
                stepThreeLabel = null;
                stepTwoLabel = null;
                stepOneLabel = null;
            }

            if ((eFlags & 0x180002L) != 0L) {
                ObservableField<String> basePriceTitleText;
                if (viewModel != null) {
                    basePriceTitleText = viewModel.getBasePriceTitle();
                } else {
                    basePriceTitleText = null;
                }
                this.updateRegistration(1, basePriceTitleText);
                if (basePriceTitleText != null) {
                    basePriceTitle = basePriceTitleText.get();
                } else {
                    basePriceTitle = null;
                }
            } else {
                basePriceTitle = null;
            }

            if ((eFlags & 0x180004L) != 0L) {
                ObservableInt textColorValue;
                if (viewModel != null) {
                    textColorValue = viewModel.getTextColor();
                } else {
                    textColorValue = null;
                }
                this.updateRegistration(2, textColorValue);
                // The observable holds a color resource id, which is resolved to a color value
                // through the root view's context before it is applied to termsView.
                int textColorResId = textColorValue != null ? textColorValue.get() : 0;
                textColor = ContextCompat.getColor(this.getRoot().getContext(), textColorResId);
            } else {
                textColor = 0;
            }

            if ((eFlags & 0x180008L) != 0L) {
                ObservableBoolean cancelPanelVisibleValue;
                if (viewModel != null) {
                    cancelPanelVisibleValue = viewModel.getPurchaseButtonEnabled();
                } else {
                    cancelPanelVisibleValue = null;
                }
                this.updateRegistration(3, cancelPanelVisibleValue);
                if (cancelPanelVisibleValue != null) {
                    isCancelPanelVisible = cancelPanelVisibleValue.get();
                } else {
                    isCancelPanelVisible = false;
                }
            } else {
                isCancelPanelVisible = false;
            }

            // Processing controls the retry area: true hides retryButton (8) and shows
            // retryProgress (0); false does the opposite.
            long processingDirty = eFlags & 0x180010L;
            if (processingDirty != 0L) {
                ObservableBoolean processingValue;
                if (viewModel != null) {
                    processingValue = viewModel.getProcessing();
                } else {
                    processingValue = null;
                }
                this.updateRegistration(4, processingValue);
                // A missing handler or observable counts as not processing, so the retry button is
                // shown.
                boolean processingNow = processingValue != null ? processingValue.get() : false;

                if (processingDirty != 0L) {
                    if (processingNow) {
                        eFlags |= 0x10000000L | 0x100000000L;
                    } else {
                        eFlags |= 0x8000000L | 0x80000000L;
                    }
                }

                if (processingNow) {
                    retryVisibility = 8;
                } else {
                    retryVisibility = 0;
                }
                if (processingNow) {
                    retryProgressBarVisibility = 0;
                } else {
                    retryProgressBarVisibility = 8;
                }
            } else {
                retryProgressBarVisibility = 0;
                retryVisibility = 0;
            }

            if ((eFlags & 0x180020L) != 0L) {
                ObservableInt taxVisibilityValue;
                if (viewModel != null) {
                    taxVisibilityValue = viewModel.getTaxVisibility();
                } else {
                    taxVisibilityValue = null;
                }
                // The tax observable holds a View visibility value, which is passed to taxLayout
                // unchanged; with no observable, 0 (VISIBLE) is used.
                this.updateRegistration(5, taxVisibilityValue);
                if (taxVisibilityValue != null) {
                    taxVisibility = taxVisibilityValue.get();
                } else {
                    taxVisibility = 0;
                }
            } else {
                taxVisibility = 0;
            }

            // Purchasing controls the purchase area the same way processing controls the retry
            // area: true hides purchaseButton and shows purchaseProgress.
            long purchasingDirty = eFlags & 0x180040L;
            if (purchasingDirty != 0L) {
                ObservableBoolean purchasingValue;
                if (viewModel != null) {
                    purchasingValue = viewModel.getPurchasing();
                } else {
                    purchasingValue = null;
                }
                this.updateRegistration(6, purchasingValue);
                // A missing handler or observable counts as not purchasing, so the purchase button
                // is shown.
                boolean isPurchasing = purchasingValue != null ? purchasingValue.get() : false;

                if (purchasingDirty != 0L) {
                    if (isPurchasing) {
                        eFlags |= 0x400000L | 0x1000000L;
                    } else {
                        eFlags |= 0x200000L | 0x800000L;
                    }
                }

                if (isPurchasing) {
                    purchaseVisibility = 8;
                } else {
                    purchaseVisibility = 0;
                }
                if (isPurchasing) {
                    purchaseProgressBarVisibility = 0;
                } else {
                    purchaseProgressBarVisibility = 8;
                }
            } else {
                purchaseProgressBarVisibility = 0;
                purchaseVisibility = 0;
            }

            if ((eFlags & 0x180080L) != 0L) {
                ObservableField<String> maskedCardNumberValue;
                if (viewModel != null) {
                    maskedCardNumberValue = viewModel.getMaskedCardNumber();
                } else {
                    maskedCardNumberValue = null;
                }
                this.updateRegistration(7, maskedCardNumberValue);
                if (maskedCardNumberValue != null) {
                    maskedCardNumber = maskedCardNumberValue.get();
                } else {
                    maskedCardNumber = null;
                }
            } else {
                maskedCardNumber = null;
            }

            if ((eFlags & 0x180100L) != 0L) {
                ObservableField<String> basePriceValueText;
                if (viewModel != null) {
                    basePriceValueText = viewModel.getBasePriceValue();
                } else {
                    basePriceValueText = null;
                }
                this.updateRegistration(8, basePriceValueText);
                if (basePriceValueText != null) {
                    basePriceValue = basePriceValueText.get();
                } else {
                    basePriceValue = null;
                }
            } else {
                basePriceValue = null;
            }

            // Slot 9 reads getBaseAmountText, and its value is shown in the inherited subtitleText
            // view.
            if ((eFlags & 0x180200L) != 0L) {
                ObservableField<String> subtitleTextValue;
                if (viewModel != null) {
                    subtitleTextValue = viewModel.getBaseAmountText();
                } else {
                    subtitleTextValue = null;
                }
                this.updateRegistration(9, subtitleTextValue);
                if (subtitleTextValue != null) {
                    baseAmountText = subtitleTextValue.get();
                } else {
                    baseAmountText = null;
                }
            } else {
                baseAmountText = null;
            }

            if ((eFlags & 0x180400L) != 0L) {
                ObservableField<String> taxTitleText;
                if (viewModel != null) {
                    taxTitleText = viewModel.getTaxTitle();
                } else {
                    taxTitleText = null;
                }
                this.updateRegistration(10, taxTitleText);
                if (taxTitleText != null) {
                    taxTitle = taxTitleText.get();
                } else {
                    taxTitle = null;
                }
            } else {
                taxTitle = null;
            }

            // The value read here is the one that setChecked applies to the checkbox under the
            // same 0x180800 mask.
            if ((eFlags & 0x180800L) != 0L) {
                ObservableBoolean termsAccepted1;
                if (viewModel != null) {
                    termsAccepted1 = viewModel.getTermsAccepted();
                } else {
                    termsAccepted1 = null;
                }
                this.updateRegistration(11, termsAccepted1);
                if (termsAccepted1 != null) {
                    termsAccepted = termsAccepted1.get();
                } else {
                    termsAccepted = false;
                }
            } else {
                termsAccepted = false;
            }

            if ((eFlags & 0x181000L) != 0L) {
                ObservableField<String> taxAmountTextValue;
                if (viewModel != null) {
                    taxAmountTextValue = viewModel.getTaxAmountText();
                } else {
                    taxAmountTextValue = null;
                }
                this.updateRegistration(12, taxAmountTextValue);
                if (taxAmountTextValue != null) {
                    taxAmountText = taxAmountTextValue.get();
                } else {
                    taxAmountText = null;
                }
            } else {
                taxAmountText = null;
            }

            if ((eFlags & 0x182000L) != 0L) {
                ObservableField<Spanned> autoRenewalValueTextValue;
                if (viewModel != null) {
                    autoRenewalValueTextValue = viewModel.getAutoRenewalValueText();
                } else {
                    autoRenewalValueTextValue = null;
                }
                this.updateRegistration(13, autoRenewalValueTextValue);
                if (autoRenewalValueTextValue != null) {
                    autoRenewalValueText = autoRenewalValueTextValue.get();
                } else {
                    autoRenewalValueText = null;
                }
            } else {
                autoRenewalValueText = null;
            }

            if ((eFlags & 0x184000L) != 0L) {
                ObservableBoolean purchaseButtonEnabledValue;
                if (viewModel != null) {
                    purchaseButtonEnabledValue = viewModel.getPurchaseButtonEnabled();
                } else {
                    purchaseButtonEnabledValue = null;
                }
                this.updateRegistration(14, purchaseButtonEnabledValue);
                if (purchaseButtonEnabledValue != null) {
                    isPurchaseButtonEnabled = purchaseButtonEnabledValue.get();
                } else {
                    isPurchaseButtonEnabled = false;
                }
            } else {
                isPurchaseButtonEnabled = false;
            }

            if ((eFlags & 0x188000L) != 0L) {
                ObservableField<String> totalAmountTextValue;
                if (viewModel != null) {
                    totalAmountTextValue = viewModel.getTotalAmountText();
                } else {
                    totalAmountTextValue = null;
                }
                this.updateRegistration(15, totalAmountTextValue);
                if (totalAmountTextValue != null) {
                    totalAmountText = totalAmountTextValue.get();
                } else {
                    totalAmountText = null;
                }
            } else {
                totalAmountText = null;
            }

            if ((eFlags & 0x190000L) != 0L) {
                ObservableField<Spanned> autoRenewalPolicyTextValue;
                if (viewModel != null) {
                    autoRenewalPolicyTextValue = viewModel.getAutoRenewalPolicyText();
                } else {
                    autoRenewalPolicyTextValue = null;
                }
                this.updateRegistration(16, autoRenewalPolicyTextValue);
                if (autoRenewalPolicyTextValue != null) {
                    autoRenewalPolicyText = autoRenewalPolicyTextValue.get();
                } else {
                    autoRenewalPolicyText = null;
                }
            } else {
                autoRenewalPolicyText = null;
            }

            // Partial terms text is the only value that also sets visibility: a null Spanned,
            // including when there is no handler, hides partialTermsView (8), while any non-null
            // text, even an empty one, shows it.
            long partialTermsDirty = eFlags & 0x1a0000L;
            if (partialTermsDirty != 0L) {
                ObservableField<Spanned> partialTermsTextValue;
                if (viewModel != null) {
                    partialTermsTextValue = viewModel.getPartialTermsText();
                } else {
                    partialTermsTextValue = null;
                }
                this.updateRegistration(17, partialTermsTextValue);
                if (partialTermsTextValue != null) {
                    partialTermsText = partialTermsTextValue.get();
                } else {
                    partialTermsText = null;
                }
                boolean partialTermsMissing = partialTermsText == null;

                if (partialTermsDirty != 0L) {
                    if (partialTermsMissing) {
                        eFlags |= 0x4000000L;
                    } else {
                        eFlags |= 0x2000000L;
                    }
                }

                if (partialTermsMissing) {
                    partialTermsVisibility = 8;
                } else {
                    partialTermsVisibility = 0;
                }
            } else {
                partialTermsText = null;
                partialTermsVisibility = 0;
            }

            // 0x1c0000 is slot bit 18 plus the handler and invalidation bits; with no observable
            // the icon value passed on is 0.
            if ((eFlags & 0x1c0000L) != 0L) {
                ObservableInt cardIconValue;
                if (viewModel != null) {
                    cardIconValue = viewModel.getCardIcon();
                } else {
                    cardIconValue = null;
                }
                this.updateRegistration(18, cardIconValue);
                if (cardIconValue != null) {
                    cardIcon = cardIconValue.get();
                } else {
                    cardIcon = 0;
                }
            } else {
                cardIcon = 0;
            }
        } else {
            // Reached only when no dirty bit is set; these defaults just satisfy definite
            // assignment, because every setter below needs one of the same bits.
            termsAccepted = false;
            cardIcon = 0;
            taxVisibility = 0;
            taxTitle = null;
            taxAmountText = null;
            totalAmountText = null;
            maskedCardNumber = null;
            partialTermsText = null;
            partialTermsVisibility = 0;
            autoRenewalPolicyText = null;
            squeezedDetailsVisibility = 0;
            autoRenewalValueVisibility = 0;
            autoRenewalValueText = null;
            stepOneLabel = null;
            termsTextOriginal = null;
            stepTwoLabel = null;
            stepThreeLabel = null;
            textColor = 0;
            isCancelPanelVisible = false;
            purchaseVisibility = 0;
            purchaseProgressBarVisibility = 0;
            isPurchaseButtonEnabled = false;
            retryVisibility = 0;
            retryProgressBarVisibility = 0;
            basePriceTitle = null;
            basePriceValue = null;
            baseAmountText = null;
        }

        if ((eFlags & 0x180800L) != 0L) {
            // CompoundButtonBindingAdapter.setChecked only changes the checkbox when its state
            // differs, which keeps the inverse listener from firing back in a loop.
            CompoundButtonBindingAdapter.setChecked(this.checkBox, termsAccepted);
        }

        // Runs only on a full invalidation, which in practice means the first pass after
        // construction, and wires the inverse listener and all click listeners once.
        if ((eFlags & 0x100000L) != 0L) {
            // Installs checkBoxListener as the inverse-binding listener with no extra
            // OnCheckedChangeListener, so user toggles are written back to termsAccepted.
            CompoundButtonBindingAdapter.setListeners(this.checkBox, (CompoundButton.OnCheckedChangeListener) null, this.checkBoxListener);
            this.dismissView.setOnClickListener(this.dismissClickListener);
            // LinkMovementMethod makes link spans in these Spanned texts clickable; the single
            // shared instance is assigned to all four text views.
            android.text.method.MovementMethod movementMethodLinksClickableIfPresent = LinkMovementMethod.getInstance();
            this.partialTermsView.setMovementMethod(movementMethodLinksClickableIfPresent);
            this.autoRenewalPolicyView.setMovementMethod(movementMethodLinksClickableIfPresent);
            this.autoRenewalValueView.setMovementMethod(movementMethodLinksClickableIfPresent);
            this.termsView.setMovementMethod(movementMethodLinksClickableIfPresent);
            this.purchaseButton.setOnClickListener(this.purchaseClickListener);
            this.upgradeButton.setOnClickListener(this.upgradeClickListener);
            this.retryButton.setOnClickListener(this.retryClickListener);
        }

        if ((eFlags & 0x1c0000L) != 0L) {
            // Runs only when the card icon observable, the handler or the whole binding has
            // changed.
            BindingAdapters.setImageResourceOrTint(this.imageView, cardIcon, 0);
        }

        if ((eFlags & 0x180020L) != 0L) {
            // taxLayout takes the raw visibility value from the view model.
            this.taxLayout.setVisibility(taxVisibility);
        }

        if ((eFlags & 0x180400L) != 0L) {
            TextViewBindingAdapter.setText(this.taxTitleView, taxTitle);
        }

        if ((eFlags & 0x181000L) != 0L) {
            TextViewBindingAdapter.setText(this.taxAmountView, taxAmountText);
        }

        if ((eFlags & 0x188000L) != 0L) {
            TextViewBindingAdapter.setText(this.totalAmountView, totalAmountText);
        }

        if ((eFlags & 0x180080L) != 0L) {
            TextViewBindingAdapter.setText(this.maskedCardView, maskedCardNumber);
        }

        if ((eFlags & 0x1a0000L) != 0L) {
            // Text and visibility are set together under one mask, so a hidden view never keeps
            // stale text from an earlier pass.
            TextViewBindingAdapter.setText(this.partialTermsView, partialTermsText);
            this.partialTermsView.setVisibility(partialTermsVisibility);
        }

        if ((eFlags & 0x190000L) != 0L) {
            TextViewBindingAdapter.setText(this.autoRenewalPolicyView, autoRenewalPolicyText);
        }

        if ((eFlags & 0x180001L) != 0L) {
            // The two visibilities are applied together, keeping the expanded and collapsed states
            // mutually exclusive.
            this.autoRenewalPolicyView.setVisibility(squeezedDetailsVisibility);
            this.autoRenewalValueView.setVisibility(autoRenewalValueVisibility);
        }

        if ((eFlags & 0x182000L) != 0L) {
            TextViewBindingAdapter.setText(this.autoRenewalValueView, autoRenewalValueText);
        }

        if ((eFlags & 0x180000L) != 0L) {
            // These four values have no observables, so this block only runs when the handler
            // changes or after invalidateAll.
            TextViewBindingAdapter.setText(this.stepOneView, stepOneLabel);
            TextViewBindingAdapter.setText(this.termsView, termsTextOriginal);
            TextViewBindingAdapter.setText(this.stepTwoView, stepTwoLabel);
            TextViewBindingAdapter.setText(this.stepThreeView, stepThreeLabel);
        }

        if ((eFlags & 0x180004L) != 0L) {
            // textColor has already been resolved from a resource id to a color value, so it can
            // be passed to setTextColor directly.
            this.termsView.setTextColor(textColor);
        }

        if ((eFlags & 0x180008L) != 0L) {
            this.purchaseButton.setEnabled(isCancelPanelVisible);
        }

        if ((eFlags & 0x180040L) != 0L) {
            this.purchaseButton.setVisibility(purchaseVisibility);
            this.purchaseProgress.setVisibility(purchaseProgressBarVisibility);
        }

        if ((eFlags & 0x184000L) != 0L) {
            // Uses the value read from slot 14 under the same 0x184000 mask.
            this.retryButton.setEnabled(isPurchaseButtonEnabled);
        }

        if ((eFlags & 0x180010L) != 0L) {
            // Visibility values from the processing block; with processing on, retryButton is GONE
            // and retryProgress is VISIBLE.
            this.retryButton.setVisibility(retryVisibility);
            this.retryProgress.setVisibility(retryProgressBarVisibility);
        }

        if ((eFlags & 0x180002L) != 0L) {
            TextViewBindingAdapter.setText(this.basePriceTitleView, basePriceTitle);
        }

        if ((eFlags & 0x180100L) != 0L) {
            TextViewBindingAdapter.setText(this.basePriceValueView, basePriceValue);
        }

        if ((eFlags & 0x180200L) != 0L) {
            // subtitleText is inherited from the superclass and shows the base amount text read
            // from slot 9.
            TextViewBindingAdapter.setText(this.subtitleText, baseAmountText);
        }
    }

    @Override
    public final void onViewClicked(int localFieldId, View viewClicked) {
        boolean inputPresent;
        switch (localFieldId) {
            case 1:
                AddOnCheckoutViewModel viewModel = this.handler;
                // Each case reads the handler at click time, so a click that arrives before
                // setHandler, or after it was set to null, is ignored.
                inputPresent = viewModel != null;
                if (inputPresent) {
                    viewModel.onRetryPayment();
                }
                break;

            case 2:
                viewModel = this.handler;
                inputPresent = viewModel != null;
                if (inputPresent) {
                    viewModel.onDialogDismissed();
                }
                break;

            case 3:
                viewModel = this.handler;
                inputPresent = viewModel != null;
                if (inputPresent) {
                    // Id 3 is the listener attached to purchaseButton in executeBindings.
                    viewModel.onPaymentDeclined();
                }
                break;

            case 4:
                viewModel = this.handler;
                inputPresent = viewModel != null;
                if (inputPresent) {
                    // Id 4 is the listener attached to upgradeButton in executeBindings.
                    viewModel.onUpgradeRequested();
                }
                break;

            // Ids other than 1 to 4 are never created here and are ignored.
            default:

                break;
        }
    }
}
