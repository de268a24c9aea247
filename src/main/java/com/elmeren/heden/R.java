package com.elmeren.heden;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f020000;
    }
    public static final class id {
        public static final int adview=0x7f070001;
        public static final int bt_41=0x7f070017;
        public static final int bt_ajouter_cam=0x7f070003;
        public static final int bt_bottom=0x7f070008;
        public static final int bt_cancel=0x7f070015;
        public static final int bt_editer_cam=0x7f07001a;
        public static final int bt_left=0x7f070005;
        public static final int bt_ok=0x7f070013;
        public static final int bt_remove=0x7f070014;
        public static final int bt_right=0x7f070007;
        public static final int bt_top=0x7f070006;
        public static final int btClose=0x7f070018;
        public static final int camView=0x7f070004;
        public static final int home_layout=0x7f070000;
        public static final int linear_ajouter_cam=0x7f070002;
        public static final int menu_new=0x7f070021;
        public static final int new_ip=0x7f07000c;
        public static final int new_name=0x7f07000a;
        public static final int new_pass=0x7f070012;
        public static final int new_port=0x7f07000e;
        public static final int new_user=0x7f070010;
        public static final int scrollView1=0x7f07001b;
        public static final int textC4=0x7f07001d;
        public static final int textCb=0x7f07001e;
        public static final int textFap=0x7f07001c;
        public static final int textPicHunted=0x7f07001f;
        public static final int textVoyeurPhotos=0x7f070020;
        public static final int tv_nom=0x7f070019;
        public static final int tv_title_flash=0x7f070016;
        public static final int txt_ip=0x7f07000b;
        public static final int txt_name=0x7f070009;
        public static final int txt_pass=0x7f070011;
        public static final int txt_port=0x7f07000d;
        public static final int txt_user=0x7f07000f;
    }
    public static final class layout {
        public static final int home=0x7f030000;
        public static final int main=0x7f030001;
        public static final int newcam=0x7f030002;
        public static final int noflashplayer=0x7f030003;
        public static final int row=0x7f030004;
        public static final int selfad=0x7f030005;
    }
    public static final class menu {
        public static final int menu=0x7f060000;
    }
    public static final class raw {
        public static final int ajout=0x7f040000;
        public static final int ajout2=0x7f040001;
        public static final int ajout3=0x7f040002;
        public static final int bottom=0x7f040003;
        public static final int c4=0x7f040004;
        public static final int cb=0x7f040005;
        public static final int edit1=0x7f040006;
        public static final int edit2=0x7f040007;
        public static final int edit3=0x7f040008;
        public static final int faphome=0x7f040009;
        public static final int left=0x7f04000a;
        public static final int ph=0x7f04000b;
        public static final int poubelle3=0x7f04000c;
        public static final int right=0x7f04000d;
        public static final int top=0x7f04000e;
        public static final int voy=0x7f04000f;
    }
    public static final class string {
        public static final int add_cam=0x7f050008;
        public static final int app_name=0x7f050000;
        public static final int cam_name=0x7f050009;
        public static final int camera_port=0x7f05000b;
        public static final int cancel=0x7f05000f;
        public static final int ip_address=0x7f05000a;
        public static final int password=0x7f05000d;
        public static final int progress_downloading=0x7f050007;
        public static final int progress_wait=0x7f050006;
        public static final int remove=0x7f05000e;
        public static final int update_error=0x7f050005;
        public static final int update_message=0x7f050001;
        public static final int update_no=0x7f050004;
        public static final int update_title=0x7f050002;
        public static final int update_yes=0x7f050003;
        public static final int user=0x7f05000c;
    }
}
