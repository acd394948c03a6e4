/*
 * Exposes the app's C2D_MESSAGE permission name as a constant string.
 */
package com.dalnenia.anniversaryphotoframe;

public final class Manifest {
    
    public static final class permission {
        public static final String C2D_MESSAGE = "com.dalnenia.anniversaryphotoframe.permission.C2D_MESSAGE";
    }
}
