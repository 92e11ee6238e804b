package com.nortarix.global_module;

public final class R {
    private R() {
    }

    public static final class id {
        public static int webView = 2131362732;

        private id() {
        }
    }

    public static final class string {

        public static int app_name = 2131886192;

        private string() {
        }
    }

    public static final class layout {

        public static int generic_pop_window = 2131558483;

        private layout() {
        }
    }
}
