package com.zalsavel.location.phone.whistleclap;

public final class R {
  private R() {}

  public static final class color {
    private color() {}

    public static int black=0x7f050021;

    public static int ic_launcher_background=0x7f05006b;

    public static int primary=0x7f0502f9;

    public static int purple_200=0x7f050302;

    public static int purple_500=0x7f050303;

    public static int purple_700=0x7f050304;

    public static int teal_200=0x7f050311;

    public static int teal_700=0x7f050312;

    public static int white=0x7f050317;
  }

  public static final class drawable {
    private drawable() {}

    public static int baseline_cancel_24=0x7f07008b;

    public static int baseline_check_circle_24=0x7f07008c;

    public static int baseline_error_24=0x7f07008d;

    public static int baseline_info_24=0x7f07008e;

    public static int baseline_my_location_24=0x7f07008f;

    public static int baseline_share_24=0x7f070090;

    public static int baseline_thumb_up_alt_24=0x7f070091;

    public static int bg_splash=0x7f070092;

    public static int crown_svgrepo_com__3_=0x7f0700ae;

    public static int ic_activate=0x7f0700b6;

    public static int ic_activate_notification=0x7f0700b7;

    public static int ic_activate_off=0x7f0700b8;

    public static int ic_activate_on=0x7f0700b9;

    public static int ic_back_press=0x7f0700bb;

    public static int ic_battery=0x7f0700bc;

    public static int ic_battery_2=0x7f0700bd;

    public static int ic_clap=0x7f0700c4;

    public static int ic_clap_2=0x7f0700c5;

    public static int ic_flash=0x7f0700c8;

    public static int ic_flash_2=0x7f0700c9;

    public static int ic_launcher=0x7f0700cb;

    public static int ic_launcher_background=0x7f0700cc;

    public static int ic_launcher_foreground=0x7f0700cd;

    public static int ic_music=0x7f0700d5;

    public static int ic_music_2=0x7f0700d6;

    public static int ic_my_location=0x7f0700d7;

    public static int ic_start_button=0x7f0700d9;

    public static int ic_vibrate=0x7f0700da;

    public static int ic_vibrate_2=0x7f0700db;

    public static int ic_whistle=0x7f0700dc;

    public static int ic_whistle_2=0x7f0700dd;

    public static int img1=0x7f0700de;

    public static int img2=0x7f0700df;

    public static int img3=0x7f0700e0;

    public static int img4=0x7f0700e1;

    public static int splash_bg=0x7f07012a;
  }

  public static final class id {
    private id() {}

    public static int adLabel=0x7f080046;

    public static int ad_advertiser=0x7f080047;

    public static int ad_app_icon=0x7f080048;

    public static int ad_body=0x7f080049;

    public static int ad_call_to_action=0x7f08004a;

    public static int ad_choices_container=0x7f08004b;

    public static int ad_headline=0x7f08004c;

    public static int ad_media=0x7f08004d;

    public static int ad_price=0x7f08004e;

    public static int ad_stars=0x7f08004f;

    public static int ad_store=0x7f080050;

    public static int constraintLayout=0x7f08008d;

    public static int fbAdLayout=0x7f0800cd;

    public static int nativeAdLayout=0x7f080150;

    public static int nativeAdLayoutWithShimmer=0x7f080151;

    public static int native_ad_body=0x7f080152;

    public static int native_ad_call_to_action=0x7f080153;

    public static int native_ad_icon=0x7f080154;

    public static int native_ad_media=0x7f080155;

    public static int native_ad_social_context=0x7f080156;

    public static int native_ad_sponsored_label=0x7f080157;

    public static int native_ad_title=0x7f080158;

    public static int txtAd=0x7f08020f;
  }

  public static final class layout {
    private layout() {}

    public static int ad_large_shimmer=0x7f0b001c;

    public static int ad_native_large=0x7f0b001d;

    public static int ad_native_large_card=0x7f0b001e;

    public static int custom_ad_fb=0x7f0b0020;
  }

  public static final class mipmap {
    private mipmap() {}

    public static int ic_launcher=0x7f0d0000;

    public static int ic_launcher_foreground=0x7f0d0001;

    public static int ic_launcher_round=0x7f0d0002;
  }

  public static final class raw {
    private raw() {}

    public static int ani=0x7f0f0000;
  }

  public static final class string {
    private string() {}

    public static int AppOpen=0x7f100000;

    public static int Intback1=0x7f100001;

    public static int Interstitial=0x7f100002;

    public static int InterstitialBack=0x7f100003;

    public static int InterstitialMain=0x7f100004;

    public static int Intinside=0x7f100005;

    public static int Native=0x7f100006;

    public static int NativeMain=0x7f100007;

    public static int NativeSplash=0x7f100008;

    public static int Test=0x7f100009;

    public static int admob_app_id=0x7f100025;

    public static int app_name=0x7f100027;

    public static int com_android_vending=0x7f100042;

    public static int com_google_firebase_crashlytics_mapping_file_id=0x7f100041;

    public static int default_web_client_id=0x7f100076;

    public static int done=0x7f100078;

    public static int facebookInterstitialAd=0x7f100080;

    public static int facebookNativeAd=0x7f100081;

    public static int gcm_defaultSenderId=0x7f100083;

    public static int google_api_key=0x7f100084;

    public static int google_app_id=0x7f100085;

    public static int google_crash_reporting_api_key=0x7f100086;

    public static int google_storage_bucket=0x7f100087;

    public static int goto_playstore_2=0x7f100088;

    public static int next=0x7f1000f4;

    public static int playStoreMarketUrl=0x7f1000fd;

    public static int playStoreWebUrl=0x7f1000fe;

    public static int previous=0x7f1000ff;

    public static int project_id=0x7f100100;

    public static int skip=0x7f10010b;

    public static int title_activity_activate=0x7f10011e;

    public static int title_activity_battery_info=0x7f10011f;

    public static int title_activity_clap=0x7f100120;

    public static int title_activity_flash=0x7f100121;

    public static int title_activity_main=0x7f100122;

    public static int title_activity_music=0x7f100123;

    public static int title_activity_my_location=0x7f100124;

    public static int title_activity_purchase=0x7f100125;

    public static int title_activity_route_finder=0x7f100126;

    public static int title_activity_start=0x7f100127;

    public static int title_activity_vibrate=0x7f100128;

    public static int title_activity_whistle=0x7f100129;

    public static int tutorial_body_1=0x7f10012e;

    public static int tutorial_body_2=0x7f10012f;

    public static int tutorial_body_3=0x7f100130;

    public static int tutorial_body_4=0x7f100131;

    public static int tutorial_title_1=0x7f100132;

    public static int tutorial_title_2=0x7f100133;

    public static int tutorial_title_3=0x7f100134;

    public static int tutorial_title_4=0x7f100135;
  }

  public static final class style {
    private style() {}

    public static int Theme_FindMyPhoneWithCompose=0x7f11022a;

    public static int adButtonStyleMed=0x7f110461;

    public static int adLabelTextStyle=0x7f110462;

    public static int adTextStyle=0x7f110463;

    public static int adTextStyleMed=0x7f110464;

    public static int adTextStyleMedLabel=0x7f110465;
  }

  public static final class xml {
    private xml() {}

    public static int backup_rules=0x7f130000;

    public static int data_extraction_rules=0x7f130001;

    public static int remote_config_default=0x7f130004;
  }
}
