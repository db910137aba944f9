/*
 * Backs the match screen opened from the carousel. It exposes observable fields for data binding
 * (body text, both user ids, the appear and heart animations) and reports user actions as integer
 * codes through onItemClickListener. The constructor loads the fade-in animation and the appear
 * duration and fills in the gender-specific body text. When the appear animation finishes, its
 * listener sets scale to 1 and supplies the heart animation and its duration. setupCarousel
 * creates the quick-hello adapter, loads the right-hand user from the session's user cache and, if
 * the config allows, fetches quick-hello options for that user; both results arrive on the main
 * thread.
 */
package com.cyderix.cyderix.ui.carousel;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.databinding.ObservableField;
import androidx.databinding.ObservableFloat;
import androidx.databinding.ObservableInt;
import androidx.databinding.ObservableLong;
import androidx.recyclerview.widget.RecyclerView;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.data.enums.user.Gender;
import com.cyderix.cyderix.data.managers.QuickHelloRepository;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.data.objects.gson.QuickHello;
import com.cyderix.cyderix.data.objects.gson.User;
import com.cyderix.cyderix.data.objects.java.BaseDisposableObserver;
import com.cyderix.cyderix.ui.carousel.adapter.QuickHelloAdapter;
import com.cyderix.cyderix.ui.viewmodel.BaseViewModel;
import com.cyderix.cyderix.ui.viewmodel.FragmentHost;
import com.cyderix.cyderix.util.AnimationBuilder;
import com.cyderix.cyderix.util.LocalizedStrings;
import com.cyderix.cyderix.util.SectionInterpolator;
import com.cyderix.cyderix.util.ext.FadeAnimationListener;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class CarouselMatchViewModel extends BaseViewModel {
    public static final Companion Companion = new Companion(null);
    /**
     * Both interpolators are built once in the static block and shared by every instance through
     * getAppearSpec and getHeartSpec.
     */
    private static final SectionInterpolator appearSpec;
    private static final SectionInterpolator heartSpec;
    /**
     * Stays null until setupCarousel assigns it; the quick-hello handler throws a
     * NullPointerException if it runs while this is still null.
     */
    private QuickHelloAdapter adapter;
    private final ObservableField<Animation> fadeInAnimation;
    private final ObservableLong heartAppearDuration;
    private final ObservableField<Animation.AnimationListener> heartAnimationListener;
    private final ObservableInt heartVisibility;
    private final ObservableInt photoFrameThickness;
    private final ObservableField<String> rightUserId;
    private final ObservableFloat scale;
    private final ObservableField<Animation.AnimationListener> appearAnimationListener;
    private final ObservableInt backgroundColor;
    private final ObservableInt appearBackground;
    private final ObservableField<Animation> heartAnimation;
    private final ObservableField<String> bodyText;
    private final ObservableField<String> leftUserId;
    private final ObservableLong appearDuration;
    /**
     * Receives 1001 for the close click and 1002 after a quick hello is picked; when it is null,
     * both events are dropped.
     */
    private Function1<? super Integer, Unit> onItemClickListener;
    private Function0<Unit> onProfileClickListener;
    /**
     * Set to true when a quick-hello option is clicked; nothing in this class clears it.
     */
    private boolean quickHelloSent;
    private final SessionManager session;
    /**
     * A plain copy of the right user id, used for the user-cache and quick-hello lookups and
     * independent of the observable rightUserId field.
     */
    private final String rightUserIdValue;
    private final QuickHelloRepository quickHelloManager;

    static {
        // Each builder call appends one section in order, and build ends the chain. The appear
        // spec gets three explicit sections plus a default accelerate section; the heart spec gets
        // two plus the default.
        AnimationBuilder builder = new AnimationBuilder().addDecelerateSectionDefault(1.05F, 0.3F);
        builder = builder.addAccelerateSection(0.975F, 0.3F);
        builder = builder.addAccelerateSection(1.01F, 0.3F);
        appearSpec = builder.addAccelerateSectionDefault().build();
        builder = new AnimationBuilder().addDecelerateSectionDefault(1.25F, 0.5F);
        builder = builder.addAccelerateSection(0.95F, 0.4F);
        heartSpec = builder.addAccelerateSectionDefault().build();
    }

    public CarouselMatchViewModel(Context context, SessionManager sessionManager, QuickHelloRepository quickHelloManager, String leftUserId, String rightUserId, Gender rightUserGender) {
        super(context);
        this.session = sessionManager;
        this.quickHelloManager = quickHelloManager;
        this.rightUserIdValue = rightUserId;
        this.bodyText = new ObservableField<>("");
        this.leftUserId = new ObservableField<>(leftUserId);
        this.rightUserId = new ObservableField<>(rightUserIdValue);
        // Holds the resource id R.color.white, not a resolved color value.
        this.backgroundColor = new ObservableInt(R.color.white);
        this.photoFrameThickness = new ObservableInt(context.getResources().getDimensionPixelOffset(R.dimen.carousel_match_photo_frame_thickness));
        this.appearAnimationListener = new ObservableField<>();
        // Starts at 0 and becomes 1 only when the appear animation's listener fires.
        this.scale = new ObservableFloat(0f);
        // Holds an animation resource id rather than a loaded Animation.
        this.appearBackground = new ObservableInt(R.anim.carousel_match_appear_bg);
        this.fadeInAnimation = new ObservableField<>();
        this.appearDuration = new ObservableLong(0L);
        this.heartAnimation = new ObservableField<>();
        this.heartAppearDuration = new ObservableLong(0L);
        // ObservableInt defaults to 0, which equals View.VISIBLE, so the heart starts out visible.
        this.heartVisibility = new ObservableInt();
        this.heartAnimationListener = new ObservableField<>();
        this.fadeInAnimation.set(AnimationUtils.loadAnimation(context, android.R.anim.fade_in));
        this.appearDuration.set((long) context.getResources().getInteger(R.integer.carousel_match_appear_duration));
        // Once the appear animation ends, the heart animation is started
        this.appearAnimationListener.set(new FadeAnimationListener((Function1) new Function1<Animation, Unit>() {
            @Override
            public Unit invoke(Animation animation) {
                // Sets scale to 1 before the heart animation is supplied, so the photos keep full
                // scale once the appear step is over.
                getScale().set(1.0f);
                getHeartAnimation().set(AnimationUtils.loadAnimation(context, R.anim.scale_in_center_w_alpha));
                getHeartAppearDuration().set((long) context.getResources().getInteger(R.integer.carousel_match_heart_appear_duration));
                return Unit.INSTANCE;
            }
        }, null, null, 6, null));
        // Runs last, after bodyText has been created with an empty string above, and replaces that
        // string with the gender-specific text.
        this.updateBodyText(rightUserGender);
    }

    public final ObservableField<String> getBodyText() {
        return this.bodyText;
    }

    public final ObservableField<String> getLeftUserId() {
        return this.leftUserId;
    }

    public final ObservableField<String> getRightUserId() {
        return this.rightUserId;
    }

    public final ObservableInt getBackgroundColor() {
        return this.backgroundColor;
    }

    public final ObservableInt getPhotoFrameThickness() {
        return this.photoFrameThickness;
    }

    public final ObservableField<Animation.AnimationListener> getAppearAnimationListener() {
        return this.appearAnimationListener;
    }

    public final ObservableFloat getScale() {
        return this.scale;
    }

    public final void setOnItemClickListener(Function1<? super Integer, Unit> listener) {
        onItemClickListener = listener;
    }

    public final Function1<Integer, Unit> getOnItemClickListener() {
        // The stored listener accepts Integer or a supertype, so it is returned under the narrower
        // Function1<Integer, Unit> type through an unchecked cast.
        return (Function1<Integer, Unit>) onItemClickListener;
    }

    public final void setOnProfileClickListener(Function0<Unit> listener) {
        this.onProfileClickListener = listener;
    }

    public final ObservableInt getAppearBackground() {
        return this.appearBackground;
    }

    public final ObservableField<Animation> getFadeInAnimation() {
        return this.fadeInAnimation;
    }

    public final ObservableLong getAppearDuration() {
        return this.appearDuration;
    }

    public final ObservableField<Animation> getHeartAnimation() {
        return this.heartAnimation;
    }

    public final ObservableLong getHeartAppearDuration() {
        return this.heartAppearDuration;
    }

    public final ObservableInt getHeartVisibility() {
        return this.heartVisibility;
    }

    public final ObservableField<Animation.AnimationListener> getHeartAnimationListener() {
        return this.heartAnimationListener;
    }

    private final void loadQuickHellos() {
        // Fetches the options for the right-hand user and switches to the main thread before the
        // adapter is touched.
        Observer disposableObserver = quickHelloManager.getQuickHellos(rightUserIdValue).observeOn(AndroidSchedulers.mainThread())
                .subscribeWith((Observer) new BaseDisposableObserver() {
                    @Override
                    public void onNext(Object optionsList) {
                        // onNext receives an Object, so it is cast to List and passed to the typed
                        // handler.
                        this.handleOptions((List) optionsList);
                    }

                    public void handleOptions(List<QuickHello> optionsList) {
                        Intrinsics.checkParameterIsNotNull(optionsList, "optionsList");
                        // At most three options are shown
                        if (optionsList.size() > 3) {
                            QuickHelloAdapter quickHelloAdapter = adapter;
                            if (quickHelloAdapter == null) {
                                // Throws a NullPointerException when setupCarousel hasn't assigned
                                // the adapter yet.
                                Intrinsics.throwNpe();
                            }
                            // Keeps the first three options in their order. For example, five
                            // options show only the first three, while two options are passed on
                            // unchanged by the else branch. subList returns a view backed by the
                            // original list.
                            quickHelloAdapter.setOptions(optionsList.subList(0, 3));
                        } else {
                            QuickHelloAdapter quickHelloAdapter = adapter;
                            if (quickHelloAdapter == null) {
                                Intrinsics.throwNpe();
                            }
                            quickHelloAdapter.setOptions(optionsList);
                        }
                    }
                });

        Intrinsics.checkExpressionValueIsNotNull(disposableObserver, "quickHelloManager.getQui\u2026     }\n                })");
        // Hands the subscription to the base view model through addDisposable, together with the
        // user subscription.
        this.addDisposable((Disposable) disposableObserver);
    }

    private final void updateBodyText(Gender rightUserGender) {
        // Chooses between the male and the female body string based on the right user's gender.
        String str = LocalizedStrings.stringForGender(R.string.carousel_match_body_male, R.string.carousel_match_body_female, rightUserGender);
        ObservableField<String> bodyText = this.bodyText;
        bodyText.set(str);
    }

    /**
     * Starts the user subscription before this.adapter is assigned at the end. onUserLoaded uses
     * the local adapter directly, but the quick-hello load it triggers reads this.adapter.
     */
    public final void setupCarousel(RecyclerView recyclerView, FragmentHost contract) {
        Intrinsics.checkParameterIsNotNull(recyclerView, "recyclerView");
        Intrinsics.checkParameterIsNotNull(contract, "contract");
        QuickHelloAdapter quickHelloAdapter = new QuickHelloAdapter(contract);
        Observer userObserver = session.getUserCache().getUser(this.rightUserIdValue).observeOn(AndroidSchedulers.mainThread())
                .subscribeWith((Observer) new BaseDisposableObserver()
                {
                    @Override
                    public void onNext(Object user) {
                        onUserLoaded((User) user);
                    }

                    public void onUserLoaded(User user) {
                        Intrinsics.checkParameterIsNotNull(user, "user");
                        quickHelloAdapter.setUser(user);
                        // Quick hellos are fetched only after the user has loaded and only when
                        // this config flag is on; otherwise the adapter gets the user but no
                        // options.
                        if (session.getUserConfig().isCarouselMatchQuickHelloEnabled()) {
                            loadQuickHellos();
                        }
                    }
                });
        this.addDisposable((Disposable) userObserver);

        Function2<String, QuickHello, Unit> listener = new Function2<String, QuickHello, Unit>() {
            @Override
            public Unit invoke(String optionText, QuickHello quickHello) {
                quickHelloSent = true;
                Function1<Integer, Unit> clickListener = getOnItemClickListener();
                if (clickListener != null) {
                    // Only the code 1002 is forwarded; the option text and the QuickHello are not
                    // passed on.
                    clickListener.invoke(1002);
                }
                return Unit.INSTANCE;
            }
        };
        quickHelloAdapter.setOnItemClick(listener);
        // Attaches the adapter to the list at once, so it is shown before any user or options
        // arrive.
        recyclerView.setAdapter((RecyclerView.Adapter) quickHelloAdapter);
        this.adapter = quickHelloAdapter;
    }

    public final void onCloseClick(View v) {
        Intrinsics.checkParameterIsNotNull(v, "v");
        Function1<? super Integer, Unit> listener = this.onItemClickListener;
        if (listener != null) {
            // 1001 is the code for the close click; with no listener set, the click does nothing.
            listener.invoke(1001);
        }

    }

    public final void onProfileClick(View v) {
        Intrinsics.checkParameterIsNotNull(v, "v");
        // Profile navigation happens only when this config flag is on and a listener is set;
        // otherwise the click is ignored.
        if (session.getUserConfig().isCarouselMatchProfileNavEnabled()) {
            Function0<Unit> listener = this.onProfileClickListener;
            if (listener != null) {
                listener.invoke();
            }
        }
    }

    public static final SectionInterpolator getAppearSpec() {
        return appearSpec;
    }

    public static final SectionInterpolator getHeartSpec() {
        return heartSpec;
    }

    /**
     * Has no members and only serves as the static Companion instance.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
