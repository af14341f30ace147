package com.orm.androrm;

public final class R {
    public static final class drawable {
        public static final int icon=0x7f0200bc;
    }
    public static final class id {
        public static final int foo=0x7f05011e;
    }
    public static final class layout {
        public static final int main=0x7f03003b;
    }
    public static final class string {
        public static final int app_name=0x7f0b0014;
        public static final int hello=0x7f0b0013;
    }
}
