/*
 * Stores one multiplex in Realm. Each public getter and setter goes through the realmGet$ and
 * realmSet$ pair; Realm's proxy classes override that pair, so a managed object reads and writes
 * the database while a plain object uses its own fields. The channel and transmitter lists start
 * empty, so an object built in code never returns a null list. frequencyMhz is in megahertz; power
 * and channel are plain numbers whose unit the code does not fix.
 */
package com.zenvovex.dvbtfinder.models;

import io.realm.MultiplexRealmProxyInterface;
import io.realm.RealmList;
import io.realm.RealmObject;

/**
 * One multiplex as broadcast from a transmitter: frequency, channel, polarization, power and the
 * channels it carries.
 */
public class Multiplex extends RealmObject implements MultiplexRealmProxyInterface {
    private String name;
    private int frequencyMhz;
    private String polarization;
    private int power;
    private int channel;
    /**
     * Creating the lists here means getChannels on a new, unmanaged object gives an empty list
     * instead of null.
     */
    private RealmList<Channel> channels = new RealmList<>();
    private RealmList<Transmitter> transmitters = new RealmList<>();

    public String getName() {
        return realmGet$name();
    }

    public void setName(String name) {
        realmSet$name(name);
    }

    public int getFrequencyMhz() {
        return realmGet$frequencyMhz();
    }

    public void setFrequencyMhz(int frequencyMhz) {
        realmSet$frequencyMhz(frequencyMhz);
    }

    public String getPolarization() {
        return realmGet$polarization();
    }

    public void setPolarization(String polarization) {
        realmSet$polarization(polarization);
    }

    public int getPower() {
        return realmGet$power();
    }

    public void setPower(int power) {
        realmSet$power(power);
    }

    public int getChannel() {
        return realmGet$channel();
    }

    public void setChannel(int channel) {
        realmSet$channel(channel);
    }

    public RealmList<Channel> getChannels() {
        return realmGet$channels();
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
    public int realmGet$frequencyMhz() {
        return frequencyMhz;
    }

    @Override
    public void realmSet$frequencyMhz(int value) {
        frequencyMhz = value;
    }

    @Override
    public String realmGet$polarization() {
        return polarization;
    }

    @Override
    public void realmSet$polarization(String value) {
        polarization = value;
    }

    @Override
    public int realmGet$power() {
        return power;
    }

    @Override
    public void realmSet$power(int value) {
        power = value;
    }

    @Override
    public int realmGet$channel() {
        return channel;
    }

    @Override
    public void realmSet$channel(int value) {
        channel = value;
    }

    @Override
    public RealmList<Channel> realmGet$channels() {
        return channels;
    }

    @Override
    public void realmSet$channels(RealmList<Channel> value) {
        channels = value;
    }

    @Override
    public RealmList<Transmitter> realmGet$transmitters() {
        return transmitters;
    }

    @Override
    public void realmSet$transmitters(RealmList<Transmitter> value) {
        transmitters = value;
    }
}
