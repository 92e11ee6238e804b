/*
 * Exposes three resource ids from the generated R class as static fields, grouped in nested
 * classes named like R's own, none of which can be instantiated.
 */
package com.nortarix.global_module;

/**
 * Resource ids used by this module.
 */
public final class R_2 {

    /** Private constructor to block instantiation. */
    private R_2() {
    }

    public static final class id {
        private id() {
        }

        public static int webView = R.id.webView;
    }

    public static final class layout {
        private layout() {
        }

        public static int generic_pop_window = R.layout.generic_pop_window;
    }

    public static final class string {
        private string() {
        }

        public static int app_name = R.string.app_name;
    }
}
