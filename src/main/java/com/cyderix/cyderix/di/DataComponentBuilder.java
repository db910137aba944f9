/*
 * Wires the app-wide objects from the AppComponent given to the Builder. initialize() turns each
 * binding into a Provider. Most of them are wrapped in DoubleCheck, which builds on the first
 * get() and returns that same instance afterwards. The application, bus and RPC handler providers
 * call through on every get(). Providers reach their dependencies by calling get() inside their
 * own get(), so nothing is built until inject(Managers) or an accessor needs it. The accessors and
 * the Managers injector read the same provider fields, which is how the login component and
 * Managers see the same instances.
 */
package com.cyderix.cyderix.di;

import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.managers.ActionDispatcher;
import com.cyderix.cyderix.data.managers.ActivityLifecycleTracker;
import com.cyderix.cyderix.data.managers.AmazonPurchaseManager;
import com.cyderix.cyderix.data.managers.AttributionTracker;
import com.cyderix.cyderix.data.managers.FacebookManager;
import com.cyderix.cyderix.data.managers.FunnelManager;
import com.cyderix.cyderix.data.managers.GoogleSignInManager;
import com.cyderix.cyderix.data.managers.LaunchFlowManager;
import com.cyderix.cyderix.data.managers.LocationSuggestManager;
import com.cyderix.cyderix.data.managers.Managers;
import com.cyderix.cyderix.data.managers.ManagersMembersInjector;
import com.cyderix.cyderix.network.ReactiveAPIManager;
import com.cyderix.cyderix.network.ReactiveAPIManager_Factory;
import com.cyderix.cyderix.network.rpc.RPCHandler;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Generated shape of the DataComponent; instances come from {@link #builder()}. Every binding is
 * app-scoped: each provider builds its object once, so Managers and the login component share them.
 */
public final class DataComponentBuilder implements DataComponent {
    private Provider<CyderixApplication> applicationProvider;
    private Provider<ActionDispatcher> actionDispatcherProvider;
    private Provider<RPCHandler> rpcHandlerProvider;
    private Provider<ReactiveAPIManager> reactiveApiManagerProvider;
    private Provider<ActivityLifecycleTracker> activityLifecycleTrackerProvider;
    private Provider<AttributionTracker> attributionTrackerProvider;
    private Provider<AmazonPurchaseManager> amazonPurchaseManagerProvider;
    private Provider<FacebookManager> facebookManagerProvider;
    private Provider<FunnelManager> funnelManagerProvider;
    private Provider<GoogleSignInManager> googleSignInManagerProvider;
    private Provider<LocationSuggestManager> locationSuggestManagerProvider;
    private Provider<LaunchFlowManager> launchFlowManagerProvider;
    /**
     * Created last in initialize(), from the provider objects assigned before it.
     */
    private MembersInjector<Managers> managersMembersInjector;

    private DataComponentBuilder(Builder builder) {
        assert builder != null;
        // build() passes itself and has already checked the app component; the assert is only
        // evaluated when assertions are enabled.
        initialize(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    private void initialize(final Builder builder) {
        // Keeps a reference to the Builder and calls appComponent.application() on every get(). A
        // null result throws NullPointerException with this message instead of reaching the
        // managers built from it.
        this.applicationProvider = new Provider<CyderixApplication>() {
            @Override
            public CyderixApplication get() {
                return Preconditions.checkNotNull(builder.appComponent.application(), "Cannot return null from a non-@Nullable component method");
            }
        };
        // The bus and the RPC handler are the app's shared instances, the ones the rest of the
        // code reaches through ActionDispatcher.getInstance() and RPCHandler.getSharedHandler().
        this.actionDispatcherProvider = new Provider<ActionDispatcher>() {
            @Override
            public ActionDispatcher get() {
                return ActionDispatcher.getInstance();
            }
        };
        this.rpcHandlerProvider = new Provider<RPCHandler>() {
            @Override
            public RPCHandler get() {
                return RPCHandler.getSharedHandler();
            }
        };
        // The generated factory makes the instance, and DoubleCheck keeps the first one, so
        // GoogleSignInManager and reactiveApiManager() get the same object.
        this.reactiveApiManagerProvider = DoubleCheck.provider(ReactiveAPIManager_Factory.create());
        this.activityLifecycleTrackerProvider = DoubleCheck.provider(new Provider<ActivityLifecycleTracker>() {
            @Override
            public ActivityLifecycleTracker get() {
                return new ActivityLifecycleTracker();
            }
        });
        this.attributionTrackerProvider = DoubleCheck.provider(new Provider<AttributionTracker>() {
            @Override
            public AttributionTracker get() {
                return new AttributionTracker();
            }
        });
        this.amazonPurchaseManagerProvider = DoubleCheck.provider(new Provider<AmazonPurchaseManager>() {
            @Override
            public AmazonPurchaseManager get() {
                // The first get() of this provider also resolves the application from the
                // AppComponent. Later calls return the cached manager without asking again.
                return new AmazonPurchaseManager(applicationProvider.get(), rpcHandlerProvider.get());
            }
        });
        this.facebookManagerProvider = DoubleCheck.provider(new Provider<FacebookManager>() {
            @Override
            public FacebookManager get() {
                return new FacebookManager(actionDispatcherProvider.get(), rpcHandlerProvider.get());
            }
        });
        this.funnelManagerProvider = DoubleCheck.provider(new Provider<FunnelManager>() {
            @Override
            public FunnelManager get() {
                return new FunnelManager(rpcHandlerProvider.get());
            }
        });
        this.googleSignInManagerProvider = DoubleCheck.provider(new Provider<GoogleSignInManager>() {
            @Override
            public GoogleSignInManager get() {
                // Calls into reactiveApiManagerProvider, so building this manager also builds the
                // cached ReactiveAPIManager if it does not exist yet.
                return new GoogleSignInManager(reactiveApiManagerProvider.get(), actionDispatcherProvider.get());
            }
        });
        this.locationSuggestManagerProvider = DoubleCheck.provider(new Provider<LocationSuggestManager>() {
            @Override
            public LocationSuggestManager get() {
                return new LocationSuggestManager(rpcHandlerProvider.get());
            }
        });
        this.launchFlowManagerProvider = DoubleCheck.provider(new Provider<LaunchFlowManager>() {
            @Override
            public LaunchFlowManager get() {
                return new LaunchFlowManager();
            }
        });
        // The injector keeps the provider objects it is handed, so every provider field above must
        // already be assigned. If this call moved earlier, it would receive null providers.
        // Arguments follow ManagersMembersInjector.create's parameter order.
        this.managersMembersInjector = ManagersMembersInjector.create(
                activityLifecycleTrackerProvider,
                attributionTrackerProvider,
                amazonPurchaseManagerProvider,
                facebookManagerProvider,
                funnelManagerProvider,
                googleSignInManagerProvider,
                locationSuggestManagerProvider,
                rpcHandlerProvider,
                launchFlowManagerProvider,
                reactiveApiManagerProvider);
    }

    @Override
    public void inject(Managers managers) {
        // Fills the Managers fields from the providers; the DoubleCheck-wrapped ones hand the same
        // instance to every injection.
        managersMembersInjector.injectMembers(managers);
    }

    @Override
    public CyderixApplication application() {
        // Goes back to the AppComponent on each call, because this provider is not cached.
        return applicationProvider.get();
    }

    @Override
    public ActionDispatcher actionDispatcher() {
        return actionDispatcherProvider.get();
    }

    @Override
    public AttributionTracker attributionTracker() {
        // The same instance that Managers receives, since both read the one DoubleCheck provider.
        return attributionTrackerProvider.get();
    }

    @Override
    public FacebookManager facebookManager() {
        return facebookManagerProvider.get();
    }

    @Override
    public RPCHandler rpcHandler() {
        return rpcHandlerProvider.get();
    }

    @Override
    public ReactiveAPIManager reactiveApiManager() {
        return reactiveApiManagerProvider.get();
    }

    public static final class Builder {
        private AppComponent appComponent;

        private Builder() {
        }

        public Builder appComponent(AppComponent appComponent) {
            // Preconditions.checkNotNull throws NullPointerException for null, so build() only has
            // to catch the case where this was never called.
            this.appComponent = Preconditions.checkNotNull(appComponent);
            return this;
        }

        public DataComponent build() {
            // Without an AppComponent the application provider would have nothing to read. The
            // message reads, for example, "com.cyderix.cyderix.di.AppComponent must be set".
            if (appComponent == null) {
                throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
            }
            return new DataComponentBuilder(this);
        }
    }
}
