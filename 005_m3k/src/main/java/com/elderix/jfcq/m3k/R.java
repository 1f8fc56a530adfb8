package com.elderix.jfcq.m3k;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int app_icon=0x7f020000;
        public static final int kkk_board_btn_selector=0x7f020001;
        public static final int kkk_board_cancelbtn_selector=0x7f020002;
        public static final int kkk_board_close_btn_n=0x7f020003;
        public static final int kkk_board_close_btn_p=0x7f020004;
        public static final int kkk_board_line=0x7f020005;
        public static final int kkk_board_ok_btn_n=0x7f020006;
        public static final int kkk_board_ok_btn_p=0x7f020007;
        public static final int kkk_board_post_bg=0x7f020008;
        public static final int kkk_board_post_contant_bg=0x7f020009;
        public static final int kkk_board_post_title=0x7f02000a;
        public static final int kkk_qq_off=0x7f02000b;
        public static final int kkk_qq_on=0x7f02000c;
        public static final int kkk_qqlogin_btn_selector=0x7f02000d;
        public static final int kkk_wechat_off=0x7f02000e;
        public static final int kkk_wechat_on=0x7f02000f;
        public static final int kkk_wxlogin_btn_selector=0x7f020010;
    }
    public static final class id {
        public static final int kkk_qqlogin_btn=0x7f050000;
        public static final int kkk_wxlogin_btn=0x7f050001;
    }
    public static final class layout {
        public static final int kkk_qqgame_login=0x7f030000;
    }
    public static final class string {
        public static final int app_name=0x7f040000;
    }
}
