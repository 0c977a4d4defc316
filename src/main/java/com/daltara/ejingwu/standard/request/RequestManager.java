/*
 * Builds one Retrofit client for EjingwuApi and runs its calls through sendRequest. sendRequest
 * checks the server's code field, runs the request on the IO scheduler and hands the result to a
 * ResponseCallback on the main thread. A non-zero code becomes an ApiException carrying the server
 * message. Any other error reaches the callback as the network_error string with code -1.
 */
package com.daltara.ejingwu.standard.request;

import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.bean.Entity;
import com.daltara.ejingwu.standard.system.DaltaraApplicationLike;
import com.google.gson.JsonObject;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 网络请求管理：用 Retrofit 创建 EjingwuApi，请求在 IO 线程执行，结果回到主线程
 */
public class RequestManager {

    /**
     * Created lazily on the first getInstance call. The base URL is read from the application at
     * that moment and never re-read.
     */
    private static RequestManager instance;

    private final EjingwuApi apiService;

    /**
     * Needs DaltaraApplicationLike.onCreate to have run, because the base URL comes from its
     * serverUrl field. Gson converts the bodies and the RxJava2 adapter lets API methods return
     * Observables.
     */
    private RequestManager() {
        apiService = new Retrofit.Builder()
                .baseUrl(DaltaraApplicationLike.getInstance().getServerUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(EjingwuApi.class);
    }

    /**
     * Synchronized so that two threads asking at once cannot build two Retrofit clients.
     */
    public static synchronized RequestManager getInstance() {
        if (instance == null) {
            instance = new RequestManager();
        }
        return instance;
    }

    public EjingwuApi getApiService() {
        return apiService;
    }

    /**
     * 发送请求；type 和 callback 都可以为 null。返回 code 不为 0 时以 ApiException 交给 onFailure
     */
    public <T> void sendRequest(Observable<T> request, final RequestType type, final ResponseCallback<T> callback) {
        // This check runs inside the chain, so the exception it throws goes to the error consumer
        // below rather than to the caller of sendRequest.
        request.map(new Function<T, T>() {
            @Override
            public T apply(T response) {
                // The response must be either an Entity or a Gson JsonObject with an int "code".
                // Any other type throws ClassCastException here, and the callback then reports it
                // as a network error with code -1.
                int code = response instanceof Entity ? ((Entity) response).getCode()
                        : ((JsonObject) response).get("code").getAsInt();
                if (code != 0) {
                    // The message comes from getMsg for an Entity and from the "msg" string field
                    // for a JsonObject.
                    throw new ApiException(code, response instanceof Entity ? ((Entity) response).getMsg()
                            : ((JsonObject) response).get("msg").getAsString());
                }
                return response;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<T>() {
                    @Override
                    public void accept(T response) {
                        if (callback != null) {
                            callback.onSuccess(type, response);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // With a null callback, errors are silently dropped, the same as
                        // successes.
                        if (callback == null) {
                            return;
                        }
                        if (throwable instanceof ApiException) {
                            ApiException e = (ApiException) throwable;
                            callback.onFailure(type, e.getErrorMessage(), e.getCode());
                        } else {
                            // Timeouts, parse errors and wrong response types all land here with
                            // the same localized text and code -1, so a caller cannot tell them
                            // apart.
                            callback.onFailure(type, DaltaraApplicationLike.getInstance().getAppContext()
                                    .getString(R.string.network_error), -1);
                        }
                    }
                });
    }
}
