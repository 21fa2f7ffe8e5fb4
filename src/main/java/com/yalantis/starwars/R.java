package com.yalantis.starwars;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int sw_animationDuration = 2130903363;
        public static final int sw_numberOfTilesX = 2130903364;

        private attr() {
        }
    }

    public static final class raw {
        public static final int tiles_frag = 2131558400;
        public static final int tiles_vert = 2131558401;

        private raw() {
        }
    }

    public static final class string {
        public static final int sw_lib_name = 2131624047;

        private string() {
        }
    }

    public static final class styleable {
        public static final int[] sw_StarWarsTilesFrameLayout = {2130903363, 2130903364};
        public static final int sw_StarWarsTilesFrameLayout_sw_animationDuration = 0;
        public static final int sw_StarWarsTilesFrameLayout_sw_numberOfTilesX = 1;

        private styleable() {
        }
    }
}
