package com.galvimex.quicktext;

public final class R {
    private R() {}

    public static final class anim {
        private anim() {}
        public static final int gd_grow_from_bottom = 0x7f010025;
        public static final int gd_grow_from_bottomleft_to_topright = 0x7f010026;
        public static final int gd_grow_from_bottomright_to_topleft = 0x7f010027;
        public static final int gd_grow_from_top = 0x7f010028;
        public static final int gd_grow_from_topleft_to_bottomright = 0x7f010029;
        public static final int gd_grow_from_topright_to_bottomleft = 0x7f01002a;
        public static final int gd_rack = 0x7f01002b;
        public static final int gd_shrink_from_bottom = 0x7f01002c;
        public static final int gd_shrink_from_bottomleft_to_topright = 0x7f01002d;
        public static final int gd_shrink_from_bottomright_to_topleft = 0x7f01002e;
        public static final int gd_shrink_from_top = 0x7f01002f;
        public static final int gd_shrink_from_topleft_to_bottomright = 0x7f010030;
        public static final int gd_shrink_from_topright_to_bottomleft = 0x7f010031;
    }

    public static final class dimen {
        private dimen() {}
        public static final int gd_arrow_offset = 0x7f0700f7;
    }

    public static final class drawable {
        private drawable() {}
        public static final int gd_quick_action_arrow_up = 0x7f0800ad;
        public static final int gd_quick_action_bar_arrow_down = 0x7f0800ae;
        public static final int gd_quick_action_bar_background = 0x7f0800af;
        public static final int gd_quick_action_bar_bottom_frame = 0x7f0800b0;
        public static final int gd_quick_action_bar_grip_left = 0x7f0800b1;
        public static final int gd_quick_action_bar_grip_right = 0x7f0800b2;
        public static final int gd_quick_action_bar_item = 0x7f0800b3;
        public static final int gd_quick_action_bar_item_normal = 0x7f0800b4;
        public static final int gd_quick_action_bar_item_pressed = 0x7f0800b5;
        public static final int gd_quick_action_bar_item_selected = 0x7f0800b6;
        public static final int gd_quick_action_text_bg = 0x7f0800b7;
        public static final int gd_quick_action_top_frame = 0x7f0800b8;
    }

    public static final class id {
        private id() {}
        public static final int gdi_arrow_down = 0x7f090196;
        public static final int gdi_arrow_up = 0x7f090197;
        public static final int gdi_quick_text = 0x7f090198;
    }

    public static final class layout {
        private layout() {}
        public static final int gd_quick_action_bar = 0x7f0c008b;
    }

    public static final class style {
        private style() {}
        public static final int QuickActionText = 0x7f110169;
        public static final int QuickTextAnimationPopDownCenter = 0x7f11016a;
        public static final int QuickTextAnimationPopDownLeft = 0x7f11016b;
        public static final int QuickTextAnimationPopDownRight = 0x7f11016c;
        public static final int QuickTextAnimationPopUpCenter = 0x7f11016d;
        public static final int QuickTextAnimationPopUpLeft = 0x7f11016e;
        public static final int QuickTextAnimationPopUpRight = 0x7f11016f;
    }
}
