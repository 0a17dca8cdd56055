/*
 * Retrofit interface for the feedback service. fetchLinks requests the base URL itself with
 * caller-supplied headers, and every other call takes its full target URL as the @Url argument, as
 * ReportGeneratorImpl does with the reports link.
 */
package com.ralrorel.mobile.report.api;

import com.ralrorel.mobile.wrm.entity.LoginData;
import com.ralrorel.mobile.wrm.entity.ReportEntity;
import com.ralrorel.mobile.wrm.entity.ReportLinksEntity;

import okhttp3.RequestBody;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Url;

public interface ReportApi {

    @GET(".")
    Call<ReportLinksEntity> fetchLinks(@HeaderMap Map<String, String> headers);

    @PUT
    Call<Response<Object>> loginUser(@Url String endpoint, @retrofit2.http.Body LoginData credentials);

    /**
     * Sends the body as a plain String rather than as a serialized ReportEntity.
     */
    @PUT
    Call<ReportEntity> submitReport(@Url String endpoint, @retrofit2.http.Body String reportBody);

    @POST
    Call<ReportEntity> updateReport(@Url String endpoint, @retrofit2.http.Body ReportEntity reportEntity);

    /**
     * Void means no response body is converted into an object; the RequestBody is sent as given.
     */
    @PUT
    Call<Void> uploadFile(@Url String endpoint, @retrofit2.http.Body RequestBody requestBody);

}
