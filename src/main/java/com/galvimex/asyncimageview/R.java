package com.galvimex.asyncimageview;

public final class R {
    private R() {}

    public static final class attr {
        private attr() {}

        public static final int defaultSrc=0x7f040144;
        public static final int url=0x7f0404a5;
        public static final int loaderLayout=0x7f04029f;
    }
    public static final class styleable {
        private styleable() {}

        /**
         * Attributes that can be used with a AsyncImageView.
         * @see #AsyncImageView_defaultSrc
         * @see #AsyncImageView_url
         */
        public static final int[] AsyncImageView = {
            0x7f040144, 0x7f0404a5
        };
        public static final int AsyncImageView_defaultSrc = 0;
        public static final int AsyncImageView_url = 1;
        /**
         * Attributes that can be used with a AsyncImageViewWithLoader.
         * @see #AsyncImageViewWithLoader_loaderLayout
         */
        public static final int[] AsyncImageViewWithLoader = {
            0x7f04029f
        };
        public static final int AsyncImageViewWithLoader_loaderLayout = 0;
    };
    public static final class layout {
        private layout() {}

        public static final int asyncimageviewwithloader=0x7f0c0030;
    };
    public static final class id {
        private id() {}

        public static final int asyncimageview_switcher=0x7f090067;
        public static final int asyncimageprogress=0x7f090065;
        public static final int asyncimageview=0x7f090066;
    };
}
