/*
 * A model builds a call on getApiService and passes it to deliver, which subscribes on the io
 * scheduler. The request then runs through the interceptor that init builds, which signs it, and
 * the bean comes back to the callback on the main thread. init must run before the first
 * getApiService, because create hands the client built there to Retrofit. Every caller shares the
 * four static fields.
 */
package com.syrelia.rednews.utils;

import android.content.Context;
import android.text.TextUtils;

import com.syrelia.rednews.application.MyApplication;
import com.syrelia.rednews.callback.DataCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okio.ByteString;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit services on the current AppConstants.baseUrl (the backup one too); SplashActivity may change
 * those after start-up, so a service is rebuilt when its URL changed. Every request to baseUrl gets the common
 * params (timestamp, account, version, os, openid when set) in its query and a "sign" header over
 * all its params, as MainActivity's log upload sends them.
 */
public class ApiClient {
    /**
     * Holds the application context, so this static field keeps no Activity alive.
     */
    private static Context context;
    private static OkHttpClient client;
    private static ApiService apiService;
    /**
     * The baseUrl that apiService was built on, compared on each getApiService call to catch a
     * changed AppConstants.baseUrl.
     */
    private static String apiUrl;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
        client = new OkHttpClient.Builder().addInterceptor(chain -> {
            Request request = chain.request();
            // Only calls under the current baseUrl are signed. Other URLs, such as the full WeChat
            // URL given to getWxUserInfo, pass through unchanged.
            if (!request.url().toString().startsWith(AppConstants.baseUrl)) {
                return chain.proceed(request);
            }
            // The version is sent as a single space when the name cannot be read.
            String version = " ";
            try {
                version = AppUtils.getVersionName(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // setQueryParameter replaces any value of the same name, so these overwrite whatever
            // the call put there itself.
            HttpUrl.Builder url = request.url().newBuilder()
                    .setQueryParameter("timestamp", System.currentTimeMillis() + "")
                    .setQueryParameter("account", "gh_newtask")
                    .setQueryParameter("version", version)
                    .setQueryParameter("os", "AOS");
            // Added only when set, so a call such as getUserInfo keeps its own openid query while
            // MyApplication.openId is empty.
            if (!TextUtils.isEmpty(MyApplication.openId)) {
                url.setQueryParameter("openid", MyApplication.openId);
            }
            HttpUrl signedUrl = url.build();
            // Query values go in first and form fields after, so a form field with a query's name
            // wins. For example, a POST with an openid field signs the form value, and a repeated
            // query name adds only its first value.
            Map<String, String> params = new HashMap<>();
            for (String name : signedUrl.queryParameterNames()) {
                params.put(name, signedUrl.queryParameter(name));
            }
            if (request.body() instanceof FormBody) {
                FormBody form = (FormBody) request.body();
                for (int i = 0; i < form.size(); i++) {
                    params.put(form.name(i), form.value(i));
                }
            }
            // header replaces any sign header the request already had.
            return chain.proceed(request.newBuilder().url(signedUrl).header("sign", buildSignature(params)).build());
        }).build();
    }

    public static synchronized ApiService getApiService() {
        // Rebuilds the service when baseUrl changed since the last call, for example after
        // SplashActivity moves it. The method is synchronized so two threads cannot both build
        // one.
        if (apiService == null || !AppConstants.baseUrl.equals(apiUrl)) {
            apiUrl = AppConstants.baseUrl;
            apiService = create(apiUrl);
        }
        return apiService;
    }

    public static ApiService getBackupApiService() {
        return getApiService();
    }

    private static ApiService create(String baseUrl) {
        return new Retrofit.Builder().baseUrl(baseUrl).client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build().create(ApiService.class);
    }

    /**
     * Runs the call on the io scheduler and hands the bean, or the failure message, to the
     * callback on the main thread.
     */
    public static <T> void deliver(Observable<T> call, final DataCallback<T> callback) {
        // Retrofit's Observable emits the one response body and completes. A failed call or a
        // non-2xx status arrives in onError.
        call.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<T>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(T value) {
                callback.deliverValue(value);
            }

            @Override
            public void onError(Throwable e) {
                // getMessage may be null, and the callback receives it as it is.
                callback.deliverMessage(e.getMessage());
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /** MD5 (lower-case hex) of the key-sorted "key=value" pairs joined with '&'. */
    public static String buildSignature(Map<String, String> params) {
        StringBuilder text = new StringBuilder();
        // The TreeMap orders keys by String order, with upper case before lower case. For example,
        // {os=AOS, account=gh_newtask} gives account=gh_newtask&os=AOS. Values are the decoded
        // ones, and a null value shows as the text null.
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if (text.length() > 0) {
                text.append('&');
            }
            text.append(e.getKey()).append('=').append(e.getValue());
        }
        // MD5 gives 16 bytes, which hex turns into 32 lower-case characters.
        return ByteString.encodeUtf8(text.toString()).md5().hex();
    }
}
