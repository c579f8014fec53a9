package com.zenvovex.dvbtfinder.models;

import io.realm.ChannelRealmProxyInterface;
import io.realm.RealmObject;

/**
 * One TV channel of a multiplex; its name also names its logo in assets/channels.
 */
public class Channel extends RealmObject implements ChannelRealmProxyInterface {
    private String name;

    public String getName() {
        return realmGet$name();
    }

    public void setName(String name) {
        realmSet$name(name);
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public void realmSet$name(String value) {
        name = value;
    }
}
