package com.htc.vr.unity.resdemo;

public final class R {
    private R() {}

    public static final class string {
        public static final int allow = 0x7f04000d;
        public static final int demo = 0x7f04000f;
        public static final int exit = 0x7f040010;
        public static final int main_menu = 0x7f040012;
        public static final int mytest = 0x7f040013;
        public static final int perm_req = 0x7f040017;
        public static final int reject = 0x7f040018;
        public static final int reload_scene = 0x7f040019;
        public static final int sixdof_ground = 0x7f04001a;
        public static final int sixdof_head = 0x7f04001b;
        public static final int test = 0x7f04001c;

        private string() {}
    }
}
