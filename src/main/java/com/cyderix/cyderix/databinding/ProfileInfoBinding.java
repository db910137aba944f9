/*
 * Binds a profile detail layout to a PagerProfileDetailsViewModel: 22 observable fields of the
 * view model drive the text, visibility and enabled state of the mapped views, plus one guideline
 * offset. All changes pass through one long flag word. Each observable's change handler,
 * setViewModel and invalidateAll set bits under the instance lock and ask for a rebind, and
 * executeBindings takes and clears those bits, re-reads only the flagged observables and applies
 * only the matching setters. Clicks go the other way: two ClickListener instances call
 * onViewClicked, which forwards to the view model by source id.
 */
package com.cyderix.cyderix.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.binding.callback.ClickListener;
import com.cyderix.cyderix.data.objects.gson.PhotoSet;
import com.cyderix.cyderix.ui.bindings.BindingAdapters;
import com.cyderix.cyderix.ui.interactions.viewmodels.PagerProfileDetailsViewModel;
import com.cyderix.cyderix.ui.widgets.ProfileImageView;
import com.cyderix.cyderix.ui.widgets.ZBetterImageView;

/**
 * Keeps the view references in the base type and holds only the root layout, the two click
 * listeners and the dirty flags here. ClickHandler is implemented so both listeners report back
 * into this object.
 */
public class ProfileInfoBinding extends ProfileInfoBindingBase implements ClickListener.ClickHandler {
	/**
	 * Null because the layout maps no included layouts.
	 */
	private static final ViewDataBinding.IncludedLayouts sIncludes;
	/**
	 * Gives slots 20 to 24 to views that have no binding expression of their own but still need a
	 * reference. The super call reads those slots as plain View and Guideline fields.
	 */
	private static final SparseIntArray sViewsWithIds;
	/**
	 * Bits 0 to 21 each mark one observable as changed, bit 22 marks a new view model and bit 23
	 * asks for a full rebind. It is only read or written under the instance lock.
	 */
	private long mDirtyFlags;
	private final ConstraintLayout rootLayout;
	private final View.OnClickListener secondClickListener;
	private final View.OnClickListener firstClickListener;

	static {
		sIncludes = null;
		sViewsWithIds = new SparseIntArray();
		sViewsWithIds.put(R.id.spacer_user_info, 20);
		sViewsWithIds.put(R.id.view_basicsBox, 21);
		sViewsWithIds.put(R.id.guideline_topMargin, 22);
		sViewsWithIds.put(R.id.guideline_leftMargin, 23);
		sViewsWithIds.put(R.id.guideline_rightMargin, 24);
	}

	public ProfileInfoBinding(androidx.databinding.DataBindingComponent bindingComponent, View view) {
		// mapBindings walks the view tree into an array of 25 slots, indexes 0 to 24, which the
		// private constructor unpacks.
		this(bindingComponent, view, mapBindings(bindingComponent, view, 25, sIncludes, sViewsWithIds));
	}

	private ProfileInfoBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
		// The 22 passed up matches the number of observed local fields, ids 0 through 21 in onFieldChange(int,
		// Object, int). Indexes into bindings follow the numbers given to views in the layout,
		// including 20 to 24 from sViewsWithIds.
		super(bindingComponent, root, 22, (Button) bindings[5], (Guideline) bindings[19], (Guideline) bindings[23], (Guideline) bindings[24], (Guideline) bindings[22], (ImageView) bindings[13], (ImageView) bindings[15], (ImageView) bindings[17], (ImageView) bindings[9], (ImageView) bindings[10], (ImageView) bindings[7], (ImageView) bindings[8], (ImageView) bindings[2], (ImageView) bindings[11], (ProfileImageView) bindings[1], (View) bindings[20], (TextView) bindings[18], (TextView) bindings[14], (TextView) bindings[16], (TextView) bindings[6], (TextView) bindings[4], (TextView) bindings[3], (View) bindings[21], (View) bindings[12]);
		// All bits set, including bits above 23. invalidateAll() at the end of this constructor replaces this
		// value with bit 23 only.
		this.mDirtyFlags = -1;
		// Clears the tag each bound view carried so the view no longer holds the marker that
		// mapBindings used to find it.
		this.actionButton.setTag((Object) null);
		this.offsetGuideline.setTag((Object) null);
		this.firstDetailIcon.setTag((Object) null);
		this.secondDetailIcon.setTag((Object) null);
		this.thirdDetailIcon.setTag((Object) null);
		this.thirdBadge.setTag((Object) null);
		this.fourthBadge.setTag((Object) null);
		this.firstBadge.setTag((Object) null);
		this.secondBadge.setTag((Object) null);
		this.messageIcon.setTag((Object) null);
		this.fifthBadge.setTag((Object) null);
		this.profileImage.setTag((Object) null);
		// Slot 0 is the root ConstraintLayout. It is not passed to the base type, so this class
		// keeps its own reference.
		this.rootLayout = (ConstraintLayout) bindings[0];
		this.rootLayout.setTag((Object) null);
		this.thirdDetailText.setTag((Object) null);
		this.firstDetailText.setTag((Object) null);
		this.secondDetailText.setTag((Object) null);
		this.headerText.setTag((Object) null);
		this.subtitleText.setTag((Object) null);
		this.titleText.setTag((Object) null);
		this.separator.setTag((Object) null);
		// Links the root view to this binding object.
		setRootTag(root);
		// Source id 1 is routed by onViewClicked to onMessageClick, and this listener is attached to
		// messageIcon. Source id 2 goes to onReadStoryClick and is attached to actionButton.
		this.secondClickListener = new ClickListener(this, 1);
		this.firstClickListener = new ClickListener(this, 2);
		invalidateAll();
	}

	@Override
	public void invalidateAll() {
		synchronized (this) {
			// This replaces, not ORs, the flag word with bit 23 alone (2^23 = 8388608). executeBindings() treats
			// that bit as a full rebind, because every per-field mask includes it.
			this.mDirtyFlags = 8388608L;
		}
		// requestRebind schedules a pass instead of binding at once, so several invalidations made
		// before that pass collapse into one executeBindings call.
		requestRebind();
	}

	@Override
	public boolean hasPendingBindings() {
		// Reports pending work while any flag bit is set. executeBindings() clears the flags to zero under the
		// same lock.
		synchronized (this) {
			if (this.mDirtyFlags != 0) {
				return true;
			}
			return false;
		}
	}
    /**
     * Accepts only variable id 6, the view model, and returns false for any other id so the caller
     * can tell that the variable does not belong to this layout. A variable of the wrong type at
     * id 6 fails at the cast.
     */
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        if (6 == variableId) {
            setViewModel((PagerProfileDetailsViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }


	@Override
	public void setViewModel(PagerProfileDetailsViewModel viewModel) {
		// The field is assigned outside the lock. executeBindings reads it once into a local, so a
		// pass sees either the old or the new view model, never both.
		this.viewModel = viewModel;
		synchronized (this) {
			// Bit 22 (2^22 = 4194304) marks the view model as replaced. Every per-field mask in
			// executeBindings() contains it, so a new view model re-reads all 22 observables.
			this.mDirtyFlags |= 4194304;
		}
		// Reports id 6, the same id setVariable accepts, to anything observing this binding. The
		// flag bit set above is what makes the next pass re-read the values.
		notifyPropertyChanged(6);
		super.requestRebind();
	}

	@Override
	protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		switch (localFieldId) {
			case 0:
				return onChangeViewModelSecondBadgeVisibility((ObservableInt) object, fieldId);
			case 1:
				return onChangeViewModelThirdBadgeVisibility((ObservableInt) object, fieldId);
			case 2:
				return onChangeViewModelActionButtonVisibility((ObservableInt) object, fieldId);
			case 3:
				return onChangeViewModelSeparatorVisibility((ObservableInt) object, fieldId);
			case 4:
				return onChangeViewModelSubtitle((androidx.databinding.ObservableField<String>) object, fieldId);
			case 5:
				return onChangeViewModelActionButtonEnabled((ObservableBoolean) object, fieldId);
			case 6:
				return onChangeViewModelActionButtonText((androidx.databinding.ObservableField<String>) object, fieldId);
			case 7:
				return onChangeViewModelProfileImageVisibility((ObservableInt) object, fieldId);
			case 8:
				return onChangeViewModelGuidelineOffset((ObservableInt) object, fieldId);
			case 9:
				return onChangeViewModelFifthBadgeVisibility((ObservableInt) object, fieldId);
			case 10:
				return onChangeViewModelFirstBadgeVisibility((ObservableInt) object, fieldId);
			case 11:
				return onChangeViewModelTitle((androidx.databinding.ObservableField<String>) object, fieldId);
			case 12:
				return onChangeViewModelSecondDetail((androidx.databinding.ObservableField<String>) object, fieldId);
			case 13:
				return onChangeViewModelSecondDetailVisibility((ObservableInt) object, fieldId);
			case 14:
				return onChangeViewModelFirstDetail((androidx.databinding.ObservableField<String>) object, fieldId);
			case 15:
				return onChangeViewModelThirdDetailVisibility((ObservableInt) object, fieldId);
			case 16:
				return onChangeViewModelThirdDetail((androidx.databinding.ObservableField<String>) object, fieldId);
			case 17:
				return onChangeViewModelFirstDetailVisibility((ObservableInt) object, fieldId);
			case 18:
				return onChangeViewModelHeaderVisibility((ObservableInt) object, fieldId);
			case 19:
				return onChangeViewModelFourthBadgeVisibility((ObservableInt) object, fieldId);
			case 20:
				return onChangeViewModelProfilePhoto((androidx.databinding.ObservableField<String>) object, fieldId);
			case 21:
				return onChangeViewModelMessageIconVisibility((ObservableInt) object, fieldId);
			default:
				return false;
		}
	}

	/**
	 * Reacts only when fieldId is 0, a change to the observable as a whole. Any other id returns
	 * false and sets no bit.
	 */
	private boolean onChangeViewModelSecondBadgeVisibility(ObservableInt observable, int fieldId) {
		if (fieldId != 0) {
			return false;
		}
		synchronized (this) {
			// Bit 0 matches local field id 0 and the 12582913 mask in executeBindings(). Each handler below uses
			// 2^id for its own id.
			this.mDirtyFlags |= 1;
		}
		return true;
	}

	private boolean onChangeViewModelThirdBadgeVisibility(ObservableInt observable, int fieldId) {
		if (fieldId != 0) {
			return false;
		}
		synchronized (this) {
			// Bit 1 (value 2) pairs with the 12582914 mask, which is 2 plus bits 22 and 23, both
			// where the third badge's value is read and where it is applied.
			this.mDirtyFlags |= 2;
		}
		return true;
	}

	private boolean onChangeViewModelActionButtonVisibility(ObservableInt observable, int fieldId) {
		if (fieldId != 0) {
			return false;
		}
		synchronized (this) {
			this.mDirtyFlags |= 4;
		}
		return true;
	}

	private boolean onChangeViewModelSeparatorVisibility(ObservableInt observable, int fieldId) {
		if (fieldId != 0) {
			return false;
		}
		synchronized (this) {
			this.mDirtyFlags |= 8;
		}
		return true;
	}

	private boolean onChangeViewModelSubtitle(androidx.databinding.ObservableField<String> observable, int fieldId) {
		if (fieldId != 0) {
			return false;
		}
		synchronized (this) {
			this.mDirtyFlags |= 16;
		}
		return true;
	}

	private boolean onChangeViewModelActionButtonEnabled(ObservableBoolean observable, int fieldId) {
		if (fieldId != 0) {
			return false;
		}
		synchronized (this) {
			this.mDirtyFlags |= 32;
		}
		return true;
	}

	private boolean onChangeViewModelActionButtonText(androidx.databinding.ObservableField<String> observable, int fieldId) {
		if (fieldId != 0) {
			return false;
		}
		synchronized (this) {
			this.mDirtyFlags |= 64;
		}
		return true;
	}

	private boolean onChangeViewModelProfileImageVisibility(ObservableInt observable, int fieldId) {
		if (fieldId != 0) {
			return false;
		}
		synchronized (this) {
			this.mDirtyFlags |= 128;
		}
		return true;
	}

	private boolean onChangeViewModelGuidelineOffset(ObservableInt observable, int fieldId) {
		if (fieldId != 0) {
			return false;
		}
		synchronized (this) {
			// Bit 8 (value 256) makes up the 12583168 mask with bits 22 and 23. The guideline
			// offset is recomputed and pushed only when one of those three bits is set.
			this.mDirtyFlags |= 256;
		}
		return true;
	}

	private boolean onChangeViewModelFifthBadgeVisibility(ObservableInt observable, int fieldId) {
		if (fieldId != 0) {
			return false;
		}
		synchronized (this) {
			this.mDirtyFlags |= 512;
		}
		return true;
	}

	private boolean onChangeViewModelFirstBadgeVisibility(ObservableInt observable, int fieldId) {
		if (fieldId != 0) {
			return false;
		}
		synchronized (this) {
			this.mDirtyFlags |= 1024;
		}
		return true;
	}

	private boolean onChangeViewModelTitle(androidx.databinding.ObservableField<String> observable, int fieldId) {
		if (fieldId != 0) {
			return false;
		}
		synchronized (this) {
			this.mDirtyFlags |= 2048;
		}
		return true;
	}

	private boolean onChangeViewModelSecondDetail(androidx.databinding.ObservableField<String> observable, int fieldId) {
		if (fieldId != 0) {
			return false;
		}
		synchronized (this) {
			this.mDirtyFlags |= 4096;
		}
		return true;
	}

	private boolean onChangeViewModelSecondDetailVisibility(ObservableInt observable, int fieldId) {
		if (fieldId != 0) {
			return false;
		}
		synchronized (this) {
			this.mDirtyFlags |= 8192;
		}
		return true;
	}

	private boolean onChangeViewModelFirstDetail(androidx.databinding.ObservableField<String> observable, int fieldId) {
		if (fieldId != 0) {
			return false;
		}
		synchronized (this) {
			this.mDirtyFlags |= 16384;
		}
		return true;
	}

	private boolean onChangeViewModelThirdDetailVisibility(ObservableInt observable, int fieldId) {
		if (fieldId != 0) {
			return false;
		}
		synchronized (this) {
			// Bit 15 (32768) drives both the third detail icon and the third detail text, because
			// one observable sets the visibility of both views.
			this.mDirtyFlags |= 32768;
		}
		return true;
	}

	private boolean onChangeViewModelThirdDetail(androidx.databinding.ObservableField<String> observable, int fieldId) {
		if (fieldId != 0) {
			return false;
		}
		synchronized (this) {
			this.mDirtyFlags |= 65536;
		}
		return true;
	}

	private boolean onChangeViewModelFirstDetailVisibility(ObservableInt observable, int fieldId) {
		if (fieldId != 0) {
			return false;
		}
		synchronized (this) {
			this.mDirtyFlags |= 131072;
		}
		return true;
	}

	private boolean onChangeViewModelHeaderVisibility(ObservableInt observable, int fieldId) {
		if (fieldId != 0) {
			return false;
		}
		synchronized (this) {
			this.mDirtyFlags |= 262144;
		}
		return true;
	}

	private boolean onChangeViewModelFourthBadgeVisibility(ObservableInt observable, int fieldId) {
		if (fieldId != 0) {
			return false;
		}
		synchronized (this) {
			this.mDirtyFlags |= 524288;
		}
		return true;
	}

	private boolean onChangeViewModelProfilePhoto(androidx.databinding.ObservableField<String> observable, int fieldId) {
		if (fieldId != 0) {
			return false;
		}
		synchronized (this) {
			this.mDirtyFlags |= 1048576;
		}
		return true;
	}

	private boolean onChangeViewModelMessageIconVisibility(ObservableInt observable, int fieldId) {
		if (fieldId != 0) {
			return false;
		}
		synchronized (this) {
			// Bit 21, the highest per-observable bit. With bits 22 and 23 it forms the 14680064
			// mask for the message icon.
			this.mDirtyFlags |= 2097152;
		}
		return true;
	}

	@Override
	protected void executeBindings() {
		long dirtyFlags;
		// Taking and zeroing the flags together under the lock means a change that arrives during
		// this pass sets fresh bits and causes another pass instead of being lost.
		synchronized (this) {
			dirtyFlags = this.mDirtyFlags;
			this.mDirtyFlags = 0;
		}
		// Reads the field once so the null checks below and the observable lookups all use the
		// same view model.
		PagerProfileDetailsViewModel viewModel = this.viewModel;
		int thirdBadgeVisibility;
		int actionButtonVisibility;
		boolean actionButtonEnabled;
		String actionButtonText;
		int guidelineOffset;
		String profilePhoto;
		int separatorVisibility;
		String subtitle;
		int profileImageVisibility;
		String title;
		String secondDetail;
		int secondDetailVisibility;
		String firstDetail;
		String thirdDetail;
		int headerVisibility;
		int messageIconVisibility;
		int firstBadgeVisibility;
		int secondBadgeVisibility;
		int thirdDetailVisibility;
		int firstDetailVisibility;
		int fourthBadgeVisibility;
		int fifthBadgeVisibility;
		// 16777215 is 2^24 - 1, which covers bits 0 to 23. If none of those bits is set, no
		// observable is read and the else branch only fills defaults.
		if ((16777215 & dirtyFlags) != 0) {
			// 12582913 = 8388608 + 4194304 + 1, which is bits 23, 22 and 0. A full rebind, a new
			// view model or a change to this one observable each cause a re-read.
			if ((dirtyFlags & 12582913) != 0) {
				ObservableInt secondBadgeObservable;
				// With no view model the observable is null. Registering null for id 0 drops the
				// listener on whatever was registered before, and the value falls back to the
				// default below.
				if (viewModel != null) {
					secondBadgeObservable = viewModel.militaryVisibility;
				} else {
					secondBadgeObservable = null;
				}
				// Local field id 0 must match case 0 in onFieldChange(int, Object, int) and the bit 1 set in
				// onChangeViewModelSecondBadgeVisibility. Renumbering one without the others sends
				// changes to the wrong view.
				updateRegistration(0, secondBadgeObservable);
				if (secondBadgeObservable != null) {
					secondBadgeVisibility = secondBadgeObservable.get();
				} else {
					// The default 0 equals View.VISIBLE, so with no view model the second badge is
					// shown rather than hidden.
					secondBadgeVisibility = 0;
				}
			} else {
				secondBadgeVisibility = 0;
			}
			if ((dirtyFlags & 12582914) != 0) {
				ObservableInt thirdBadgeObservable;
				if (viewModel != null) {
					thirdBadgeObservable = viewModel.facebookMappingVisibility;
				} else {
					thirdBadgeObservable = null;
				}
				updateRegistration(1, thirdBadgeObservable);
				if (thirdBadgeObservable != null) {
					thirdBadgeVisibility = thirdBadgeObservable.get();
				} else {
					thirdBadgeVisibility = 0;
				}
			} else {
				thirdBadgeVisibility = 0;
			}
			if ((dirtyFlags & 12582916) != 0) {
				ObservableInt actionButtonVisibilityObservable;
				if (viewModel != null) {
					actionButtonVisibilityObservable = viewModel.storyVisibility;
				} else {
					actionButtonVisibilityObservable = null;
				}
				updateRegistration(2, actionButtonVisibilityObservable);
				if (actionButtonVisibilityObservable != null) {
					actionButtonVisibility = actionButtonVisibilityObservable.get();
				} else {
					actionButtonVisibility = 0;
				}
			} else {
				actionButtonVisibility = 0;
			}
			if ((dirtyFlags & 12582920) != 0) {
				ObservableInt separatorObservable;
				if (viewModel != null) {
					separatorObservable = viewModel.unifiedMappingVisibility;
				} else {
					separatorObservable = null;
				}
				updateRegistration(3, separatorObservable);
				if (separatorObservable != null) {
					separatorVisibility = separatorObservable.get();
				} else {
					separatorVisibility = 0;
				}
			} else {
				separatorVisibility = 0;
			}
			// Bit 4 alone is a worked example. With flags of 16, only the 12582928 mask (16 plus
			// bits 22 and 23) matches, so just the subtitle is read and just subtitleText is set.
			if ((dirtyFlags & 12582928) != 0) {
				androidx.databinding.ObservableField<String> subtitleObservable;
				if (viewModel != null) {
					subtitleObservable = viewModel.subtitle;
				} else {
					subtitleObservable = null;
				}
				updateRegistration(4, subtitleObservable);
				if (subtitleObservable != null) {
					subtitle = subtitleObservable.get();
				} else {
					subtitle = null;
				}
			} else {
				subtitle = null;
			}
			if ((dirtyFlags & 12582944) != 0) {
				ObservableBoolean actionButtonEnabledObservable;
				if (viewModel != null) {
					actionButtonEnabledObservable = viewModel.storyLoaded;
				} else {
					actionButtonEnabledObservable = null;
				}
				updateRegistration(5, actionButtonEnabledObservable);
				if (actionButtonEnabledObservable != null) {
					actionButtonEnabled = actionButtonEnabledObservable.get();
				} else {
					// With no view model the action button ends up disabled, while its visibility
					// defaults to VISIBLE above.
					actionButtonEnabled = false;
				}
			} else {
				actionButtonEnabled = false;
			}
			if ((dirtyFlags & 12582976) != 0) {
				androidx.databinding.ObservableField<String> actionButtonTextObservable;
				if (viewModel != null) {
					actionButtonTextObservable = viewModel.readStoryText;
				} else {
					actionButtonTextObservable = null;
				}
				updateRegistration(6, actionButtonTextObservable);
				if (actionButtonTextObservable != null) {
					actionButtonText = actionButtonTextObservable.get();
				} else {
					actionButtonText = null;
				}
			} else {
				actionButtonText = null;
			}
			if ((dirtyFlags & 12583040) != 0) {
				ObservableInt profileImageObservable;
				if (viewModel != null) {
					profileImageObservable = viewModel.verifiedVisibility;
				} else {
					profileImageObservable = null;
				}
				updateRegistration(7, profileImageObservable);
				if (profileImageObservable != null) {
					profileImageVisibility = profileImageObservable.get();
				} else {
					profileImageVisibility = 0;
				}
			} else {
				profileImageVisibility = 0;
			}
			// The offset defaults to 0 when there is no view model and is passed to
			// BindingAdapters.setGuidelineOffset without any range check here.
			if ((dirtyFlags & 12583168) != 0) {
				ObservableInt guidelineOffsetObservable;
				if (viewModel != null) {
					guidelineOffsetObservable = viewModel.messageBoxHeight;
				} else {
					guidelineOffsetObservable = null;
				}
				updateRegistration(8, guidelineOffsetObservable);
				if (guidelineOffsetObservable != null) {
					guidelineOffset = guidelineOffsetObservable.get();
				} else {
					guidelineOffset = 0;
				}
			} else {
				guidelineOffset = 0;
			}
			if ((dirtyFlags & 12583424) != 0) {
				ObservableInt fifthBadgeObservable;
				if (viewModel != null) {
					fifthBadgeObservable = viewModel.twitterMappingVisibility;
				} else {
					fifthBadgeObservable = null;
				}
				updateRegistration(9, fifthBadgeObservable);
				if (fifthBadgeObservable != null) {
					fifthBadgeVisibility = fifthBadgeObservable.get();
				} else {
					fifthBadgeVisibility = 0;
				}
			} else {
				fifthBadgeVisibility = 0;
			}
			if ((dirtyFlags & 12583936) != 0) {
				ObservableInt firstBadgeObservable;
				if (viewModel != null) {
					firstBadgeObservable = viewModel.mobileMappingVisibility;
				} else {
					firstBadgeObservable = null;
				}
				updateRegistration(10, firstBadgeObservable);
				if (firstBadgeObservable != null) {
					firstBadgeVisibility = firstBadgeObservable.get();
				} else {
					firstBadgeVisibility = 0;
				}
			} else {
				firstBadgeVisibility = 0;
			}
			if ((dirtyFlags & 12584960) != 0) {
				androidx.databinding.ObservableField<String> titleObservable;
				if (viewModel != null) {
					titleObservable = viewModel.aboutText;
				} else {
					titleObservable = null;
				}
				updateRegistration(11, titleObservable);
				if (titleObservable != null) {
					title = titleObservable.get();
				} else {
					title = null;
				}
			} else {
				title = null;
			}
			if ((dirtyFlags & 12587008) != 0) {
				androidx.databinding.ObservableField<String> secondDetailObservable;
				if (viewModel != null) {
					secondDetailObservable = viewModel.educationText;
				} else {
					secondDetailObservable = null;
				}
				updateRegistration(12, secondDetailObservable);
				if (secondDetailObservable != null) {
					secondDetail = secondDetailObservable.get();
				} else {
					secondDetail = null;
				}
			} else {
				secondDetail = null;
			}
			if ((dirtyFlags & 12591104) != 0) {
				ObservableInt secondDetailVisibilityObservable;
				if (viewModel != null) {
					secondDetailVisibilityObservable = viewModel.educationVisibility;
				} else {
					secondDetailVisibilityObservable = null;
				}
				updateRegistration(13, secondDetailVisibilityObservable);
				if (secondDetailVisibilityObservable != null) {
					secondDetailVisibility = secondDetailVisibilityObservable.get();
				} else {
					secondDetailVisibility = 0;
				}
			} else {
				secondDetailVisibility = 0;
			}
			if ((dirtyFlags & 12599296) != 0) {
				androidx.databinding.ObservableField<String> firstDetailObservable;
				if (viewModel != null) {
					firstDetailObservable = viewModel.attributesText;
				} else {
					firstDetailObservable = null;
				}
				updateRegistration(14, firstDetailObservable);
				if (firstDetailObservable != null) {
					firstDetail = firstDetailObservable.get();
				} else {
					firstDetail = null;
				}
			} else {
				firstDetail = null;
			}
			if ((dirtyFlags & 12615680) != 0) {
				ObservableInt thirdDetailVisibilityObservable;
				if (viewModel != null) {
					thirdDetailVisibilityObservable = viewModel.familyVisibility;
				} else {
					thirdDetailVisibilityObservable = null;
				}
				updateRegistration(15, thirdDetailVisibilityObservable);
				if (thirdDetailVisibilityObservable != null) {
					thirdDetailVisibility = thirdDetailVisibilityObservable.get();
				} else {
					thirdDetailVisibility = 0;
				}
			} else {
				thirdDetailVisibility = 0;
			}
			if ((dirtyFlags & 12648448) != 0) {
				androidx.databinding.ObservableField<String> thirdDetailObservable;
				if (viewModel != null) {
					thirdDetailObservable = viewModel.familyText;
				} else {
					thirdDetailObservable = null;
				}
				updateRegistration(16, thirdDetailObservable);
				if (thirdDetailObservable != null) {
					thirdDetail = thirdDetailObservable.get();
				} else {
					thirdDetail = null;
				}
			} else {
				thirdDetail = null;
			}
			if ((dirtyFlags & 12713984) != 0) {
				ObservableInt firstDetailVisibilityObservable;
				if (viewModel != null) {
					firstDetailVisibilityObservable = viewModel.attributesVisibility;
				} else {
					firstDetailVisibilityObservable = null;
				}
				updateRegistration(17, firstDetailVisibilityObservable);
				if (firstDetailVisibilityObservable != null) {
					firstDetailVisibility = firstDetailVisibilityObservable.get();
				} else {
					firstDetailVisibility = 0;
				}
			} else {
				firstDetailVisibility = 0;
			}
			if ((dirtyFlags & 12845056) != 0) {
				ObservableInt headerObservable;
				if (viewModel != null) {
					headerObservable = viewModel.mappingVisibility;
				} else {
					headerObservable = null;
				}
				updateRegistration(18, headerObservable);
				if (headerObservable != null) {
					headerVisibility = headerObservable.get();
				} else {
					headerVisibility = 0;
				}
			} else {
				headerVisibility = 0;
			}
			if ((dirtyFlags & 13107200) != 0) {
				ObservableInt fourthBadgeObservable;
				if (viewModel != null) {
					fourthBadgeObservable = viewModel.googleMappingVisibility;
				} else {
					fourthBadgeObservable = null;
				}
				updateRegistration(19, fourthBadgeObservable);
				if (fourthBadgeObservable != null) {
					fourthBadgeVisibility = fourthBadgeObservable.get();
				} else {
					fourthBadgeVisibility = 0;
				}
			} else {
				fourthBadgeVisibility = 0;
			}
			// 13631488 = 12582912 + 1048576, which is bit 20 plus bits 22 and 23. The value read
			// here goes to setProfilePhoto.
			if ((dirtyFlags & 13631488) != 0) {
				androidx.databinding.ObservableField<String> profilePhotoObservable;
				if (viewModel != null) {
					profilePhotoObservable = viewModel.guid;
				} else {
					profilePhotoObservable = null;
				}
				updateRegistration(20, profilePhotoObservable);
				if (profilePhotoObservable != null) {
					profilePhoto = profilePhotoObservable.get();
				} else {
					profilePhoto = null;
				}
			} else {
				profilePhoto = null;
			}
			if ((dirtyFlags & 14680064) != 0) {
				ObservableInt messageIconObservable;
				if (viewModel != null) {
					messageIconObservable = viewModel.interactionVisibility;
				} else {
					messageIconObservable = null;
				}
				updateRegistration(21, messageIconObservable);
				if (messageIconObservable != null) {
					messageIconVisibility = messageIconObservable.get();
				} else {
					messageIconVisibility = 0;
				}
			} else {
				messageIconVisibility = 0;
			}
		} else {
			// These defaults only satisfy definite assignment. Every apply mask below lies within
			// bits 0 to 23, so when this branch runs no setter fires.
			actionButtonText = null;
			profilePhoto = null;
			thirdDetail = null;
			firstDetail = null;
			secondDetail = null;
			subtitle = null;
			title = null;
			firstDetailVisibility = 0;
			secondDetailVisibility = 0;
			thirdDetailVisibility = 0;
			fourthBadgeVisibility = 0;
			thirdBadgeVisibility = 0;
			firstBadgeVisibility = 0;
			secondBadgeVisibility = 0;
			messageIconVisibility = 0;
			guidelineOffset = 0;
			actionButtonEnabled = false;
			actionButtonVisibility = 0;
			fifthBadgeVisibility = 0;
			profileImageVisibility = 0;
			headerVisibility = 0;
			separatorVisibility = 0;
		}
		// The second stage starts here. Each test repeats its observable's read mask, so a view is
		// touched only when its value was read in this pass.
		if ((12582944 & dirtyFlags) != 0) {
			this.actionButton.setEnabled(actionButtonEnabled);
		}
		// Only bit 23, which is set by invalidateAll, reaches this block. setViewModel does not
		// set it, so the listeners and the profile image settings are applied once per full rebind
		// and stay in place when the view model changes.
		if ((8388608 & dirtyFlags) != 0) {
			this.actionButton.setOnClickListener(this.firstClickListener);
			this.messageIcon.setOnClickListener(this.secondClickListener);
			// The profileImage visibility test further down runs later in this same pass on a full
			// rebind, so its setVisibility call follows whatever setVisible did here.
			BindingAdapters.setVisible(this.profileImage, true);
			BindingAdapters.setForceSquare((ZBetterImageView) this.profileImage, true);
		}
		if ((12582976 & dirtyFlags) != 0) {
			androidx.databinding.adapters.TextViewBindingAdapter.setText(this.actionButton, actionButtonText);
		}
		if ((12582916 & dirtyFlags) != 0) {
			this.actionButton.setVisibility(actionButtonVisibility);
		}
		if ((12583168 & dirtyFlags) != 0) {
			BindingAdapters.setGuidelineOffset(this.offsetGuideline, guidelineOffset);
		}
		// One visibility value covers both the icon and the text of the first detail row, so they
		// are always shown or hidden together.
		if ((12713984 & dirtyFlags) != 0) {
			this.firstDetailIcon.setVisibility(firstDetailVisibility);
			this.firstDetailText.setVisibility(firstDetailVisibility);
		}
		if ((12591104 & dirtyFlags) != 0) {
			this.secondDetailIcon.setVisibility(secondDetailVisibility);
			this.secondDetailText.setVisibility(secondDetailVisibility);
		}
		if ((12615680 & dirtyFlags) != 0) {
			this.thirdDetailIcon.setVisibility(thirdDetailVisibility);
			this.thirdDetailText.setVisibility(thirdDetailVisibility);
		}
		if ((12582914 & dirtyFlags) != 0) {
			this.thirdBadge.setVisibility(thirdBadgeVisibility);
		}
		if ((13107200 & dirtyFlags) != 0) {
			this.fourthBadge.setVisibility(fourthBadgeVisibility);
		}
		if ((12583936 & dirtyFlags) != 0) {
			this.firstBadge.setVisibility(firstBadgeVisibility);
		}
		if ((12582913 & dirtyFlags) != 0) {
			this.secondBadge.setVisibility(secondBadgeVisibility);
		}
		// The message icon's visibility is independent of its click listener. A hidden icon keeps
		// the listener that was attached on the last full rebind.
		if ((14680064 & dirtyFlags) != 0) {
			this.messageIcon.setVisibility(messageIconVisibility);
		}
		if ((12583424 & dirtyFlags) != 0) {
			this.fifthBadge.setVisibility(fifthBadgeVisibility);
		}
		if ((12583040 & dirtyFlags) != 0) {
			this.profileImage.setVisibility(profileImageVisibility);
		}
		if ((13631488 & dirtyFlags) != 0) {
			// The photo value comes from the view model's guid field, and the PhotoSet argument is
			// always null in this binding.
			BindingAdapters.setProfilePhoto(this.profileImage, profilePhoto, (PhotoSet) null);
		}
		if ((12648448 & dirtyFlags) != 0) {
			androidx.databinding.adapters.TextViewBindingAdapter.setText(this.thirdDetailText, thirdDetail);
		}
		if ((12599296 & dirtyFlags) != 0) {
			androidx.databinding.adapters.TextViewBindingAdapter.setText(this.firstDetailText, firstDetail);
		}
		if ((12587008 & dirtyFlags) != 0) {
			androidx.databinding.adapters.TextViewBindingAdapter.setText(this.secondDetailText, secondDetail);
		}
		if ((12845056 & dirtyFlags) != 0) {
			this.headerText.setVisibility(headerVisibility);
		}
		if ((12582928 & dirtyFlags) != 0) {
			androidx.databinding.adapters.TextViewBindingAdapter.setText(this.subtitleText, subtitle);
		}
		if ((12584960 & dirtyFlags) != 0) {
			androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, title);
		}
		if ((12582920 & dirtyFlags) != 0) {
			this.separator.setVisibility(separatorVisibility);
		}
	}

	/**
	 * Called by the two ClickListener instances with the source id each was built with: 1 for the
	 * message icon and 2 for the action button. Any other id does nothing.
	 */
	public final void onViewClicked(int sourceId, View v) {
		boolean isViewModelReady = true;
		PagerProfileDetailsViewModel viewModel;
		switch (sourceId) {
			case 1:
				viewModel = this.viewModel;
				// The view model is read once into a local, and a click that arrives while it is
				// null is dropped without reaching the view model.
				if (viewModel == null) {
					isViewModelReady = false;
				}
				if (isViewModelReady) {
					viewModel.onMessageClick(v);
					return;
				}
				return;
			case 2:
				viewModel = this.viewModel;
				// Same guard as for id 1. A read-story click with no view model set returns
				// without effect, and the button's enabled state is bound separately from bit 5.
				if (viewModel == null) {
					isViewModelReady = false;
				}
				if (isViewModelReady) {
					viewModel.onReadStoryClick(v);
					return;
				}
				return;
			default:
				return;
		}
	}
}
