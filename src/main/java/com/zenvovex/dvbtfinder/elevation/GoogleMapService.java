/*
 * Retrofit description of the elevation endpoint: a GET to elevation/json with path, samples and
 * key sent as query parameters.
 */
package com.zenvovex.dvbtfinder.elevation;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface GoogleMapService {
    @GET("elevation/json")
    Call<JsonObject> elevation(@Query("path") String path, @Query("samples") int samples, @Query("key") String key);
}
