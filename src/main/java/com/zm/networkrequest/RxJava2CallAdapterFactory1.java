package com.zm.networkrequest;

import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Retrofit;

/**
 * Wraps the stock RxJava2 factory so every adapted service call gets the same threading.
 */
public class RxJava2CallAdapterFactory1 extends CallAdapter.Factory {
    private final RxJava2CallAdapterFactory factory = RxJava2CallAdapterFactory.create();

    private RxJava2CallAdapterFactory1() {
    }

    public static RxJava2CallAdapterFactory1 create() {
        return new RxJava2CallAdapterFactory1();
    }

    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        CallAdapter<?, ?> adapter = factory.get(returnType, annotations, retrofit);
        // A null result means the stock factory cannot adapt this return type. Retrofit then tries
        // the next registered factory. Only Observable adapters get the threading; Single, Maybe,
        // Flowable and Completable are handed back as the stock factory made them.
        return (adapter != null && getRawType(returnType) == Observable.class
                ? new ThreadCallAdapter((CallAdapter<Observable<?>, Observable<?>>) adapter) : adapter);
    }

    // Runs calls on the io scheduler and delivers results on the Android main thread
    final static class ThreadCallAdapter implements CallAdapter<Observable<?>, Observable<?>> {

        private CallAdapter<Observable<?>, Observable<?>> mAdapter;

        ThreadCallAdapter(CallAdapter<Observable<?>, Observable<?>> adapter) {
            super();
            mAdapter = adapter;
        }

        @Override
        public Type responseType() {
            return mAdapter.responseType();
        }

        @Override
        public Observable<?> adapt(Call<Observable<?>> call) {
            // unsubscribeOn keeps cancelling the underlying call off the main thread. Subscribers
            // can touch views directly.
            return mAdapter.adapt(call).subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
        }
    }
}
