package androidx.cardview;

/**
 * Resource ids for androidx.cardview.
 */
public final class R {
    private R() {
    }

    public static final class attr {
        private attr() {
        }

        public static int cardBackgroundColor = 2130903194;
        public static int cardCornerRadius = 2130903195;
        public static int cardElevation = 2130903196;
        public static int cardMaxElevation = 2130903198;
        public static int cardPreventCornerOverlap = 2130903199;
        public static int cardUseCompatPadding = 2130903200;
        public static int cardViewStyle = 2130903201;
        public static int contentPadding = 2130903360;
        public static int contentPaddingBottom = 2130903361;
        public static int contentPaddingLeft = 2130903363;
        public static int contentPaddingRight = 2130903364;
        public static int contentPaddingTop = 2130903366;
    }

    public static final class color {
        private color() {
        }

        public static int cardview_dark_background = 2131034160;
        public static int cardview_light_background = 2131034161;
        public static int cardview_shadow_end_color = 2131034162;
        public static int cardview_shadow_start_color = 2131034163;
    }

    public static final class dimen {
        private dimen() {
        }

        public static int cardview_compat_inset_shadow = 2131099742;
        public static int cardview_default_elevation = 2131099743;
        public static int cardview_default_radius = 2131099744;
    }

    public static final class style {
        private style() {
        }

        public static int Base_CardView = 2131886096;
        public static int CardView = 2131886367;
        public static int CardView_Dark = 2131886368;
        public static int CardView_Light = 2131886369;
    }

    public static final class styleable {
        private styleable() {
        }

        public static int CardView_android_minHeight = 1;
        public static int CardView_android_minWidth = 0;

        public static int CardView_cardBackgroundColor = 2;
        public static int CardView_cardCornerRadius = 3;
        public static int CardView_cardElevation = 4;
        public static int CardView_cardMaxElevation = 5;
        public static int CardView_cardPreventCornerOverlap = 6;
        public static int CardView_cardUseCompatPadding = 7;

        public static int CardView_contentPadding = 8;
        public static int CardView_contentPaddingBottom = 9;
        public static int CardView_contentPaddingLeft = 10;
        public static int CardView_contentPaddingRight = 11;
        public static int CardView_contentPaddingTop = 12;

        /**
         * Attributes that can be used with a CardView.
         * <p>
         * Includes the following declarations:
         * <ul>
         * <li>{@link R.styleable#CardView_android_minWidth
         * android:minWidth}</li>
         * <li>{@link R.styleable#CardView_android_minHeight
         * android:minHeight}</li>
         * <li>{@link R.styleable#CardView_cardBackgroundColor
         * cardBackgroundColor}</li>
         * <li>{@link R.styleable#CardView_cardCornerRadius
         * cardCornerRadius}</li>
         * <li>{@link R.styleable#CardView_cardElevation
         * cardElevation}</li>
         * <li>{@link R.styleable#CardView_cardMaxElevation
         * cardMaxElevation}</li>
         * <li>{@link R.styleable#CardView_cardPreventCornerOverlap
         * cardPreventCornerOverlap}</li>
         * <li>{@link R.styleable#CardView_cardUseCompatPadding
         * cardUseCompatPadding}</li>
         * <li>{@link R.styleable#CardView_contentPadding
         * contentPadding}</li>
         * <li>{@link R.styleable#CardView_contentPaddingBottom
         * contentPaddingBottom}</li>
         * <li>{@link R.styleable#CardView_contentPaddingLeft
         * contentPaddingLeft}</li>
         * <li>{@link R.styleable#CardView_contentPaddingRight
         * contentPaddingRight}</li>
         * <li>{@link R.styleable#CardView_contentPaddingTop
         * contentPaddingTop}</li>
         * </ul>
         *
         * @see #CardView_android_minWidth
         * @see #CardView_android_minHeight
         * @see #CardView_cardBackgroundColor
         * @see #CardView_cardCornerRadius
         * @see #CardView_cardElevation
         * @see #CardView_cardMaxElevation
         * @see #CardView_cardPreventCornerOverlap
         * @see #CardView_cardUseCompatPadding
         * @see #CardView_contentPadding
         * @see #CardView_contentPaddingBottom
         * @see #CardView_contentPaddingLeft
         * @see #CardView_contentPaddingRight
         * @see #CardView_contentPaddingTop
         */
        public static int[] CardView = { 16843071, 16843072, 2130903194,
                2130903195, 2130903196, 2130903198, 2130903199, 2130903200,
                2130903360, 2130903361, 2130903363, 2130903364, 2130903366 };
    }
}
