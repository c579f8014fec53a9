/*
 * Stores one transmitter in Realm with id as primary key. Its accessors go through the realmGet$
 * and realmSet$ pair that Realm's proxies override, so managed objects read from the database.
 * getLocation turns the coordinates into an Android Location. id has no public setter, so it is
 * set through realmSet$id or when Realm loads the object.
 */
package com.zenvovex.dvbtfinder.models;

import android.location.Location;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.TransmitterRealmProxyInterface;
import io.realm.annotations.PrimaryKey;

/**
 * A transmitter site with its position and the multiplexes it broadcasts; id counts from 0 in the
 * order of the country's data file.
 */
public class Transmitter extends RealmObject implements TransmitterRealmProxyInterface {
    /**
     * Realm keeps id unique among transmitters, so two objects with the same id cannot both be
     * stored in one table.
     */
    @PrimaryKey
    private int id;
    private String name;
    private double lat;
    private double lng;
    private RealmList<Multiplex> muxes = new RealmList<>();

    public int getId() {
        return realmGet$id();
    }

    public String getName() {
        return realmGet$name();
    }

    public void setName(String name) {
        realmSet$name(name);
    }

    public double getLat() {
        return realmGet$lat();
    }

    public void setLat(double lat) {
        realmSet$lat(lat);
    }

    public double getLng() {
        return realmGet$lng();
    }

    public void setLng(double lng) {
        realmSet$lng(lng);
    }

    public RealmList<Multiplex> getMuxes() {
        return realmGet$muxes();
    }

    /**
     * A new Location is built on each call. Only latitude and longitude are set, with the provider
     * name "gps", so the result works with Location methods such as distanceTo.
     */
    public Location getLocation() {
        Location location = new Location("gps");
        location.setLatitude(getLat());
        location.setLongitude(getLng());
        return location;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public void realmSet$name(String value) {
        name = value;
    }

    @Override
    public int realmGet$id() {
        return id;
    }

    @Override
    public void realmSet$id(int value) {
        id = value;
    }

    @Override
    public double realmGet$lat() {
        return lat;
    }

    @Override
    public void realmSet$lat(double value) {
        lat = value;
    }

    @Override
    public double realmGet$lng() {
        return lng;
    }

    @Override
    public void realmSet$lng(double value) {
        lng = value;
    }

    @Override
    public RealmList<Multiplex> realmGet$muxes() {
        return muxes;
    }

    @Override
    public void realmSet$muxes(RealmList<Multiplex> value) {
        muxes = value;
    }
}
