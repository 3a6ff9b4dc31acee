package com.google.android.gms.appindexing;

public final class R {
    public static final class styleable {
        public static final int[] LoadingImageView = new int[]{2130772248, 2130772249, 2130772250};
        public static final int LoadingImageView_circleCrop = 2;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 0;
        public static final int[] SignInButton = new int[]{2130772330, 2130772331, 2130772332};
        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_colorScheme = 1;
        public static final int SignInButton_scopeUris = 2;
    }

    public static final class color {
        public static final int common_action_bar_splitter = 2131492991;
        public static final int common_google_signin_btn_text_dark = 2131493431;
        public static final int common_google_signin_btn_text_dark_default = 2131492992;
        public static final int common_google_signin_btn_text_dark_disabled = 2131492993;
        public static final int common_google_signin_btn_text_dark_focused = 2131492994;
        public static final int common_google_signin_btn_text_dark_pressed = 2131492995;
        public static final int common_google_signin_btn_text_light = 2131493432;
        public static final int common_google_signin_btn_text_light_default = 2131492996;
        public static final int common_google_signin_btn_text_light_disabled = 2131492997;
        public static final int common_google_signin_btn_text_light_focused = 2131492998;
        public static final int common_google_signin_btn_text_light_pressed = 2131492999;
        public static final int common_plus_signin_btn_text_dark = 2131493433;
        public static final int common_plus_signin_btn_text_dark_default = 2131493000;
        public static final int common_plus_signin_btn_text_dark_disabled = 2131493001;
        public static final int common_plus_signin_btn_text_dark_focused = 2131493002;
        public static final int common_plus_signin_btn_text_dark_pressed = 2131493003;
        public static final int common_plus_signin_btn_text_light = 2131493434;
        public static final int common_plus_signin_btn_text_light_default = 2131493004;
        public static final int common_plus_signin_btn_text_light_disabled = 2131493005;
        public static final int common_plus_signin_btn_text_light_focused = 2131493006;
        public static final int common_plus_signin_btn_text_light_pressed = 2131493007;
    }

    public static final class style {
    }

    public static final class integer {
        public static final int google_play_services_version = 2131361809;
    }

    public static final class dimen {
    }

    public static final class attr {
        public static final int buttonSize = 2130772330;
        public static final int circleCrop = 2130772250;
        public static final int colorScheme = 2130772331;
        public static final int imageAspectRatio = 2130772249;
        public static final int imageAspectRatioAdjust = 2130772248;
        public static final int scopeUris = 2130772332;
    }

    public static final class id {
        public static final int adjust_height = 2131558581;
        public static final int adjust_width = 2131558582;
        public static final int auto = 2131558556;
        public static final int dark = 2131558597;
        public static final int icon_only = 2131558594;
        public static final int light = 2131558598;
        public static final int none = 2131558539;
        public static final int normal = 2131558535;
        public static final int standard = 2131558595;
        public static final int wide = 2131558596;
        public static final int wrap_content = 2131558555;
    }

    public static final class raw {
    }

    public static final class drawable {
        public static final int common_full_open_on_phone = 2130837870;
        public static final int common_google_signin_btn_icon_dark = 2130837871;
        public static final int common_google_signin_btn_icon_dark_disabled = 2130837872;
        public static final int common_google_signin_btn_icon_dark_focused = 2130837873;
        public static final int common_google_signin_btn_icon_dark_normal = 2130837874;
        public static final int common_google_signin_btn_icon_dark_pressed = 2130837875;
        public static final int common_google_signin_btn_icon_light = 2130837876;
        public static final int common_google_signin_btn_icon_light_disabled = 2130837877;
        public static final int common_google_signin_btn_icon_light_focused = 2130837878;
        public static final int common_google_signin_btn_icon_light_normal = 2130837879;
        public static final int common_google_signin_btn_icon_light_pressed = 2130837880;
        public static final int common_google_signin_btn_text_dark = 2130837881;
        public static final int common_google_signin_btn_text_dark_disabled = 2130837882;
        public static final int common_google_signin_btn_text_dark_focused = 2130837883;
        public static final int common_google_signin_btn_text_dark_normal = 2130837884;
        public static final int common_google_signin_btn_text_dark_pressed = 2130837885;
        public static final int common_google_signin_btn_text_light = 2130837886;
        public static final int common_google_signin_btn_text_light_disabled = 2130837887;
        public static final int common_google_signin_btn_text_light_focused = 2130837888;
        public static final int common_google_signin_btn_text_light_normal = 2130837889;
        public static final int common_google_signin_btn_text_light_pressed = 2130837890;
        public static final int common_ic_googleplayservices = 2130837891;
        public static final int common_plus_signin_btn_icon_dark = 2130837892;
        public static final int common_plus_signin_btn_icon_dark_disabled = 2130837893;
        public static final int common_plus_signin_btn_icon_dark_focused = 2130837894;
        public static final int common_plus_signin_btn_icon_dark_normal = 2130837895;
        public static final int common_plus_signin_btn_icon_dark_pressed = 2130837896;
        public static final int common_plus_signin_btn_icon_light = 2130837897;
        public static final int common_plus_signin_btn_icon_light_disabled = 2130837898;
        public static final int common_plus_signin_btn_icon_light_focused = 2130837899;
        public static final int common_plus_signin_btn_icon_light_normal = 2130837900;
        public static final int common_plus_signin_btn_icon_light_pressed = 2130837901;
        public static final int common_plus_signin_btn_text_dark = 2130837902;
        public static final int common_plus_signin_btn_text_dark_disabled = 2130837903;
        public static final int common_plus_signin_btn_text_dark_focused = 2130837904;
        public static final int common_plus_signin_btn_text_dark_normal = 2130837905;
        public static final int common_plus_signin_btn_text_dark_pressed = 2130837906;
        public static final int common_plus_signin_btn_text_light = 2130837907;
        public static final int common_plus_signin_btn_text_light_disabled = 2130837908;
        public static final int common_plus_signin_btn_text_light_focused = 2130837909;
        public static final int common_plus_signin_btn_text_light_normal = 2130837910;
        public static final int common_plus_signin_btn_text_light_pressed = 2130837911;
    }

    public static final class string {
        public static final int auth_google_play_services_client_facebook_display_name = 2131099791;
        public static final int auth_google_play_services_client_google_display_name = 2131099792;
        public static final int common_google_play_services_api_unavailable_text = 2131099667;
        public static final int common_google_play_services_enable_button = 2131099668;
        public static final int common_google_play_services_enable_text = 2131099669;
        public static final int common_google_play_services_enable_title = 2131099670;
        public static final int common_google_play_services_install_button = 2131099671;
        public static final int common_google_play_services_install_text_phone = 2131099672;
        public static final int common_google_play_services_install_text_tablet = 2131099673;
        public static final int common_google_play_services_install_title = 2131099674;
        public static final int common_google_play_services_invalid_account_text = 2131099675;
        public static final int common_google_play_services_invalid_account_title = 2131099676;
        public static final int common_google_play_services_network_error_text = 2131099677;
        public static final int common_google_play_services_network_error_title = 2131099678;
        public static final int common_google_play_services_notification_ticker = 2131099679;
        public static final int common_google_play_services_restricted_profile_text = 2131099680;
        public static final int common_google_play_services_restricted_profile_title = 2131099681;
        public static final int common_google_play_services_sign_in_failed_text = 2131099682;
        public static final int common_google_play_services_sign_in_failed_title = 2131099683;
        public static final int common_google_play_services_unknown_issue = 2131099684;
        public static final int common_google_play_services_unsupported_text = 2131099685;
        public static final int common_google_play_services_unsupported_title = 2131099686;
        public static final int common_google_play_services_update_button = 2131099687;
        public static final int common_google_play_services_update_text = 2131099688;
        public static final int common_google_play_services_update_title = 2131099689;
        public static final int common_google_play_services_updating_text = 2131099690;
        public static final int common_google_play_services_updating_title = 2131099691;
        public static final int common_google_play_services_wear_update_text = 2131099692;
        public static final int common_open_on_phone = 2131099693;
        public static final int common_signin_button_text = 2131099694;
        public static final int common_signin_button_text_long = 2131099695;
    }

    public static final class layout {
    }
}
