/*
 * Plugs into Retrofit as a call adapter factory: for Single and Observable return types it fetches
 * the next adapter able to handle the type and wraps that adapter's result with onErrorResumeNext,
 * so each failure is turned into a RemoteException by mapError. For any other return type get
 * returns null, which lets Retrofit try the remaining factories. The wrapped Rx adapter factory
 * must be registered after this one, because nextCallAdapter only searches the factories past this
 * one.
 */
package com.obvonor.obvonor.components.data.repository.json;

import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Single;
import io.reactivex.SingleSource;

import com.obvonor.obvonor.api.exception.RemoteException;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Wraps the next Rx call adapter so that failed calls emit a {@link RemoteException}.
 */
public class RxCallAdapterFactory extends CallAdapter.Factory {
    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        CallAdapter<?, ?> callAdapter = null;
        if (getRawType(returnType) == Single.class) {
            // The delegate is resolved once per service method, when Retrofit asks for the
            // adapter, and reused for each call.
            final CallAdapter delegate = retrofit.nextCallAdapter(this, returnType, annotations);
            callAdapter = new CallAdapter() {
                @Override
                public Type responseType() {
                    return delegate.responseType();
                }

                public Single<?> adaptSingle(Call<Object> call) {
                    // Only errors are rewritten; successful values from the delegate pass through
                    // unchanged.
                    return ((Single) delegate.adapt(call)).onErrorResumeNext(new ResultWrapFunction());
                }

                @Override
                public Object adapt(Call call) {
                    return adaptSingle(call);
                }
            };
        } else if (getRawType(returnType) == Observable.class) {
            final CallAdapter delegate = retrofit.nextCallAdapter(this, returnType, annotations);
            callAdapter = new CallAdapter() {
                @Override
                public Type responseType() {
                    return delegate.responseType();
                }

                public Observable<?> adaptObservable(Call<Object> call) {
                    return ((Observable) delegate.adapt(call)).onErrorResumeNext(new ErrorResumeFunction());
                }

                @Override
                public Object adapt(Call call) {
                    return adaptObservable(call);
                }
            };
        }
        return callAdapter;
    }

    private class ResultWrapFunction implements Function {
        public ResultWrapFunction() {
        }

        @Override
        public Object apply(Object o) {
            // onErrorResumeNext passes the error as the argument, so the cast holds; the source is
            // replaced by a Single that fails with the mapped exception.
            return toSingle((Throwable) o);
        }

        public SingleSource<?> toSingle(Throwable throwable) {
            return Single.error(RxCallAdapterFactory.this.mapError(throwable));
        }
    }

    /**
     * An HttpException becomes an HTTP failure carrying the request URL and response, an
     * IOException a network failure, and anything else an unexpected failure; for example a socket
     * timeout, being an IOException, lands in the network branch.
     */
    private RemoteException mapError(Throwable throwable) {
        RemoteException exception;
        if (throwable instanceof HttpException) {
            Response response = ((HttpException) throwable).response();
            exception = RemoteException.ofHttp(response.raw().request().url().toString(), response);
        } else if (throwable instanceof IOException) {
            exception = RemoteException.ofNetwork((IOException) throwable);
        } else {
            exception = RemoteException.ofUnexpected(throwable);
        }
        return exception;
    }

    private class ErrorResumeFunction implements Function {
        public ErrorResumeFunction() {
        }

        @Override
        public Object apply(Object o) {
            return toErrorObservable((Throwable) o);
        }

        public ObservableSource<?> toErrorObservable(Throwable throwable) {
            return Observable.error(RxCallAdapterFactory.this.mapError(throwable));
        }
    }
}
