package com.lornelia.vpn;

public final class R {
  private R() {}

  public static final class id {
    private id() {}
    public static int cityList         = 2131230840;
    public static int statusText       = 2131231203;
    public static int statusPill       = 2131231202;
    public static int connectButton    = 2131230850;
    public static int powerRing        = 2131231120;
    public static int trialText        = 2131231257;
    public static int planPill         = 2131231116;
    public static int sessionTimer     = 2131231167;
    public static int hintText         = 2131230959;
    public static int flag             = 2131230935;
    public static int city             = 2131230839;
    public static int country          = 2131230860;
    public static int selectedDot      = 2131231164;
    public static int forgot           = 2131230939;
    public static int register         = 2131231129;
    public static int login            = 2131230991;
    public static int progress         = 2131231123;
    public static int error            = 2131230919;
    public static int goSignin         = 2131230945;
    public static int resetCode        = 2131231131;
    public static int resetPassword    = 2131231132;
    public static int doReset          = 2131230894;
    public static int send             = 2131231166;
    public static int email            = 2131230912;
    public static int emailText        = 2131230913;
    public static int password        = 2131231109;
    // Account screen
    public static int name                = 2131231053;
    public static int saveName            = 2131231140;
    public static int oldPassword         = 2131231082;
    public static int newPassword         = 2131231072;
    public static int savePassword        = 2131231141;
    public static int update              = 2131231263;
    public static int updateHint          = 2131231264;
    public static int devicesHint         = 2131230878;
    public static int devicesList         = 2131230879;
    public static int claimDevice         = 2131230841;
    public static int paidText            = 2131231103;
    public static int usedText            = 2131231266;
    public static int planText            = 2131231117;
    // Account footer and the sign-in screen's sign-up link
    public static int versionText         = 2131231267;
    public static int logout              = 2131230992;
    public static int goSignup            = 2131230946;
    // Icon-nav dock + detail pages
    public static int navHome             = 2131231057;
    public static int navPurchase         = 2131231059;
    public static int navAccount          = 2131231054;
    public static int navHomeDot          = 2131231058;
    public static int navPurchaseDot      = 2131231060;
    public static int navAccountDot       = 2131231055;
    public static int navPurchaseIcon     = 2131231061;
    public static int navAccountIcon      = 2131231056;
    public static int profileSection      = 2131231122;
    public static int devicesSection      = 2131230880;
    public static int guestActions        = 2131230953;
    public static int guestSignIn         = 2131230954;
    public static int guestSignUp         = 2131230955;
    public static int backBtn             = 2131230809;
    public static int shareBtn            = 2131231168;
    public static int wechat              = 2131231278;
    public static int whatsapp            = 2131231280;
    // Sign-in gate dialog
    public static int dialogMessage       = 2131230882;
    public static int dialogSignIn        = 2131230884;
    public static int dialogSignUp        = 2131230885;
    public static int dialogCancel        = 2131230881;
    public static int dialogPurchase      = 2131230883;
  }

  public static final class layout {
    private layout() {}
    public static int activity_main     = 2131427359;
    public static int activity_login    = 2131427358;
    public static int activity_register = 2131427361;
    public static int activity_forgot   = 2131427357;
    public static int item_city         = 2131427382;
    public static int activity_account  = 2131427356;
    public static int layout_dock       = 2131427383;
    public static int activity_purchase = 2131427360;
    public static int dialog_gate       = 2131427379;
    public static int layout_header     = 2131427384;
    public static int activity_splash   = 2131427362;
  }

  public static final class mipmap {
    private mipmap() {}
    public static int ic_launcher       = 2131558400;
    public static int ic_launcher_round = 2131558401;
  }

  public static final class drawable {
    private drawable() {}
    public static int ic_launcher_foreground = 2131165350;
    public static int bg_connect             = 2131165312;
    public static int bg_disconnect          = 2131165315;
    public static int bg_city_on             = 2131165311;
    public static int bg_dialog              = 2131165314;
    public static int spinner_bg             = 2131165437;
    public static int bg_card                = 2131165310;
    public static int bg_power_ring          = 2131165319;
    public static int bg_power_ring_on       = 2131165320;
    public static int bg_status_pill         = 2131165321;
    public static int bg_status_pill_off     = 2131165322;
    public static int bg_btn_primary         = 2131165305;
    public static int bg_btn_secondary       = 2131165306;
    public static int bg_btn_warn            = 2131165307;
    public static int bg_btn_wechat          = 2131165308;
    public static int bg_btn_whatsapp        = 2131165309;
    public static int bg_input               = 2131165318;
    // Icon-nav
    public static int bg_dock                = 2131165316;
    public static int bg_home_fab            = 2131165317;
    public static int ic_nav_dot             = 2131165358;
    public static int ic_back                = 2131165338;
    public static int ic_share               = 2131165360;
    public static int ic_wechat              = 2131165361;
    public static int ic_whatsapp            = 2131165362;
    public static int ic_cart                = 2131165345;
    public static int ic_account             = 2131165336;
    public static int ic_contact             = 2131165348;
    public static int bg_contact_icon        = 2131165313;
    public static int progress_track         = 2131165436;
  }

  public static final class color {
    private color() {}
    public static int ic_launcher_background = 2131034214;
    public static int bg          = 2131034147;
    public static int bg_soft     = 2131034148;
    public static int surface     = 2131034889;
    public static int surface2    = 2131034890;
    public static int line        = 2131034215;
    public static int text        = 2131034898;
    public static int muted       = 2131034870;
    public static int accent      = 2131034137;
    public static int accent_soft = 2131034140;
    public static int good        = 2131034210;
    public static int good_soft   = 2131034211;
    public static int warn        = 2131034901;
    public static int power_ring  = 2131034874;
    public static int nav_idle    = 2131034871;
    public static int dock        = 2131034205;
    public static int white       = 2131034904;
    public static int teal        = 2131034897;
    public static int wechat      = 2131034902;
    public static int whatsapp    = 2131034903;
  }

  public static final class string {
    private string() {}
    public static int app_name = 2131689500;
  }

  public static final class style {
    private style() {}
    public static int Theme_Lornelia = 2131755553;
  }
}
