package com.example.afinal4listview;

public final class R {
	public static final class color {
		public static final int bg_main_tab = 2131099653;
		public static final int bg_scan_option = 2131099664;
		public static final int bind_student_name = 2131099659;
		public static final int common_text = 2131099649;
		public static final int event_tv_content = 2131099650;
		public static final int event_tv_time = 2131099651;
		public static final int hint = 2131099648;
		public static final int item_hover = 2131099658;
		public static final int list_line = 2131099656;
		public static final int possible_result_points = 2131099669;
		public static final int progress_title = 2131099660;
		public static final int register_blue_tip = 2131099661;
		public static final int secret_tip = 2131099662;
		public static final int scan_button_text = 2131099663;
		public static final int topbar_option_hover = 2131099655;
		public static final int topbar_title = 2131099654;
		public static final int transparent = 2131099665;
        public static final int viewfinder_frame = 2131099667;
        public static final int viewfinder_laser = 2131099666;
        public static final int viewfinder_mask = 2131099668;
		public static final int version = 2131099657;
		public static final int white_button_text = 2131099652;
	}
	public static final class drawable {
		public static final int ic_launcher = 2130837639;
		public static final int img_line = 2130837703;
		public static final int xlistview_arrow = 2130837985;
	}
	public static final class dimen {
		public static final int activity_horizontal_margin = 2131165184;
		public static final int activity_vertical_margin = 2131165185;
	}
	public static final class id {
		public static final int xlistview_footer_content = 2131558779;
		public static final int xlistview_footer_hint_textview = 2131558781;
		public static final int xlistview_footer_progressbar = 2131558780;
		public static final int xlistview_header_arrow = 2131558786;
		public static final int xlistview_header_content = 2131558782;
		public static final int xlistview_header_hint_textview = 2131558784;
		public static final int xlistview_header_progressbar = 2131558787;
		public static final int xlistview_header_text = 2131558783;
		public static final int xlistview_header_time = 2131558785;
		public static final int message = 2131558686;
		public static final int img = 2131558687;
	}
	public static final class layout {
		public static final int activity_main = 2130903052;
		public static final int list_item = 2130903123;
		public static final int xlistview_footer = 2130903160;
		public static final int xlistview_header = 2130903161;
	}
	public static final class string {
		public static final int action_settings = 2131230721;
		public static final int app_name = 2131230720;
		public static final int xlistview_footer_hint_normal = 2131230727;
		public static final int xlistview_footer_hint_ready = 2131230728;
		public static final int xlistview_header_hint_loading = 2131230725;
		public static final int xlistview_header_hint_normal = 2131230723;
		public static final int xlistview_header_hint_ready = 2131230724;
		public static final int xlistview_header_last_time = 2131230726;
		public static final int hello_world = 2131230722;
	}
	public static final class style {
		public static final int AppBaseTheme = 2131296256;
		public static final int AppTheme = 2131296257;
	}
	public static final class menu {
		public static final int main = 2131492864;
	}
}
