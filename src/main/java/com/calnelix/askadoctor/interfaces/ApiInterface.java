/*
 * Retrofit service for the backend. GetAuthToken posts form fields and returns a MainResponse,
 * GetHRA and sendHRAData send a token as a query parameter, and GetRSA adds access_code and
 * order_id.
 */
package com.calnelix.askadoctor.interfaces;

import com.calnelix.askadoctor.modelClas.HRAResponse;
import com.calnelix.askadoctor.modelClas.MainResponse;
import com.calnelix.askadoctor.modelClas.RSAResponse;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ApiInterface {

    @FormUrlEncoded
    @POST("GetAuthToken")
    Call<MainResponse> GetAuthToken(@FieldMap HashMap<String, String> params);

    @GET("GetHRA")
    Call<HRAResponse> GetHRA(@Query("userName") String userName, @Query("programName") String programName, @Query("token") String token);

    /**
     * The fixed serviceType and action parameters in the path are sent together with the two
     * parameters that Retrofit appends.
     */
    @GET("serviceAPI?serviceType=mobileApplication&action=GetRSA")
    Call<RSAResponse> GetRSA(@Query("access_code") String access_code, @Query("order_id") String order_id);

    @GET("PostHRAData")
    Call<HRAResponse> sendHRAData(@Query("postResponse") String postResponse, @Query("programName") String programName,@Query("token") String token);
}
