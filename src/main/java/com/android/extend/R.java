package com.android.extend;

public final class R {
    public static final class anim {
        public static final int grow_fade_in = 2130968580;
        public static final int grow_fade_in_center = 2130968581;
        public static final int grow_fade_in_from_bottom = 2130968582;
        public static final int pull_arrow_down = 2130968584;
        public static final int pull_arrow_up = 2130968585;
        public static final int rotate_loading_anim = 2130968586;
        public static final int shrink_fade_out = 2130968588;
        public static final int shrink_fade_out_center = 2130968589;
        public static final int shrink_fade_out_from_bottom = 2130968590;
        public static final int slide_in_down = 2130968591;
        public static final int slide_in_left = 2130968592;
        public static final int slide_in_right = 2130968593;
        public static final int slide_in_up = 2130968594;
        public static final int slide_out_down = 2130968595;
        public static final int slide_out_left = 2130968596;
        public static final int slide_out_right = 2130968597;
        public static final int slide_out_up = 2130968598;
    }

    public static final class attr {
        public static final int changeProgressMode=0x7f010005;
        public static final int click_remove_id=0x7f010016;
        public static final int clipType=0x7f010001;
        public static final int collapsed_height=0x7f010006;
        public static final int drag_enabled=0x7f010010;
        public static final int drag_handle_id=0x7f010014;
        public static final int drag_scroll_start=0x7f010007;
        public static final int drag_start_mode=0x7f010013;
        public static final int drop_animation_duration=0x7f01000f;
        public static final int fling_handle_id=0x7f010015;
        public static final int float_alpha=0x7f01000c;
        public static final int float_background_color=0x7f010009;
        public static final int imageShape=0x7f010000;
        public static final int max_drag_scroll_speed=0x7f010008;
        public static final int orientation=0x7f010004;
        public static final int radiusX=0x7f010002;
        public static final int radiusY=0x7f010003;
        public static final int remove_animation_duration=0x7f01000e;
        public static final int remove_enabled=0x7f010012;
        public static final int remove_mode=0x7f01000a;
        public static final int slide_shuffle_speed=0x7f01000d;
        public static final int track_drag_sort=0x7f01000b;
        public static final int use_default_controller=0x7f010017;
        public static final int sort_enabled=0x7f010011;
    }

    public static final class drawable {
        public static final int default_progress=0x7f020053;
        public static final int default_progress_bg=0x7f020054;
        public static final int default_progress_thumb=0x7f020055;
        public static final int list_selector_bg_focus=0x7f0200cf;
        public static final int pull_arrow_down=0x7f020181;
		public static final int rotate_loading=0x7f020183;
		public static final int rotate_refresh=0x7f020184;
    }

    public static final class id {
        public static final int back_button=0x7f060024;
        public static final int background=0x7f06001a;
        public static final int bottombar=0x7f060007;
        public static final int camera=0x7f060025;
        public static final int center=0x7f060030;
        public static final int checkbox=0x7f060010;
        public static final int circle=0x7f06002d;
        public static final int clickRemove=0x7f060038;
        public static final int click_remove=0x7f06002c;
        public static final int content=0x7f060002;
        public static final int content_container=0x7f060001;
        public static final int content_layout=0x7f060041;
        public static final int data=0x7f060015;
        public static final int divider=0x7f060014;
        public static final int drag_handle=0x7f06002a;
        public static final int end=0x7f060031;
        public static final int flingRemove=0x7f060039;
        public static final int fling_handle=0x7f06002b;
        public static final int flipper=0x7f06001f;
        public static final int fragment_container=0x7f060026;
        public static final int frame_layout=0x7f060000;
        public static final int grid=0x7f06001e;
        public static final int horizontal=0x7f060033;
        public static final int image=0x7f060017;
        public static final int item=0x7f060016;
        public static final int left_button=0x7f060022;
        public static final int left_verticalbar=0x7f060008;
        public static final int list=0x7f06001d;
        public static final int load=0x7f060029;
        public static final int loading=0x7f06001c;
        public static final int loading_indicator=0x7f060003;
        public static final int menubar=0x7f06000a;
        public static final int menucursor=0x7f06000c;
        public static final int menugroup=0x7f06000b;
        public static final int message=0x7f06000e;
        public static final int name=0x7f060011;
        public static final int nextpage_loading=0x7f060004;
        public static final int none=0x7f060035;
        public static final int onDown=0x7f06003a;
        public static final int onLongPress=0x7f06003b;
        public static final int onMove=0x7f06003c;
        public static final int oval=0x7f06002e;
        public static final int position=0x7f060012;
        public static final int progress=0x7f060018;
        public static final int progressBar=0x7f060019;
        public static final int pull=0x7f060021;
        public static final int pull_to_load_footer_content=0x7f06017f;
        public static final int pull_to_load_footer_hint_textview=0x7f060181;
        public static final int pull_to_load_footer_progressbar=0x7f060180;
        public static final int pull_to_refresh_header_arrow=0x7f060187;
        public static final int pull_to_refresh_header_content=0x7f060182;
        public static final int pull_to_refresh_header_hint_textview=0x7f060184;
        public static final int pull_to_refresh_header_progressbar=0x7f060188;
        public static final int pull_to_refresh_header_text=0x7f060183;
        public static final int pull_to_refresh_header_time=0x7f060186;
        public static final int pull_to_refresh_last_update_time_text=0x7f060185;
        public static final int recycle=0x7f060028;
        public static final int right_button=0x7f060023;
        public static final int right_verticalbar=0x7f060009;
        public static final int roundRect=0x7f06002f;
        public static final int slide=0x7f060036;
        public static final int slider=0x7f06001b;
        public static final int start=0x7f060032;
        public static final int sub_titlebar=0x7f060006;
        public static final int text=0x7f06000d;
        public static final int title=0x7f06000f;
        public static final int titlebar=0x7f060005;
        public static final int touch=0x7f060037;
        public static final int type=0x7f060013;
        public static final int vertical=0x7f060034;
        public static final int visible=0x7f060027;
        public static final int waterfall=0x7f060020;
    }

    public static final class layout {
        public static final int default_flipper_content=0x7f03001f;
        public static final int default_fragment_layout=0x7f030020;
        public static final int default_frame_content=0x7f030021;
        public static final int default_frame_layout=0x7f030022;
        public static final int default_loading_indicator=0x7f030023;
        public static final int default_tab_content = 0x7f030024;
        public static final int default_tab_frame_content = 0x7f030025;
        public static final int default_titlebar=0x7f030026;
        public static final int pull_to_load_footer=0x7f030079;
		public static final int pull_to_load_horizontalfooter=0x7f03007a;
		public static final int pull_to_refresh_header=0x7f03007b;
		public static final int pull_to_refresh_horizontalheader=0x7f03007c;
    }

    public static final class string {
        public static final int default_downloading_text=0x7f0500a0;
        public static final int default_handling_text=0x7f05009f;
        public static final int default_loading_text=0x7f05009e;
        public static final int pull_to_load_hint_loading = 0x7f0500a9;
        public static final int pull_to_load_hint_normal = 0x7f0500a6;
        public static final int pull_to_load_hint_ready = 0x7f0500a8;
        public static final int pull_to_load_horizontal_hint_normal = 0x7f0500a7;
        public static final int pull_to_load_no_more_data = 0x7f0500aa;
        public static final int pull_to_refresh_hint_loading = 0x7f0500a4;
        public static final int pull_to_refresh_hint_normal = 0x7f0500a1;
        public static final int pull_to_refresh_hint_ready = 0x7f0500a3;
        public static final int pull_to_refresh_horizontal_hint_normal = 0x7f0500a2;
        public static final int pull_to_refresh_last_time = 0x7f0500a5;
    }

    public static final class style {
        public static final int NoFrameDialog=0x7f070001;
        public static final int TransparentTheme=0x7f070000;
    }

    public static final class styleable {
        public static final int DragSortListView_click_remove_id=0x10;
        public static final int DragSortListView_collapsed_height=0x0;
        public static final int DragSortListView_drag_enabled=0xa;
        public static final int DragSortListView_drag_handle_id=0xe;
        public static final int DragSortListView_drag_scroll_start=0x1;
        public static final int DragSortListView_drag_start_mode=0xd;
        public static final int DragSortListView_drop_animation_duration=0x9;
        public static final int DragSortListView_fling_handle_id=0xf;
        public static final int DragSortListView_float_alpha=0x6;
        public static final int DragSortListView_float_background_color=0x3;
        public static final int DragSortListView_max_drag_scroll_speed=0x2;
        public static final int DragSortListView_remove_animation_duration=0x8;
        public static final int DragSortListView_remove_enabled=0xc;
        public static final int DragSortListView_remove_mode=0x4;
        public static final int DragSortListView_slide_shuffle_speed=0x7;
        public static final int DragSortListView_sort_enabled=0xb;
        public static final int DragSortListView_track_drag_sort=0x5;
        public static final int DragSortListView_use_default_controller=0x11;
        public static final int ProgressBar_changeProgressMode=0x1;
        public static final int ProgressBar_orientation=0x0;
        public static final int ShapeImageView_clipType=0x1;
        public static final int ShapeImageView_imageShape=0x0;
        public static final int ShapeImageView_radiusX=0x2;
        public static final int ShapeImageView_radiusY=0x3;
        public static final int[] DragSortListView={
            0x7f010006, 0x7f010007, 0x7f010008, 0x7f010009, 
            0x7f01000a, 0x7f01000b, 0x7f01000c, 0x7f01000d, 
            0x7f01000e, 0x7f01000f, 0x7f010010, 0x7f010011, 
            0x7f010012, 0x7f010013, 0x7f010014, 0x7f010015, 
            0x7f010016, 0x7f010017
        };
        public static final int[] ProgressBar={
            0x7f010004, 0x7f010005
        };
        public static final int[] ShapeImageView={
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003
        };
    }
}
