/*
 * Holds this app's C2D_MESSAGE permission name as a string constant.
 */
package com.gv.dfws;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.gv.dfws.permission.C2D_MESSAGE";
    }
}
