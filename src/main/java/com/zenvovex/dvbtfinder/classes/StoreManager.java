/*
 * Keeps an in-memory full-version flag for the process, which TransmitterActivity reads to hide
 * ads, along with the purchase SKU.
 */
package com.zenvovex.dvbtfinder.classes;

public class StoreManager {
    public static final String PRO_VERSION_SKU = "com.zenvovex.dvbtfinder.pro";

    private static StoreManager instance;

    /**
     * Starts false and is not persisted here, so it reads false after every process start until
     * setFullVersion is called.
     */
    private boolean mFullVersion;

    private StoreManager(){}

    public static StoreManager getInstance() {
        if (instance == null) {
            instance = new StoreManager();
        }
        return instance;
    }

    public boolean isFullVersion() {
        return mFullVersion;
    }

    public void setFullVersion(boolean fullVersion) {
        this.mFullVersion = fullVersion;
    }

    public String getPublicKey() {
        return "YOUR_LICENSE_PUBLIC_KEY";
    }
}
