package com.cyderix.cyderix.ui.interactions.viewmodels;

import android.view.View;

import androidx.databinding.ObservableField;

import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.enums.tracking.Module;
import com.cyderix.cyderix.data.managers.ActionDispatcher;
import com.cyderix.cyderix.data.managers.ActionGate;
import com.cyderix.cyderix.data.managers.reactive.InteractionRepository;
import com.cyderix.cyderix.data.objects.builders.UserInteractionDataBuilder;
import com.cyderix.cyderix.data.objects.gson.QuickHello;
import com.cyderix.cyderix.ui.fragments.BaseFragment;
import com.cyderix.cyderix.ui.viewmodel.BaseViewModel;
import com.cyderix.cyderix.ui.viewmodel.FragmentHost;

import io.reactivex.android.schedulers.AndroidSchedulers;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * One quick-hello option aimed at another user. bind must run before send, since send throws
 * NullPointerException while no hello is set.
 */
public final class InterestItemViewModel extends BaseViewModel {

    public static final class Companion {

        private Companion() { }
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

    }

    public static final Companion Companion = new Companion(null);

    /**
     * Receives the other user's guid and the hello after a quick hello is handed to the
     * repository. It is not called on the intention path.
     */
    private Function2<? super String, ? super QuickHello, Unit> onSent;
    private QuickHello quickHello;
    private String otherUserGuid;
    private final ObservableField<String> quickHelloText;

    public InterestItemViewModel(FragmentHost contract) {
        super(contract);
        quickHelloText = new ObservableField<>("");
    }

    public final void setOnSent(Function2<? super String, ? super QuickHello, Unit> onSent) {
        this.onSent = onSent;
    }

    public final ObservableField<String> getQuickHelloText() {
        return quickHelloText;
    }

    /**
     * Both arguments are checked for null, and the displayed text updates at once.
     */
    public final void bind(QuickHello quickHello, String otherUserGuid) {
        Intrinsics.checkParameterIsNotNull(quickHello, "quickHello");
        Intrinsics.checkParameterIsNotNull(otherUserGuid, "otherUserGuid");
        this.quickHello = quickHello;
        this.otherUserGuid = otherUserGuid;
        updateQuickHelloText();
    }

    private final void updateQuickHelloText() {
        ObservableField<String> textField = quickHelloText;
        QuickHello quickHello = this.quickHello;
        if (quickHello == null) {
            Intrinsics.throwNpe();
        }
        textField.set(quickHello.getQuickHelloText());
    }

    /**
     * Does nothing once the model is destroyed. The module tag is set before either request goes
     * out, so both paths carry it.
     */
    public final void send(View view) {
        Intrinsics.checkParameterIsNotNull(view, "targetView");
        if (isDestroyed()) {
            return;
        }
        CyderixApplication instance = CyderixApplication.getApplication();
        Intrinsics.checkExpressionValueIsNotNull(instance, "CyderixApplication.getApplication()");
        InteractionRepository reactiveConvoManager = instance.getUserSession().getInteractionRepository();
        BaseFragment fragment = getHostFragment();
        if (fragment == null) {
            Intrinsics.throwNpe();
        }
        UserInteractionDataBuilder createUserInteractionBuilder = fragment.createUserInteractionBuilder();
        QuickHello quickHello = this.quickHello;
        if (quickHello == null) {
            Intrinsics.throwNpe();
        }
        // A type equal to "vision" is tagged QUICK_HELLO_VISION. Any other type, including null,
        // is tagged QUICK_HELLO.
        createUserInteractionBuilder.setModule(Intrinsics.areEqual((Object) quickHello.getType(), (Object) "vision") ? Module.QUICK_HELLO_VISION : Module.QUICK_HELLO);
        io.reactivex.disposables.Disposable subscribeWith;
        // When messaging is allowed, the quick hello is sent, then onSent fires, then the event
        // goes out. Otherwise only an intention is sent and onSent is skipped.
        if (ActionGate.canMessageUser(otherUserGuid)) {
            String guid = otherUserGuid;
            if (guid == null) {
                Intrinsics.throwNpe();
            }
            QuickHello hello = this.quickHello;
            if (hello == null) {
                Intrinsics.throwNpe();
            }
            // The result is observed on the main thread. Its outcome is not passed back to this
            // model.
            subscribeWith = reactiveConvoManager.sendQuickHello(guid, hello, false, createUserInteractionBuilder).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new QuickHelloSubscriber());
            Intrinsics.checkExpressionValueIsNotNull(subscribeWith, "reactiveConvoManager\n   … }\n                    })");
            addDisposable(subscribeWith);
            // Runs right after subscribing, before the send completes, so it fires even if the
            // send later fails.
            Function2<? super String, ? super QuickHello, Unit> listener = onSent;
            if (listener != null) {
                listener.invoke(otherUserGuid, this.quickHello);
            }
            ActionDispatcher dispatcher = ActionDispatcher.holder.getInstance();
            String sentGuid = otherUserGuid;
            if (sentGuid == null) {
                Intrinsics.throwNpe();
            }
            dispatcher.sendAkEvent(sentGuid);
            return;
        }
        // Errors from the intention request are only logged. No scheduler is applied to this
        // result.
        subscribeWith = reactiveConvoManager.sendIntention(otherUserGuid, createUserInteractionBuilder).subscribeWith(new ErrorLoggingObserver());
        Intrinsics.checkExpressionValueIsNotNull(subscribeWith, "reactiveConvoManager\n   … }\n                    })");
        addDisposable(subscribeWith);
    }
}
