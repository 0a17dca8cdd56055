/*
 * Retrofit GET calls for usage and user data, each reading its address from the @Url argument
 * supplied at call time.
 */
package com.ralrorel.mobile.cloudinfrastructure.api;

import com.ralrorel.mobile.entity.api.Usages;
import com.ralrorel.mobile.entity.api.User;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

public interface UserApi {
    @GET
    Call<Usages> getUsages(@Url String usageUrl);

    @GET
    Call<User> getUser(@Url String userUrl);
}
