/*
 * One Retrofit POST to the base URL's root, with the DataBigQuery as body and the raw response
 * returned.
 */
package pl.tajchert.canary.background;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The usage-record endpoint that BigQueryLocalHelper posts one DataBigQuery to.
 */
public interface BqApi {
    @POST("/")
    Call<ResponseBody> sendData(@Body DataBigQuery dq);
}
