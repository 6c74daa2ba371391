/*
 * Sends Retrofit calls whose bodies wrap a payload in ApiError and routes each outcome to an
 * ApiCallback. getService builds the ApiService proxy through ServiceFactory and then reuses it.
 * enqueueRequest runs the call asynchronously: HTTP errors, empty bodies and server-side error
 * codes go to onFailure, and success goes to onResponse followed by onSuccess.
 */
package com.ec.easy.cash.call;

import java.io.IOException;

import com.ec.easy.cash.call.response.ApiError;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ApiCaller {
    private static ApiService service;

    /**
     * Created on the first call and kept in the static field for every later call.
     */
    public static ApiService getService() {
        if (service == null) {
            service = ServiceFactory.createService(ApiService.class);
        }
        return service;
    }

    public static <T> void enqueueRequest(Call<ApiError<T>> call, final ApiCallback<T> callback) {
        call.enqueue(new Callback<ApiError<T>>() {
            @Override
            public void onResponse(Call<ApiError<T>> call, Response<ApiError<T>> response) {
                // A null callback still lets the request run; its result is simply dropped.
                if (callback == null) {
                    return;
                }

                if (!response.isSuccessful()) {
                    callback.onFailure(new IOException("response is not successful"));
                    return;
                }

                ApiError<T> apiError = response.body();
                if (apiError == null) {
                    callback.onFailure(new IOException("response body is null"));
                    return;
                }

                // onResponse gets the whole envelope before onSuccess gets only its data.
                if (apiError.isSuccess()) {
                    callback.onResponse(apiError);
                    callback.onSuccess(apiError.data);
                } else {
                    callback.onFailure(new ECException(apiError.code, apiError.message));
                }
            }

            @Override
            public void onFailure(Call<ApiError<T>> call, Throwable throwable) {
                if (callback != null)
                    callback.onFailure(throwable);
            }
        });
    }
}
