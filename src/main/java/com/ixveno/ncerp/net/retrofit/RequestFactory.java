/*
 * Retrofit call-adapter factory that lets API methods return RequestCall<Foo>. For such methods it
 * tells Retrofit to decode the body as BaseResponse<Foo>. It then wraps the resulting call in a
 * RequestCall that shares this factory's executor.
 */
package com.ixveno.ncerp.net.retrofit;

import android.support.annotation.Nullable;

import com.ixveno.ncerp.model.BaseResponse;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.concurrent.Executor;

import retrofit2.Retrofit;

public class RequestFactory extends retrofit2.CallAdapter.Factory {

    private final Executor callbackExecutor;

    public RequestFactory(Executor callbackExecutor) {
        this.callbackExecutor = callbackExecutor;
    }

    @Nullable
    @Override
    public retrofit2.CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {

        // Returning null makes Retrofit try the next registered adapter factory for any other
        // return type.
        if (getRawType(returnType) != RequestCall.class)
            return null;

        // For a method returning RequestCall<UserBean>, the first type argument is UserBean, so
        // the body type becomes BaseResponse<UserBean>.
        final Type responseType =
                TypeToken.getParameterized(BaseResponse.class, getCallResponseType(returnType)).getType();

        return new retrofit2.CallAdapter<BaseResponse<Object>, retrofit2.Call<?>>() {

            @Override
            public Type responseType() {
                return responseType;
            }

            @Override
            public retrofit2.Call<BaseResponse<Object>> adapt(retrofit2.Call<BaseResponse<Object>> call) {
                return new RequestCall<>(callbackExecutor, call);
            }
        };
    }

    private static Type getCallResponseType(Type returnType) {
        if (!(returnType instanceof ParameterizedType)) {
            throw new IllegalArgumentException(
                    "Call return type must be parameterized as Call<Foo> or Call<? extends Foo>");
        }

        // A wildcard such as "? extends UserBean" resolves to its upper bound UserBean. A raw
        // RequestCall is rejected above.
        return getParameterUpperBound(0, (ParameterizedType) returnType);
    }
}
