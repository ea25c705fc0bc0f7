package com.ss.android.applog;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int hours_ago = 0x7f0a0022;
        public static final int minutes_ago = 0x7f0a0024;
        public static final int just_now = 0x7f0a0023;
        public static final int app_name = 0x7f0a0000;

        private string() {
        }
    }
}
