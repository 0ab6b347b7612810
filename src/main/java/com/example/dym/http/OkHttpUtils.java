package com.example.dym.http;

import android.content.Context;
import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Posts JSON and hands the reply, parsed into a bean, to a Handler.
 */
public class OkHttpUtils {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * One client for all calls, so they share its connection pool and dispatcher.
     */
    private static final OkHttpClient client = new OkHttpClient();

    /**
     * The handler gets a Message with the given what and the parsed bean as obj; obj is null when
     * the request or the parsing fails.
     */
    public static <T> void doPost(Context context, String url, String json, final Class<T> clazz,
                                  final Handler handler, final int what) {
        Request request = new Request.Builder().url(url).post(RequestBody.create(JSON, json)).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // obj is null here, as for an unparsable reply, so the handler cannot tell the two
                // apart.
                handler.obtainMessage(what).sendToTarget();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                T bean = null;
                try {
                    // Parsed whatever the HTTP status; string() reads the whole body and closes
                    // it.
                    bean = new Gson().fromJson(response.body().string(), clazz);
                } catch (JsonParseException e) {
                    e.printStackTrace();
                }
                handler.obtainMessage(what, bean).sendToTarget();
            }
        });
    }
}
