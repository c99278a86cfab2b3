package com.up.ads;

public final class R {
    public static final class color {
        public static final int ad_bg_color_green = 0x7f0b0007;
        public static final int ad_inner_color_gray_dark = 0x7f0b0008;
        public static final int ad_inner_color_gray_light = 0x7f0b0009;
        public static final int ad_inner_color_line = 0x7f0b000a;
        public static final int debug_color_gray = 0x7f0b0037;
        public static final int debug_color_green = 0x7f0b0038;
        public static final int debug_text_color_dark = 0x7f0b0039;
        public static final int debug_text_color_gray = 0x7f0b003a;
        public static final int debug_text_color_light = 0x7f0b003b;
        public static final int debug_text_color_white = 0x7f0b003c;
        public static final int playable_ad_translucent = 0x7f0b0058;
    }
    public static final class drawable {
        public static final int ad_dialog_bg = 0x7f020053;
        public static final int ad_fbn_ad_icon = 0x7f020054;
        public static final int ad_fbn_close = 0x7f020055;
        public static final int ad_icon_approved = 0x7f020056;
        public static final int ad_icon_error = 0x7f020057;
        public static final int ad_icon_expand = 0x7f020058;
        public static final int ad_icon_play_orange = 0x7f020059;
        public static final int ad_icon_play_refresh = 0x7f02005a;
        public static final int ad_icon_play_unlink = 0x7f02005b;
        public static final int ad_icon_play_white = 0x7f02005c;
        public static final int ad_icon_question = 0x7f02005d;
        public static final int ad_icon_warning = 0x7f02005e;
        public static final int ad_inner_btn_bg_gray = 0x7f02005f;
        public static final int ad_inner_btn_bg_green_large = 0x7f020060;
        public static final int ad_inner_btn_bg_green_long = 0x7f020061;
        public static final int ad_inner_btn_bg_green_middle = 0x7f020062;
        public static final int ad_inner_btn_cancel = 0x7f020063;
        public static final int ad_inner_btn_close_ads = 0x7f020064;
        public static final int ad_inner_btn_close_exit = 0x7f020065;
        public static final int ad_inner_btn_close_inner = 0x7f020066;
        public static final int ad_inner_circle = 0x7f020067;
        public static final int ad_view_coner = 0x7f020068;
    }
    public static final class id {
        public static final int adUnionLayout = 0x7f0d0080;
        public static final int ad_apps_ads_close = 0x7f0d0076;
        public static final int ad_apps_ads_title = 0x7f0d0077;
        public static final int ad_apps_ads_webview = 0x7f0d0078;
        public static final int ad_debug_explain = 0x7f0d0082;
        public static final int ad_debug_header = 0x7f0d007f;
        public static final int ad_debug_layout = 0x7f0d00a1;
        public static final int ad_debug_listView = 0x7f0d00a0;
        public static final int ad_debug_placement = 0x7f0d009f;
        public static final int ad_debug_ready = 0x7f0d00a3;
        public static final int ad_debug_sdk = 0x7f0d00a5;
        public static final int ad_debug_server = 0x7f0d00a6;
        public static final int ad_debug_status = 0x7f0d007a;
        public static final int ad_debug_title = 0x7f0d0079;
        public static final int ad_debug_token = 0x7f0d00a2;
        public static final int ad_debug_union = 0x7f0d00a4;
        public static final int ad_debug_viewpager = 0x7f0d007b;
        public static final int ad_dialog_msg = 0x7f0d0083;
        public static final int ad_dialog_ok = 0x7f0d0084;
        public static final int ad_inner_close = 0x7f0d0097;
        public static final int ad_inner_close_text = 0x7f0d0098;
        public static final int ad_inner_exit_confirm_text = 0x7f0d008a;
        public static final int ad_inner_exit_list_bottom_layout = 0x7f0d0086;
        public static final int ad_inner_exit_list_button_cancel = 0x7f0d0089;
        public static final int ad_inner_exit_list_button_more = 0x7f0d0087;
        public static final int ad_inner_exit_list_button_yes = 0x7f0d0088;
        public static final int ad_inner_exit_list_close = 0x7f0d0085;
        public static final int ad_inner_exit_list_item_desc = 0x7f0d008f;
        public static final int ad_inner_exit_list_item_free = 0x7f0d008d;
        public static final int ad_inner_exit_list_item_icon = 0x7f0d008c;
        public static final int ad_inner_exit_list_item_title = 0x7f0d008e;
        public static final int ad_inner_exit_list_list = 0x7f0d008b;
        public static final int ad_inner_exit_single_bottom_layout = 0x7f0d0090;
        public static final int ad_inner_exit_single_button_cancel = 0x7f0d0093;
        public static final int ad_inner_exit_single_button_more = 0x7f0d0091;
        public static final int ad_inner_exit_single_button_yes = 0x7f0d0092;
        public static final int ad_inner_exit_single_image = 0x7f0d0094;
        public static final int ad_inner_image = 0x7f0d0095;
        public static final int ad_inner_play = 0x7f0d0096;
        public static final int ad_name = 0x7f0d009c;
        public static final int ad_union_layout = 0x7f0d0099;
        public static final int ad_version = 0x7f0d009d;
        public static final int iconButton = 0x7f0d00a8;
        public static final int iconClickArea = 0x7f0d00a7;
        public static final int iconGifImageView = 0x7f0d00aa;
        public static final int iconTitle = 0x7f0d00a9;
        public static final int icon_ad_explain = 0x7f0d007c;
        public static final int icon_ad_refresh = 0x7f0d007e;
        public static final int icon_ad_state = 0x7f0d009a;
        public static final int layout_ad_play = 0x7f0d009b;
        public static final int logMessageLayout = 0x7f0d0081;
        public static final int log_message = 0x7f0d009e;
        public static final int txt_ad_type = 0x7f0d007d;
    }
    public static final class layout {
        public static final int ad_activity_apps_ads = 0x7f03001d;
        public static final int ad_activity_debug = 0x7f03001e;
        public static final int ad_activity_debug_explain = 0x7f03001f;
        public static final int ad_activity_debug_header = 0x7f030020;
        public static final int ad_activity_debug_interstitial = 0x7f030021;
        public static final int ad_activity_debug_video = 0x7f030022;
        public static final int ad_activity_dialog = 0x7f030023;
        public static final int ad_activity_exit_list = 0x7f030024;
        public static final int ad_activity_exit_list_item = 0x7f030025;
        public static final int ad_activity_exit_single = 0x7f030026;
        public static final int ad_activity_inner = 0x7f030027;
        public static final int ad_item_debug_ad_union = 0x7f030028;
        public static final int ad_item_debug_log_view = 0x7f030029;
        public static final int ad_play_fragment_debug = 0x7f03002a;
        public static final int ad_play_fragment_debug_item = 0x7f03002b;
        public static final int ad_sdk_fragment_debug = 0x7f03002c;
        public static final int ad_sdk_fragment_debug_item = 0x7f03002d;
        public static final int ad_view_icon_ads = 0x7f03002e;
    }
    public static final class string {
        public static final int ad_app_key = 0x7f07002a;
        public static final int ad_apps_title = 0x7f07002b;
        public static final int ad_close_tip = 0x7f07001d;
        public static final int ad_exit_free = 0x7f07002c;
        public static final int ad_exit_game = 0x7f07002d;
        public static final int ad_exit_more = 0x7f07002e;
        public static final int ad_exit_no = 0x7f07002f;
        public static final int ad_exit_yes = 0x7f070030;
        public static final int ad_gdpr_accept = 0x7f070031;
        public static final int ad_gdpr_define = 0x7f070032;
        public static final int ad_gdpr_message = 0x7f070033;
        public static final int ad_inner_close = 0x7f070034;
        public static final int ad_inner_play = 0x7f070035;
    }
    public static final class style {
        public static final int PlayableAdTranslucentStyle = 0x7f0900e7;
        public static final int Theme_NendAd_Interstitial = 0x7f09012e;
        public static final int UpAlertDialogStyle = 0x7f090136;
        public static final int UpDialogStyle = 0x7f090137;
    }
}
