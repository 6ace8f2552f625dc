/*
 * Exposes one string constant naming this package's C2D_MESSAGE permission.
 */
package com.galrivel.kitty2;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.galrivel.kitty2.permission.C2D_MESSAGE";
    }
}
