/*
 * Declares getter and setter pairs for a multiplex's name, frequencyMhz, polarization, power and
 * channel number, plus its channel and transmitter lists.
 */
package io.realm;

import com.zenvovex.dvbtfinder.models.Channel;
import com.zenvovex.dvbtfinder.models.Transmitter;

public interface MultiplexRealmProxyInterface {
    public String realmGet$name();
    public void realmSet$name(String value);
    public int realmGet$frequencyMhz();
    public void realmSet$frequencyMhz(int value);
    public String realmGet$polarization();
    public void realmSet$polarization(String value);
    public int realmGet$power();
    public void realmSet$power(int value);
    public int realmGet$channel();
    public void realmSet$channel(int value);
    /**
     * Both lists are RealmList collections, so each multiplex can link to many Channel and
     * Transmitter objects.
     */
    public RealmList<Channel> realmGet$channels();
    public void realmSet$channels(RealmList<Channel> value);
    public RealmList<Transmitter> realmGet$transmitters();
    public void realmSet$transmitters(RealmList<Transmitter> value);
}
