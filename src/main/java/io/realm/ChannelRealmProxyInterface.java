/*
 * Declares the getter and setter pair for a channel's name.
 */
package io.realm;

public interface ChannelRealmProxyInterface {
    public String realmGet$name();
    public void realmSet$name(String value);
}
