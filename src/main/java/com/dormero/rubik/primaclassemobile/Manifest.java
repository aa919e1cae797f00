/*
 * Declares one permission-name constant, C2D_MESSAGE, for cloud-to-device messaging.
 */
package com.dormero.rubik.primaclassemobile;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.prgguru.example.permission.C2D_MESSAGE";
    }
}
