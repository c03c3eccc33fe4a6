/*
 * Holds seven consecutive integer identifiers as compile-time constants in a nested holder class.
 */
package com.google.android.gms.ads.b;

public final class AdsResources {

    public static final class Ids {

        /**
         * As constant expressions, these values are copied into calling code at compile time, so
         * changing one requires recompiling its readers.
         */
        public static final int resourceId1 = 2131558457;
        public static final int resourceId2 = 2131558458;
        public static final int resourceId3 = 2131558459;
        public static final int resourceId4 = 2131558460;
        public static final int resourceId5 = 2131558461;
        public static final int resourceId6 = 2131558462;
        public static final int resourceId7 = 2131558463;
    }
}
