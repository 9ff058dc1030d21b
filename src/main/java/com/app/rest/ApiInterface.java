/*
 * Declares the update-check endpoint: a GET to appUpdateCheck with the package name as a query
 * parameter. The body comes back unparsed as a String through ApiClient's scalars converter.
 */
package com.app.rest;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ApiInterface {

    /**
     * The latest version of a package, as a JSON body with Version, IsMandatoryUpdate and
     * UpdatesInfo.
     */
    @GET("appUpdateCheck")
    Call<String> appUpdateCheck(@Query("packageName") String packageName);
}
