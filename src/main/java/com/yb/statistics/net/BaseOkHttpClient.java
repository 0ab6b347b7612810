/*
 * Wraps one immutable OkHttp Request built by the nested Builder and sent through a single static
 * OkHttpClient. build() picks the encoding: a query string for GET, or a JSON object or form
 * fields for POST. enqueue sends the call on OkHttp's threads and hops each outcome to the main
 * looper, where the BaseCallBack receives one of onSuccess, onError or onFailure.
 */
package com.yb.statistics.net;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import org.json.JSONObject;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * One OkHttp request, built fluently: newBuilder().url(..).isJsonParam(true).post().addParam(..)
 * .build().enqueue(callback). Callbacks run on the main thread.
 */
public class BaseOkHttpClient {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * Every instance shares this client, so all requests use one connection pool and one
     * dispatcher.
     */
    private static final OkHttpClient client = new OkHttpClient();

    private final Request request;

    private BaseOkHttpClient(Request request) {
        this.request = request;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * A 2xx reply is parsed with Gson into the callback's type and passed to onSuccess; any other
     * status goes to onError, and an IOException, or a reply that is not the expected JSON, to
     * onFailure.
     */
    public <T> void enqueue(final BaseCallBack<T> callBack) {
        // The handler is bound to the main looper, so every outcome, including network failures
        // raised on OkHttp's threads, reaches the callback on the UI thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onFailure(call, e);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final int code = response.code();
                // The body is read before the status check, which consumes it in both branches.
                String body = response.body().string();
                if (!response.isSuccessful()) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onError(code);
                        }
                    });
                    return;
                }
                try {
                    final T bean = new Gson().fromJson(body, callBack.mType);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onSuccess(bean);
                        }
                    });
                } catch (JsonParseException e) {
                    // Calls the anonymous callback's own onFailure, so the wrapped parse error is
                    // posted to the main thread exactly like a network error.
                    onFailure(call, new IOException(e));
                }
            }
        });
    }

    public static class Builder {
        private String url;
        private boolean isJsonParam;
        private boolean post;
        /**
         * A LinkedHashMap keeps params in insertion order; a repeated key replaces the value but
         * keeps its first position.
         */
        private final Map<String, Object> params = new LinkedHashMap<>();

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        /** The params go as one JSON object body instead of a form. */
        public Builder isJsonParam(boolean isJsonParam) {
            this.isJsonParam = isJsonParam;
            return this;
        }

        public Builder post() {
            this.post = true;
            return this;
        }

        public Builder addParam(String key, Object value) {
            params.put(key, value);
            return this;
        }

        /**
         * A GET carries the params in the query string; a POST in its body.
         */
        public BaseOkHttpClient build() {
            Request.Builder builder = new Request.Builder();
            if (!post) {
                HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
                for (Map.Entry<String, Object> param : params.entrySet()) {
                    // String.valueOf turns a null value into the text "null".
                    urlBuilder.addQueryParameter(param.getKey(), String.valueOf(param.getValue()));
                }
                return new BaseOkHttpClient(builder.url(urlBuilder.build()).build());
            }
            RequestBody body;
            if (isJsonParam) {
                // JSONObject keeps each value's type, so {a=1, b="x"} is sent as {"a":1,"b":"x"}.
                body = RequestBody.create(JSON, new JSONObject(params).toString());
            } else {
                FormBody.Builder form = new FormBody.Builder();
                for (Map.Entry<String, Object> param : params.entrySet()) {
                    form.add(param.getKey(), String.valueOf(param.getValue()));
                }
                body = form.build();
            }
            // For POST the url string is used as given, so params never reach the query string.
            return new BaseOkHttpClient(builder.url(url).post(body).build());
        }
    }
}
