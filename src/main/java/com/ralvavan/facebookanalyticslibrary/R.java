package com.ralvavan.facebookanalyticslibrary;

public final class R {

    public static final class array {

        public static final int analytics_dispatcher_classes = 0x7f0b0007;
    }

    public static final class attr {

        public static final int com_facebook_auxiliary_view_position = 0x7f010198;
        public static final int com_facebook_confirm_logout = 0x7f01019a;
        public static final int com_facebook_foreground_color = 0x7f010194;
        public static final int com_facebook_horizontal_alignment = 0x7f010199;
        public static final int com_facebook_is_cropped = 0x7f01019f;
        public static final int com_facebook_login_text = 0x7f01019b;
        public static final int com_facebook_logout_text = 0x7f01019c;
        public static final int com_facebook_object_id = 0x7f010195;
        public static final int com_facebook_object_type = 0x7f010196;
        public static final int com_facebook_preset_size = 0x7f01019e;
        public static final int com_facebook_style = 0x7f010197;
        public static final int com_facebook_tooltip_mode = 0x7f01019d;
    }

    public static final class color {

        public static final int com_facebook_blue = 0x7f11004c;
        public static final int com_facebook_button_background_color = 0x7f11004d;
        public static final int com_facebook_button_background_color_disabled = 0x7f11004e;
        public static final int com_facebook_button_background_color_pressed = 0x7f11004f;
        public static final int com_facebook_button_like_background_color_selected = 0x7f110050;
        public static final int com_facebook_button_login_silver_background_color = 0x7f110051;
        public static final int com_facebook_button_login_silver_background_color_pressed = 0x7f110052;
        public static final int com_facebook_button_send_background_color = 0x7f110053;
        public static final int com_facebook_button_send_background_color_pressed = 0x7f110054;
        public static final int com_facebook_likeboxcountview_border_color = 0x7f110055;
        public static final int com_facebook_likeboxcountview_text_color = 0x7f110056;
        public static final int com_facebook_likeview_text_color = 0x7f110057;
        public static final int com_facebook_share_button_text_color = 0x7f110058;
    }

    public static final class dimen {

        public static final int com_facebook_likeboxcountview_border_radius = 0x7f0c008e;
        public static final int com_facebook_likeboxcountview_border_width = 0x7f0c008f;
        public static final int com_facebook_likeboxcountview_caret_height = 0x7f0c0090;
        public static final int com_facebook_likeboxcountview_caret_width = 0x7f0c0091;
        public static final int com_facebook_likeboxcountview_text_padding = 0x7f0c0092;
        public static final int com_facebook_likeboxcountview_text_size = 0x7f0c0093;
        public static final int com_facebook_likeview_edge_padding = 0x7f0c0094;
        public static final int com_facebook_likeview_internal_padding = 0x7f0c0095;
        public static final int com_facebook_likeview_text_size = 0x7f0c0096;
        public static final int com_facebook_profilepictureview_preset_size_large = 0x7f0c0097;
        public static final int com_facebook_profilepictureview_preset_size_normal = 0x7f0c0098;
        public static final int com_facebook_profilepictureview_preset_size_small = 0x7f0c0099;
        public static final int com_facebook_share_button_compound_drawable_padding = 0x7f0c009a;
        public static final int com_facebook_share_button_padding_bottom = 0x7f0c009b;
        public static final int com_facebook_share_button_padding_left = 0x7f0c009c;
        public static final int com_facebook_share_button_padding_right = 0x7f0c009d;
        public static final int com_facebook_share_button_padding_top = 0x7f0c009e;
        public static final int com_facebook_share_button_text_size = 0x7f0c009f;
        public static final int com_facebook_tooltip_horizontal_padding = 0x7f0c00a0;
    }

    public static final class drawable {

        public static final int com_facebook_button_background = 0x7f02017d;
        public static final int com_facebook_button_icon = 0x7f02017e;
        public static final int com_facebook_button_like_background = 0x7f02017f;
        public static final int com_facebook_button_like_icon_selected = 0x7f020180;
        public static final int com_facebook_button_login_silver_background = 0x7f020181;
        public static final int com_facebook_button_send_background = 0x7f020182;
        public static final int com_facebook_button_send_icon = 0x7f020183;
        public static final int com_facebook_close = 0x7f020184;
        public static final int com_facebook_profile_picture_blank_portrait = 0x7f020185;
        public static final int com_facebook_profile_picture_blank_square = 0x7f020186;
        public static final int com_facebook_tooltip_black_background = 0x7f020187;
        public static final int com_facebook_tooltip_black_bottomnub = 0x7f020188;
        public static final int com_facebook_tooltip_black_topnub = 0x7f020189;
        public static final int com_facebook_tooltip_black_xout = 0x7f02018a;
        public static final int com_facebook_tooltip_blue_background = 0x7f02018b;
        public static final int com_facebook_tooltip_blue_bottomnub = 0x7f02018c;
        public static final int com_facebook_tooltip_blue_topnub = 0x7f02018d;
        public static final int com_facebook_tooltip_blue_xout = 0x7f02018e;
        public static final int messenger_bubble_large_blue = 0x7f02021b;
        public static final int messenger_bubble_large_white = 0x7f02021c;
        public static final int messenger_bubble_small_blue = 0x7f02021d;
        public static final int messenger_bubble_small_white = 0x7f02021e;
        public static final int messenger_button_blue_bg_round = 0x7f02021f;
        public static final int messenger_button_blue_bg_selector = 0x7f020220;
        public static final int messenger_button_send_round_shadow = 0x7f020221;
        public static final int messenger_button_white_bg_round = 0x7f020222;
        public static final int messenger_button_white_bg_selector = 0x7f020223;
    }

    public static final class id {

        public static final int automatic = 0x7f120076;
        public static final int bottom = 0x7f12003f;
        public static final int box_count = 0x7f120073;
        public static final int button = 0x7f120074;
        public static final int center = 0x7f120040;
        public static final int com_facebook_body_frame = 0x7f12014d;
        public static final int com_facebook_button_xout = 0x7f12014f;
        public static final int com_facebook_fragment_container = 0x7f12014b;
        public static final int com_facebook_login_activity_progress_bar = 0x7f12014c;
        public static final int com_facebook_tooltip_bubble_view_bottom_pointer = 0x7f120151;
        public static final int com_facebook_tooltip_bubble_view_text_body = 0x7f120150;
        public static final int com_facebook_tooltip_bubble_view_top_pointer = 0x7f12014e;
        public static final int display_always = 0x7f120077;
        public static final int inline = 0x7f120075;
        public static final int large = 0x7f120079;
        public static final int left = 0x7f120045;
        public static final int messenger_send_button = 0x7f1201b2;
        public static final int never_display = 0x7f120078;
        public static final int normal = 0x7f120025;
        public static final int open_graph = 0x7f120070;
        public static final int page = 0x7f120071;
        public static final int right = 0x7f120046;
        public static final int small = 0x7f12007a;
        public static final int standard = 0x7f12006a;
        public static final int top = 0x7f120048;
        public static final int unknown = 0x7f120072;
    }

    public static final class layout {

        public static final int com_facebook_activity_layout = 0x7f030051;
        public static final int com_facebook_login_fragment = 0x7f030052;
        public static final int com_facebook_tooltip_bubble = 0x7f030053;
        public static final int messenger_button_send_blue_large = 0x7f030088;
        public static final int messenger_button_send_blue_round = 0x7f030089;
        public static final int messenger_button_send_blue_small = 0x7f03008a;
        public static final int messenger_button_send_white_large = 0x7f03008b;
        public static final int messenger_button_send_white_round = 0x7f03008c;
        public static final int messenger_button_send_white_small = 0x7f03008d;
    }

    public static final class string {

        public static final int app_name = 0x7f090193;
        public static final int com_facebook_image_download_unknown_error = 0x7f090013;
        public static final int com_facebook_internet_permission_error_message = 0x7f090014;
        public static final int com_facebook_internet_permission_error_title = 0x7f090015;
        public static final int com_facebook_like_button_liked = 0x7f090016;
        public static final int com_facebook_like_button_not_liked = 0x7f090017;
        public static final int com_facebook_loading = 0x7f090018;
        public static final int com_facebook_loginview_cancel_action = 0x7f090019;
        public static final int com_facebook_loginview_log_in_button = 0x7f09001a;
        public static final int com_facebook_loginview_log_in_button_long = 0x7f09001b;
        public static final int com_facebook_loginview_log_out_action = 0x7f09001c;
        public static final int com_facebook_loginview_log_out_button = 0x7f09001d;
        public static final int com_facebook_loginview_logged_in_as = 0x7f09001e;
        public static final int com_facebook_loginview_logged_in_using_facebook = 0x7f09001f;
        public static final int com_facebook_send_button_text = 0x7f090020;
        public static final int com_facebook_share_button_text = 0x7f090021;
        public static final int com_facebook_tooltip_default = 0x7f090022;
        public static final int facebook_analytics_activity_to_track = 0x7f09034e;
        public static final int facebook_analytics_default_app_id = 0x7f09034f;
        public static final int messenger_send_button_text = 0x7f090037;
    }

    public static final class style {

        public static final int MessengerButton = 0x7f0d00e3;
        public static final int MessengerButtonText = 0x7f0d00ea;
        public static final int MessengerButtonText_Blue = 0x7f0d00eb;
        public static final int MessengerButtonText_Blue_Large = 0x7f0d00ec;
        public static final int MessengerButtonText_Blue_Small = 0x7f0d00ed;
        public static final int MessengerButtonText_White = 0x7f0d00ee;
        public static final int MessengerButtonText_White_Large = 0x7f0d00ef;
        public static final int MessengerButtonText_White_Small = 0x7f0d00f0;
        public static final int MessengerButton_Blue = 0x7f0d00e4;
        public static final int MessengerButton_Blue_Large = 0x7f0d00e5;
        public static final int MessengerButton_Blue_Small = 0x7f0d00e6;
        public static final int MessengerButton_White = 0x7f0d00e7;
        public static final int MessengerButton_White_Large = 0x7f0d00e8;
        public static final int MessengerButton_White_Small = 0x7f0d00e9;
        public static final int com_facebook_button = 0x7f0d01b5;
        public static final int com_facebook_button_like = 0x7f0d01b6;
        public static final int com_facebook_button_send = 0x7f0d01b7;
        public static final int com_facebook_button_share = 0x7f0d01b8;
        public static final int com_facebook_loginview_default_style = 0x7f0d01b9;
        public static final int com_facebook_loginview_silver_style = 0x7f0d01ba;
        public static final int tooltip_bubble_text = 0x7f0d01bc;
    }

    public static final class styleable {

        public static final int[] com_facebook_like_view = {0x7f010194, 0x7f010195, 0x7f010196, 0x7f010197, 0x7f010198, 0x7f010199};
        public static final int com_facebook_like_view_com_facebook_auxiliary_view_position = 0x4;
        public static final int com_facebook_like_view_com_facebook_foreground_color = 0x0;
        public static final int com_facebook_like_view_com_facebook_horizontal_alignment = 0x5;
        public static final int com_facebook_like_view_com_facebook_object_id = 0x1;
        public static final int com_facebook_like_view_com_facebook_object_type = 0x2;
        public static final int com_facebook_like_view_com_facebook_style = 0x3;
        public static final int[] com_facebook_login_view = {0x7f01019a, 0x7f01019b, 0x7f01019c, 0x7f01019d};
        public static final int com_facebook_login_view_com_facebook_confirm_logout = 0x0;
        public static final int com_facebook_login_view_com_facebook_login_text = 0x1;
        public static final int com_facebook_login_view_com_facebook_logout_text = 0x2;
        public static final int com_facebook_login_view_com_facebook_tooltip_mode = 0x3;
        public static final int[] com_facebook_profile_picture_view = {0x7f01019e, 0x7f01019f};
        public static final int com_facebook_profile_picture_view_com_facebook_is_cropped = 0x1;
        public static final int com_facebook_profile_picture_view_com_facebook_preset_size = 0x0;
    }
}
