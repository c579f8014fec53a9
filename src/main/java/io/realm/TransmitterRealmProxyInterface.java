/*
 * Declares getter and setter pairs for a transmitter's name, id, and lat and lng coordinates. It
 * also declares a pair for the transmitter's RealmList of linked multiplexes.
 */
package io.realm;

import com.zenvovex.dvbtfinder.models.Multiplex;

public interface TransmitterRealmProxyInterface {
    public String realmGet$name();
    public void realmSet$name(String value);
    public int realmGet$id();
    public void realmSet$id(int value);
    public double realmGet$lat();
    public void realmSet$lat(double value);
    public double realmGet$lng();
    public void realmSet$lng(double value);
    public RealmList<Multiplex> realmGet$muxes();
    public void realmSet$muxes(RealmList<Multiplex> value);
}
