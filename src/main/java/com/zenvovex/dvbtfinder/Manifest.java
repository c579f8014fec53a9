/*
 * Holds one permission name as a constant, reached as Manifest.permission.C2D_MESSAGE.
 */
package com.zenvovex.dvbtfinder;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.zenvovex.dvbtfinder.permission.C2D_MESSAGE";
    }
}
