/*
 * Wraps Retrofit's RxJava 2 adapter factory. get() asks the stock factory for an adapter and, if
 * there is one, decorates it. The decorator lets the stock adapter build the reactive type and
 * then maps its error signal through wrap(). Return types the stock factory does not handle get
 * null, so Retrofit moves on to its next factory.
 */
package com.cyderix.cyderix.network;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;
import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * RxJava 2 call adapters whose errors reach the subscriber wrapped, with the failure (an
 * RPCException from the converters, or an I/O error) as the cause and its message as the message.
 */
public class CyderixCallAdapterFactory extends CallAdapter.Factory {

    /**
     * createWithScheduler makes the created streams subscribe on Schedulers.io(), so requests run
     * off the subscribing thread.
     */
    private final RxJava2CallAdapterFactory original = RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io());

    private CyderixCallAdapterFactory() {
    }

    public static CallAdapter.Factory create() {
        return new CyderixCallAdapterFactory();
    }

    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        CallAdapter<?, ?> adapter = original.get(returnType, annotations, retrofit);
        if (adapter == null) {
            return null;
        }
        return new ErrorWrappingCallAdapter<>(adapter);
    }

    static Throwable wrap(Throwable throwable) {
        // For example, an IOException "timeout" reaches the subscriber as RuntimeException
        // "timeout" with the IOException as its cause. A null message stays null.
        return new RuntimeException(throwable.getMessage(), throwable);
    }

    private static final class ErrorWrappingCallAdapter<R> implements CallAdapter<R, Object> {

        private final CallAdapter<R, ?> wrapped;

        @SuppressWarnings("unchecked")
        ErrorWrappingCallAdapter(CallAdapter<?, ?> wrapped) {
            // The element type is unknown here; the cast is unchecked but only passes the adapter
            // through.
            this.wrapped = (CallAdapter<R, ?>) wrapped;
        }

        @Override
        public Type responseType() {
            return wrapped.responseType();
        }

        @Override
        public Object adapt(Call<R> call) {
            // Only the five Rx types are decorated; any other result is returned unchanged.
            Object result = wrapped.adapt(call);
            if (result instanceof Observable) {
                // The explicit Throwable parameter selects the Function overload of
                // onErrorResumeNext.
                return ((Observable<?>) result).onErrorResumeNext((Throwable t) -> Observable.error(wrap(t)));
            }
            if (result instanceof Single) {
                return ((Single<?>) result).onErrorResumeNext((Throwable t) -> Single.error(wrap(t)));
            }
            if (result instanceof Completable) {
                return ((Completable) result).onErrorResumeNext(t -> Completable.error(wrap(t)));
            }
            if (result instanceof Flowable) {
                return ((Flowable<?>) result).onErrorResumeNext((Throwable t) -> Flowable.error(wrap(t)));
            }
            if (result instanceof Maybe) {
                return ((Maybe<?>) result).onErrorResumeNext((Throwable t) -> Maybe.error(wrap(t)));
            }
            return result;
        }
    }
}
