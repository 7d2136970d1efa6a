/*
 * A Retrofit interface that form-posts a build id and a type to get_ads and parses the reply as
 * PromotersResponse.
 */
package com.bravator.reversevideomaker.webservice;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface APIService {
    @FormUrlEncoded
    @POST("get_ads")
    Call<PromotersResponse> PromotersAds(@Field("build_id") String build_id, @Field("type") String type);
}
