package com.pribelix.android;

public final class R {

    public static final class attr {
        public static final int font = 2130968799;
        public static final int fontProviderAuthority = 2130968802;
        public static final int fontProviderCerts = 2130968803;
        public static final int fontProviderFetchStrategy = 2130968804;
        public static final int fontProviderFetchTimeout = 2130968805;
        public static final int fontProviderPackage = 2130968806;
        public static final int fontProviderQuery = 2130968807;
        public static final int fontStyle = 2130968808;
        public static final int fontWeight = 2130968810;

        private attr() {
        }
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2131034112;

        private bool() {
        }
    }

    public static final class color {
        public static final int notification_action_color_filter = 2131099785;
        public static final int notification_icon_bg_color = 2131099786;
        public static final int ripple_material_light = 2131099797;
        public static final int secondary_text_default_material_light = 2131099800;

        private color() {
        }
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131165924;
        public static final int compat_button_inset_vertical_material = 2131165925;
        public static final int compat_button_padding_horizontal_material = 2131165926;
        public static final int compat_button_padding_vertical_material = 2131165927;
        public static final int compat_control_corner_material = 2131165928;
        public static final int notification_action_icon_size = 2131166039;
        public static final int notification_action_text_size = 2131166040;
        public static final int notification_big_circle_margin = 2131166041;
        public static final int notification_content_margin_start = 2131166042;
        public static final int notification_large_icon_height = 2131166043;
        public static final int notification_large_icon_width = 2131166044;
        public static final int notification_main_column_padding_top = 2131166045;
        public static final int notification_media_narrow_margin = 2131166046;
        public static final int notification_right_icon_size = 2131166047;
        public static final int notification_right_side_padding_top = 2131166048;
        public static final int notification_small_icon_background_padding = 2131166049;
        public static final int notification_small_icon_size_as_large = 2131166050;
        public static final int notification_subtext_size = 2131166051;
        public static final int notification_top_pad = 2131166052;
        public static final int notification_top_pad_large_text = 2131166053;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int notification_action_background = 2131231153;
        public static final int notification_bg = 2131231154;
        public static final int notification_bg_low = 2131231155;
        public static final int notification_bg_low_normal = 2131231156;
        public static final int notification_bg_low_pressed = 2131231157;
        public static final int notification_bg_normal = 2131231158;
        public static final int notification_bg_normal_pressed = 2131231159;
        public static final int notification_icon_background = 2131231160;
        public static final int notification_template_icon_bg = 2131231161;
        public static final int notification_template_icon_low_bg = 2131231162;
        public static final int notification_tile_bg = 2131231163;
        public static final int notify_panel_notification_icon_bg = 2131231164;

        private drawable() {
        }
    }

    public static final class id {
        public static final int action_container = 2131296338;
        public static final int action_divider = 2131296340;
        public static final int action_image = 2131296341;
        public static final int action_text = 2131296347;
        public static final int actions = 2131296348;
        public static final int async = 2131296357;
        public static final int blocking = 2131296362;
        public static final int chronometer = 2131296375;
        public static final int forever = 2131296416;
        public static final int icon = 2131296430;
        public static final int icon_group = 2131296431;
        public static final int info = 2131296437;
        public static final int italic = 2131296438;
        public static final int line1 = 2131296445;
        public static final int line3 = 2131296446;
        public static final int normal = 2131296485;
        public static final int notification_background = 2131296486;
        public static final int notification_main_column = 2131296487;
        public static final int notification_main_column_container = 2131296488;
        public static final int right_icon = 2131296513;
        public static final int right_side = 2131296514;
        public static final int text = 2131296570;
        public static final int text2 = 2131296571;
        public static final int time = 2131296582;
        public static final int title = 2131296583;

        private id() {
        }
    }

    public static final class integer {
        public static final int status_bar_notification_info_maxnum = 2131361807;

        private integer() {
        }
    }

    public static final class layout {
        public static final int notification_action = 2131492923;
        public static final int notification_action_tombstone = 2131492924;
        public static final int notification_template_custom_big = 2131492931;
        public static final int notification_template_icon_group = 2131492932;
        public static final int notification_template_part_chronometer = 2131492936;
        public static final int notification_template_part_time = 2131492937;

        private layout() {
        }
    }

    public static final class string {
        public static final int status_bar_notification_info_overflow = 2131689658;

        private string() {
        }
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131755289;
        public static final int TextAppearance_Compat_Notification_Info = 2131755290;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131755292;
        public static final int TextAppearance_Compat_Notification_Time = 2131755295;
        public static final int TextAppearance_Compat_Notification_Title = 2131755297;
        public static final int Widget_Compat_NotificationActionContainer = 2131755464;
        public static final int Widget_Compat_NotificationActionText = 2131755465;

        private style() {
        }
    }

    public static final class styleable {
        public static final int[] FontFamily = {2130968802, 2130968803, 2130968804, 2130968805, 2130968806, 2130968807};
        public static final int[] FontFamilyFont = {16844082, 16844083, 16844095, 16844143, 16844144, 2130968799, 2130968808, 2130968809, 2130968810, 2130969100};
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontVariationSettings = 4;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_ttcIndex = 3;
        public static final int FontFamilyFont_font = 5;
        public static final int FontFamilyFont_fontStyle = 6;
        public static final int FontFamilyFont_fontVariationSettings = 7;
        public static final int FontFamilyFont_fontWeight = 8;
        public static final int FontFamilyFont_ttcIndex = 9;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;

        private styleable() {
        }
    }

    private R() {
    }
}
