package com.mivizo.GoogleTest;

public final class R {
    public static final class attr {
        public static int cameraBearing=0x7f010001;
        public static int cameraTargetLat=0x7f010002;
        public static int cameraTargetLng=0x7f010003;
        public static int cameraTilt=0x7f010004;
        public static int cameraZoom=0x7f010005;
        public static int confirm_logout=0x7f01001a;
        public static int done_button_background=0x7f010014;
        public static int done_button_text=0x7f010012;
        public static int extra_fields=0x7f01000f;
        public static int fetch_user_info=0x7f01001b;
        public static int is_cropped=0x7f01001f;
        public static int login_text=0x7f01001c;
        public static int logout_text=0x7f01001d;
        public static int mapType=0x7f010000;
        public static int multi_select=0x7f010015;
        public static int preset_size=0x7f01001e;
        public static int radius_in_meters=0x7f010016;
        public static int results_limit=0x7f010017;
        public static int search_text=0x7f010018;
        public static int show_pictures=0x7f01000e;
        public static int show_search_box=0x7f010019;
        public static int show_title_bar=0x7f010010;
        public static int title_bar_background=0x7f010013;
        public static int title_text=0x7f010011;
        public static int uiCompass=0x7f010006;
        public static int uiRotateGestures=0x7f010007;
        public static int uiScrollGestures=0x7f010008;
        public static int uiTiltGestures=0x7f010009;
        public static int uiZoomControls=0x7f01000a;
        public static int uiZoomGestures=0x7f01000b;
        public static int useViewLifecycle=0x7f01000c;
        public static int zOrderOnTop=0x7f01000d;
    }
    public static final class color {
        public static int common_action_bar_splitter=0x7f030009;
        public static int common_signin_btn_dark_text_default=0x7f030000;
        public static int common_signin_btn_dark_text_disabled=0x7f030002;
        public static int common_signin_btn_dark_text_focused=0x7f030003;
        public static int common_signin_btn_dark_text_pressed=0x7f030001;
        public static int common_signin_btn_default_background=0x7f030008;
        public static int common_signin_btn_light_text_default=0x7f030004;
        public static int common_signin_btn_light_text_disabled=0x7f030006;
        public static int common_signin_btn_light_text_focused=0x7f030007;
        public static int common_signin_btn_light_text_pressed=0x7f030005;
        public static int common_signin_btn_text_dark=0x7f03000a;
        public static int common_signin_btn_text_light=0x7f03000b;
    }
    public static final class drawable {
        public static int common_signin_btn_icon_dark=0x7f020000;
        public static int common_signin_btn_icon_disabled_dark=0x7f020001;
        public static int common_signin_btn_icon_disabled_focus_dark=0x7f020002;
        public static int common_signin_btn_icon_disabled_focus_light=0x7f020003;
        public static int common_signin_btn_icon_disabled_light=0x7f020004;
        public static int common_signin_btn_icon_focus_dark=0x7f020005;
        public static int common_signin_btn_icon_focus_light=0x7f020006;
        public static int common_signin_btn_icon_light=0x7f020007;
        public static int common_signin_btn_icon_normal_dark=0x7f020008;
        public static int common_signin_btn_icon_normal_light=0x7f020009;
        public static int common_signin_btn_icon_pressed_dark=0x7f02000a;
        public static int common_signin_btn_icon_pressed_light=0x7f02000b;
        public static int common_signin_btn_text_dark=0x7f02000c;
        public static int common_signin_btn_text_disabled_dark=0x7f02000d;
        public static int common_signin_btn_text_disabled_focus_dark=0x7f02000e;
        public static int common_signin_btn_text_disabled_focus_light=0x7f02000f;
        public static int common_signin_btn_text_disabled_light=0x7f020010;
        public static int common_signin_btn_text_focus_dark=0x7f020011;
        public static int common_signin_btn_text_focus_light=0x7f020012;
        public static int common_signin_btn_text_light=0x7f020013;
        public static int common_signin_btn_text_normal_dark=0x7f020014;
        public static int common_signin_btn_text_normal_light=0x7f020015;
        public static int common_signin_btn_text_pressed_dark=0x7f020016;
        public static int common_signin_btn_text_pressed_light=0x7f020017;
    }
    public static final class id {
        public static int hybrid=0x7f040004;
        public static int large=0x7f040006;
        public static int none=0x7f040000;
        public static int normal=0x7f040001;
        public static int satellite=0x7f040002;
        public static int small=0x7f040005;
        public static int terrain=0x7f040003;
    }
    public static final class string {
        public static int action_settings=0x7f050018;
        public static int app_id=0x7f050017;
        public static int app_name=0x7f050015;
        public static int auth_client_availability_notification_title=0x7f05000f;
        public static int auth_client_play_services_err_notification_msg=0x7f050010;
        public static int auth_client_requested_by_msg=0x7f050011;
        public static int common_google_play_services_enable_button=0x7f050006;
        public static int common_google_play_services_enable_text=0x7f050005;
        public static int common_google_play_services_enable_title=0x7f050004;
        public static int common_google_play_services_install_button=0x7f050003;
        public static int common_google_play_services_install_text_phone=0x7f050001;
        public static int common_google_play_services_install_text_tablet=0x7f050002;
        public static int common_google_play_services_install_title=0x7f050000;
        public static int common_google_play_services_unknown_issue=0x7f050009;
        public static int common_google_play_services_unsupported_text=0x7f05000b;
        public static int common_google_play_services_unsupported_title=0x7f05000a;
        public static int common_google_play_services_update_button=0x7f05000c;
        public static int common_google_play_services_update_text=0x7f050008;
        public static int common_google_play_services_update_title=0x7f050007;
        public static int common_signin_button_text=0x7f05000d;
        public static int common_signin_button_text_long=0x7f05000e;
        public static int hello_world=0x7f050016;
        public static int location_client_ulr_inactive_age_under_13=0x7f050012;
        public static int location_client_ulr_inactive_age_unknown=0x7f050013;
        public static int location_client_ulr_inactive_unknown_restriction=0x7f050014;
    }
    public static final class styleable {
        public static final int[] MapAttrs = { 0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007, 0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b, 0x7f01000c, 0x7f01000d };
        public static final int MapAttrs_cameraBearing = 1;
        public static final int MapAttrs_cameraTargetLat = 2;
        public static final int MapAttrs_cameraTargetLng = 3;
        public static final int MapAttrs_cameraTilt = 4;
        public static final int MapAttrs_cameraZoom = 5;
        public static final int MapAttrs_mapType = 0;
        public static final int MapAttrs_uiCompass = 6;
        public static final int MapAttrs_uiRotateGestures = 7;
        public static final int MapAttrs_uiScrollGestures = 8;
        public static final int MapAttrs_uiTiltGestures = 9;
        public static final int MapAttrs_uiZoomControls = 10;
        public static final int MapAttrs_uiZoomGestures = 11;
        public static final int MapAttrs_useViewLifecycle = 12;
        public static final int MapAttrs_zOrderOnTop = 13;
        public static final int[] com_facebook_friend_picker_fragment = { 0x7f010015 };
        public static final int com_facebook_friend_picker_fragment_multi_select = 0;
        public static final int[] com_facebook_login_view = { 0x7f01001a, 0x7f01001b, 0x7f01001c, 0x7f01001d };
        public static final int com_facebook_login_view_confirm_logout = 0;
        public static final int com_facebook_login_view_fetch_user_info = 1;
        public static final int com_facebook_login_view_login_text = 2;
        public static final int com_facebook_login_view_logout_text = 3;
        public static final int[] com_facebook_picker_fragment = { 0x7f01000e, 0x7f01000f, 0x7f010010, 0x7f010011, 0x7f010012, 0x7f010013, 0x7f010014 };
        public static final int com_facebook_picker_fragment_done_button_background = 6;
        public static final int com_facebook_picker_fragment_done_button_text = 4;
        public static final int com_facebook_picker_fragment_extra_fields = 1;
        public static final int com_facebook_picker_fragment_show_pictures = 0;
        public static final int com_facebook_picker_fragment_show_title_bar = 2;
        public static final int com_facebook_picker_fragment_title_bar_background = 5;
        public static final int com_facebook_picker_fragment_title_text = 3;
        public static final int[] com_facebook_place_picker_fragment = { 0x7f010016, 0x7f010017, 0x7f010018, 0x7f010019 };
        public static final int com_facebook_place_picker_fragment_radius_in_meters = 0;
        public static final int com_facebook_place_picker_fragment_results_limit = 1;
        public static final int com_facebook_place_picker_fragment_search_text = 2;
        public static final int com_facebook_place_picker_fragment_show_search_box = 3;
        public static final int[] com_facebook_profile_picture_view = { 0x7f01001e, 0x7f01001f };
        public static final int com_facebook_profile_picture_view_is_cropped = 1;
        public static final int com_facebook_profile_picture_view_preset_size = 0;
    }
}
