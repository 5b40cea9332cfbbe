package com.calnelix.askadoctor.networkClass;

import android.os.Handler;
import android.os.Looper;

import com.calnelix.askadoctor.utills.Constants;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The one Retrofit instance of the app, on the backend base URL (the JVM property backend.url
 * when set, else Constants.BASE_URL). Callbacks run on the main thread, as Retrofit does by
 * itself on a device; named here so that they do so on any host that runs the app.
 */
public class RetrofitClient {

    private static Retrofit retrofit;

    public static synchronized Retrofit getRetrofitClient() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(System.getProperty("backend.url", Constants.BASE_URL))
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .build();
        }
        return retrofit;
    }
}
