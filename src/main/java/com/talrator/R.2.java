package com.talrator;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static int my_transparent=0x7f020000;
        public static int new_feature=0x7f020001;
    }
    public static final class id {
        public static int progressBar1=0x7f040000;
    }
    public static final class layout {
        public static int activity_gameservice=0x7f030000;
    }
}
