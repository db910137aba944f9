/*
 * Shows a list dialog of text actions, positive ones first in the theme accent colour and negative
 * ones after them in red, and hands the tapped action's string to a callback. Callers go through
 * Builder or Companion.newInstance, which put the title, gravity and both lists into the arguments
 * bundle and set the action and cancel listeners straight on the instance. onCreateDialog reads
 * the arguments back into fields and builds an AlertDialog with ActionListAdapter as its list. The
 * static accessors give the adapter those fields and throw if one is read before onCreateDialog
 * has set it. A fragment restored from saved state without an action listener dismisses itself in
 * onCreate.
 */
package com.cyderix.cyderix.ui.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.cyderix.cyderix.R;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ActionsDialogFragment extends DialogFragment {
    /**
     * Single shared factory; Builder.build goes through its newInstance.
     */
    public static final Companion Companion = new Companion();

    /**
     * Set in onCreateDialog from the fragment's context and used by the adapter to inflate each
     * row.
     */
    private LayoutInflater mInflater;

    /**
     * Null when no title was passed, in which case the dialog gets no custom title view.
     */
    private String mTitle;

    /**
     * Filled in onCreateDialog, as an empty list when the argument is absent; adapter positions 0
     * to size-1 map onto it.
     */
    private List<String> mPositiveActionList;

    /**
     * Filled in onCreateDialog like the positive list; its rows follow the positive ones in the
     * adapter.
     */
    private List<String> mNegativeActionList;

    /**
     * Listeners are set directly on the instance and are not stored in the arguments, so a
     * fragment re-created by the system has none (onCreate dismisses it).
     */
    private Function1<? super String, Unit> mActionListener;

    /**
     * Invoked only from onCancel; nothing else in this class calls it.
     */
    private Function0<Unit> mCancelListener;

    /**
     * Gravity.CENTER_VERTICAL is the default when no gravity is given.
     */
    private int mGravity = Gravity.CENTER_VERTICAL;

    /**
     * Throws UninitializedPropertyAccessException if read before onCreateDialog has assigned the
     * list.
     */
    public static final List<String> getPositiveActionList(ActionsDialogFragment fragment) {
        List<String> list = fragment.mPositiveActionList;
        if (list == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mPositiveActionList");
        }
        return list;
    }

    /**
     * Static setter used by Companion.newInstance; the listener lives only on this instance and is
     * not put in the arguments.
     */
    public static final void setCancelListener(ActionsDialogFragment fragment, Function0<Unit> cancelListener) {
        fragment.mCancelListener = cancelListener;
    }

    /**
     * Static setter used by Companion.newInstance; like the cancel listener it is not saved with
     * the fragment's state.
     */
    public static final void setActionListener(ActionsDialogFragment fragment, Function1<? super String, Unit> actionListener) {
        fragment.mActionListener = actionListener;
    }

    /**
     * Throws UninitializedPropertyAccessException if read before onCreateDialog has created the
     * inflater.
     */
    public static final LayoutInflater getInflater(ActionsDialogFragment fragment) {
        LayoutInflater layoutInflater = fragment.mInflater;
        if (layoutInflater == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mInflater");
        }
        return layoutInflater;
    }

    /**
     * Throws UninitializedPropertyAccessException if read before onCreateDialog has assigned the
     * list.
     */
    public static final List<String> getNegativeActionList(ActionsDialogFragment fragment) {
        List<String> list = fragment.mNegativeActionList;
        if (list == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mNegativeActionList");
        }
        return list;
    }

    /**
     * Unlike the list and inflater accessors, this one returns null without throwing when no
     * listener was set.
     */
    public static final Function1<? super String, Unit> getActionListener(ActionsDialogFragment fragment) {
        return fragment.mActionListener;
    }

    /**
     * Restored with its activity (the phone turned), the dialog has its rows but no listener, so it
     * goes rather than show rows that do nothing, as ConfirmationDialogFragment does.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null && this.mActionListener == null) {
            // Turning showsDialog off before dismissing keeps the fragment from building and
            // showing a dialog for this restored instance.
            setShowsDialog(false);
            dismissAllowingStateLoss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        Bundle arguments = getArguments();
        // A missing bundle or missing title leaves mTitle null, which skips the custom header
        // below.
        this.mTitle = arguments != null ? arguments.getString("ARG_TITLE") : null;
        Bundle arguments2 = getArguments();
        // When arguments exist but have no gravity entry, getInt returns 0 rather than CENTER_VERTICAL.
        this.mGravity = arguments2 != null ? arguments2.getInt("ARG_GRAVITY") : Gravity.CENTER_VERTICAL;
        Bundle bundle2;
        // Both lists fall back to empty lists, so with nothing passed getCount is 0 + 0 and the
        // dialog lists no rows.
        List<String> positiveActions = (bundle2 = getArguments()) != null ? bundle2.getStringArrayList("ARG_POSITIVE_ACTIONS") : null;
        if (positiveActions == null) {
            positiveActions = CollectionsKt.emptyList();
        }
        this.mPositiveActionList = positiveActions;
        Bundle bundle3;
        List<String> negativeActions = (bundle3 = getArguments()) != null ? bundle3.getStringArrayList("ARG_NEGATIVE_ACTIONS") : null;
        if (negativeActions == null) {
            negativeActions = CollectionsKt.emptyList();
        }
        this.mNegativeActionList = negativeActions;
        this.mInflater = LayoutInflater.from(getContext());
        Context context = getContext();
        // The AlertDialog builder needs a Context; with none the fragment throws a
        // NullPointerException here.
        if (context == null) {
            Intrinsics.throwNpe();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (this.mTitle != null) {
            LayoutInflater layoutInflater = this.mInflater;
            if (layoutInflater == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mInflater");
            }
            // Inflated with no parent; the builder places it as the dialog's title.
            View customTitleView = layoutInflater.inflate(R.layout.layout_actions_dialog_header, null);
            ((TextView) customTitleView.findViewById(R.id.text)).setText(this.mTitle);
            builder.setCustomTitle(customTitleView);
        }
        final ActionListAdapter actionListAdapter = new ActionListAdapter();
        // which is the tapped row's position; getAction turns it into the string from the matching
        // list, and with no listener the tap calls nothing here.
        builder.setAdapter(actionListAdapter, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialogInterface, int which) {
                Function1<? super String, Unit> listener = getActionListener(ActionsDialogFragment.this);
                if (listener != null) {
                    listener.invoke(actionListAdapter.getAction(which));
                }
            }
        });
        return builder.create();
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        // The cancel listener runs before the base class handles the cancel.
        Function0<Unit> cancelListener = this.mCancelListener;
        if (cancelListener != null) {
            cancelListener.invoke();
        }
        super.onCancel(dialogInterface);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Gravity comes from the arguments, so a bundle without a gravity entry passes 0 here.
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                window.setGravity(this.mGravity);
            }
        }
        Dialog dialog2 = getDialog();
        if (dialog2 != null) {
            Window window2 = dialog2.getWindow();
            if (window2 != null) {
                // Window features have to be requested before the window's content is set; at this
                // point the dialog exists but has not been shown.
                window2.requestFeature(1);
            }
        }
        return super.onCreateView(layoutInflater, viewGroup, bundle);
    }

    // Lists the positive actions first, followed by the negative ones.
    private final class ActionListAdapter extends BaseAdapter {
        public ActionListAdapter() {
        }

        @Override
        public Object getItem(int i) {
            return getAction(i);
        }

        /**
         * Positions at or past the positive count are negative; with 2 positive and 1 negative
         * action, positions 0 and 1 are positive and 2 is negative.
         */
        private final boolean isNegativeAction(int i) {
            return i >= getPositiveActionList(ActionsDialogFragment.this).size();
        }

        /**
         * Negative rows get material_accent_red and positive rows material_theme_accent; a missing
         * context throws a NullPointerException.
         */
        private final int getActionColor(int i) {
            Context context = ActionsDialogFragment.this.getContext();
            if (context == null) {
                Intrinsics.throwNpe();
            }
            return ContextCompat.getColor(context,
                    isNegativeAction(i) ? R.color.material_accent_red : R.color.material_theme_accent);
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A recycled row is reused as is, and only a missing one is inflated, so text and
            // colour must be set again on every call below.
            if (view == null) {
                view = getInflater(ActionsDialogFragment.this).inflate(R.layout.list_item_actions_dialog, viewGroup, false);
            }
            if (view == null) {
                Intrinsics.throwNpe();
            }
            TextView textView = (TextView) view.findViewById(R.id.text);
            textView.setText(getAction(i));
            textView.setTextColor(getActionColor(i));
            return view;
        }

        /**
         * Example: with positive [A, B] and negative [C], position 2 is negative and maps to index
         * 2 - 2 = 0, giving C; position 1 gives B.
         */
        public String getAction(int i) {
            return isNegativeAction(i)
                    ? getNegativeActionList(ActionsDialogFragment.this).get(i - getPositiveActionList(ActionsDialogFragment.this).size())
                    : getPositiveActionList(ActionsDialogFragment.this).get(i);
        }

        @Override
        public int getCount() {
            // Total rows are the two list sizes added, e.g. 2 + 1 = 3.
            return getPositiveActionList(ActionsDialogFragment.this).size() + getNegativeActionList(ActionsDialogFragment.this).size();
        }

        @Override
        public long getItemId(int i) {
            // Positions double as ids.
            return (long) i;
        }
    }

    /**
     * Collects options and passes them unchanged to Companion.newInstance; each setter returns the
     * same builder so calls can be chained.
     */
    public static final class Builder {
        private String title;
        /**
         * Positive actions, set through setActionList.
         */
        private ArrayList<String> actionList;
        /**
         * Negative actions, set through setNegativeActions.
         */
        private ArrayList<String> actions;
        private Function1<? super String, Unit> listener;
        private Function0<Unit> onCancelListener;
        /**
         * Gravity defaults to CENTER_VERTICAL in the same way as the fragment field. Action lists left unset
         * are sent as null and become empty lists.
         */
        private int gravity = Gravity.CENTER_VERTICAL;

        public final Builder setTitle(String str) {
            Builder builder = this;
            builder.title = str;
            return builder;
        }

        public final Builder setGravity(int i) {
            Builder builder = this;
            builder.gravity = i;
            return builder;
        }

        public final Builder setActionList(ArrayList<String> arrayList) {
            Builder builder = this;
            builder.actionList = arrayList;
            return builder;
        }

        public final Builder setNegativeActions(ArrayList<String> arrayList) {
            Builder builder = this;
            builder.actions = arrayList;
            return builder;
        }

        public final Builder setListener(Function1<? super String, Unit> function) {
            Builder builder = this;
            builder.listener = function;
            return builder;
        }

        public final Builder setCancelListener(Function0<Unit> function) {
            Builder builder = this;
            builder.onCancelListener = function;
            return builder;
        }

        /**
         * Each call makes a new fragment, and every fragment built from this builder shares the
         * same listener objects.
         */
        public final ActionsDialogFragment build() {
            return ActionsDialogFragment.Companion.newInstance(this.title, this.gravity, this.actionList, this.actions, this.listener, this.onCancelListener);
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Title, gravity and both lists go into the arguments bundle, which the fragment framework
         * keeps when it re-creates the fragment; the two listeners are only set on this instance.
         */
        public final ActionsDialogFragment newInstance(String str, int i, ArrayList<String> arrayList, ArrayList<String> arrayList2, Function1<? super String, Unit> listener, Function0<Unit> cancelListener) {
            ActionsDialogFragment fragment = new ActionsDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putString("ARG_TITLE", str);
            bundle.putInt("ARG_GRAVITY", i);
            bundle.putStringArrayList("ARG_POSITIVE_ACTIONS", arrayList);
            bundle.putStringArrayList("ARG_NEGATIVE_ACTIONS", arrayList2);
            fragment.setArguments(bundle);
            ActionsDialogFragment.setActionListener(fragment, listener);
            ActionsDialogFragment.setCancelListener(fragment, cancelListener);
            return fragment;
        }
    }
}
