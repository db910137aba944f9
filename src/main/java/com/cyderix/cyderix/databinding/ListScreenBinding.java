/*
 * Binds a MutualsViewModel to a refreshable list screen. Ten observable values from the model
 * drive the visibility of the containers, lists, scroll view and loading animation, plus the
 * empty-state texts; the retry button's click listener comes from the model. executeBindings
 * registers each observable under a local field id from 0 to 9. When one changes, onFieldChange
 * routes the change to a handler that sets that field's dirty bit, and the next pass re-reads and
 * re-applies only the values whose masks match. A new view model or invalidateAll sets a bit that
 * every mask includes, so all values are re-read and re-registered. The flags are shared between
 * these callers and executeBindings under the binding's own lock.
 */
package com.cyderix.cyderix.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.ui.viewmodel.MutualsViewModel;

public class ListScreenBinding extends BaseListBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewsWithIds = new SparseIntArray();

    static {
        viewsWithIds.put(R.id.text_no_mutuals_description, 12);
        viewsWithIds.put(R.id.list_online_mutuals, 13);
    }
    private ClickHandler clickHandler;
    // One bit per observed field, plus bit 0x400 for the view model itself
    private long dirtyFlags = -1;

    public ListScreenBinding(@NonNull final DataBindingComponent component,
                             @NonNull final View view) {
        // Fourteen slots: slot 0 is the SwipeRefreshLayout root, slots 12 and 13 come from the id
        // map, and the rest go to the base class in the order its constructor takes.
        this(component, view, mapBindings(component, view, 14, includes, viewsWithIds));
    }

    private ListScreenBinding(@NonNull final DataBindingComponent component,
                              @NonNull final View view,
                              @NonNull final Object[] bindings) {
        // 10 tells ViewDataBinding how many local field ids to track. It must cover ids 0 to 9,
        // which updateRegistration and onFieldChange use.
        super(component, view, 10
                , (Button) bindings[4]
                , (FrameLayout) bindings[2]
                , (LinearLayout) bindings[9]
                , (LinearLayout) bindings[8]
                , (RecyclerView) bindings[11]
                , (RecyclerView) bindings[13]
                , (NestedScrollView) bindings[5]
                , (FrameLayout) bindings[6]
                , (LottieAnimationView) bindings[1]
                , (SwipeRefreshLayout) bindings[0]
                , (TextView) bindings[10]
                , (TextView) bindings[12]
                , (TextView) bindings[3]
                , (TextView) bindings[7]
        );
        this.actionButton.setTag(null);
        this.emptyContainer.setTag(null);
        this.onlineContainer.setTag(null);
        this.offlineContainer.setTag(null);
        this.list.setTag(null);
        this.scrollView.setTag(null);
        this.loadingContainer.setTag(null);
        this.loadingAnimation.setTag(null);
        this.refreshLayout.setTag(null);
        this.emptyText.setTag(null);
        this.descriptionText.setTag(null);
        this.countText.setTag(null);
        setRootTag(view);
        // Runs a first full bind, so every view is set from defaults before any model arrives.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 2048 is 0x800, the invalidate-all bit. Every read and write mask in executeBindings
            // includes it, for example 0xc01 = 0x800 | 0x400 | 0x1, so this forces all ten values
            // to be re-read.
            dirtyFlags = 2048;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Only variable id 31 is handled; any other id returns false so the caller knows it was
        // not applied.
        if (31 == variableId) {
            setViewModel((MutualsViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }


    @Override
    public void setViewModel(@Nullable MutualsViewModel viewModel) {
        // Bit 0x400 is part of every mask. A new model, even null, therefore re-reads all ten
        // observables and moves each registration from the old model's fields to the new one's.
        this.viewModel = viewModel;
        synchronized (this) {
            dirtyFlags |= 1024;
        }
        notifyPropertyChanged(31);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the id that executeBindings passed to updateRegistration, so case N must
        // set the bit that the block registering field N tests. Case 0, for instance, carries the
        // getOfflineVisibility observable.
        switch (localFieldId) {
            case 0 :
                return onOnlineCountChanged((ObservableInt) object, fieldId);
            case 1 :
                return onMutualsCountChanged((ObservableInt) object, fieldId);
            case 2 :
                return onLoadingChanged((ObservableInt) object, fieldId);
            case 3 :
                return onEmptyChanged((ObservableInt) object, fieldId);
            case 4 :
                return onTitleVisibilityChanged((ObservableInt) object, fieldId);
            case 5 :
                return onRefreshChanged((ObservableInt) object, fieldId);
            case 6 :
                return onListVisibilityChanged((ObservableInt) object, fieldId);
            case 7 :
                return onCountTextChanged((ObservableInt) object, fieldId);
            case 8 :
                return onActionVisibilityChanged((ObservableInt) object, fieldId);
            case 9 :
                return onDescriptionChanged((ObservableField) object, fieldId);
        }
        // An unknown id reports no change, so the library requests no rebind.
        return false;
    }

    /**
     * Field 0, the getOfflineVisibility observable, whose bit 0x1 re-applies the list's
     * visibility. fieldId 0 is what ObservableInt and ObservableField report when set. Returning
     * true makes the library schedule a rebind.
     */
    private boolean onOnlineCountChanged(ObservableInt checkedSomething, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x1;
            }
            return true;
        }
        return false;
    }
    /**
     * Field 1, the getOnlineOnlyVisibility observable; bit 0x2 re-applies offlineContainer's
     * visibility.
     */
    private boolean onMutualsCountChanged(ObservableInt checkedSomething, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x2;
            }
            return true;
        }
        return false;
    }
    /**
     * Field 2, the getEmptySubtitle observable; bit 0x4 re-applies countText's text.
     */
    private boolean onLoadingChanged(ObservableInt checkedSomething, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x4;
            }
            return true;
        }
        return false;
    }
    /**
     * Field 3, the getEmptyVisibility observable; bit 0x8 re-applies emptyContainer's visibility.
     */
    private boolean onEmptyChanged(ObservableInt checkedSomething, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x8;
            }
            return true;
        }
        return false;
    }
    /**
     * Field 4, the getEmptyTitle observable; bit 0x10 re-applies descriptionText's text.
     */
    private boolean onTitleVisibilityChanged(ObservableInt checkedSomething, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x10;
            }
            return true;
        }
        return false;
    }
    /**
     * Field 5, the getLoadingVisibility observable; bit 0x20 re-applies the loading animation's
     * visibility.
     */
    private boolean onRefreshChanged(ObservableInt checkedSomething, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x20;
            }
            return true;
        }
        return false;
    }
    /**
     * Field 6, the getMutualsOfflineVisibility observable; bit 0x40 re-applies loadingContainer's
     * visibility.
     */
    private boolean onListVisibilityChanged(ObservableInt checkedSomething, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x40;
            }
            return true;
        }
        return false;
    }
    /**
     * Field 7, the getSingleMutualVisibility observable; bit 0x80 re-applies onlineContainer's
     * visibility.
     */
    private boolean onCountTextChanged(ObservableInt checkedSomething, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x80;
            }
            return true;
        }
        return false;
    }
    /**
     * Field 8, the getMutualsVisibility observable; bit 0x100 re-applies the scroll view's
     * visibility.
     */
    private boolean onActionVisibilityChanged(ObservableInt checkedSomething, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x100;
            }
            return true;
        }
        return false;
    }
    /**
     * Field 9, the getCannedMessage observable; bit 0x200 re-applies emptyText's text.
     */
    private boolean onDescriptionChanged(ObservableField<String> checkedSomething, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x200;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are snapshotted and cleared in one locked step. Bits that handlers set while
        // this pass runs are kept for the next pass.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        MutualsViewModel viewModel = this.viewModel;
        int viewModelOfflineVisibility = 0;
        ClickHandler viewModelRetryClick = null;
        int viewModelOnlineOnlyVisibility = 0;
        int viewModelEmptySubtitle = 0;
        int viewModelEmptyVisibility = 0;
        int viewModelEmptyTitle = 0;
        int viewModelLoadingVisibility = 0;
        int viewModelMutualsOfflineVisibility = 0;
        int viewModelSingleMutualVisibility = 0;
        String viewModelCannedMessage = null;
        int viewModelMutualsVisibility = 0;
        // 0xfff covers the ten field bits plus 0x400 and 0x800. A zero snapshot reads nothing and
        // touches no view.
        if ((dirtyFlags & 0xfffL) != 0) {
            // Each block tests its own field bit together with 0xc00. A change to field 0 alone,
            // flags 0x1, re-reads only this observable and leaves the other nine untouched.
            if ((dirtyFlags & 0xc01L) != 0) {
                ObservableInt viewModelOfflineVisibilityGet = null;
                if (viewModel != null) {
                    viewModelOfflineVisibilityGet = viewModel.getOfflineVisibility();
                }
                // updateRegistration also runs with a null observable, so any listener on the
                // previous model's field is dropped. In that case the visibility stays at 0.
                updateRegistration(0, viewModelOfflineVisibilityGet);
                if (viewModelOfflineVisibilityGet != null) {
                    viewModelOfflineVisibility = viewModelOfflineVisibilityGet.get();
                }
            }
            // The click handler depends only on the model, so it is refreshed only when the model
            // bit or the invalidate-all bit is set.
            if ((dirtyFlags & 0xc00L) != 0) {
                if (viewModel != null) {
                    if (clickHandler == null) {
                        clickHandler = new ClickHandler();
                    }
                    viewModelRetryClick = clickHandler.withModel(viewModel);
                }
            }
            if ((dirtyFlags & 0xc02L) != 0) {
                ObservableInt viewModelOnlineOnlyVisibilityGet = null;
                if (viewModel != null) {
                    viewModelOnlineOnlyVisibilityGet = viewModel.getOnlineOnlyVisibility();
                }
                updateRegistration(1, viewModelOnlineOnlyVisibilityGet);
                if (viewModelOnlineOnlyVisibilityGet != null) {
                    viewModelOnlineOnlyVisibility = viewModelOnlineOnlyVisibilityGet.get();
                }
            }
            if ((dirtyFlags & 0xc04L) != 0) {
                ObservableInt viewModelEmptySubtitleGet = null;
                if (viewModel != null) {
                    viewModelEmptySubtitleGet = viewModel.getEmptySubtitle();
                }
                updateRegistration(2, viewModelEmptySubtitleGet);
                if (viewModelEmptySubtitleGet != null) {
                    viewModelEmptySubtitle = viewModelEmptySubtitleGet.get();
                }
            }
            if ((dirtyFlags & 0xc08L) != 0) {
                ObservableInt viewModelEmptyVisibilityGet = null;
                if (viewModel != null) {
                    viewModelEmptyVisibilityGet = viewModel.getEmptyVisibility();
                }
                updateRegistration(3, viewModelEmptyVisibilityGet);
                if (viewModelEmptyVisibilityGet != null) {
                    viewModelEmptyVisibility = viewModelEmptyVisibilityGet.get();
                }
            }
            if ((dirtyFlags & 0xc10L) != 0) {
                ObservableInt viewModelEmptyTitleGet = null;
                if (viewModel != null) {
                    viewModelEmptyTitleGet = viewModel.getEmptyTitle();
                }
                updateRegistration(4, viewModelEmptyTitleGet);
                if (viewModelEmptyTitleGet != null) {
                    viewModelEmptyTitle = viewModelEmptyTitleGet.get();
                }
            }
            if ((dirtyFlags & 0xc20L) != 0) {
                ObservableInt viewModelLoadingVisibilityGet = null;
                if (viewModel != null) {
                    viewModelLoadingVisibilityGet = viewModel.getLoadingVisibility();
                }
                updateRegistration(5, viewModelLoadingVisibilityGet);
                if (viewModelLoadingVisibilityGet != null) {
                    viewModelLoadingVisibility = viewModelLoadingVisibilityGet.get();
                }
            }
            if ((dirtyFlags & 0xc40L) != 0) {
                ObservableInt viewModelMutualsOfflineVisibilityGet = null;
                if (viewModel != null) {
                    viewModelMutualsOfflineVisibilityGet = viewModel.getMutualsOfflineVisibility();
                }
                updateRegistration(6, viewModelMutualsOfflineVisibilityGet);
                if (viewModelMutualsOfflineVisibilityGet != null) {
                    viewModelMutualsOfflineVisibility = viewModelMutualsOfflineVisibilityGet.get();
                }
            }
            if ((dirtyFlags & 0xc80L) != 0) {
                ObservableInt viewModelSingleMutualVisibilityGet = null;
                if (viewModel != null) {
                    viewModelSingleMutualVisibilityGet = viewModel.getSingleMutualVisibility();
                }
                updateRegistration(7, viewModelSingleMutualVisibilityGet);
                if (viewModelSingleMutualVisibilityGet != null) {
                    viewModelSingleMutualVisibility = viewModelSingleMutualVisibilityGet.get();
                }
            }
            // 0xd00 is 0x100 | 0xc00. Field 9 below uses bit 0x200 with mask 0xe00.
            if ((dirtyFlags & 0xd00L) != 0) {
                ObservableInt viewModelMutualsVisibilityGet = null;
                if (viewModel != null) {
                    viewModelMutualsVisibilityGet = viewModel.getMutualsVisibility();
                }
                updateRegistration(8, viewModelMutualsVisibilityGet);
                if (viewModelMutualsVisibilityGet != null) {
                    viewModelMutualsVisibility = viewModelMutualsVisibilityGet.get();
                }
            }
            if ((dirtyFlags & 0xe00L) != 0) {
                ObservableField<String> viewModelCannedMessageGet = null;
                if (viewModel != null) {
                    viewModelCannedMessageGet = viewModel.getCannedMessage();
                }
                // A null ObservableField or a null value leaves emptyText's text null.
                updateRegistration(9, viewModelCannedMessageGet);
                if (viewModelCannedMessageGet != null) {
                    viewModelCannedMessage = viewModelCannedMessageGet.get();
                }
            }
        }
        // Each write mask matches its read mask exactly. A view is written only when its value was
        // just read, so the default 0 or null locals never overwrite views whose values did not
        // change.
        if ((dirtyFlags & 0xc00L) != 0) {
            // With a null model viewModelRetryClick stays null, so the button's listener is
            // cleared.
            this.actionButton.setOnClickListener(viewModelRetryClick);
        }
        if ((dirtyFlags & 0xc08L) != 0) {
            this.emptyContainer.setVisibility(viewModelEmptyVisibility);
        }
        if ((dirtyFlags & 0xc80L) != 0) {
            this.onlineContainer.setVisibility(viewModelSingleMutualVisibility);
        }
        if ((dirtyFlags & 0xc02L) != 0) {
            this.offlineContainer.setVisibility(viewModelOnlineOnlyVisibility);
        }
        if ((dirtyFlags & 0xc01L) != 0) {
            this.list.setVisibility(viewModelOfflineVisibility);
        }
        if ((dirtyFlags & 0xd00L) != 0) {
            this.scrollView.setVisibility(viewModelMutualsVisibility);
        }
        if ((dirtyFlags & 0xc40L) != 0) {
            this.loadingContainer.setVisibility(viewModelMutualsOfflineVisibility);
        }
        if ((dirtyFlags & 0xc20L) != 0) {
            this.loadingAnimation.setVisibility(viewModelLoadingVisibility);
        }
        if ((dirtyFlags & 0xe00L) != 0) {
            TextViewBindingAdapter.setText(this.emptyText, viewModelCannedMessage);
        }
        if ((dirtyFlags & 0xc10L) != 0) {
            // setText with an int treats the value as a string resource id, so getEmptyTitle
            // supplies a resource id, not text; the same holds for countText below.
            this.descriptionText.setText(viewModelEmptyTitle);
        }
        if ((dirtyFlags & 0xc04L) != 0) {
            this.countText.setText(viewModelEmptySubtitle);
        }
    }

    /**
     * Listener that passes the clicked view to the model's onRetryClick.
     */
    public static class ClickHandler implements android.view.View.OnClickListener{
        private MutualsViewModel model;
        public ClickHandler withModel(MutualsViewModel value) {
            this.model = value;
            // A null model yields a null listener, so the button gets no listener instead of one
            // without a model.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            model.onRetryClick(arg0);
        }
    }
}
