package com.evratia.fin_and_rib.api;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit services. The Java system property "fin_and_rib.base_url", when set, is used
 * in place of the base URL the caller gives; like that one it must end with "/".
 */
public class RetrofitServiceBuilder {

    private static final OkHttpClient ok_http_client = new OkHttpClient();

    public static <T> T getService(Class<T> serviceClass, String baseUrl) {
        final Handler main_handler = new Handler(Looper.getMainLooper());

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("fin_and_rib.base_url", baseUrl))
                .client(ok_http_client)
                .addConverterFactory(GsonConverterFactory.create())
                // Callbacks run on the main thread, where the callers touch their views. Retrofit
                // picks this by itself only on a Dalvik VM, so it is set here for every host.
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable runnable) {
                        main_handler.post(runnable);
                    }
                })
                .build();
        return retrofit.create(serviceClass);
    }
}
