package com.velsavio.bubbles.playersupport;

public final class R {
    private R() {
    }

    public static final class color {
        public static int zendesk_color_accent = 2131100607;
        public static int zendesk_color_primary = 2131100608;
        public static int zendesk_color_primary_dark = 2131100609;

        private color() {
        }
    }

    public static final class style {
        public static int ZendeskTheme = 2132018414;

        private style() {
        }
    }
}
