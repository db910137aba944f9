/*
 * Binds a SecretLastPageViewModel to a story item layout whose views come from
 * ProfileHeaderBinding, plus a private root and logo image. Each of the view model's 21 observable
 * fields gets a listener slot and a dirty bit. A change sets that bit through onFieldChange, and
 * executeBindings later takes the flags once, re-registers and reads only the flagged fields, and
 * pushes their values into the matching views. invalidateAll sets bit 22 and setViewModel sets bit
 * 21; these bits are in every field mask, so either one makes all fields be re-read. Clicks on the
 * action button arrive through a ClickListener and are forwarded to the view model's onCtaClick.
 */
package com.cyderix.cyderix.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableFloat;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.binding.callback.ClickListener;
import com.cyderix.cyderix.ui.bindings.BindingAdapters;
import com.cyderix.cyderix.ui.interactions.viewmodels.SecretLastPageViewModel;
import com.cyderix.cyderix.ui.widgets.UserImageView;
import com.cyderix.cyderix.ui.widgets.ZBetterImageView;

/**
 * Also acts as the ClickHandler for its own ClickListener, so onViewClicked receives the action
 * button's clicks.
 */
public class StoryItemBinding extends ProfileHeaderBinding implements com.cyderix.cyderix.binding.callback.ClickListener.ClickHandler {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        // Slots 11-18 are the unbound views found by id. Slots 0-10 are the bound views, which
        // mapBindings finds by their tags and which the constructor then untags.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.guideline_left_margin_regular, 11);
        sViewsWithIds.put(R.id.guideline_right_margin_regular, 12);
        sViewsWithIds.put(R.id.guideline_left_margin_boost, 13);
        sViewsWithIds.put(R.id.guideline_right_margin_boost, 14);
        sViewsWithIds.put(R.id.guideline_left_margin_boost_inner, 15);
        sViewsWithIds.put(R.id.guideline_right_margin_boost_inner, 16);
        sViewsWithIds.put(R.id.cyderix_story_box, 17);
        sViewsWithIds.put(R.id.secret_last_page_padding_testimonial, 18);
    }

    /**
     * Created once in the constructor and attached to actionButton in executeBindings; its clicks
     * reach onViewClicked.
     */
    private final View.OnClickListener clickCallback;
    // Bits 0-20 track the observable fields, bit 21 the view model, bit 22 a full rebind.
    private long mDirtyFlags;
    /**
     * Kept here rather than in the superclass; it shows the image from giftImageUrl and follows
     * giftVisibility.
     */
    private final ImageView logoImage;
    private final ConstraintLayout rootLayout;

    public StoryItemBinding(DataBindingComponent bindingComponent, View root) {
        // 19 is the number of view slots, 0 through 18, that mapBindings fills from root.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));

    }

    private StoryItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 21 is the number of observable listener slots, 0-20, shared by updateRegistration in
        // executeBindings and by onFieldChange.
        super(bindingComponent, root, 21, (Button) bindings[4], (Guideline) bindings[13], (Guideline) bindings[15], (Guideline) bindings[11], (Guideline) bindings[14], (Guideline) bindings[16], (Guideline) bindings[12], (UserImageView) bindings[5], (ImageView) bindings[8], (UserImageView) bindings[7], (TextView) bindings[10], (View) bindings[18], (TextView) bindings[3], (TextView) bindings[9], (TextView) bindings[2], (TextView) bindings[1], (View) bindings[17]);
        // The all-ones start is overwritten by invalidateAll at the end of the constructor, which
        // leaves only bit 22 set.
        this.mDirtyFlags = -1;
        // Clears the tags that mapBindings used to find the bound views.
        this.actionButton.setTag(null);
        this.avatarImage.setTag(null);
        this.badgeImage.setTag(null);
        this.secondAvatarImage.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.logoImage = (ImageView) bindings[6];
        this.logoImage.setTag(null);
        this.titleText.setTag(null);
        this.subtitleText.setTag(null);
        this.detailText.setTag(null);
        this.statusText.setTag(null);
        this.captionText.setTag(null);
        setRootTag(root);
        // The id 1 comes back as the first argument of onViewClicked, which does not check it
        // because this is the only click listener.
        this.clickCallback = new ClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 4194304 is 1<<22. Because every mask in executeBindings includes this bit, the next
            // pass re-reads all 21 fields and also runs the one-time avatar setup that is guarded
            // by 4194304 alone.
            this.mDirtyFlags = 4194304;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Only variable id 36 is accepted; any other id returns false and leaves the binding
        // unchanged. A value for 36 that is not a SecretLastPageViewModel throws
        // ClassCastException at the cast.
        if (36 == variableId) {
            setViewModel((SecretLastPageViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }


    @Override
    public void setViewModel(SecretLastPageViewModel viewModel) {
        // The model is stored before the flag is set, so the pass that the flag triggers reads the
        // new model.
        this.viewModel = viewModel;
        synchronized (this) {
            // 2097152 is bit 21, which is in every field mask. The next pass therefore
            // re-registers all 21 slots against the new model's fields, or unregisters them when
            // the model is null. Unlike invalidateAll, it skips the one-time avatar setup.
            this.mDirtyFlags |= 2097152;
        }
        // Notifies observers of property 36 that the model changed, then schedules the rebind.
        notifyPropertyChanged(36);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot number given to updateRegistration in executeBindings, and each
        // case casts to the type registered in that slot, so a slot number must change in both
        // places together. Returning true makes the framework schedule a rebind; unknown slots
        // return false and the event is ignored.
        switch (localFieldId) {
            case 0:
                return onChangeViewModelIcon((ObservableField) object, fieldId);
            case 1:
                return onChangeViewModelFlag((ObservableInt) object, fieldId);
            case 2:
                return onChangeViewModelTitle((ObservableField) object, fieldId);
            case 3:
                return onChangeViewModelVisibility((ObservableInt) object, fieldId);
            case 4:
                return onChangeViewModelSubtitle((ObservableField) object, fieldId);
            case 5:
                return onChangeViewModelCaption((ObservableField) object, fieldId);
            case 6:
                return onChangeViewModelTint((ObservableInt) object, fieldId);
            case 7:
                return onChangeViewModelDotVisibility((ObservableInt) object, fieldId);
            case 8:
                return onChangeViewModelLabel((ObservableField) object, fieldId);
            case 9:
                return onChangeViewModelSelected((ObservableBoolean) object, fieldId);
            case 10:
                return onChangeViewModelPopoverVisibility((ObservableInt) object, fieldId);
            case 11:
                return onChangeViewModelImageResource((ObservableInt) object, fieldId);
            case 12:
                return onChangeViewModelFooter((ObservableField) object, fieldId);
            case 13:
                return onChangeViewModelHeader((ObservableField) object, fieldId);
            case 14:
                return onChangeViewModelTextColor((ObservableInt) object, fieldId);
            case 15:
                return onChangeViewModelImageVisibility((ObservableInt) object, fieldId);
            case 16:
                return onChangeViewModelAlpha((ObservableFloat) object, fieldId);
            case 17:
                return onChangeViewModelImageUrl((ObservableField) object, fieldId);
            case 18:
                return onChangeViewModelDescription((ObservableField) object, fieldId);
            case 19:
                return onChangeViewModelName((ObservableField) object, fieldId);
            case 20:
                return onChangeViewModelLoading((ObservableInt) object, fieldId);
            default:
                return false;
        }
    }

    /**
     * Every handler below follows this pattern. fieldId 0 is the whole-value change an observable
     * field reports when set: it ORs the slot's bit into mDirtyFlags under the lock and returns
     * true. Any other fieldId is ignored. Here slot 0 (ctaIcon) sets bit 0, value 1.
     */
    private boolean onChangeViewModelIcon(ObservableField<Drawable> ctaIcon, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        return true;
    }

    /**
     * Slot 1 (placeholderVisibility) sets bit 1, value 2; executeBindings then updates only
     * subtitleText's visibility.
     */
    private boolean onChangeViewModelFlag(ObservableInt placeholderVisibility, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 2;
        }
        return true;
    }

    private boolean onChangeViewModelTitle(ObservableField<String> targetGuid, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 4;
        }
        return true;
    }

    private boolean onChangeViewModelVisibility(ObservableInt ctaVisibility, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 8;
        }
        return true;
    }

    private boolean onChangeViewModelSubtitle(ObservableField<String> footerText, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 16;
        }
        return true;
    }

    private boolean onChangeViewModelCaption(ObservableField<String> descriptionText, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 32;
        }
        return true;
    }

    /**
     * Slot 6 (textColor) sets bit 6, value 64; the value is passed to
     * BindingAdapters.setButtonDrawableRes on actionButton.
     */
    private boolean onChangeViewModelTint(ObservableInt textColor, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 64;
        }
        return true;
    }

    private boolean onChangeViewModelDotVisibility(ObservableInt authorVisibility, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 128;
        }
        return true;
    }

    private boolean onChangeViewModelLabel(ObservableField<String> viewerGuid, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 256;
        }
        return true;
    }

    private boolean onChangeViewModelSelected(ObservableBoolean ctaEnabled, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 512;
        }
        return true;
    }

    private boolean onChangeViewModelPopoverVisibility(ObservableInt containerVisibility, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 1024;
        }
        return true;
    }

    private boolean onChangeViewModelImageResource(ObservableInt genderIconRes, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 2048;
        }
        return true;
    }

    private boolean onChangeViewModelFooter(ObservableField<String> titleText, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 4096;
        }
        return true;
    }

    private boolean onChangeViewModelHeader(ObservableField<String> storyComment, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 8192;
        }
        return true;
    }

    /**
     * Slot 14 (ctaTint) sets bit 14, value 16384; this value becomes actionButton's text color.
     */
    private boolean onChangeViewModelTextColor(ObservableInt ctaTint, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 16384;
        }
        return true;
    }

    private boolean onChangeViewModelImageVisibility(ObservableInt giftVisibility, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 32768;
        }
        return true;
    }

    /**
     * Slot 16 (contentAlpha) sets bit 16, value 65536, and drives actionButton's alpha.
     */
    private boolean onChangeViewModelAlpha(ObservableFloat contentAlpha, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 65536;
        }
        return true;
    }

    private boolean onChangeViewModelImageUrl(ObservableField<String> giftImageUrl, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 131072;
        }
        return true;
    }

    private boolean onChangeViewModelDescription(ObservableField<String> actionButtonText, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 262144;
        }
        return true;
    }

    private boolean onChangeViewModelName(ObservableField<String> storyAuthor, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 524288;
        }
        return true;
    }

    /**
     * Slot 20 is registered on likeVisibility and sets bit 20, value 1048576, the highest field
     * bit. Its value sets the visibility of both badgeImage and secondAvatarImage.
     */
    private boolean onChangeViewModelLoading(ObservableInt likeVisibility, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 1048576;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // These defaults apply when the model or a field is null: null text, 0 for ints, false and
        // 0f. A visibility of 0 equals View.VISIBLE, an alpha of 0f makes actionButton fully
        // transparent, and false makes it unclickable.
        boolean viewModelCtaEnabledGet = false;
        Drawable viewModelIconGet = null;
        String viewModelFooterTextGet = null;
        String viewModelDescriptionGet = null;
        String viewModelTargetGuidGet = null;
        String viewModelViewerGuidGet = null;
        String viewModelTitleTextGet = null;
        int viewModelPlaceholderVisibilityGet = 0;
        String viewModelStoryCommentGet = null;
        int viewModelGenderIconResGet = 0;
        int viewModelAuthorVisibilityGet = 0;
        int viewModelTextColorGet = 0;
        float viewModelContentAlphaGet = 0.0f;
        String viewModelActionButtonTextGet = null;
        int viewModelLoadingGet = 0;
        int viewModelCtaTintGet = 0;
        String viewModelStoryAuthorGet = null;
        int viewModelGiftVisibilityGet = 0;
        ObservableField<String> viewModelGiftImageUrl = null;
        int viewModelCtaVisibilityGet = 0;
        int viewModelContainerVisibilityGet = 0;
        synchronized (this) {
            // The flags are copied and cleared under the lock, so a change that arrives during
            // this pass sets fresh bits and triggers another rebind instead of being lost.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        // Read once, so the whole pass uses one model even if setViewModel is called meanwhile.
        SecretLastPageViewModel viewModel = this.viewModel;
        // 8388607 covers bits 0-22; when no bit is set, every block below is skipped.
        if ((8388607 & dirtyFlags) != 0) {
            // Each mask is 6291456 (bits 21 and 22) plus one field bit. Here 6291457 adds bit 0,
            // so ctaIcon is re-read when it changed, when the model was replaced, or on a full
            // rebind.
            if ((6291457 & dirtyFlags) != 0) {
                ObservableField viewModelIcon;
                if (viewModel != null) {
                    viewModelIcon = viewModel.ctaIcon;
                } else {
                    viewModelIcon = null;
                }
                // Moves listener slot 0 onto the current model's field, or drops it when the field
                // or model is null, so later changes reach onFieldChange with localFieldId 0.
                updateRegistration(0, viewModelIcon);
                if (viewModelIcon != null) {
                    viewModelIconGet = (Drawable) viewModelIcon.get();
                }
            }
            if ((6291458 & dirtyFlags) != 0) {
                ObservableInt viewModelPlaceholderVisibility = viewModel != null ? viewModel.placeholderVisibility : null;
                updateRegistration(1, viewModelPlaceholderVisibility);
                if (viewModelPlaceholderVisibility != null) {
                    viewModelPlaceholderVisibilityGet = viewModelPlaceholderVisibility.get();
                }
            }
            if ((6291460 & dirtyFlags) != 0) {
                ObservableField viewModelTargetGuid;
                if (viewModel != null) {
                    viewModelTargetGuid = viewModel.targetGuid;
                } else {
                    viewModelTargetGuid = null;
                }
                updateRegistration(2, viewModelTargetGuid);
                if (viewModelTargetGuid != null) {
                    viewModelTargetGuidGet = (String) viewModelTargetGuid.get();
                }
            }
            // Worked example: if only ctaVisibility changes, mDirtyFlags becomes 8. Since 6291464
            // is 6291456 + 8, only this block and the avatarImage visibility update further down
            // run.
            if ((6291464 & dirtyFlags) != 0) {
                ObservableInt viewModelCtaVisibility = viewModel != null ? viewModel.ctaVisibility : null;
                updateRegistration(3, viewModelCtaVisibility);
                if (viewModelCtaVisibility != null) {
                    viewModelCtaVisibilityGet = viewModelCtaVisibility.get();
                }
            }
            if ((6291472 & dirtyFlags) != 0) {
                ObservableField viewModelFooter;
                if (viewModel != null) {
                    viewModelFooter = viewModel.footerText;
                } else {
                    viewModelFooter = null;
                }
                updateRegistration(4, viewModelFooter);
                if (viewModelFooter != null) {
                    viewModelFooterTextGet = (String) viewModelFooter.get();
                }
            }
            if ((6291488 & dirtyFlags) != 0) {
                ObservableField viewModelDescriptionText;
                if (viewModel != null) {
                    viewModelDescriptionText = viewModel.descriptionText;
                } else {
                    viewModelDescriptionText = null;
                }
                updateRegistration(5, viewModelDescriptionText);
                if (viewModelDescriptionText != null) {
                    viewModelDescriptionGet = (String) viewModelDescriptionText.get();
                }
            }
            if ((6291520 & dirtyFlags) != 0) {
                ObservableInt viewModelTextColor = viewModel != null ? viewModel.textColor : null;
                updateRegistration(6, viewModelTextColor);
                if (viewModelTextColor != null) {
                    viewModelTextColorGet = viewModelTextColor.get();
                }
            }
            if ((6291584 & dirtyFlags) != 0) {
                ObservableInt viewModelAuthorVisibility = viewModel != null ? viewModel.authorVisibility : null;
                updateRegistration(7, viewModelAuthorVisibility);
                if (viewModelAuthorVisibility != null) {
                    viewModelAuthorVisibilityGet = viewModelAuthorVisibility.get();
                }
            }
            if ((6291712 & dirtyFlags) != 0) {
                ObservableField viewModelViewerGuid;
                if (viewModel != null) {
                    viewModelViewerGuid = viewModel.viewerGuid;
                } else {
                    viewModelViewerGuid = null;
                }
                updateRegistration(8, viewModelViewerGuid);
                if (viewModelViewerGuid != null) {
                    viewModelViewerGuidGet = (String) viewModelViewerGuid.get();
                }
            }
            if ((6291968 & dirtyFlags) != 0) {
                ObservableBoolean viewModelCtaEnabled;
                if (viewModel != null) {
                    viewModelCtaEnabled = viewModel.ctaEnabled;
                } else {
                    viewModelCtaEnabled = null;
                }
                updateRegistration(9, viewModelCtaEnabled);
                if (viewModelCtaEnabled != null) {
                    viewModelCtaEnabledGet = viewModelCtaEnabled.get();
                }
            }
            if ((6292480 & dirtyFlags) != 0) {
                ObservableInt viewModelContainerVisibility = viewModel != null ? viewModel.containerVisibility : null;
                updateRegistration(10, viewModelContainerVisibility);
                if (viewModelContainerVisibility != null) {
                    viewModelContainerVisibilityGet = viewModelContainerVisibility.get();
                }
            }
            if ((6293504 & dirtyFlags) != 0) {
                ObservableInt viewModelGenderIconRes = viewModel != null ? viewModel.genderIconRes : null;
                updateRegistration(11, viewModelGenderIconRes);
                if (viewModelGenderIconRes != null) {
                    viewModelGenderIconResGet = viewModelGenderIconRes.get();
                }
            }
            if ((6295552 & dirtyFlags) != 0) {
                ObservableField viewModelTitleText;
                if (viewModel != null) {
                    viewModelTitleText = viewModel.titleText;
                } else {
                    viewModelTitleText = null;
                }
                updateRegistration(12, viewModelTitleText);
                if (viewModelTitleText != null) {
                    viewModelTitleTextGet = (String) viewModelTitleText.get();
                }
            }
            if ((6299648 & dirtyFlags) != 0) {
                ObservableField viewModelStoryComment;
                if (viewModel != null) {
                    viewModelStoryComment = viewModel.storyComment;
                } else {
                    viewModelStoryComment = null;
                }
                updateRegistration(13, viewModelStoryComment);
                if (viewModelStoryComment != null) {
                    viewModelStoryCommentGet = (String) viewModelStoryComment.get();
                }
            }
            if ((6307840 & dirtyFlags) != 0) {
                ObservableInt viewModelCtaTint = viewModel != null ? viewModel.ctaTint : null;
                updateRegistration(14, viewModelCtaTint);
                if (viewModelCtaTint != null) {
                    viewModelCtaTintGet = viewModelCtaTint.get();
                }
            }
            if ((6324224 & dirtyFlags) != 0) {
                ObservableInt viewModelGiftVisibility = viewModel != null ? viewModel.giftVisibility : null;
                updateRegistration(15, viewModelGiftVisibility);
                if (viewModelGiftVisibility != null) {
                    viewModelGiftVisibilityGet = viewModelGiftVisibility.get();
                }
            }
            if ((6356992 & dirtyFlags) != 0) {
                ObservableFloat viewModelContentAlpha = viewModel != null ? viewModel.contentAlpha : null;
                updateRegistration(16, viewModelContentAlpha);
                if (viewModelContentAlpha != null) {
                    viewModelContentAlphaGet = viewModelContentAlpha.get();
                }
            }
            // The field object itself is kept in the outer variable because
            // BindingAdapters.setImageUrl later receives the ObservableField rather than a String.
            if ((6422528 & dirtyFlags) != 0) {
                viewModelGiftImageUrl = viewModel != null ? viewModel.giftImageUrl : null;
                updateRegistration(17, viewModelGiftImageUrl);
                if (viewModelGiftImageUrl != null) {
                    viewModelGiftImageUrl.get();
                }
            }
            if ((6553600 & dirtyFlags) != 0) {
                ObservableField viewModelActionButtonText;
                if (viewModel != null) {
                    viewModelActionButtonText = viewModel.actionButtonText;
                } else {
                    viewModelActionButtonText = null;
                }
                updateRegistration(18, viewModelActionButtonText);
                if (viewModelActionButtonText != null) {
                    viewModelActionButtonTextGet = (String) viewModelActionButtonText.get();
                }
            }
            if ((6815744 & dirtyFlags) != 0) {
                ObservableField viewModelName;
                if (viewModel != null) {
                    viewModelName = viewModel.storyAuthor;
                } else {
                    viewModelName = null;
                }
                updateRegistration(19, viewModelName);
                if (viewModelName != null) {
                    viewModelStoryAuthorGet = (String) viewModelName.get();
                }
            }
            // 7340032 is 6291456 + 1048576 (bit 20). The value lands in viewModelLoadingGet and is
            // applied to two views.
            if ((7340032 & dirtyFlags) != 0) {
                ObservableInt viewModelLikeVisibility = viewModel != null ? viewModel.likeVisibility : null;
                updateRegistration(20, viewModelLikeVisibility);
                if (viewModelLikeVisibility != null) {
                    viewModelLoadingGet = viewModelLikeVisibility.get();
                }
            }
        }
        if ((6356992 & dirtyFlags) != 0) {
            // View.setAlpha exists only from API 11, so the call depends on the SDK level the
            // binding runs on.
            if (getBuildSdkInt() >= 11) {
                this.actionButton.setAlpha(viewModelContentAlphaGet);
            }
        }
        if ((6553600 & dirtyFlags) != 0) {
            TextViewBindingAdapter.setText(this.actionButton, viewModelActionButtonTextGet);
        }
        if ((6307840 & dirtyFlags) != 0) {
            this.actionButton.setTextColor(viewModelCtaTintGet);
        }
        if ((6291457 & dirtyFlags) != 0) {
            BindingAdapters.setButtonIcon(this.actionButton, viewModelIconGet);
        }
        if ((6291520 & dirtyFlags) != 0) {
            BindingAdapters.setButtonDrawableRes(this.actionButton, viewModelTextColorGet);
        }
        if ((6291968 & dirtyFlags) != 0) {
            // Attaches clickCallback and sets clickability from ctaEnabled in one call, so with a
            // null model or a false value the button takes no clicks.
            ViewBindingAdapter.setOnClick(this.actionButton, this.clickCallback, viewModelCtaEnabledGet);
        }
        if ((6291464 & dirtyFlags) != 0) {
            this.avatarImage.setVisibility(viewModelCtaVisibilityGet);
        }
        // Runs only on invalidateAll's full rebind, not when only the model changes. On that pass
        // it comes after the avatar's visibility is set from ctaVisibility.
        if ((4194304 & dirtyFlags) != 0) {
            BindingAdapters.setVisible(this.avatarImage, true);
            BindingAdapters.setForceSquare((ZBetterImageView) this.avatarImage, true);
            BindingAdapters.setForceSquare((ZBetterImageView) this.secondAvatarImage, true);
        }
        if ((6291460 & dirtyFlags) != 0) {
            // Both avatars are filled through setUserGuid: targetGuid goes to avatarImage, and
            // viewerGuid goes to secondAvatarImage further down.
            BindingAdapters.setUserGuid(this.avatarImage, viewModelTargetGuidGet);
        }
        if ((7340032 & dirtyFlags) != 0) {
            this.badgeImage.setVisibility(viewModelLoadingGet);
            this.secondAvatarImage.setVisibility(viewModelLoadingGet);
        }
        if ((6293504 & dirtyFlags) != 0) {
            this.badgeImage.setImageResource(viewModelGenderIconResGet);
        }
        if ((6291712 & dirtyFlags) != 0) {
            BindingAdapters.setUserGuid(this.secondAvatarImage, viewModelViewerGuidGet);
        }
        if ((6292480 & dirtyFlags) != 0) {
            // Sets the visibility of the item's root, and with it every view inside.
            this.rootLayout.setVisibility(viewModelContainerVisibilityGet);
        }
        if ((6324224 & dirtyFlags) != 0) {
            this.logoImage.setVisibility(viewModelGiftVisibilityGet);
        }
        if ((6422528 & dirtyFlags) != 0) {
            BindingAdapters.setImageUrl(this.logoImage, viewModelGiftImageUrl);
        }
        // Text fields map to views by this code, not by matching names: descriptionText fills
        // titleText, footerText fills subtitleText, titleText fills detailText, storyAuthor fills
        // statusText and storyComment fills captionText.
        if ((6291488 & dirtyFlags) != 0) {
            TextViewBindingAdapter.setText(this.titleText, viewModelDescriptionGet);
        }
        if ((6291472 & dirtyFlags) != 0) {
            TextViewBindingAdapter.setText(this.subtitleText, viewModelFooterTextGet);
        }
        if ((6291458 & dirtyFlags) != 0) {
            this.subtitleText.setVisibility(viewModelPlaceholderVisibilityGet);
        }
        if ((6295552 & dirtyFlags) != 0) {
            TextViewBindingAdapter.setText(this.detailText, viewModelTitleTextGet);
        }
        if ((6815744 & dirtyFlags) != 0) {
            TextViewBindingAdapter.setText(this.statusText, viewModelStoryAuthorGet);
        }
        if ((6291584 & dirtyFlags) != 0) {
            this.statusText.setVisibility(viewModelAuthorVisibilityGet);
        }
        if ((6299648 & dirtyFlags) != 0) {
            TextViewBindingAdapter.setText(this.captionText, viewModelStoryCommentGet);
        }
    }

    /**
     * The click id is not checked because clickCallback is the only listener. A click while no
     * model is set does nothing.
     */
    @Override
    public final void onViewClicked(int i, View view) {
        SecretLastPageViewModel viewModel = this.viewModel;
        boolean z = viewModel != null;
        if (z) {
            viewModel.onCtaClick(view);
        }
    }
}
