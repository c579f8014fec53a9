/*
 * Fetches terrain elevations along the straight path between the user's location and a transmitter
 * from the elevation web service through Retrofit, and returns them as a list of location and
 * height pairs. A lazily created single instance owns the Retrofit service. getElevations builds
 * the request and enqueues it, then parses the JSON results in the response callback and reports a
 * success flag and the list through ElevationHelperCallback.
 */
package com.zenvovex.dvbtfinder.elevation;

import android.location.Location;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ElevationHelper {
    private static ElevationHelper instance;

    private ElevationHelper() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("elevation.baseUrl", "https://maps.googleapis.com/maps/api/"))
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        mGoogleMapService = retrofit.create(GoogleMapService.class);
    }

    private GoogleMapService mGoogleMapService;

    /**
     * Creates the instance on the first call and returns that same one afterwards, so the Retrofit
     * service is built once.
     */
    public static ElevationHelper getInstance() {
        if (instance == null) {
            instance = new ElevationHelper();
        }
        return instance;
    }

    public void getElevations(Location currentLocation, Location transmitterLocation, final ElevationHelperCallback callback) {
        // The path is two lat,lng pairs joined by a pipe, for example 52.1,21.0|52.3,20.8. With
        // samples set, the service returns that many points spread evenly from the first pair to
        // the second.
        String path = currentLocation.getLatitude() + ","+currentLocation.getLongitude() +"|" + transmitterLocation.getLatitude() + "," + transmitterLocation.getLongitude();
        int samples = 512;
        String key = "YOUR_API_KEY";

        mGoogleMapService.elevation(path, samples, key).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                List<ElevationPart> result = new ArrayList<>();
                JsonObject responseObject = response.body();
                if (responseObject != null) {
                    JsonArray responseResults = responseObject.getAsJsonArray("results");
                    // Each result has a location object with lat and lng plus an elevation value,
                    // and entries keep the order the service returns them in.
                    for (JsonElement element: responseResults) {
                        JsonObject elementObject = element.getAsJsonObject();

                        JsonObject locationObject = elementObject.getAsJsonObject("location");

                        double lat = locationObject.get("lat").getAsDouble();
                        double lng = locationObject.get("lng").getAsDouble();

                        double elevation = elementObject.get("elevation").getAsDouble();
                        Location location = new Location("gps");
                        location.setLatitude(lat);
                        location.setLongitude(lng);

                        ElevationPart elevationPart = new ElevationPart(location, elevation);
                        result.add(elevationPart);
                    }
                }

                // The parsed list is passed even when the flag is false, so a caller can get an
                // empty or partial list with success false; on a transport failure below, the list
                // is null instead.
                if (callback != null) {
                    // An HTTP error, or a status other than OK such as a denied key, is a failure.
                    JsonElement status = responseObject == null ? null : responseObject.get("status");
                    callback.onCompletion(response.isSuccessful() && status != null
                            && "OK".equals(status.getAsString()), result);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                if (callback != null) {
                    callback.onCompletion(false, null);
                }
                System.out.println("fail "+t);
            }
        });
    }

    public interface ElevationHelperCallback {
        void onCompletion(boolean success, List<ElevationPart> elevations);
    }

    /**
     * This is an inner, non-static class, so instances are created through an ElevationHelper, as
     * the response callback does here.
     */
    public class ElevationPart {
        public Location location;
        public double elevation;

        public ElevationPart(Location location, double elevation) {
            this.location = location;
            this.elevation = elevation;
        }
    }


}
