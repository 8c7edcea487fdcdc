/*
 * Wraps a Retrofit call whose body is a BaseResponse and forwards each Call operation to that
 * delegate unchanged. It also holds a callback executor handed in by its factory.
 */
package com.ixveno.ncerp.net.retrofit;

import com.ixveno.ncerp.model.BaseResponse;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.Executor;

import okhttp3.Request;

import retrofit2.Response;

public class RequestCall<T>  implements retrofit2.Call<BaseResponse<T>> {

    private final Executor mCallbackExecutor;
    private final retrofit2.Call<BaseResponse<T>> mDelegate;


    public RequestCall(Executor callbackExecutor, retrofit2.Call<BaseResponse<T>> delegate) {
        mCallbackExecutor = callbackExecutor;
        mDelegate = delegate;
    }

    @Override
    public Response<BaseResponse<T>> execute() throws IOException {
        return mDelegate.execute();
    }

    @Override
    public void enqueue(final retrofit2.Callback<BaseResponse<T>> callback) {
        mDelegate.enqueue(callback);
    }

    @Override
    public boolean isExecuted() {
        return mDelegate.isExecuted();
    }

    @Override
    public void cancel() {
        mDelegate.cancel();
    }

    @Override
    public boolean isCanceled() {
        return mDelegate.isCanceled();
    }

    @SuppressWarnings("CloneDoesntCallSuperClone") // Performing deep clone.
    @Override
    public retrofit2.Call<BaseResponse<T>> clone() {
        // The delegate is cloned rather than reused, since a Retrofit call can run only once. The
        // copy keeps the same executor.
        return new RequestCall<>(mCallbackExecutor, mDelegate.clone());
    }

    @Override
    public Request request() {
        return mDelegate.request();
    }

    /**
     * Callbacks for a request's result: preparation, success with the item list and its first
     * item, or failure with a code and throwable.
     */
    public interface IResult<T> {

        void onPrepared();
        void onSuccess(List<T> result, T firstResult);
        void onError(int errorCode, Throwable t);
    }
}
