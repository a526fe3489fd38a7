package com.ralvavan.adjustanalyticslibrary;

public final class R {
	public static final class attr {
		public static final int circleCrop = 0x7f010105;
		public static final int imageAspectRatio = 0x7f010104;
		public static final int imageAspectRatioAdjust = 0x7f010103;
	}

	public static final class array {
		public static final int analytics_dispatcher_classes = 0x7f0b0007;

	}

	public static final class bool {
		public static final int adjust_analytics_prod_environment = 0x7f100007;
	}

	public static final class color {}

	public static final class drawable {
		public static final int common_full_open_on_phone = 0x7f02018f;
		public static final int common_ic_googleplayservices = 0x7f0201a4;
	}

	public static final class id {
		public static final int adjust_height = 0x7f12005b;
		public static final int adjust_width = 0x7f12005c;
		public static final int none = 0x7f120029;
	}

	public static final class integer {
		public static final int google_play_services_version = 0x7f0f001e;
	}

	public static final class raw {
		public static final int gtm_analytics = 0x7f080000;
	}

	public static final class string {

		public static final int app_name = 0x7f090193;
		public static final int common_google_play_services_enable_button = 0x7f090023;
		public static final int common_google_play_services_enable_text = 0x7f090024;
		public static final int common_google_play_services_enable_title = 0x7f090025;
		public static final int common_google_play_services_install_button = 0x7f090026;
		public static final int common_google_play_services_install_text_phone = 0x7f090027;
		public static final int common_google_play_services_install_text_tablet = 0x7f090028;
		public static final int common_google_play_services_install_title = 0x7f090029;
		public static final int common_google_play_services_notification_ticker = 0x7f09002a;
		public static final int common_google_play_services_unknown_issue = 0x7f09002b;
		public static final int common_google_play_services_unsupported_text = 0x7f09002c;
		public static final int common_google_play_services_unsupported_title = 0x7f09002d;
		public static final int common_google_play_services_update_button = 0x7f09002e;
		public static final int common_google_play_services_update_text = 0x7f09002f;
		public static final int common_google_play_services_update_title = 0x7f090030;
		public static final int common_google_play_services_updating_text = 0x7f090031;
		public static final int common_google_play_services_updating_title = 0x7f090032;
		public static final int common_open_on_phone = 0x7f090034;
		public static final int google_analytics_default_tracker_id = 0x7f090350;

		public static final int adjust_analytics_default_app_token = 0x7f090336;
	}

	public static final class style {
	}

	public static final class styleable {

		public static final int[] LoadingImageView = {
			R.attr.imageAspectRatioAdjust, R.attr.imageAspectRatio, R.attr.circleCrop
		};
		public static final int LoadingImageView_circleCrop = 2;
		public static final int LoadingImageView_imageAspectRatio = 1;
		public static final int LoadingImageView_imageAspectRatioAdjust = 0;
	}

}
