package com.telvoza;

public final class R {
    public static final class styleable {
        public static final int CoordinatorLayout_Layout_layout_anchor = 0x00000002;
        public static final int CoordinatorLayout_Layout_layout_anchorGravity = 0x00000004;
        public static final int CoordinatorLayout_Layout_layout_behavior = 0x00000001;
        public static final int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 0x00000006;
        public static final int CoordinatorLayout_Layout_layout_insetEdge = 0x00000005;
        public static final int CoordinatorLayout_Layout_layout_keyline = 0x00000003;
        public static final int CoordinatorLayout_keylines = 0x00000000;
        public static final int CoordinatorLayout_statusBarBackground = 0x00000001;
        public static final int[] CoordinatorLayout = new int[] {2130772147, 2130772148};

        public static final int[] CoordinatorLayout_Layout = new int[] {
        16842931, 2130772149, 2130772150, 2130772151, 2130772152, 2130772153, 2130772154
        };
        public static final int CoordinatorLayout_Layout_android_layout_gravity = 0x00000000;

        public static final int[] FontFamily = new int[] {
        2130772163, 2130772164, 2130772165, 2130772166, 2130772167, 2130772168
        };
        public static final int FontFamily_fontProviderAuthority = 0x00000000;
        public static final int FontFamily_fontProviderCerts = 0x00000003;
        public static final int FontFamily_fontProviderFetchStrategy = 0x00000004;
        public static final int FontFamily_fontProviderFetchTimeout = 0x00000005;
        public static final int FontFamily_fontProviderPackage = 0x00000001;
        public static final int FontFamily_fontProviderQuery = 0x00000002;
        public static final int[] FontFamilyFont = new int[] {
        16844082, 16844083, 16844095, 2130772169, 2130772170, 2130772171
        };
        public static final int FontFamilyFont_android_font = 0x00000000;
        public static final int FontFamilyFont_android_fontStyle = 0x00000002;
        public static final int FontFamilyFont_android_fontWeight = 0x00000001;
        public static final int FontFamilyFont_font = 0x00000004;
        public static final int FontFamilyFont_fontStyle = 0x00000003;
        public static final int FontFamilyFont_fontWeight = 0x00000005;
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131230836;
        public static final int TextAppearance_Compat_Notification_Info = 2131230837;
        public static final int TextAppearance_Compat_Notification_Info_Media = 2131230838;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131230968;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131230969;
        public static final int TextAppearance_Compat_Notification_Media = 2131230839;
        public static final int TextAppearance_Compat_Notification_Time = 2131230840;
        public static final int TextAppearance_Compat_Notification_Time_Media = 2131230841;
        public static final int TextAppearance_Compat_Notification_Title = 2131230842;
        public static final int TextAppearance_Compat_Notification_Title_Media = 2131230843;
        public static final int Widget_Compat_NotificationActionContainer = 2131230844;
        public static final int Widget_Compat_NotificationActionText = 2131230845;
        public static final int Widget_Support_CoordinatorLayout = 2131231067;
    }

    public static final class string {
        public static final int app_name = 2131099692;
        public static final int status_bar_notification_info_overflow = 2131099675;
    }

    public static final class layout {
        public static final int notification_action = 2130903072;
        public static final int notification_action_tombstone = 2130903073;
        public static final int notification_media_action = 2130903074;
        public static final int notification_media_cancel_action = 2130903075;
        public static final int notification_template_big_media = 2130903076;
        public static final int notification_template_big_media_custom = 2130903077;
        public static final int notification_template_big_media_narrow = 2130903078;
        public static final int notification_template_big_media_narrow_custom = 2130903079;
        public static final int notification_template_custom_big = 2130903080;
        public static final int notification_template_icon_group = 2130903081;
        public static final int notification_template_lines_media = 2130903082;
        public static final int notification_template_media = 2130903083;
        public static final int notification_template_media_custom = 2130903084;
        public static final int notification_template_part_chronometer = 2130903085;
        public static final int notification_template_part_time = 2130903086;
    }

    public static final class integer {
        public static final int cancel_button_image_alpha = 2131492866;
        public static final int status_bar_notification_info_maxnum = 2131492869;
    }

    public static final class id {
        public static final int action0 = 2131427477;
        public static final int action_container = 2131427474;
        public static final int action_divider = 2131427481;
        public static final int action_image = 2131427475;
        public static final int action_text = 2131427476;
        public static final int actions = 2131427490;
        public static final int all = 2131427376;
        public static final int async = 2131427377;
        public static final int blocking = 2131427378;
        public static final int bottom = 2131427362;
        public static final int cancel_action = 2131427478;
        public static final int center = 2131427363;
        public static final int center_horizontal = 2131427364;
        public static final int center_vertical = 2131427365;
        public static final int chronometer = 2131427486;
        public static final int clip_horizontal = 2131427366;
        public static final int clip_vertical = 2131427367;
        public static final int end = 2131427368;
        public static final int end_padder = 2131427492;
        public static final int fill = 2131427369;
        public static final int fill_horizontal = 2131427370;
        public static final int fill_vertical = 2131427371;
        public static final int forever = 2131427379;
        public static final int icon = 2131427402;
        public static final int icon_group = 2131427491;
        public static final int info = 2131427487;
        public static final int italic = 2131427380;
        public static final int left = 2131427372;
        public static final int line1 = 2131427334;
        public static final int line3 = 2131427335;
        public static final int media_actions = 2131427480;
        public static final int none = 2131427349;
        public static final int normal = 2131427345;
        public static final int notification_background = 2131427488;
        public static final int notification_main_column = 2131427483;
        public static final int notification_main_column_container = 2131427482;
        public static final int right = 2131427373;
        public static final int right_icon = 2131427489;
        public static final int right_side = 2131427484;
        public static final int start = 2131427374;
        public static final int status_bar_latest_event_content = 2131427479;
        public static final int tag_transition_group = 2131427339;
        public static final int text = 2131427340;
        public static final int text2 = 2131427341;
        public static final int time = 2131427485;
        public static final int title = 2131427342;
        public static final int top = 2131427375;
    }

    public static final class drawable {
        public static final int notification_action_background = 2130837592;
        public static final int notification_bg = 2130837593;
        public static final int notification_bg_low = 2130837594;
        public static final int notification_bg_low_normal = 2130837595;
        public static final int notification_bg_low_pressed = 2130837596;
        public static final int notification_bg_normal = 2130837597;
        public static final int notification_bg_normal_pressed = 2130837598;
        public static final int notification_icon_background = 2130837599;
        public static final int notification_template_icon_bg = 2130837622;
        public static final int notification_template_icon_low_bg = 2130837623;
        public static final int notification_tile_bg = 2130837600;
        public static final int notify_panel_notification_icon_bg = 2130837601;
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131165270;
        public static final int compat_button_inset_vertical_material = 2131165271;
        public static final int compat_button_padding_horizontal_material = 2131165272;
        public static final int compat_button_padding_vertical_material = 2131165273;
        public static final int compat_control_corner_material = 2131165274;
        public static final int notification_action_icon_size = 2131165297;
        public static final int notification_action_text_size = 2131165298;
        public static final int notification_big_circle_margin = 2131165299;
        public static final int notification_content_margin_start = 2131165205;
        public static final int notification_large_icon_height = 2131165300;
        public static final int notification_large_icon_width = 2131165301;
        public static final int notification_main_column_padding_top = 2131165206;
        public static final int notification_media_narrow_margin = 2131165207;
        public static final int notification_right_icon_size = 2131165302;
        public static final int notification_right_side_padding_top = 2131165203;
        public static final int notification_small_icon_background_padding = 2131165303;
        public static final int notification_small_icon_size_as_large = 2131165304;
        public static final int notification_subtext_size = 2131165305;
        public static final int notification_top_pad = 2131165306;
        public static final int notification_top_pad_large_text = 2131165307;
    }

    public static final class color {
        public static final int notification_action_color_filter = 2131361792;
        public static final int notification_icon_bg_color = 2131361839;
        public static final int notification_material_background_media_default_color = 2131361840;
        public static final int primary_text_default_material_dark = 2131361845;
        public static final int ripple_material_light = 2131361855;
        public static final int secondary_text_default_material_dark = 2131361856;
        public static final int secondary_text_default_material_light = 2131361857;
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2131296256;
    }

    public static final class attr {
        public static final int coordinatorLayoutStyle = 2130771968;
        public static final int font = 2130772170;
        public static final int fontProviderAuthority = 2130772163;
        public static final int fontProviderCerts = 2130772166;
        public static final int fontProviderFetchStrategy = 2130772167;
        public static final int fontProviderFetchTimeout = 2130772168;
        public static final int fontProviderPackage = 2130772164;
        public static final int fontProviderQuery = 2130772165;
        public static final int fontStyle = 2130772169;
        public static final int fontWeight = 2130772171;
        public static final int keylines = 2130772147;
        public static final int layout_anchor = 2130772150;
        public static final int layout_anchorGravity = 2130772152;
        public static final int layout_behavior = 2130772149;
        public static final int layout_dodgeInsetEdges = 2130772154;
        public static final int layout_insetEdge = 2130772153;
        public static final int layout_keyline = 2130772151;
        public static final int statusBarBackground = 2130772148;
    }
}
