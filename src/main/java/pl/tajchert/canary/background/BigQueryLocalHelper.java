/*
 * Sends a DataBigQuery record to a remote endpoint through a Retrofit BqApi client. The client is
 * built on first use and cached in CanaryApp.retrofitBqApi, so later calls reuse it. The request
 * is enqueued asynchronously and its outcome is ignored.
 */
package pl.tajchert.canary.background;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import pl.tajchert.canary.CanaryApp;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class BigQueryLocalHelper {
    public static final String TAG = BigQueryLocalHelper.class.getCanonicalName();

    /**
     * A null record is dropped silently. Any exception while building the client or enqueueing is
     * printed and goes to the crash-logging branch, so the caller never sees a failure.
     */
    public static void saveToBQ(DataBigQuery dq) {
        if (dq == null) {
            return;
        }
        try {
            // The 3-second connect, write and read timeouts keep a slow endpoint from holding a
            // request long. The base URL comes from the canary.bq.url system property, with a
            // fallback.
            if (CanaryApp.retrofitBqApi == null) {
                OkHttpClient httpClient = new OkHttpClient.Builder()
                        .connectTimeout(3, TimeUnit.SECONDS)
                        .writeTimeout(3, TimeUnit.SECONDS)
                        .readTimeout(3, TimeUnit.SECONDS)
                        .build();
                CanaryApp.retrofitBqApi = new Retrofit.Builder()
                        .baseUrl(System.getProperty("canary.bq.url", "http://203.0.113.1"))
                        .client(httpClient)
                        .addConverterFactory(GsonConverterFactory.create())
                        .build().create(BqApi.class);
            }

            CanaryApp.retrofitBqApi.sendData(dq).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            if (!Fabric.isInitialized()) {
                try {
                    Crashlytics.logException(e);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }
}
