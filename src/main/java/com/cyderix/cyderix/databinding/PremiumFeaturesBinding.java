/*
 * Connects the premium-features layout to an UpsellViewModel presenter. Each of fourteen
 * observable fields on the presenter is registered in its own slot, and a change in slot n sets
 * dirty bit 1<<n through onFieldChange; setPresenter sets bit 0x4000 and invalidateAll sets
 * 0x8000. The library then calls executeBindings, which snapshots and clears the bits under the
 * object lock, re-reads only the observables whose bits are set, and pushes their values into
 * text, visibility, tint, background and image adapters. One reused OnClickListenerImpl routes
 * clicks on three views to the presenter's onActionClick.
 */
package com.cyderix.cyderix.databinding;

import android.view.View;

import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.ui.bindings.BindingAdapters;
import com.cyderix.cyderix.ui.fragments.dialogs.UpsellViewModel;
import com.cyderix.cyderix.ui.widgets.ZBetterImageView;

public class PremiumFeaturesBinding extends AbstractUserDetailsBinding  {

    /**
     * No included layouts, so mapBindings has nothing to bind from sub-layouts.
     */
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Views found by id rather than by binding tag; each value is the view's slot in the bindings
     * array, 11 to 21, after the tagged views in slots 0 to 10.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.view, 11);
        sViewsWithIds.put(R.id.icon_smartpick, 12);
        sViewsWithIds.put(R.id.text_smartpick, 13);
        sViewsWithIds.put(R.id.icon_views, 14);
        sViewsWithIds.put(R.id.text_views, 15);
        sViewsWithIds.put(R.id.icon_viewUnlimitedMessages, 16);
        sViewsWithIds.put(R.id.text_viewUnlimitedMessages, 17);
        sViewsWithIds.put(R.id.button_subscribe, 18);
        sViewsWithIds.put(R.id.guideline_leftTextMargin, 19);
        sViewsWithIds.put(R.id.guideline_rightTextMargin, 20);
        sViewsWithIds.put(R.id.guideline_topMargin, 21);
    }
    /**
     * Root ConstraintLayout from slot 0; it is kept so its binding tag can be cleared.
     */
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // listeners
    private OnClickListenerImpl mPresenterOnActionClickListener;

    public PremiumFeaturesBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // mapBindings walks the view tree once and fills a 22-slot array, one entry per tagged or
        // id-listed view, which the private constructor then casts into the base-class fields.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 22, sIncludes, sViewsWithIds));
    }
    private PremiumFeaturesBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 14 is the number of observable slots, matching local field ids 0 to 13 in onFieldChange;
        // the views follow the base constructor's parameter order, not slot order.
        super(bindingComponent, root, 14
            , (android.widget.Button) bindings[18]
            , (android.widget.Button) bindings[8]
            , (androidx.constraintlayout.widget.Guideline) bindings[19]
            , (androidx.constraintlayout.widget.Guideline) bindings[20]
            , (androidx.constraintlayout.widget.Guideline) bindings[21]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.ImageView) bindings[16]
            , (android.widget.ImageView) bindings[14]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[6]
            , (com.cyderix.cyderix.ui.widgets.MaterialUserImageView) bindings[2]
            , (android.widget.ProgressBar) bindings[10]
            , (me.grantland.widget.AutofitTextView) bindings[3]
            , (me.grantland.widget.AutofitTextView) bindings[13]
            , (me.grantland.widget.AutofitTextView) bindings[5]
            , (me.grantland.widget.AutofitTextView) bindings[17]
            , (me.grantland.widget.AutofitTextView) bindings[15]
            , (me.grantland.widget.AutofitTextView) bindings[7]
            , (android.view.View) bindings[11]
            , (android.view.View) bindings[4]
            , (android.view.View) bindings[9]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the binding tags that mapBindings used to locate the tagged views, so these views
        // carry no leftover tag.
        this.mboundView0.setTag(null);
        this.secondaryButton.setTag(null);
        this.photoFour.setTag(null);
        this.photoFive.setTag(null);
        this.userImage.setTag(null);
        this.loadingBar.setTag(null);
        this.nameText.setTag(null);
        this.cityText.setTag(null);
        this.educationText.setTag(null);
        this.overlayTwo.setTag(null);
        this.divider.setTag(null);
        // Ties the binding to the root view so DataBindingUtil can look it up from that view
        // later.
        setRootTag(root);
        // Schedules the first full bind; until it runs, no view shows presenter data.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces rather than ORs the flags. This is harmless because every mask tested
                // in executeBindings includes 0x8000, so every block runs anyway.
                mDirtyFlags = 0x8000L;
        }
        requestRebind();
    }
    
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, whether from an observable, the presenter or a full invalidation, means
            // executeBindings still has work to do.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Only variable id 31 is accepted, and it is routed to setPresenter; any other id returns
        // false to report that it was not handled here.
        if (31 == variableId) {
            setPresenter((UpsellViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }


    @Override
    public void setPresenter(UpsellViewModel Presenter) {
        // The field is replaced before the dirty bit is set, so the next executeBindings reads the
        // new presenter.
        this.presenter = Presenter;
        synchronized(this) {
            // Bit 0x4000 is part of every mask except the 0x8000-only one, so a new presenter
            // causes every observable to be re-read and re-registered, moving the listeners off
            // the old presenter's fields.
            mDirtyFlags |= 0x4000L;
        }
        // Reports the presenter change under the same id 31 that setVariable accepts.
        notifyPropertyChanged(31);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot passed to updateRegistration in executeBindings, so each case
        // must stay aligned with those calls and with the flag mapping; returning true makes the
        // library request a rebind.
        switch (localFieldId) {
            case 0 :
                return onChangePresenterBottomVisibility((ObservableInt) object, fieldId);
            case 1 :
                return onChangePresenterSubscribeVisibility((ObservableInt) object, fieldId);
            case 2 :
                return onChangePresenterTextColor((ObservableInt) object, fieldId);
            case 3 :
                // The unchecked casts rely on slots 3, 4, 9 and 12 only ever being registered with
                // the ObservableField objects read from the presenter.
                return onChangePresenterSubscribeText((ObservableField<CharSequence>) object, fieldId);
            case 4 :
                return onChangePresenterUnlockMessage((ObservableField<String>) object, fieldId);
            case 5 :
                return onChangePresenterUnlockButtonVisibility((ObservableInt) object, fieldId);
            case 6 :
                return onChangePresenterUnlockVisibility((ObservableInt) object, fieldId);
            case 7 :
                return onChangePresenterVideoLayoutVisibility((ObservableInt) object, fieldId);
            case 8 :
                return onChangePresenterErrorVisibility((ObservableInt) object, fieldId);
            case 9 :
                return onChangePresenterUnlockTitle((ObservableField<String>) object, fieldId);
            case 10 :
                return onChangePresenterClickBackground((ObservableInt) object, fieldId);
            case 11 :
                return onChangePresenterHintVisibility((ObservableInt) object, fieldId);
            case 12 :
                return onChangePresenterMessageText((ObservableField<String>) object, fieldId);
            case 13 :
                return onChangePresenterProgressVisibility((ObservableInt) object, fieldId);
        }
        return false;
    }
    /**
     * Field id 0 is what ObservableInt and ObservableField report when their value is set. Any
     * other id is ignored and returns false, so no bit is set and no rebind is requested.
     */
    private boolean onChangePresenterBottomVisibility(ObservableInt PresenterbottomVisibility, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    // Slot 0 maps to bit 0x1, the bit tested by the 0xc001 mask in
                    // executeBindings.
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Slot 1 sets bit 0x2, which is read back by the 0xc002 block that drives loadingBar
     * visibility.
     */
    private boolean onChangePresenterSubscribeVisibility(ObservableInt PresentersubscribeVisibility, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Slot 2 sets 0x4, which re-tints photoFive.
     */
    private boolean onChangePresenterTextColor(ObservableInt PresentertextColor, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangePresenterSubscribeText(ObservableField<CharSequence> PresentersubscribeText, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x8L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangePresenterUnlockMessage(ObservableField<String> PresenterunlockMessage, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x10L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangePresenterUnlockButtonVisibility(ObservableInt PresenterunlockButtonVisibility, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x20L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangePresenterUnlockVisibility(ObservableInt PresenterunlockVisibility, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x40L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangePresenterVideoLayoutVisibility(ObservableInt PresentervideoLayoutVisibility, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x80L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangePresenterErrorVisibility(ObservableInt PresentererrorVisibility, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x100L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangePresenterUnlockTitle(ObservableField<String> PresenterunlockTitle, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x200L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangePresenterClickBackground(ObservableInt PresenterclickBackground, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x400L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangePresenterHintVisibility(ObservableInt PresenterhintVisibility, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x800L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Slot 12 sets 0x1000, the one bit in mask 0xd000 beyond 0xc000, which reloads userImage.
     */
    private boolean onChangePresenterMessageText(ObservableField<String> PresentermessageText, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x1000L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Slot 13 sets 0x2000; mask 0xe000 then updates photoFive's visibility.
     */
    private boolean onChangePresenterProgressVisibility(ObservableInt PresenterprogressVisibility, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x2000L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are read and cleared under the lock. A change that arrives while the views are
        // being updated sets fresh bits and triggers another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Every value defaults to 0 or null, so with a null presenter or a null observable each
        // view still receives a value. For example, visibility gets 0, which is View.VISIBLE.
        int PresenterbottomVisibility = 0;
        java.lang.CharSequence presenterSubscribeTextGet = null;
        int PresenterunlockVisibility = 0;
        int PresenterhintVisibility = 0;
        androidx.databinding.ObservableInt Presenterbottom = null;
        androidx.databinding.ObservableInt Presentersubscribe = null;
        androidx.databinding.ObservableInt PresentertextColor = null;
        ObservableField<java.lang.CharSequence> PresentersubscribeText = null;
        int intColor = 0;
        int PresenterprogressVisibility = 0;
        OnClickListenerImpl PresenterOnActionClickListener = null;
        int PresenterclickBackgroundGet = 0;
        ObservableField<java.lang.String> PresenterunlockTitle = null;
        // The presenter field is read once, so the whole pass uses one object even if setPresenter
        // runs meanwhile; that call sets 0x4000 and forces another pass.
        com.cyderix.cyderix.ui.fragments.dialogs.UpsellViewModel Presenter = presenter;
        java.lang.String resourcesString = null;
        int PresenterunlockButtonVisibility = 0;
        ObservableField<java.lang.String> PresenterunlockMessage = null;
        java.lang.String PresenterunlockMessageGet = null;
        int PresentersubscribeVisibility = 0;
        ObservableField<java.lang.String> PresentermessageText = null;
        java.lang.String presenterMessageTextGet = null;
        int PresenterstateGet = 0;
        int errorVisibility = 0;
        androidx.databinding.ObservableInt PresenterunlockButton = null;
        androidx.databinding.ObservableInt PresenterunlockVis = null;
        androidx.databinding.ObservableInt PresentervideoLayout = null;
        androidx.databinding.ObservableInt Presentererror = null;
        androidx.databinding.ObservableInt PresenterclickBackground = null;
        androidx.databinding.ObservableInt Presenterhint = null;
        androidx.databinding.ObservableInt Presenterprogress = null;
        // 0xffff covers all sixteen flag bits, so the reads run whenever anything is dirty.
        if ((dirtyFlags & 0xffffL) != 0) {


                // Each block follows the same pattern: take the observable from the presenter,
                // register it in its slot, then read its value. Example: if only textColor
                // changed, dirtyFlags is 0x4, and 0x4 & 0xc004 is non-zero, so just the textColor
                // block and later the photoFive tint run.
                if ((dirtyFlags & 0xc001L) != 0) {
                        if (Presenter != null) {
                            // read presenter.bottomVisibility
                            Presenterbottom = Presenter.getBottomVisibility();
                        }
                        // Registration happens even when the observable is null, which clears any
                        // listener left in slot 0 from an earlier presenter.
                        updateRegistration(0, Presenterbottom);


                        if (Presenterbottom != null) {
                            // read presenter.bottomVisibility.get()
                            PresenterbottomVisibility = Presenterbottom.get();
                        }
                }
                if ((dirtyFlags & 0xc002L) != 0) {
                        if (Presenter != null) {
                            // read presenter.subscribeVisibility
                            Presentersubscribe = Presenter.getSubscribeVisibility();
                        }
                        updateRegistration(1, Presentersubscribe);


                        if (Presentersubscribe != null) {
                            // read presenter.subscribeVisibility.get()
                            PresentersubscribeVisibility = Presentersubscribe.get();
                        }
                }
                if ((dirtyFlags & 0xc004L) != 0) {
                        if (Presenter != null) {
                            // read presenter.textColor
                            PresentertextColor = Presenter.getTextColor();
                        }
                        updateRegistration(2, PresentertextColor);


                        if (PresentertextColor != null) {
                            // read presenter.textColor.get()
                            intColor = PresentertextColor.get();
                        }
                }
                if ((dirtyFlags & 0xc008L) != 0) {
                        if (Presenter != null) {
                            // read presenter.subscribeText
                            PresentersubscribeText = Presenter.getSubscribeText();
                        }
                        updateRegistration(3, PresentersubscribeText);


                        if (PresentersubscribeText != null) {
                            // read presenter.subscribeText.get()
                            presenterSubscribeTextGet = PresentersubscribeText.get();
                        }
                }
                if ((dirtyFlags & 0xc010L) != 0) {
                        if (Presenter != null) {
                            // read presenter.unlockMessage
                            PresenterunlockMessage = Presenter.getUnlockMessage();
                        }
                        updateRegistration(4, PresenterunlockMessage);


                        if (PresenterunlockMessage != null) {
                            // read presenter.unlockMessage.get()
                            PresenterunlockMessageGet = PresenterunlockMessage.get();
                        }
                }
                if ((dirtyFlags & 0xc020L) != 0) {
                        if (Presenter != null) {
                            // read presenter.unlockButtonVisibility
                            PresenterunlockButton = Presenter.getUnlockButtonVisibility();
                        }
                        updateRegistration(5, PresenterunlockButton);


                        if (PresenterunlockButton != null) {
                            // read presenter.unlockButtonVisibility.get()
                            PresenterunlockButtonVisibility = PresenterunlockButton.get();
                        }
                }
                if ((dirtyFlags & 0xc040L) != 0) {
                        if (Presenter != null) {
                            // read presenter.unlockVisibility
                            PresenterunlockVis = Presenter.getUnlockVisibility();
                        }
                        updateRegistration(6, PresenterunlockVis);


                        if (PresenterunlockVis != null) {
                            // read presenter.unlockVisibility.get()
                            PresenterunlockVisibility = PresenterunlockVis.get();
                        }
                }
                if ((dirtyFlags & 0xc080L) != 0) {
                        if (Presenter != null) {
                            // read presenter.videoLayoutVisibility
                            PresentervideoLayout = Presenter.getVideoLayoutVisibility();
                        }
                        updateRegistration(7, PresentervideoLayout);


                        // videoLayoutVisibility lands in PresenterstateGet, which later sets
                        // secondaryButton's visibility.
                        if (PresentervideoLayout != null) {
                            // read presenter.videoLayoutVisibility.get()
                            PresenterstateGet = PresentervideoLayout.get();
                        }
                }
                if ((dirtyFlags & 0xc100L) != 0) {
                        if (Presenter != null) {
                            // read presenter.errorVisibility
                            Presentererror = Presenter.getErrorVisibility();
                        }
                        updateRegistration(8, Presentererror);


                        if (Presentererror != null) {
                            // read presenter.errorVisibility.get()
                            errorVisibility = Presentererror.get();
                        }
                }
                if ((dirtyFlags & 0xc200L) != 0) {
                        if (Presenter != null) {
                            // read presenter.unlockTitle
                            PresenterunlockTitle = Presenter.getUnlockTitle();
                        }
                        updateRegistration(9, PresenterunlockTitle);


                        // unlockTitle lands in resourcesString, the text later set on
                        // secondaryButton.
                        if (PresenterunlockTitle != null) {
                            // read presenter.unlockTitle.get()
                            resourcesString = PresenterunlockTitle.get();
                        }
                }
            // The listener is only built for a non-null presenter. Otherwise it stays null, and
            // the three views lose their click listener in the 0xc000 block below.
            if ((dirtyFlags & 0xc000L) != 0 && Presenter != null) {
                // read Presenter::onActionClick
                PresenterOnActionClickListener = (((mPresenterOnActionClickListener == null) ? (mPresenterOnActionClickListener = new OnClickListenerImpl()) : mPresenterOnActionClickListener).setValue(Presenter));
            }
                if ((dirtyFlags & 0xc400L) != 0) {
                        if (Presenter != null) {
                            // read presenter.clickBackground
                            PresenterclickBackground = Presenter.getClickBackground();
                        }
                        updateRegistration(10, PresenterclickBackground);


                        if (PresenterclickBackground != null) {
                            // read presenter.clickBackground.get()
                            PresenterclickBackgroundGet = PresenterclickBackground.get();
                        }
                }
                if ((dirtyFlags & 0xc800L) != 0) {
                        if (Presenter != null) {
                            // read presenter.hintVisibility
                            Presenterhint = Presenter.getHintVisibility();
                        }
                        updateRegistration(11, Presenterhint);


                        if (Presenterhint != null) {
                            // read presenter.hintVisibility.get()
                            PresenterhintVisibility = Presenterhint.get();
                        }
                }
                // Mask 0xd000 is 0x1000 plus the presenter and full-rebind bits; the same pattern
                // gives 0xe000 for bit 0x2000.
                if ((dirtyFlags & 0xd000L) != 0) {
                        if (Presenter != null) {
                            // read presenter.messageText
                            PresentermessageText = Presenter.getMessageText();
                        }
                        updateRegistration(12, PresentermessageText);


                        if (PresentermessageText != null) {
                            // read presenter.messageText.get()
                            presenterMessageTextGet = PresentermessageText.get();
                        }
                }
                if ((dirtyFlags & 0xe000L) != 0) {
                        if (Presenter != null) {
                            // read presenter.progressVisibility
                            Presenterprogress = Presenter.getProgressVisibility();
                        }
                        updateRegistration(13, Presenterprogress);

                        if (Presenterprogress != null) {
                            // read presenter.progressVisibility.get()
                            PresenterprogressVisibility = Presenterprogress.get();
                        }
                }
        }
        // One listener instance serves secondaryButton, photoFive and divider, so clicks on any of
        // them reach the same onActionClick.
        if ((dirtyFlags & 0xc000L) != 0) {
                this.secondaryButton.setOnClickListener(PresenterOnActionClickListener);
                this.photoFive.setOnClickListener(PresenterOnActionClickListener);
                this.divider.setOnClickListener(PresenterOnActionClickListener);
        }
        if ((dirtyFlags & 0xc200L) != 0) {
                // TextViewBindingAdapter.setText returns early when the text is unchanged, so
                // repeated passes with the same title do not reset the button text.
                androidx.databinding.adapters.TextViewBindingAdapter.setText(this.secondaryButton, resourcesString);
        }
        if ((dirtyFlags & 0xc080L) != 0) {
                this.secondaryButton.setVisibility(PresenterstateGet);
        }
        if ((dirtyFlags & 0xc001L) != 0) {
                // bottomVisibility is passed as the first int and 0 as the second; the photoFive
                // call below passes them the other way round, with textColor second.
                BindingAdapters.setImageResourceOrTint(this.photoFour, PresenterbottomVisibility, 0);
        }
        if ((dirtyFlags & 0xe000L) != 0) {
                // photoFive receives both a visibility from progressVisibility and a tint driven
                // by textColor. When both bits are dirty the tint runs last.
                this.photoFive.setVisibility(PresenterprogressVisibility);
        }
        if ((dirtyFlags & 0xc004L) != 0) {
                BindingAdapters.setImageResourceOrTint(this.photoFive, 0, intColor);
        }
        // Only a full invalidation sets 0x8000, so the oval, square and white-border setup of
        // userImage runs on the first bind and after invalidateAll, not on presenter or field
        // changes.
        if ((dirtyFlags & 0x8000L) != 0) {
                BindingAdapters.setElliptical(this.userImage, true);
                // The cast requires the view in slot 2, declared as MaterialUserImageView, to also
                // be a ZBetterImageView, or it throws ClassCastException.
                BindingAdapters.setForceSquare((ZBetterImageView) this.userImage, true);
                BindingAdapters.setBorder(this.userImage, 1, android.R.color.white);
        }
        if ((dirtyFlags & 0xd000L) != 0) {
                // The messageText string goes to setUserGuid, so a null presenter or a null field
                // passes null.
                BindingAdapters.setUserGuid(this.userImage, presenterMessageTextGet);
        }
        if ((dirtyFlags & 0xc002L) != 0) {
                // loadingBar's visibility follows subscribeVisibility alone.
                this.loadingBar.setVisibility(PresentersubscribeVisibility);
        }
        if ((dirtyFlags & 0xc008L) != 0) {
                androidx.databinding.adapters.TextViewBindingAdapter.setText(this.nameText, presenterSubscribeTextGet);
        }
        if ((dirtyFlags & 0xc040L) != 0) {
                this.cityText.setVisibility(PresenterunlockVisibility);
        }
        if ((dirtyFlags & 0xc010L) != 0) {
                androidx.databinding.adapters.TextViewBindingAdapter.setText(this.educationText, PresenterunlockMessageGet);
        }
        if ((dirtyFlags & 0xc800L) != 0) {
                // educationText takes its text from unlockMessage and its visibility from
                // hintVisibility; the two update independently.
                this.educationText.setVisibility(PresenterhintVisibility);
        }
        if ((dirtyFlags & 0xc020L) != 0) {
                this.overlayTwo.setVisibility(PresenterunlockButtonVisibility);
        }
        if ((dirtyFlags & 0xc400L) != 0) {
                // The int from clickBackground is wrapped as a color drawable before being set as
                // the background.
                androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.divider, androidx.databinding.adapters.Converters.convertColorToDrawable(PresenterclickBackgroundGet));
        }
        if ((dirtyFlags & 0xc100L) != 0) {
                // divider gets its visibility from errorVisibility, its background from
                // clickBackground and its click listener from the 0xc000 block.
                this.divider.setVisibility(errorVisibility);
        }
    }
// Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        /**
         * Presenter that clicks are forwarded to; it is replaced on each pass that rebuilds the
         * listener.
         */
        private com.cyderix.cyderix.ui.fragments.dialogs.UpsellViewModel value;
        public OnClickListenerImpl setValue(com.cyderix.cyderix.ui.fragments.dialogs.UpsellViewModel value) {
            this.value = value;
            // Returning null for a null presenter lets the caller assign no listener instead of
            // one that would fail on click.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // value is non-null here because executeBindings calls setValue only with a non-null
            // presenter before attaching this listener.
            this.value.onActionClick(arg0); 
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): presenter.bottomVisibility
        flag 1 (0x2L): presenter.subscribeVisibility
        flag 2 (0x4L): presenter.textColor
        flag 3 (0x8L): presenter.subscribeText
        flag 4 (0x10L): presenter.unlockMessage
        flag 5 (0x20L): presenter.unlockButtonVisibility
        flag 6 (0x40L): presenter.unlockVisibility
        flag 7 (0x80L): presenter.videoLayoutVisibility
        flag 8 (0x100L): presenter.errorVisibility
        flag 9 (0x200L): presenter.unlockTitle
        flag 10 (0x400L): presenter.clickBackground
        flag 11 (0x800L): presenter.hintVisibility
        flag 12 (0x1000L): presenter.messageText
        flag 13 (0x2000L): presenter.progressVisibility
        flag 14 (0x4000L): presenter
        flag 15 (0x8000L): null
    flag mapping end*/
}
