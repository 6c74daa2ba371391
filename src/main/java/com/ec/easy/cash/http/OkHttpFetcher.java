/*
 * Fetches a Glide URL asynchronously over OkHttp and hands Glide a stream of the response body.
 * loadData builds the request with the URL's headers, stores the callback, and enqueues the call
 * with this object as OkHttp's callback. OkHttp then calls onFailure or onResponse on its own
 * thread. onResponse keeps the body and the wrapped stream in fields so that cleanup, which Glide
 * calls once the data is consumed, can close them and drop the callback.
 */
package com.ec.easy.cash.http;

import android.util.Log;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.HttpException;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.util.ContentLengthInputStream;
import com.bumptech.glide.util.Preconditions;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class OkHttpFetcher implements DataFetcher<InputStream>, Callback {
    private static final String TAG = "a";
    private final Call.Factory callFactory;
    private final GlideUrl glideUrl;
    private InputStream stream;
    private ResponseBody responseBody;
    private DataFetcher.DataCallback<? super InputStream> callback;
    /**
     * Written on the loading thread but read by cancel, which Glide may call from another thread,
     * hence volatile; cancel copies it to a local so it reads the field only once.
     */
    private volatile Call call;

    public OkHttpFetcher(Call.Factory factory, GlideUrl url) {
        this.callFactory = factory;
        this.glideUrl = url;
    }

    @Override
    public void loadData(@NonNull Priority priority, @NonNull DataFetcher.DataCallback<? super InputStream> callback) {
        // Each header the GlideUrl carries is copied onto the request, so servers see the same
        // headers Glide would send.
        Request.Builder builder = new Request.Builder().url(glideUrl.toStringUrl());
        for (Map.Entry<String, String> entry : glideUrl.getHeaders().entrySet()) {
            builder.addHeader(entry.getKey(), entry.getValue());
        }
        Request request = builder.build();
        this.callback = callback;
        // The callback is stored before enqueueing because OkHttp may complete the call on another
        // thread right away.
        this.call = callFactory.newCall(request);
        this.call.enqueue(this);
    }

    @Override
    public void cleanup() {
        // The close errors of the stream are ignored so that the body is still closed and the
        // callback is still cleared.
        try {
            if (stream != null) {
                stream.close();
            }
        } catch (IOException ignored) {
        }
        if (responseBody != null) {
            responseBody.close();
        }
        callback = null;
    }

    @NonNull @Override public Class<InputStream> getDataClass() { return InputStream.class; }

    @NonNull @Override public DataSource getDataSource() { return DataSource.REMOTE; }
    /**
     * Cancelling before loadData has created a call does nothing.
     */
    @Override public void cancel() { Call current = call; if (current != null) current.cancel(); }

    @Override public void onFailure(@NonNull Call call, @NonNull IOException e) {
        // Level 3 is Log.DEBUG, so the failure is only logged when debug logging is enabled for
        // the tag.
        if (Log.isLoggable(TAG, 3)) {
            Log.d(TAG, "OkHttp failed to obtain result", e);
        }
        callback.onLoadFailed(e);
    }

    @Override
    public void onResponse(@NonNull Call call, @NonNull Response response) {
        responseBody = response.body();
        // isSuccessful covers status codes 200 to 299; the body is stored in either case so
        // cleanup closes it.
        if (response.isSuccessful()) {
            Preconditions.checkNotNull(responseBody);
            long contentLength = responseBody.contentLength();
            // Wraps the body stream with its declared length and keeps it in a field so cleanup
            // can close it.
            stream = ContentLengthInputStream.obtain(responseBody.byteStream(), contentLength);
            callback.onDataReady(stream);
        } else {
            // A non-2xx reply, for example a 404, is reported as an HttpException carrying the
            // status message and code.
            callback.onLoadFailed(new HttpException(response.message(), response.code()));
        }
    }
}
