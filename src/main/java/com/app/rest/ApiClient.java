/*
 * Hands out one shared Retrofit instance for the update check. It is built lazily on the first
 * getClient call from a string resource and kept in a static field for the rest of the process.
 */
package com.app.rest;

import com.telrovik.action.MyApplication;
import com.telrovik.action.R;

import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class ApiClient {

    private static Retrofit retrofit = null;

    /**
     * Built once. The base URL is the setting update_server_url, and bodies are read as plain
     * strings.
     */
    public static Retrofit getClient() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(MyApplication.getContext().getString(R.string.update_server_url))
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
