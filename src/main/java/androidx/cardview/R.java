package androidx.cardview;

public final class R {
    private R() {
    }

    public static final class color {
        public static final int cardview_dark_background = 2131099791;
        public static final int cardview_light_background = 2131099792;
        public static final int cardview_shadow_end_color = 2131099793;
        public static final int cardview_shadow_start_color = 2131099794;

        private color() {
        }
    }

    public static final class dimen {
        public static final int cardview_compat_inset_shadow = 2131165306;
        public static final int cardview_default_elevation = 2131165307;
        public static final int cardview_default_radius = 2131165308;

        private dimen() {
        }
    }

    public static final class styleable {
        public static final int[] CardView = {16843071, 16843072, 2130969271, 2130969272, 2130969273, 2130969275, 2130969276, 2130969277, 2130969425, 2130969426, 2130969428, 2130969429, 2130969431};
        public static final int CardView_android_minHeight = 1;
        public static final int CardView_android_minWidth = 0;
        public static final int CardView_cardBackgroundColor = 2;
        public static final int CardView_cardCornerRadius = 3;
        public static final int CardView_cardElevation = 4;
        public static final int CardView_cardMaxElevation = 5;
        public static final int CardView_cardPreventCornerOverlap = 6;
        public static final int CardView_cardUseCompatPadding = 7;
        public static final int CardView_contentPadding = 8;
        public static final int CardView_contentPaddingBottom = 9;
        public static final int CardView_contentPaddingLeft = 10;
        public static final int CardView_contentPaddingRight = 11;
        public static final int CardView_contentPaddingTop = 12;

        private styleable() {
        }
    }

    public static final class attr {
        public static final int cardBackgroundColor = 2130969271;
        public static final int cardCornerRadius = 2130969272;
        public static final int cardElevation = 2130969273;
        public static final int cardMaxElevation = 2130969275;
        public static final int cardPreventCornerOverlap = 2130969276;
        public static final int cardUseCompatPadding = 2130969277;
        public static final int cardViewStyle = 2130969278;
        public static final int contentPadding = 2130969425;
        public static final int contentPaddingBottom = 2130969426;
        public static final int contentPaddingLeft = 2130969428;
        public static final int contentPaddingRight = 2130969429;
        public static final int contentPaddingTop = 2130969431;

        private attr() {
        }
    }

    public static final class style {
        public static final int Base_CardView = 2131886101;
        public static final int CardView = 2131886361;
        public static final int CardView_Dark = 2131886362;
        public static final int CardView_Light = 2131886363;

        private style() {
        }
    }
}
