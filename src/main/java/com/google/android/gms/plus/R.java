package com.google.android.gms.plus;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static final int ic_plusone_medium_off_client = 2131233922;
        public static final int ic_plusone_small_off_client = 2131233923;
        public static final int ic_plusone_standard_off_client = 2131233924;
        public static final int ic_plusone_tall_off_client = 2131233925;

        private drawable() {
        }
    }
}
