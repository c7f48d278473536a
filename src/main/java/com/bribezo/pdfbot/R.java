package com.bribezo.pdfbot;

public final class R {
    private R() {
    }

    public static final class style {
        private style() {
        }

        public static final int AppTheme = 2131820557;
    }

    public static final class string {
        private string() {
        }

        public static final int app_name = 2131755061;
    }

    public static final class mipmap {
        private mipmap() {
        }

        public static final int ic_launcher = 2131623936;
        public static final int ic_launcher_round = 2131623939;
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int ic_launcher_background = 2131230900;
        public static final int ic_launcher_foreground = 2131230901;
    }

    public static final class color {
        private color() {
        }

        public static final int colorAccent = 2131099696;
        public static final int colorPrimary = 2131099698;
        public static final int colorPrimaryDark = 2131099699;
    }
}
