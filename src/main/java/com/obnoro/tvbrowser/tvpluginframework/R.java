package com.obnoro.tvbrowser.tvpluginframework;

public final class R {
    public static final class attr {
        public static final int actualImageScaleType = 2130771979;
        public static final int backgroundImage = 2130771980;
        public static final int fadeDuration = 2130771968;
        public static final int failureImage = 2130771974;
        public static final int failureImageScaleType = 2130771975;
        public static final int overlayImage = 2130771981;
        public static final int placeholderImage = 2130771970;
        public static final int placeholderImageScaleType = 2130771971;
        public static final int pressedStateOverlayImage = 2130771982;
        public static final int progressBarAutoRotateInterval = 2130771978;
        public static final int progressBarImage = 2130771976;
        public static final int progressBarImageScaleType = 2130771977;
        public static final int retryImage = 2130771972;
        public static final int retryImageScaleType = 2130771973;
        public static final int roundAsCircle = 2130771983;
        public static final int roundBottomLeft = 2130771988;
        public static final int roundBottomRight = 2130771987;
        public static final int roundTopLeft = 2130771985;
        public static final int roundTopRight = 2130771986;
        public static final int roundWithOverlayColor = 2130771989;
        public static final int roundedCornerRadius = 2130771984;
        public static final int roundingBorderColor = 2130771991;
        public static final int roundingBorderWidth = 2130771990;
        public static final int viewAspectRatio = 2130771969;
    }

    public static final class styleable {
        public static final int[] GenericDraweeView;
        public static final int GenericDraweeView_actualImageScaleType = 11;
        public static final int GenericDraweeView_backgroundImage = 12;
        public static final int GenericDraweeView_fadeDuration = 0;
        public static final int GenericDraweeView_failureImage = 6;
        public static final int GenericDraweeView_failureImageScaleType = 7;
        public static final int GenericDraweeView_overlayImage = 13;
        public static final int GenericDraweeView_placeholderImage = 2;
        public static final int GenericDraweeView_placeholderImageScaleType = 3;
        public static final int GenericDraweeView_pressedStateOverlayImage = 14;
        public static final int GenericDraweeView_progressBarAutoRotateInterval = 10;
        public static final int GenericDraweeView_progressBarImage = 8;
        public static final int GenericDraweeView_progressBarImageScaleType = 9;
        public static final int GenericDraweeView_retryImage = 4;
        public static final int GenericDraweeView_retryImageScaleType = 5;
        public static final int GenericDraweeView_roundAsCircle = 15;
        public static final int GenericDraweeView_roundBottomLeft = 20;
        public static final int GenericDraweeView_roundBottomRight = 19;
        public static final int GenericDraweeView_roundTopLeft = 17;
        public static final int GenericDraweeView_roundTopRight = 18;
        public static final int GenericDraweeView_roundWithOverlayColor = 21;
        public static final int GenericDraweeView_roundedCornerRadius = 16;
        public static final int GenericDraweeView_roundingBorderColor = 23;
        public static final int GenericDraweeView_roundingBorderWidth = 22;
        public static final int GenericDraweeView_viewAspectRatio = 1;

        static {
            GenericDraweeView =
                    new int[]{2130771968, 2130771969, 2130771970, 2130771971, 2130771972,
                            2130771973, 2130771974, 2130771975, 2130771976, 2130771977, 2130771978
                            , 2130771979, 2130771980, 2130771981, 2130771982, 2130771983,
                            2130771984, 2130771985, 2130771986, 2130771987, 2130771988, 2130771989
                            , 2130771990, 2130771991};
        }
    }
}
