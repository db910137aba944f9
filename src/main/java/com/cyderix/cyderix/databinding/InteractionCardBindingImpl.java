/*
 * Connects a card layout to two view models, a UserCardViewModel and a DetailViewModel: it copies
 * their observable values into the card's views and sends four view clicks back to the
 * DetailViewModel. Setting either view model, or a change in any observable it exposes, ORs a bit
 * into a 64-bit dirty mask and requests a rebind. executeBindings later takes and clears that mask
 * under the object lock, then re-reads and re-applies only the values whose bits are set. Bits 0
 * to 29 belong to single observables, bit 30 to the UserCardViewModel, bit 31 to the
 * DetailViewModel and bit 32 to a full invalidation, so each value's test mask joins its own bit,
 * its view model's bit and bit 32. The two included layouts are invalidated, checked and bound
 * together with this binding.
 */
package com.cyderix.cyderix.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableFloat;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.binding.callback.ClickListener;
import com.cyderix.cyderix.ui.interactions.viewmodels.DetailViewModel;
import com.cyderix.cyderix.ui.interactions.viewmodels.UserCardViewModel;
import com.cyderix.cyderix.ui.widgets.CenteredHorizontalRecyclerView;
import com.cyderix.cyderix.ui.widgets.MaterialUserImageView;

/**
 * Holds the card's views through the superclass fields and serves as the click handler for the
 * ClickListener instances it creates. All of its mutable state is the dirty mask plus the two view
 * model references kept by the superclass.
 */
public class InteractionCardBindingImpl extends ProfileInteractionsViewBinding
        implements ClickListener.ClickHandler {

    /**
     * Shared by every instance. It describes which slots of the bindings array are filled by
     * included layouts rather than plain views.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;

    /**
     * Maps view ids that have no binding expressions to their slot in the bindings array, so
     * mapBindings still finds those views and hands them to the superclass.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        // Sized for the 21 slots that mapBindings fills. The two includes are children of slot 0,
        // the root ConstraintLayout, and land in slots 18 and 19. The layout names and layout
        // resources are listed in the same order as those slots.
        sIncludes = new ViewDataBinding.IncludedLayouts(21);
        sIncludes.setIncludes(
                0,
                new String[]{"view_interactions_message_box", "view_interactions_user_info_v2"},
                new int[]{18, 19},
                new int[]{R.layout.view_interactions_message_box, R.layout.view_interactions_user_info_v2});

        // Only one view is listed here. It goes to slot 20 and becomes the first view argument
        // passed to the superclass constructor.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.anchor_greetingsButtons, 20);
    }

    /**
     * The four listeners are created once in the constructor and attached only in the bit-32 setup
     * step of executeBindings. Listener 1 goes to iconImage, 2 to actionText, 3 to primaryFab and
     * 4 to secondaryFab. Their numbers select the matching case in onViewClicked.
     */
    private final View.OnClickListener mClickListener1;
    private final View.OnClickListener mClickListener2;
    private final View.OnClickListener mClickListener3;
    private final View.OnClickListener mClickListener4;
    /**
     * Starts with every bit set, but the constructor's invalidateAll replaces this with bit 32
     * alone before any binding pass runs. Every read and write of this field happens inside
     * synchronized (this).
     */
    private long mDirtyFlags = -1L;

    /**
     * Constructor.
     * @param bindingComponent The binding component.
     * @param view The root view.
     */
    public InteractionCardBindingImpl(DataBindingComponent bindingComponent, View view) {
        // mapBindings walks the view tree once and fills a 21-element array indexed by slot. The
        // private constructor then casts each slot to its view type.
        this(
                bindingComponent,
                view,
                mapBindings(bindingComponent, view, 21, sIncludes, sViewsWithIds)
        );
    }

    /**
     * Receives the slot array filled by mapBindings. It hands the typed views to the superclass,
     * clears their tags, builds the click listeners and schedules the first full binding, in that
     * order.
     */
    private InteractionCardBindingImpl(
            DataBindingComponent bindingComponent,
            View view,
            Object[] bindings
    ) {
        // 30 is the number of local observable ids, which matches cases 0 to 29 in onFieldChange.
        // Each cast has to match the view that the layout puts in that slot; a mismatch throws
        // ClassCastException while the binding is being built.
        super(
                bindingComponent,
                view,
                30,
                (View) bindings[20],
                (ImageView) bindings[7],
                (FloatingActionButton) bindings[9],
                (FloatingActionButton) bindings[11],
                (ImageView) bindings[15],
                (MaterialUserImageView) bindings[13],
                (ImageView) bindings[1],
                (MaterialUserImageView) bindings[14],
                (ViewInteractionsMessageBoxBinding) bindings[18],
                (ImageTextBinding) bindings[19],
                (ConstraintLayout) bindings[4],
                (LottieAnimationView) bindings[10],
                (LottieAnimationView) bindings[12],
                (CenteredHorizontalRecyclerView) bindings[16],
                (View) bindings[17],
                (TextView) bindings[6],
                (TextView) bindings[5],
                (TextView) bindings[8],
                (TextView) bindings[3],
                (TextView) bindings[2],
                (ConstraintLayout) bindings[0]
        );
        // The views carried tags from the layout that mapBindings used to locate them. Setting
        // each tag to null leaves the view's tag free for other code once mapping is done.
        this.iconImage.setTag(null);
        this.primaryFab.setTag(null);
        this.secondaryFab.setTag(null);
        this.headerImage.setTag(null);
        this.avatarImage.setTag(null);
        this.badgeImage.setTag(null);
        this.avatarImageSmall.setTag(null);
        this.contentLayout.setTag(null);
        this.loadingAnimation.setTag(null);
        this.emptyAnimation.setTag(null);
        this.recyclerView.setTag(null);
        this.overlayView.setTag(null);
        this.titleText.setTag(null);
        this.subtitleText.setTag(null);
        this.actionText.setTag(null);
        this.countText.setTag(null);
        this.statusText.setTag(null);
        this.containerLayout.setTag(null);
        // Stores this binding on the root view, so the binding can later be looked up from that
        // view.
        setRootTag(view);
        // listeners
        mClickListener3 = new ClickListener(this, 3);
        // Each listener is built with this object as its handler and with its own source number,
        // so the order in which they are created has no effect.
        mClickListener1 = new ClickListener(this, 1);
        mClickListener2 = new ClickListener(this, 2);
        mClickListener4 = new ClickListener(this, 4);
        // Called last so that every view field and listener exists before a rebind is requested.
        // The first executeBindings pass therefore runs every block, including the one-time setup.
        invalidateAll();
    }

    /**
     * Invalidate fields and bindings.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, so any earlier bits are dropped. Nothing is lost, because
            // bit 32 is part of every test mask: for example 0x100000000 & 0x140000002 is not
            // zero, so the textMargin block runs as well.
            mDirtyFlags = 0x100000000L;
        }
        // The includes keep their own dirty state, so they are invalidated outside this object's
        // lock.
        headerInclude.invalidateAll();
        footerInclude.invalidateAll();
        // Only schedules a pass; the views change when executeBindings runs later, not during this
        // call.
        requestRebind();
    }

    /**
     * Checks if any variable or observable changed during the latest binding.
     * @return Whether any variable or observable changed.
     */
    @Override
    public boolean hasPendingBindings() {
        // This binding's own mask is read under the lock; the two includes are asked afterwards.
        // The method returns true as soon as any one of the three has pending work.
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // An include counts as pending work because executeBindings ends by binding both includes.
        if (headerInclude.hasPendingBindings()) {
            return true;
        }
        if (footerInclude.hasPendingBindings()) {
            return true;
        }
        // Reached only when the mask is zero and neither include has pending work.
        return false;
    }

    /**
     * Sets the view model object.
     * @param secondaryViewModel The view model object.
     */
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // Dispatches on the variable id: 34 goes to the UserCardViewModel setter and 31 to the
        // DetailViewModel setter, the same ids the setters pass to notifyPropertyChanged. A value
        // of the wrong type throws ClassCastException at the cast. A null value is passed on to
        // the setter unchanged.
        boolean variableSet = true;
        if (34 == variableId) {
            setSecondaryViewModel((UserCardViewModel) variable);
        }
        else if (31 == variableId) {
            setPrimaryViewModel((DetailViewModel) variable);
        }
        else {
            // Any other id leaves both view models untouched and reports false to the caller.
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Stores the UserCardViewModel, sets bit 30 so that every secondary block runs on the next
     * pass, announces the change under property id 34 and schedules a rebind. The previous model's
     * observables stop updating the card when executeBindings calls updateRegistration with the
     * new model's observables, or with null when the new model is null.
     */
    @Override
    public void setSecondaryViewModel(UserCardViewModel secondaryViewModel) {
        this.secondaryViewModel = secondaryViewModel;
        synchronized (this) {
            // Example: after this call the mask holds 0x40000000. 0x40000000 & 0x15082904e is not
            // zero, so the secondary group runs. 0x40000000 & 0x1af5d6db1 is zero, so the primary
            // group is skipped.
            mDirtyFlags |= 0x40000000L;
        }
        // Observers of this binding are told under the same id 34 that setVariable accepts for
        // this model.
        notifyPropertyChanged(34);
        super.requestRebind();
    }

    /**
     * Sets the view model object.
     * @param primaryViewModel The view model object.
     */
    @Override
    public void setPrimaryViewModel(DetailViewModel primaryViewModel) {
        // Stores the DetailViewModel. A null model makes every primary value fall back to its
        // default on the next pass: visibilities become 0, which is View.VISIBLE, texts, URLs and
        // drawables become null, and alpha, bias and height become 0. Clicks are also dropped by
        // onViewClicked while the model is null.
        this.primaryViewModel = primaryViewModel;
        synchronized (this) {
            // Bit 31 appears in every primary test mask (0x18…), so each DetailViewModel value is
            // re-read and re-applied on the next pass.
            mDirtyFlags |= 0x80000000L;
        }
        notifyPropertyChanged(31);
        super.requestRebind();
    }

    /**
     * Called when an observable registered by executeBindings reports a change. localFieldId is
     * the id that was given to updateRegistration for that observable, and it selects the handler
     * that sets the matching bit. A true result means a rebind is needed. The cast has to match
     * the type registered under that id.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Ids 9 and 21 carry the two include bindings instead of observable values; every other
        // case is an ObservableInt, ObservableFloat or ObservableField.
        switch (localFieldId) {
            case 0:
                return updateRegistration0((ObservableInt) object, fieldId);
            case 1:
                return updateRegistration1((ObservableInt) object, fieldId);
            case 2:
                return updateRegistration2((ObservableInt) object, fieldId);
            case 3:
                return updateRegistration3((ObservableFloat) object, fieldId);
            case 4:
                return updateRegistration4((ObservableField<String>) object, fieldId);
            case 5:
                return updateRegistration5((ObservableField<String>) object, fieldId);
            case 6:
                return updateRegistration6((ObservableField<Drawable>) object, fieldId);
            case 7:
                return updateRegistration7((ObservableInt) object, fieldId);
            case 8:
                return updateRegistration8((ObservableInt) object, fieldId);
            case 9:
                return updateRegistration9((ImageTextBinding) object, fieldId);
            case 10:
                return updateRegistration10((ObservableFloat) object, fieldId);
            case 11:
                return updateRegistration11((ObservableFloat) object, fieldId);
            case 12:
                return updateRegistration12((ObservableFloat) object, fieldId);
            case 13:
                return updateRegistration13((ObservableInt) object, fieldId);
            case 14:
                return updateRegistration14((ObservableInt) object, fieldId);
            case 15:
                return updateRegistration15((ObservableField<String>) object, fieldId);
            case 16:
                return updateRegistration16((ObservableInt) object, fieldId);
            case 17:
                return updateRegistration17((ObservableField<String>) object, fieldId);
            case 18:
                return updateRegistration18((ObservableField<Drawable>) object, fieldId);
            case 19:
                return updateRegistration19((ObservableFloat) object, fieldId);
            case 20:
                return updateRegistration20((ObservableField<String>) object, fieldId);
            case 21:
                return updateRegistration21((ViewInteractionsMessageBoxBinding) object, fieldId);
            case 22:
                return updateRegistration22((ObservableField<String>) object, fieldId);
            case 23:
                return updateRegistration23((ObservableFloat) object, fieldId);
            case 24:
                return updateRegistration24((ObservableInt) object, fieldId);
            case 25:
                return updateRegistration25((ObservableField<Drawable>) object, fieldId);
            case 26:
                return updateRegistration26((ObservableField<String>) object, fieldId);
            case 27:
                return updateRegistration27((ObservableInt) object, fieldId);
            case 28:
                return updateRegistration28((ObservableInt) object, fieldId);
            case 29:
                return updateRegistration29((ObservableField<Drawable>) object, fieldId);
        }
        // An id outside 0 to 29 marks nothing and asks for no rebind.
        return false;
    }

    /**
     * Every updateRegistration handler below follows this pattern. A change id of 0 means the
     * whole observable changed, which is what ObservableInt, ObservableFloat and ObservableField
     * report from set. The handler then ORs bit 1 << N into the mask under the lock and returns
     * true; here N is 0, so the bit is 0x1.
     */
    private boolean updateRegistration0(ObservableInt observable, int fieldId) {
        // Any other change id returns false, so no bit is set and no rebind follows.
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        // True makes the caller schedule a rebind. Several changes that arrive before the pass
        // runs merge into the one mask and are applied together.
        return true;
    }

    private boolean updateRegistration1(ObservableInt observable, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        return true;
    }

    private boolean updateRegistration2(ObservableInt observable, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        return true;
    }

    private boolean updateRegistration3(ObservableFloat observable, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            mDirtyFlags |= 0x8L;
        }
        return true;
    }

    private boolean updateRegistration4(ObservableField<String> observable, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            mDirtyFlags |= 0x10L;
        }
        return true;
    }

    private boolean updateRegistration5(ObservableField<String> observable, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            mDirtyFlags |= 0x20L;
        }
        return true;
    }

    private boolean updateRegistration6(ObservableField<Drawable> observable, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            mDirtyFlags |= 0x40L;
        }
        return true;
    }

    private boolean updateRegistration7(ObservableInt observable, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            mDirtyFlags |= 0x80L;
        }
        return true;
    }

    private boolean updateRegistration8(ObservableInt observable, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            mDirtyFlags |= 0x100L;
        }
        return true;
    }

    /**
     * Same rule for the include at local id 9: a whole-object change from that binding sets bit
     * 0x200.
     */
    private boolean updateRegistration9(ImageTextBinding imageText, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            mDirtyFlags |= 0x200L;
        }
        return true;
    }

    private boolean updateRegistration10(ObservableFloat observable, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            mDirtyFlags |= 0x400L;
        }
        return true;
    }

    private boolean updateRegistration11(ObservableFloat observable, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            mDirtyFlags |= 0x800L;
        }
        return true;
    }

    private boolean updateRegistration12(ObservableFloat observable, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            mDirtyFlags |= 0x1000L;
        }
        return true;
    }

    private boolean updateRegistration13(ObservableInt observable, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            mDirtyFlags |= 0x2000L;
        }
        return true;
    }

    private boolean updateRegistration14(ObservableInt observable, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            mDirtyFlags |= 0x4000L;
        }
        return true;
    }

    private boolean updateRegistration15(ObservableField<String> observable, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            mDirtyFlags |= 0x8000L;
        }
        return true;
    }

    private boolean updateRegistration16(ObservableInt observable, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            mDirtyFlags |= 0x10000L;
        }
        return true;
    }

    private boolean updateRegistration17(ObservableField<String> observable, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            mDirtyFlags |= 0x20000L;
        }
        return true;
    }

    private boolean updateRegistration18(ObservableField<Drawable> observable, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            mDirtyFlags |= 0x40000L;
        }
        return true;
    }

    private boolean updateRegistration19(ObservableFloat observable, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            mDirtyFlags |= 0x80000L;
        }
        return true;
    }

    private boolean updateRegistration20(ObservableField<String> observable, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            mDirtyFlags |= 0x100000L;
        }
        return true;
    }

    /**
     * Same rule for the include at local id 21, which sets bit 0x200000.
     */
    private boolean updateRegistration21(ViewInteractionsMessageBoxBinding profileActions, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            mDirtyFlags |= 0x200000L;
        }
        return true;
    }

    private boolean updateRegistration22(ObservableField<String> observable, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            mDirtyFlags |= 0x400000L;
        }
        return true;
    }

    private boolean updateRegistration23(ObservableFloat observable, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            mDirtyFlags |= 0x800000L;
        }
        return true;
    }

    private boolean updateRegistration24(ObservableInt observable, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            mDirtyFlags |= 0x1000000L;
        }
        return true;
    }

    private boolean updateRegistration25(ObservableField<Drawable> observable, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            mDirtyFlags |= 0x2000000L;
        }
        return true;
    }

    private boolean updateRegistration26(ObservableField<String> observable, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            mDirtyFlags |= 0x4000000L;
        }
        return true;
    }

    private boolean updateRegistration27(ObservableInt observable, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            mDirtyFlags |= 0x8000000L;
        }
        return true;
    }

    private boolean updateRegistration28(ObservableInt observable, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            mDirtyFlags |= 0x10000000L;
        }
        return true;
    }

    /**
     * Bit 29 is the highest observable bit. Bits 30, 31 and 32 are kept for the two view models
     * and for full invalidation, so an observable change can never be read as a view model change.
     */
    private boolean updateRegistration29(ObservableField<Drawable> observable, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            mDirtyFlags |= 0x20000000L;
        }
        return true;
    }

    /**
     * Runs on the pass scheduled by requestRebind. It takes the dirty bits, reads from the current
     * view models only the observables whose test mask matches, re-registers each of them under
     * its local id, writes the values to the views and finally binds the two includes.
     */
    @Override
    protected void executeBindings() {
        // Holds this pass's own copy of the bits; the shared mask is then free to collect new
        // changes while the pass runs.
        long dirtyFlags = 0;
        synchronized (this) {
            // The copy and the reset happen in one locked step. A change that arrives during the
            // pass sets fresh bits and schedules another pass, so it is not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Both view models are copied to locals so that every read in this pass uses the same
        // pair, even if a setter replaces one of them meanwhile.
        UserCardViewModel secondaryViewModel = this.secondaryViewModel;
        DetailViewModel primaryViewModel = this.primaryViewModel;
        // Every observable holder and value starts at null, 0, 0f or false. These defaults reach
        // the views whenever a view model or one of its observables is null.
        ObservableInt secondaryTextMargin = null;
        int textMarginValue = 0;
        ObservableInt secondaryStatusVisibility = null;
        int statusVisibilityValue = 0;
        ObservableFloat secondaryIconAlpha = null;
        float iconAlphaValue = 0;
        ObservableField<Drawable> secondaryStatusIcon = null;
        Drawable statusIconDrawable = null;
        ObservableFloat secondaryAlpha = null;
        float alphaValue = 0;
        ObservableField<String> secondaryName = null;
        String nameText = null;
        ObservableField<String> secondaryDistance = null;
        String distanceText = null;
        ObservableFloat secondaryScale = null;
        float scaleValue = 0;
        ObservableInt secondaryDistanceVisibility = null;
        int distanceVisibilityValue = 0;
        ObservableInt primaryActionVisibility = null;
        int actionVisibilityValue = 0;
        ObservableField<String> primaryActionText = null;
        String actionTextValue = null;
        ObservableField<String> primaryAvatarUrl = null;
        String avatarUrl = null;
        ObservableInt primaryBadgeVisibility = null;
        int badgeVisibilityValue = 0;
        ObservableInt primaryHeaderVisibility = null;
        int headerVisibilityValue = 0;
        ObservableFloat primaryBiasValue = null;
        float biasValue = 0;
        ObservableFloat primaryHeightValue = null;
        float heightValue = 0;
        ObservableInt primaryOverlayVisibility = null;
        int overlayVisibilityValue = 0;
        ObservableInt primaryContainerVisibility = null;
        int containerVisibilityValue = 0;
        ObservableInt primaryCountVisibility = null;
        int countVisibilityValue = 0;
        ObservableField<Drawable> primaryIconDrawable = null;
        Drawable iconDrawable = null;
        ObservableFloat primaryIconAlphaValue = null;
        float containerAlphaValue = 0;
        ObservableField<String> primaryActionUrl = null;
        String actionUrl = null;
        ObservableField<String> primaryStatusUrl = null;
        String statusUrl = null;
        ObservableInt primaryFlag = null;
        int primaryFlagValue = 0;
        boolean primaryFlagIsZero = false;
        ObservableField<Drawable> primaryStatusDrawable = null;
        Drawable statusDrawable = null;
        ObservableField<String> primaryTitleUrl = null;
        String titleUrl = null;
        ObservableInt primarySecondaryCountVisibility = null;
        int secondaryCountVisibilityValue = 0;
        ObservableField<Drawable> primaryBadgeDrawable = null;
        Drawable badgeDrawable = null;
        // This mask is the union of all secondary test masks, so the whole UserCardViewModel group
        // is skipped with a single test when none of its bits is set.
        if ((dirtyFlags & 0x15082904eL) != 0) {

            // Pattern for each value: the mask is bit 32 | bit 30 | the field bit, here 0x2.
            // Example: textMargin calls set, local id 1 sets 0x2, this test passes, the observable
            // is fetched again, re-registered and read, and later it becomes badgeImage's start
            // padding.
            if ((dirtyFlags & 0x140000002L) != 0) {
                if (secondaryViewModel != null) {
                    // read secondaryViewModel.textMargin
                    secondaryTextMargin = secondaryViewModel.getTextMargin();
                }
                // Runs even when the holder is null, so the link to a previous model's observable
                // under id 1 is replaced or dropped.
                updateRegistration(1, secondaryTextMargin);
                // When either the model or its observable is null, textMarginValue stays 0.
                if (secondaryTextMargin != null) {
                    // read secondaryViewModel.textMargin.get()
                    textMarginValue = secondaryTextMargin.get();
                }
            }
            if ((dirtyFlags & 0x140000004L) != 0) {
                if (secondaryViewModel != null) {
                    // read secondaryViewModel.statusVisibility
                    secondaryStatusVisibility = secondaryViewModel.getStatusVisibility();
                }
                updateRegistration(2, secondaryStatusVisibility);
                if (secondaryStatusVisibility != null) {
                    // read secondaryViewModel.statusVisibility.get()
                    statusVisibilityValue = secondaryStatusVisibility.get();
                }
            }
            if ((dirtyFlags & 0x140000008L) != 0) {
                if (secondaryViewModel != null) {
                    // read secondaryViewModel.iconAlpha
                    secondaryIconAlpha = secondaryViewModel.getIconAlpha();
                }
                updateRegistration(3, secondaryIconAlpha);
                if (secondaryIconAlpha != null) {
                    // read secondaryViewModel.iconAlpha.get()
                    iconAlphaValue = secondaryIconAlpha.get();
                }
            }
            if ((dirtyFlags & 0x140000040L) != 0) {
                if (secondaryViewModel != null) {
                    // read secondaryViewModel.statusIcon
                    secondaryStatusIcon = secondaryViewModel.getStatusIcon();
                }
                updateRegistration(6, secondaryStatusIcon);
                if (secondaryStatusIcon != null) {
                    // read secondaryViewModel.statusIcon.get()
                    statusIconDrawable = secondaryStatusIcon.get();
                }
            }
            if ((dirtyFlags & 0x140001000L) != 0) {
                if (secondaryViewModel != null) {
                    // read secondaryViewModel.alpha
                    secondaryAlpha = secondaryViewModel.getAlpha();
                }
                updateRegistration(12, secondaryAlpha);
                if (secondaryAlpha != null) {
                    // read secondaryViewModel.alpha.get()
                    alphaValue = secondaryAlpha.get();
                }
            }
            if ((dirtyFlags & 0x140008000L) != 0) {
                if (secondaryViewModel != null) {
                    // read secondaryViewModel.name
                    secondaryName = secondaryViewModel.getName();
                }
                updateRegistration(15, secondaryName);
                if (secondaryName != null) {
                    // read secondaryViewModel.name.get()
                    nameText = secondaryName.get();
                }
            }
            if ((dirtyFlags & 0x140020000L) != 0) {
                if (secondaryViewModel != null) {
                    // read secondaryViewModel.distance
                    secondaryDistance = secondaryViewModel.getDistance();
                }
                updateRegistration(17, secondaryDistance);
                if (secondaryDistance != null) {
                    // read secondaryViewModel.distance.get()
                    distanceText = secondaryDistance.get();
                }
            }
            if ((dirtyFlags & 0x140800000L) != 0) {
                if (secondaryViewModel != null) {
                    // read secondaryViewModel.scale
                    secondaryScale = secondaryViewModel.getScale();
                }
                updateRegistration(23, secondaryScale);
                if (secondaryScale != null) {
                    // read secondaryViewModel.scale.get()
                    scaleValue = secondaryScale.get();
                }
            }
            // Uses bit 28 (0x10000000), the only secondary bit above bit 23. Its value later
            // becomes countText's visibility.
            if ((dirtyFlags & 0x150000000L) != 0) {
                if (secondaryViewModel != null) {
                    // read secondaryViewModel.distanceVisibility
                    secondaryDistanceVisibility = secondaryViewModel.getDistanceVisibility();
                }
                updateRegistration(28, secondaryDistanceVisibility);
                if (secondaryDistanceVisibility != null) {
                    // read secondaryViewModel.distanceVisibility.get()
                    distanceVisibilityValue = secondaryDistanceVisibility.get();
                }
            }
        }
        // Union of all primary test masks, built from bit 32, bit 31 and the primary field bits,
        // so the DetailViewModel group is skipped with a single test when none of them is set.
        if ((dirtyFlags & 0x1af5d6db1L) != 0) {

            // The value from getUnlockVisibility is registered under id 0 and later becomes
            // actionText's visibility.
            if ((dirtyFlags & 0x180000001L) != 0) {
                if (primaryViewModel != null) {
                    // read primaryViewModel.unlockVisibility
                    primaryActionVisibility = primaryViewModel.getUnlockVisibility();
                }
                // Local id 0 pairs with bit 0x1 in updateRegistration0, which is the low bit of
                // this block's mask.
                updateRegistration(0, primaryActionVisibility);
                if (primaryActionVisibility != null) {
                    // read primaryViewModel.actionVisibility.get()
                    actionVisibilityValue = primaryActionVisibility.get();
                }
            }
            if ((dirtyFlags & 0x180000010L) != 0) {
                if (primaryViewModel != null) {
                    // read primaryViewModel.unlockText
                    primaryActionText = primaryViewModel.getUnlockText();
                }
                updateRegistration(4, primaryActionText);
                if (primaryActionText != null) {
                    // read primaryViewModel.actionText.get()
                    actionTextValue = primaryActionText.get();
                }
            }
            if ((dirtyFlags & 0x180000020L) != 0) {
                if (primaryViewModel != null) {
                    // read primaryViewModel.guidText
                    primaryAvatarUrl = primaryViewModel.getGuidText();
                }
                updateRegistration(5, primaryAvatarUrl);
                if (primaryAvatarUrl != null) {
                    // read primaryViewModel.avatarUrl.get()
                    avatarUrl = primaryAvatarUrl.get();
                }
            }
            if ((dirtyFlags & 0x180000080L) != 0) {
                if (primaryViewModel != null) {
                    // read primaryViewModel.unlockIconVisibility
                    primaryBadgeVisibility = primaryViewModel.getUnlockIconVisibility();
                }
                updateRegistration(7, primaryBadgeVisibility);
                if (primaryBadgeVisibility != null) {
                    // read primaryViewModel.badgeVisibility.get()
                    badgeVisibilityValue = primaryBadgeVisibility.get();
                }
            }
            if ((dirtyFlags & 0x180000100L) != 0) {
                if (primaryViewModel != null) {
                    // read primaryViewModel.tooltipVisibility
                    primaryHeaderVisibility = primaryViewModel.getTooltipVisibility();
                }
                updateRegistration(8, primaryHeaderVisibility);
                if (primaryHeaderVisibility != null) {
                    // read primaryViewModel.headerVisibility.get()
                    headerVisibilityValue = primaryHeaderVisibility.get();
                }
            }
            // The value from getIconAlpha is registered under id 10 and later applied as
            // primaryFab's constraint bias.
            if ((dirtyFlags & 0x180000400L) != 0) {
                if (primaryViewModel != null) {
                    // read primaryViewModel.iconAlpha
                    primaryBiasValue = primaryViewModel.getIconAlpha();
                }
                updateRegistration(10, primaryBiasValue);
                if (primaryBiasValue != null) {
                    // read primaryViewModel.biasValue.get()
                    biasValue = primaryBiasValue.get();
                }
            }
            // The value from getMessageAlpha is registered under id 11 and later applied as
            // overlayView's height.
            if ((dirtyFlags & 0x180000800L) != 0) {
                if (primaryViewModel != null) {
                    // read primaryViewModel.messageAlpha
                    primaryHeightValue = primaryViewModel.getMessageAlpha();
                }
                updateRegistration(11, primaryHeightValue);
                if (primaryHeightValue != null) {
                    // read primaryViewModel.heightValue.get()
                    heightValue = primaryHeightValue.get();
                }
            }
            if ((dirtyFlags & 0x180002000L) != 0) {
                if (primaryViewModel != null) {
                    // read primaryViewModel.messageBoxVisibility
                    primaryOverlayVisibility = primaryViewModel.getMessageBoxVisibility();
                }
                updateRegistration(13, primaryOverlayVisibility);
                if (primaryOverlayVisibility != null) {
                    // read primaryViewModel.overlayVisibility.get()
                    overlayVisibilityValue = primaryOverlayVisibility.get();
                }
            }
            if ((dirtyFlags & 0x180004000L) != 0) {
                if (primaryViewModel != null) {
                    // read primaryViewModel.primaryVisibility
                    primaryContainerVisibility = primaryViewModel.getPrimaryVisibility();
                }
                updateRegistration(14, primaryContainerVisibility);
                if (primaryContainerVisibility != null) {
                    // read primaryViewModel.containerVisibility.get()
                    containerVisibilityValue = primaryContainerVisibility.get();
                }
            }
            if ((dirtyFlags & 0x180010000L) != 0) {
                if (primaryViewModel != null) {
                    // read primaryViewModel.bottomBarVisibility
                    primaryCountVisibility = primaryViewModel.getBottomBarVisibility();
                }
                updateRegistration(16, primaryCountVisibility);
                if (primaryCountVisibility != null) {
                    // read primaryViewModel.countVisibility.get()
                    countVisibilityValue = primaryCountVisibility.get();
                }
            }
            if ((dirtyFlags & 0x180040000L) != 0) {
                if (primaryViewModel != null) {
                    // read primaryViewModel.smileIcon
                    primaryIconDrawable = primaryViewModel.getSmileIcon();
                }
                updateRegistration(18, primaryIconDrawable);
                if (primaryIconDrawable != null) {
                    // read primaryViewModel.iconDrawable.get()
                    iconDrawable = primaryIconDrawable.get();
                }
            }
            if ((dirtyFlags & 0x180080000L) != 0) {
                if (primaryViewModel != null) {
                    // read primaryViewModel.alpha
                    primaryIconAlphaValue = primaryViewModel.getAlpha();
                }
                updateRegistration(19, primaryIconAlphaValue);
                if (primaryIconAlphaValue != null) {
                    // read primaryViewModel.iconAlphaValue.get()
                    containerAlphaValue = primaryIconAlphaValue.get();
                }
            }
            if ((dirtyFlags & 0x180100000L) != 0) {
                if (primaryViewModel != null) {
                    // read primaryViewModel.tooltipText
                    primaryActionUrl = primaryViewModel.getTooltipText();
                }
                updateRegistration(20, primaryActionUrl);
                if (primaryActionUrl != null) {
                    // read primaryViewModel.actionUrl.get()
                    actionUrl = primaryActionUrl.get();
                }
            }
            if ((dirtyFlags & 0x180400000L) != 0) {
                if (primaryViewModel != null) {
                    // read primaryViewModel.userGuidText
                    primaryStatusUrl = primaryViewModel.getUserGuidText();
                }
                updateRegistration(22, primaryStatusUrl);
                if (primaryStatusUrl != null) {
                    // read primaryViewModel.statusUrl.get()
                    statusUrl = primaryStatusUrl.get();
                }
            }
            // The value from getSmileButtonVisibility drives both floating buttons: it becomes
            // their visibility, and its comparison with 0 becomes their clickable flag.
            if ((dirtyFlags & 0x181000000L) != 0) {
                if (primaryViewModel != null) {
                    // read primaryViewModel.smileButtonVisibility
                    primaryFlag = primaryViewModel.getSmileButtonVisibility();
                }
                updateRegistration(24, primaryFlag);
                if (primaryFlag != null) {
                    // read primaryViewModel.primaryFlag.get()
                    primaryFlagValue = primaryFlag.get();
                }
                // the fab buttons are clickable only while the flag value is 0
                primaryFlagIsZero = primaryFlagValue == 0;
            }
            if ((dirtyFlags & 0x182000000L) != 0) {
                if (primaryViewModel != null) {
                    // read primaryViewModel.closeIcon
                    primaryStatusDrawable = primaryViewModel.getCloseIcon();
                }
                updateRegistration(25, primaryStatusDrawable);
                if (primaryStatusDrawable != null) {
                    // read primaryViewModel.statusDrawable.get()
                    statusDrawable = primaryStatusDrawable.get();
                }
            }
            if ((dirtyFlags & 0x184000000L) != 0) {
                if (primaryViewModel != null) {
                    // read primaryViewModel.tooltipTitle
                    primaryTitleUrl = primaryViewModel.getTooltipTitle();
                }
                updateRegistration(26, primaryTitleUrl);
                if (primaryTitleUrl != null) {
                    // read primaryViewModel.titleUrl.get()
                    titleUrl = primaryTitleUrl.get();
                }
            }
            if ((dirtyFlags & 0x188000000L) != 0) {
                if (primaryViewModel != null) {
                    // read primaryViewModel.quickHelloVisibility
                    primarySecondaryCountVisibility = primaryViewModel.getQuickHelloVisibility();
                }
                updateRegistration(27, primarySecondaryCountVisibility);
                if (primarySecondaryCountVisibility != null) {
                    // read primaryViewModel.secondaryCountVisibility.get()
                    secondaryCountVisibilityValue = primarySecondaryCountVisibility.get();
                }
            }
            if ((dirtyFlags & 0x1a0000000L) != 0) {
                if (primaryViewModel != null) {
                    // read primaryViewModel.heartIcon
                    primaryBadgeDrawable = primaryViewModel.getHeartIcon();
                }
                updateRegistration(29, primaryBadgeDrawable);
                if (primaryBadgeDrawable != null) {
                    // read primaryViewModel.badgeDrawable.get()
                    badgeDrawable = primaryBadgeDrawable.get();
                }
            }
        }
        // Bit 32 is set only by invalidateAll, so this setup runs on the first pass and after each
        // full invalidation, never on an ordinary observable change. It attaches the iconImage and
        // actionText listeners and gives both avatars an elliptical, square-forced shape with a
        // 2-wide white border.
        if ((dirtyFlags & 0x100000000L) != 0) {
            this.iconImage.setOnClickListener(mClickListener1);
            com.cyderix.cyderix.ui.bindings.BindingAdapters.setElliptical(this.avatarImage, true);
            // The cast to ZBetterImageView throws ClassCastException if the avatar view in this
            // slot is not one.
            com.cyderix.cyderix.ui.bindings.BindingAdapters.setForceSquare(((com.cyderix.cyderix.ui.widgets.ZBetterImageView) this.avatarImage), true);
            // The same 2-wide white border is applied to both avatar views.
            com.cyderix.cyderix.ui.bindings.BindingAdapters.setBorder(this.avatarImage, 2, R.color.white);
            com.cyderix.cyderix.ui.bindings.BindingAdapters.setElliptical(this.avatarImageSmall, true);
            com.cyderix.cyderix.ui.bindings.BindingAdapters.setForceSquare(((com.cyderix.cyderix.ui.widgets.ZBetterImageView) this.avatarImageSmall), true);
            com.cyderix.cyderix.ui.bindings.BindingAdapters.setBorder(this.avatarImageSmall, 2, R.color.white);
            this.actionText.setOnClickListener(mClickListener2);
        }
        // iconImage takes its visibility from getUnlockIconVisibility and, in the next block, its
        // drawable from getCloseIcon. The two use separate bits, so each is re-applied on its own.
        if ((dirtyFlags & 0x180000080L) != 0) {
            this.iconImage.setVisibility(badgeVisibilityValue);
        }
        if ((dirtyFlags & 0x182000000L) != 0) {
            com.cyderix.cyderix.ui.bindings.BindingAdapters.setImageDrawableSafe(this.iconImage, statusDrawable);
        }
        // Both floating buttons share one visibility and one clickable flag. Example: a value of 8
        // (View.GONE) hides both and makes primaryFlagIsZero false, so both become non-clickable;
        // a value of 0 (View.VISIBLE) shows them and makes them clickable. The setOnClick adapter
        // attaches listeners 3 and 4 and sets the clickable flag.
        if ((dirtyFlags & 0x181000000L) != 0) {
            this.primaryFab.setVisibility(primaryFlagValue);
            androidx.databinding.adapters.ViewBindingAdapter.setOnClick(this.primaryFab, mClickListener3, primaryFlagIsZero);
            this.secondaryFab.setVisibility(primaryFlagValue);
            androidx.databinding.adapters.ViewBindingAdapter.setOnClick(this.secondaryFab, mClickListener4, primaryFlagIsZero);
        }
        // Only primaryFab receives the bias; secondaryFab gets its visibility and drawable but has
        // no bias binding.
        if ((dirtyFlags & 0x180000400L) != 0) {
            com.cyderix.cyderix.ui.bindings.BindingAdapters.setConstraintBias(this.primaryFab, biasValue);
        }
        if ((dirtyFlags & 0x180040000L) != 0) {
            com.cyderix.cyderix.ui.bindings.BindingAdapters.setImageDrawableSafe(this.primaryFab, iconDrawable);
        }
        if ((dirtyFlags & 0x1a0000000L) != 0) {
            com.cyderix.cyderix.ui.bindings.BindingAdapters.setImageDrawableSafe(this.secondaryFab, badgeDrawable);
        }
        if ((dirtyFlags & 0x180000100L) != 0) {
            // headerImage and both avatars share the single visibility from getTooltipVisibility.
            this.headerImage.setVisibility(headerVisibilityValue);
            this.avatarImage.setVisibility(headerVisibilityValue);
            this.avatarImageSmall.setVisibility(headerVisibilityValue);
        }
        // avatarImage loads the string from getGuidText, and avatarImageSmall loads the string
        // from getUserGuidText further down. A null string passes straight to the adapter.
        if ((dirtyFlags & 0x180000020L) != 0) {
            com.cyderix.cyderix.ui.bindings.BindingAdapters.loadImageUrl(this.avatarImage, avatarUrl);
        }
        if ((dirtyFlags & 0x140000008L) != 0) {
            // View.setAlpha exists from API 11, so below that level the alpha value is left
            // unapplied.
            if (getBuildSdkInt() >= 11) {
                this.badgeImage.setAlpha(iconAlphaValue);
            }
        }
        // The int from textMargin is handed to the padding-start adapter for badgeImage.
        if ((dirtyFlags & 0x140000002L) != 0) {
            androidx.databinding.adapters.ViewBindingAdapter.setPaddingStart(this.badgeImage, textMarginValue);
        }
        // badgeImage and statusText share the one statusVisibility value, so they always appear
        // and disappear together.
        if ((dirtyFlags & 0x140000004L) != 0) {
            this.badgeImage.setVisibility(statusVisibilityValue);
            this.statusText.setVisibility(statusVisibilityValue);
        }
        if ((dirtyFlags & 0x140000040L) != 0) {
            com.cyderix.cyderix.ui.bindings.BindingAdapters.setImageDrawableSafe(this.badgeImage, statusIconDrawable);
        }
        // avatarImageSmall is refreshed when bit 22 (getUserGuidText) changes, which is separate
        // from bit 5 that drives avatarImage.
        if ((dirtyFlags & 0x180400000L) != 0) {
            com.cyderix.cyderix.ui.bindings.BindingAdapters.loadImageUrl(this.avatarImageSmall, statusUrl);
        }
        // contentLayout takes its visibility from getMessageBoxVisibility.
        if ((dirtyFlags & 0x180002000L) != 0) {
            this.contentLayout.setVisibility(overlayVisibilityValue);
        }
        if ((dirtyFlags & 0x180010000L) != 0) {
            // loadingAnimation and emptyAnimation share the one visibility from
            // getBottomBarVisibility.
            this.loadingAnimation.setVisibility(countVisibilityValue);
            this.emptyAnimation.setVisibility(countVisibilityValue);
        }
        if ((dirtyFlags & 0x188000000L) != 0) {
            // recyclerView takes its visibility from getQuickHelloVisibility.
            this.recyclerView.setVisibility(secondaryCountVisibilityValue);
        }
        if ((dirtyFlags & 0x180000800L) != 0) {
            // heightValue stays 0 when the DetailViewModel or its observable is null, and 0 is
            // then passed as overlayView's height.
            com.cyderix.cyderix.ui.bindings.BindingAdapters.setHeight(this.overlayView, heightValue);
        }
        if ((dirtyFlags & 0x184000000L) != 0) {
            // titleText shows getTooltipTitle, subtitleText shows getTooltipText, and actionText
            // shows getUnlockText. Each of the three has its own bit.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, titleUrl);
        }
        if ((dirtyFlags & 0x180100000L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.subtitleText, actionUrl);
        }
        if ((dirtyFlags & 0x180000010L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.actionText, actionTextValue);
        }
        if ((dirtyFlags & 0x180000001L) != 0) {
            this.actionText.setVisibility(actionVisibilityValue);
        }
        // countText takes its alpha from scale, its text from distance and its visibility from
        // distanceVisibility. These are three separate bits, so a change to one re-applies only
        // that property.
        if ((dirtyFlags & 0x140800000L) != 0) {
            if (getBuildSdkInt() >= 11) {
                this.countText.setAlpha(scaleValue);
            }
        }
        if ((dirtyFlags & 0x140020000L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.countText, distanceText);
        }
        if ((dirtyFlags & 0x150000000L) != 0) {
            this.countText.setVisibility(distanceVisibilityValue);
        }
        // statusText takes its alpha from the UserCardViewModel's alpha and its text from name.
        if ((dirtyFlags & 0x140001000L) != 0) {
            if (getBuildSdkInt() >= 11) {
                this.statusText.setAlpha(alphaValue);
            }
        }
        if ((dirtyFlags & 0x140008000L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.statusText, nameText);
        }
        // containerLayout is the root, slot 0. Its alpha comes from the DetailViewModel's alpha
        // and its visibility from getPrimaryVisibility, so hiding or fading it affects the whole
        // card.
        if ((dirtyFlags & 0x180080000L) != 0) {
            if (getBuildSdkInt() >= 11) {
                this.containerLayout.setAlpha(containerAlphaValue);
            }
        }
        if ((dirtyFlags & 0x180004000L) != 0) {

            this.containerLayout.setVisibility(containerVisibilityValue);
        }
        // The includes are bound after this card's own views, each running whatever work it has
        // pending. This is why hasPendingBindings also asks them.
        executeBindingsOn(this.headerInclude);
        executeBindingsOn(this.footerInclude);
    }

    /**
     * Receives clicks from the four ClickListener instances. sourceId is the number each listener
     * was built with: 1 iconImage, 2 actionText, 3 primaryFab and 4 secondaryFab. Any other id
     * does nothing.
     */
    @Override
    public final void onViewClicked(int sourceId, View callbackView) {
        // Each case reads the DetailViewModel field once into a local variable and checks it for
        // null, so a click that arrives while no model is set is ignored.
        switch (sourceId) {
            case 1: {
                // localize variables for thread safety
                // primaryViewModel
                DetailViewModel primaryViewModel = this.primaryViewModel;
                // primaryViewModel != null
                boolean primaryViewModelJavaLangObjectNull = false;



                // The local copy keeps the null check and the call on the same object, even if
                // setPrimaryViewModel runs in between.
                primaryViewModelJavaLangObjectNull = (primaryViewModel) != (null);
                if (primaryViewModelJavaLangObjectNull) {



                    // The icon image click is sent to onCloseClicked.
                    primaryViewModel.onCloseClicked(callbackView);
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // primaryViewModel
                DetailViewModel primaryViewModel = this.primaryViewModel;
                // primaryViewModel != null
                boolean primaryViewModelJavaLangObjectNull = false;



                // Same null guard as case 1. Unlike case 1, this call takes no argument, so the
                // clicked view is not passed on.
                primaryViewModelJavaLangObjectNull = (primaryViewModel) != (null);
                if (primaryViewModelJavaLangObjectNull) {



                    // The action text click is sent to onViewClicked (the unlock paywall).
                    primaryViewModel.onViewClicked();
                }
                break;
            }
            case 3: {
                // localize variables for thread safety
                // primaryViewModel
                DetailViewModel primaryViewModel = this.primaryViewModel;
                // primaryViewModel != null
                boolean primaryViewModelJavaLangObjectNull = false;



                // primaryFab reaches this case only while it is clickable, which the binding pass
                // ties to a smile button visibility value of 0.
                primaryViewModelJavaLangObjectNull = (primaryViewModel) != (null);
                if (primaryViewModelJavaLangObjectNull) {



                    // The primary button click is sent to onSmileClicked.
                    primaryViewModel.onSmileClicked();
                }
                break;
            }
            case 4: {
                // localize variables for thread safety
                // primaryViewModel
                DetailViewModel primaryViewModel = this.primaryViewModel;
                // primaryViewModel != null
                boolean primaryViewModelJavaLangObjectNull = false;



                // secondaryFab shares the clickable flag with primaryFab, so this path and case 3
                // are enabled or disabled together.
                primaryViewModelJavaLangObjectNull = (primaryViewModel) != (null);
                if (primaryViewModelJavaLangObjectNull) {



                    // The secondary button click is sent to onLikeClicked.
                    primaryViewModel.onLikeClicked();
                }
                break;
            }
        }
    }
}
