/*
 * Collects this package's generated resource ids into four final holder classes, one per R
 * resource type: layouts, view and item ids, the menu, and strings. Every field is a static final
 * int copied from the R field of the same name; nothing here computes or changes a value, so
 * callers get exactly what R.layout, R.id, R.menu or R.string hold. Because each right-hand side
 * names an R field directly, a new resource needs a new line here before callers can reach it, and
 * renaming or deleting a resource stops this file compiling until the matching line is changed.
 */
package com.solrodex.sgp;

/**
 * リソースIDアクセッサ。
 * <p>
 * ライブラリ内リソースアクセス用。
 * </p>
 */
public final class SgpResources {
	/**
	 * Each value is a layout resource id, usable wherever Android takes one, such as
	 * Activity.setContentView or LayoutInflater.inflate; LayoutRes.sgp_wait_activity_layout and
	 * R.layout.sgp_wait_activity_layout hold the same number.
	 */
	public final static class LayoutRes {
		/**
		 * Plain R and com.solrodex.sgp.R name the same generated class, because this file is in
		 * package com.solrodex.sgp and imports no other R. The two spellings make no difference
		 * anywhere in this file.
		 */
		public static final int sgp_first_activity_layout = R.layout.sgp_first_activity_layout;
		/**
		 * These lines spell out the package of R. If another package's R were ever imported by
		 * name into this file, it would shadow this package's R for the plain R lines, while the
		 * fully qualified lines would keep reading com.solrodex.sgp.R.
		 */
		public static final int sgp_image_dialog_layout = com.solrodex.sgp.R.layout.sgp_image_dialog_layout;
		public static final int sgp_push_view_layout = com.solrodex.sgp.R.layout.sgp_push_view_layout;
		public static final int sgp_splash_activity_layout = com.solrodex.sgp.R.layout.sgp_splash_activity_layout;
		public static final int sgp_title_activity_layout = com.solrodex.sgp.R.layout.sgp_title_activity_layout;
		public static final int sgp_titlebar_layout = com.solrodex.sgp.R.layout.sgp_titlebar_layout;
		public static final int sgp_version_dialog_layout = com.solrodex.sgp.R.layout.sgp_version_dialog_layout;
		public static final int sgp_wait_activity_layout = com.solrodex.sgp.R.layout.sgp_wait_activity_layout;
		public static final int sgp_movie_activity_layout = com.solrodex.sgp.R.layout.sgp_movie_activity_layout;
		/**
		 * This name has no sgp_ prefix, unlike its neighbours. The left-hand name is free, but the
		 * right-hand side must match the layout file's name exactly, because R names each layout
		 * after its file.
		 */
		public static final int land_webview_activity_layout = com.solrodex.sgp.R.layout.land_webview_activity_layout;
		public static final int sgp_billing2_activity_layout = com.solrodex.sgp.R.layout.sgp_billing2_activity_layout;
		public static final int sgp_billing_activity_layout = com.solrodex.sgp.R.layout.sgp_billing_activity_layout;
		public static final int sgp_billing_listview_layout = com.solrodex.sgp.R.layout.sgp_billing_listview_layout;
		public static final int sgp_first2_activity_layout = com.solrodex.sgp.R.layout.sgp_first2_activity_layout;
		public static final int sgp_history_activity_layout = com.solrodex.sgp.R.layout.sgp_history_activity_layout;
		public static final int sgp_history_listview_layout = com.solrodex.sgp.R.layout.sgp_history_listview_layout;
		public static final int sgp_oauth_activity_layout = com.solrodex.sgp.R.layout.sgp_oauth_activity_layout;
		public static final int sgp_oauth_listview_layout = com.solrodex.sgp.R.layout.sgp_oauth_listview_layout;
		public static final int sgp_pfsender_dialog_layout = com.solrodex.sgp.R.layout.sgp_pfsender_dialog_layout;
		public static final int sgp_webview_activity_layout = com.solrodex.sgp.R.layout.sgp_webview_activity_layout;
	}
	/**
	 * Holds the ids that layout and menu XML declare with android:id, grouped by comments naming
	 * the screen or view they go with. An id is only a number: findViewById finds a view only when
	 * it is called on a hierarchy that contains a view with that id, and returns null otherwise.
	 */
	public final static class IdRes {
		// First.Activity
		public static final int sgpFirstBase = R.id.sgpFirstBase;
		/**
		 * Whether a field here is a compile-time constant, and so usable as a switch case label,
		 * depends on R. A field is one only when the R field it copies is itself a constant,
		 * because each initializer is just that field.
		 */
		public static final int sgpFirstInfo = R.id.sgpFirstInfo;
		public static final int sgpFirstBtnMD = R.id.sgpFirstBtnMD;
		public static final int sgpFirstBtnFFTV = R.id.sgpFirstBtnFFTV;
		public static final int sgpFirstBtnFFT = R.id.sgpFirstBtnFFT;
		// First2.Activity
		public static final int sgpFirst2Base = com.solrodex.sgp.R.id.sgpFirst2Base;
		public static final int sgpFirst2Info = com.solrodex.sgp.R.id.sgpFirst2Info;
		public static final int sgpFirst2BtnMD = com.solrodex.sgp.R.id.sgpFirst2BtnMD;
		public static final int sgpFirst2BtnFFT = com.solrodex.sgp.R.id.sgpFirst2BtnFFT;
		// Splash.Activity
		public static final int sgpSplashBase = com.solrodex.sgp.R.id.sgpSplashBase;
		public static final int sgpSplashLogo = com.solrodex.sgp.R.id.sgpSplashLogo;
		// Title.Activity
		public static final int sgpTitleBase = com.solrodex.sgp.R.id.sgpTitleBase;
		public static final int sgpTitleImageView = com.solrodex.sgp.R.id.sgpTitleImageView;
		public static final int sgpTitleImageTap = com.solrodex.sgp.R.id.sgpTitleImageTap;
		// Titlebar.View
		public static final int sgpTitleBar = com.solrodex.sgp.R.id.sgpTitleBar;
		public static final int sgpTitlebarIcon = com.solrodex.sgp.R.id.sgpTitlebarIcon;
		public static final int sgpTitlebarTitle = com.solrodex.sgp.R.id.sgpTitlebarTitle;
		// Push.View
		public static final int sgpPushViewRoot = com.solrodex.sgp.R.id.sgpPushViewRoot;
		public static final int sgpPushViewTitle = com.solrodex.sgp.R.id.sgpPushViewTitle;
		public static final int sgpPushViewImage = com.solrodex.sgp.R.id.sgpPushViewImage;
		public static final int sgpPushViewMessage = com.solrodex.sgp.R.id.sgpPushViewMessage;
		// VersionDialog
		public static final int sgpVersionDialogBase = com.solrodex.sgp.R.id.sgpVersionDialogBase;
		public static final int sgpVersionBuild = com.solrodex.sgp.R.id.sgpVersionBuild;
		public static final int sgpVersionLabelLinked = com.solrodex.sgp.R.id.sgpVersionLabelLinked;
		public static final int sgpVersionLinked = com.solrodex.sgp.R.id.sgpVersionLinked;
		public static final int sgpVersionLabelInvite = com.solrodex.sgp.R.id.sgpVersionLabelInvite;
		public static final int sgpVersionInvitBase = com.solrodex.sgp.R.id.sgpVersionInvitBase;
		public static final int sgpVersionCopyButton = com.solrodex.sgp.R.id.sgpVersionCopyButton;
		public static final int sgpVersionInvite = com.solrodex.sgp.R.id.sgpVersionInvite;
		// Wait.Activity
		public static final int sgpWaitBase = com.solrodex.sgp.R.id.sgpWaitBase;
		public static final int sgpWaitImageView = com.solrodex.sgp.R.id.sgpWaitImageView;
		public static final int sgpWaitBg = com.solrodex.sgp.R.id.sgpWaitBg;
		public static final int sgpWaitProgress = com.solrodex.sgp.R.id.sgpWaitProgress;
		// Menu.Item
		public static final int sgpMenuItemAbout = com.solrodex.sgp.R.id.sgpMenuItemAbout;
		public static final int sgpMenuItemHistory = com.solrodex.sgp.R.id.sgpMenuItemHistory;
		public static final int sgpMenuItemExit = com.solrodex.sgp.R.id.sgpMenuItemExit;
		// ImageDlg
		public static final int sgpImageDialogBase = com.solrodex.sgp.R.id.sgpImageDialogBase;
		/**
		 * The left-hand name is what callers use, and the right-hand name is fixed by the id in
		 * the XML. Renaming that id changes the R field name, so this right-hand side must change
		 * with it.
		 */
		public static final int spgimageDlgImage = com.solrodex.sgp.R.id.spgimageDlgImage;
		public static final int sgpImageDlgMessage = com.solrodex.sgp.R.id.sgpImageDlgMessage;
		// 動画
		public static final int SgpVideoView = com.solrodex.sgp.R.id.SgpVideoView;
		/**
		 * These three names start with an upper-case Sgp, as their R.id entries do. Java names are
		 * case-sensitive, so the right-hand side must keep that case to resolve.
		 */
		public static final int SgpMovieFrame = com.solrodex.sgp.R.id.SgpMovieFrame;
		public static final int SgpMovieSkip = com.solrodex.sgp.R.id.SgpMovieSkip;
		// Billing
		public static final int sgpBillingAttention = com.solrodex.sgp.R.id.sgpBillingAttention;
		public static final int sgpBillingBase = com.solrodex.sgp.R.id.sgpBillingBase;
		public static final int sgpBillingBtn = com.solrodex.sgp.R.id.sgpBillingBtn;
		public static final int sgpBillingButtonCancel = com.solrodex.sgp.R.id.sgpBillingButtonCancel;
		public static final int sgpBillingCharMessage = com.solrodex.sgp.R.id.sgpBillingCharMessage;
		public static final int sgpBillingFoot = com.solrodex.sgp.R.id.sgpBillingFoot;
		public static final int sgpBillingHead = com.solrodex.sgp.R.id.sgpBillingHead;
		public static final int sgpBillingIcon = com.solrodex.sgp.R.id.sgpBillingIcon;
		public static final int sgpBillingImageFace = com.solrodex.sgp.R.id.sgpBillingImageFace;
		public static final int sgpBillingItem = com.solrodex.sgp.R.id.sgpBillingItem;
		public static final int sgpBillingLine = com.solrodex.sgp.R.id.sgpBillingLine;
		public static final int sgpBillingListBase = com.solrodex.sgp.R.id.sgpBillingListBase;
		public static final int sgpBillingListLayout = com.solrodex.sgp.R.id.sgpBillingListLayout;
		public static final int sgpBillingListView = com.solrodex.sgp.R.id.sgpBillingListView;
		public static final int sgpBillingProgress = com.solrodex.sgp.R.id.sgpBillingProgress;
		public static final int sgpBillingSubItem = com.solrodex.sgp.R.id.sgpBillingSubItem;
		public static final int sgpBillingTitle = com.solrodex.sgp.R.id.sgpBillingTitle;
		// History
		public static final int sgpHistoryBase = com.solrodex.sgp.R.id.sgpHistoryBase;
		public static final int sgpHistoryButtonCancel = com.solrodex.sgp.R.id.sgpHistoryButtonCancel;
		public static final int sgpHistoryDate = com.solrodex.sgp.R.id.sgpHistoryDate;
		public static final int sgpHistoryItemName = com.solrodex.sgp.R.id.sgpHistoryItemName;
		public static final int sgpHistoryListBase = com.solrodex.sgp.R.id.sgpHistoryListBase;
		public static final int sgpHistoryListLayout = com.solrodex.sgp.R.id.sgpHistoryListLayout;
		public static final int sgpHistoryListView = com.solrodex.sgp.R.id.sgpHistoryListView;
		public static final int sgpHistoryOrderId = com.solrodex.sgp.R.id.sgpHistoryOrderId;
		public static final int sgpHistoryProgress = com.solrodex.sgp.R.id.sgpHistoryProgress;
		public static final int sgpHistoryTitle = com.solrodex.sgp.R.id.sgpHistoryTitle;
		public static final int sgpHistoryUser = com.solrodex.sgp.R.id.sgpHistoryUser;
		// OAuth
		public static final int sgpOauthBase = com.solrodex.sgp.R.id.sgpOauthBase;
		public static final int sgpOauthBtn = com.solrodex.sgp.R.id.sgpOauthBtn;
		public static final int sgpOauthButtonCancel = com.solrodex.sgp.R.id.sgpOauthButtonCancel;
		public static final int sgpOauthItem = com.solrodex.sgp.R.id.sgpOauthItem;
		public static final int sgpOauthListBase = com.solrodex.sgp.R.id.sgpOauthListBase;
		public static final int sgpOauthListView = com.solrodex.sgp.R.id.sgpOauthListView;
		public static final int sgpOauthProgress = com.solrodex.sgp.R.id.sgpOauthProgress;
		public static final int sgpOauthTitle = com.solrodex.sgp.R.id.sgpOauthTitle;
		// PfSenderDialog
		public static final int sgpPfSenderDialogBase = com.solrodex.sgp.R.id.sgpPfSenderDialogBase;
		public static final int sgpPfSenderList = com.solrodex.sgp.R.id.sgpPfSenderList;
		// WebView
		public static final int sgpWebView = com.solrodex.sgp.R.id.sgpWebView;
		public static final int sgpWebviewBase = com.solrodex.sgp.R.id.sgpWebviewBase;
		public static final int sgpWebviewNavigationbarF = com.solrodex.sgp.R.id.sgpWebviewNavigationbarF;
		public static final int sgpWebviewNavigationbarH = com.solrodex.sgp.R.id.sgpWebviewNavigationbarH;
		public static final int sgpWebviewProgress = com.solrodex.sgp.R.id.sgpWebviewProgress;
		// other
		public static final int adjust_height = R.id.adjust_height;
		/**
		 * These ids have no sgp prefix and are read from this package's R like the rest. The file
		 * compiles only while some resource set merged into that R still declares each of them.
		 */
		public static final int adjust_width = R.id.adjust_width;
		public static final int auto = R.id.auto;
		public static final int dark = R.id.dark;
		public static final int icon_only = R.id.icon_only;
		public static final int light = R.id.light;
		/**
		 * IdRes.none and StringRes.none do not clash, because each sits in its own nested class.
		 * One copies R.id.none and the other R.string.none, so they are different resource ids and
		 * cannot stand in for each other.
		 */
		public static final int none = R.id.none;
		public static final int progressBar = R.id.progressBar;
		public static final int standard = R.id.standard;
		public static final int textView1 = R.id.textView1;
		public static final int wide = R.id.wide;
	}
	public final static class MenuRes {
		/**
		 * Pass this to MenuInflater.inflate to build the menu. Item ids declared inside a menu
		 * file go into R.id, so they are kept in IdRes with the view ids, not here.
		 */
		public static final int sgp_menu_layout = com.solrodex.sgp.R.menu.sgp_menu_layout;
	}
	/**
	 * Holds string ids. The text is read at run time with Context.getString or
	 * Resources.getString, which pick the variant matching the device's current configuration,
	 * such as its locale, from the values folders that define the string.
	 */
	public final static class StringRes {
		// Warning
		public static final int SGP_CAPTION_INIT = R.string.SGP_CAPTION_INIT;
		/**
		 * Like every field in this class, this is an id, not text. Concatenating it into a message
		 * prints the number, so it must go through getString or a method that takes a string
		 * resource id, such as Toast.makeText's int overload.
		 */
		public static final int SGP_MSG_CONFIRM_INIT = R.string.SGP_MSG_CONFIRM_INIT;
		public static final int SGP_CAPTION_RERTY = R.string.SGP_CAPTION_RERTY;
		public static final int SGP_MSG_CONFIRM_EXIT = R.string.SGP_MSG_CONFIRM_EXIT;
		public static final int SGP_MSG_CHOOSE_GOOGLEID = R.string.SGP_MSG_CHOOSE_GOOGLEID;
		public static final int SGP_MSG_CONFIRM_LINK = R.string.SGP_MSG_CONFIRM_LINK;
		public static final int SGP_MSG_CONFIRM_SAVE_IMG = R.string.SGP_MSG_CONFIRM_SAVE_IMG;
		public static final int SGP_MSG_CONFIRM_SAVE_IMG_OVERWRITE = R.string.SGP_MSG_CONFIRM_SAVE_IMG_OVERWRITE;
		public static final int SGP_MSG_CONFIRM_WEBVIEW_RELOAD = R.string.SGP_MSG_CONFIRM_WEBVIEW_RELOAD;
		// Error
		public static final int SGP_MSG_ERR_DISK_FULL = R.string.SGP_MSG_ERR_DISK_FULL;
		public static final int SGP_MSG_ERR_LIMIT_PLAY = R.string.SGP_MSG_ERR_LIMIT_PLAY;
		public static final int SGP_MSG_ERR_NETWORK = R.string.SGP_MSG_ERR_NETWORK;
		public static final int SGP_MSG_ERR_EXTERNAL_STORAGE = R.string.SGP_MSG_ERR_EXTERNAL_STORAGE;
		// other
		public static final int SGP_MSG_ERR_BILLING_UNAVAILABLE = R.string.SGP_MSG_ERR_BILLING_UNAVAILABLE;
		public static final int SGP_MSG_ERR_ACCOUNT_LINKED = R.string.SGP_MSG_ERR_ACCOUNT_LINKED;
		public static final int SGP_MSG_ERR_ACCOUNT_NONE = R.string.SGP_MSG_ERR_ACCOUNT_NONE;
		public static final int SGP_MSG_ERR_ACCOUNT_UNKNOWN = R.string.SGP_MSG_ERR_ACCOUNT_UNKNOWN;
		public static final int SGP_MSG_ERR_ACCOUNT_UPPER_LIMIT = R.string.SGP_MSG_ERR_ACCOUNT_UPPER_LIMIT;
		public static final int SGP_MSG_ERR_UNSUPPORTED = R.string.SGP_MSG_ERR_UNSUPPORTED;
		public static final int SGP_MSG_ERR_OTHER = R.string.SGP_MSG_ERR_OTHER;
		public static final int SGP_CAPTION_UNREFLECTED = com.solrodex.sgp.R.string.SGP_CAPTION_UNREFLECTED;
		public static final int SGP_MSG_ERR_GOOGLEID = com.solrodex.sgp.R.string.SGP_MSG_ERR_GOOGLEID;
		public static final int SGP_MSG_ERR_NOT_REGISTER_GOOGLEID = com.solrodex.sgp.R.string.SGP_MSG_ERR_NOT_REGISTER_GOOGLEID;
		public static final int SGP_MSG_ERR_NO_ITEM = com.solrodex.sgp.R.string.SGP_MSG_ERR_NO_ITEM;
		public static final int SGP_MSG_ERR_INVALID_INVITATION_CODE = com.solrodex.sgp.R.string.SGP_MSG_ERR_INVALID_INVITATION_CODE;
		public static final int SGP_MSG_ERR_NO_RETURN_GOOGLE = com.solrodex.sgp.R.string.SGP_MSG_ERR_NO_RETURN_GOOGLE;
		// info
		public static final int SGP_MSG_INFO_COPIED_CLIPBOARD = R.string.SGP_MSG_INFO_COPIED_CLIPBOARD;
		public static final int SGP_MSG_INFO_GET_POINT = com.solrodex.sgp.R.string.SGP_MSG_INFO_GET_POINT;
		public static final int SGP_MSG_INFO_HISTORY_MORE = com.solrodex.sgp.R.string.SGP_MSG_INFO_HISTORY_MORE;
		public static final int SGP_MSG_INFO_NOT_SEND_RECEIPT = com.solrodex.sgp.R.string.SGP_MSG_INFO_NOT_SEND_RECEIPT;
		public static final int SGP_MSG_INFO_REFLECT = com.solrodex.sgp.R.string.SGP_MSG_INFO_REFLECT;
		public static final int SGP_MSG_INFO_SAVE_IMG = com.solrodex.sgp.R.string.SGP_MSG_INFO_SAVE_IMG;
		public static final int SGP_MSG_INFO_USE_NEW_VERSION = com.solrodex.sgp.R.string.SGP_MSG_INFO_USE_NEW_VERSION;
		public static final int SGP_MSG_INFO_ACCOUNT_LINKED = com.solrodex.sgp.R.string.SGP_MSG_INFO_ACCOUNT_LINKED;
		// Caption
		public static final int SGP_CAPTION_LINKED_ACOUNT = com.solrodex.sgp.R.string.SGP_CAPTION_LINKED_ACOUNT;
		public static final int SGP_CAPTION_MY_INVITATION_CODE = com.solrodex.sgp.R.string.SGP_CAPTION_MY_INVITATION_CODE;
		public static final int SGP_CAPTION_INPUT_INVITATION_CODE = com.solrodex.sgp.R.string.SGP_CAPTION_INPUT_INVITATION_CODE;
		public static final int SGP_CAPTION_ABOUT = com.solrodex.sgp.R.string.SGP_CAPTION_ABOUT;
		public static final int SGP_CAPTION_BALANCE_COIN = com.solrodex.sgp.R.string.SGP_CAPTION_BALANCE_COIN;
		public static final int SGP_CAPTION_HISTORY = com.solrodex.sgp.R.string.SGP_CAPTION_HISTORY;
		public static final int SGP_CAPTION_EXIT = com.solrodex.sgp.R.string.SGP_CAPTION_EXIT;
		public static final int SGP_CAPTION_IN_PREPARATION = com.solrodex.sgp.R.string.SGP_CAPTION_IN_PREPARATION;
		public static final int SGP_CAPTION_LOADING = com.solrodex.sgp.R.string.SGP_CAPTION_LOADING;
		// Billing
		public static final int SGP_TITLE_BILLING = com.solrodex.sgp.R.string.SGP_TITLE_BILLING;
		public static final int SGP_CAPTION_BILLING_NOTES1 = com.solrodex.sgp.R.string.SGP_CAPTION_BILLING_NOTES1;
		public static final int SGP_CAPTION_BILLING_NOTES2 = com.solrodex.sgp.R.string.SGP_CAPTION_BILLING_NOTES2;
		public static final int SGP_CAPTION_BILLING_NOTES3 = com.solrodex.sgp.R.string.SGP_CAPTION_BILLING_NOTES3;
		// History
		public static final int SGP_TITLE_HISTORY = com.solrodex.sgp.R.string.SGP_TITLE_HISTORY;
		// OAuth
		public static final int SGP_TITLE_OAUTH = com.solrodex.sgp.R.string.SGP_TITLE_OAUTH;
		public static final int SGP_CAPTION_GRANT_COIN = com.solrodex.sgp.R.string.SGP_CAPTION_GRANT_COIN;
		// google play service library
		public static final int common_google_play_services_api_unavailable_text = R.string.common_google_play_services_api_unavailable_text;
		/**
		 * As with the unprefixed ids, each common_ string and each gcm_ or unprefixed string below
		 * must exist in this package's merged R, whichever resource set supplies its text. If that
		 * set stops declaring one, its line here no longer compiles.
		 */
		public static final int common_google_play_services_enable_button = R.string.common_google_play_services_enable_button;
		public static final int common_google_play_services_enable_text = R.string.common_google_play_services_enable_text;
		public static final int common_google_play_services_enable_title = R.string.common_google_play_services_enable_title;
		public static final int common_google_play_services_install_button = R.string.common_google_play_services_install_button;
		public static final int common_google_play_services_install_text_phone = R.string.common_google_play_services_install_text_phone;
		public static final int common_google_play_services_install_text_tablet = R.string.common_google_play_services_install_text_tablet;
		public static final int common_google_play_services_install_title = R.string.common_google_play_services_install_title;
		public static final int common_google_play_services_invalid_account_text = R.string.common_google_play_services_invalid_account_text;
		public static final int common_google_play_services_invalid_account_title = R.string.common_google_play_services_invalid_account_title;
		public static final int common_google_play_services_network_error_text = R.string.common_google_play_services_network_error_text;
		public static final int common_google_play_services_network_error_title = R.string.common_google_play_services_network_error_title;
		public static final int common_google_play_services_notification_ticker = R.string.common_google_play_services_notification_ticker;
		public static final int common_google_play_services_resolution_required_text = R.string.common_google_play_services_resolution_required_text;
		public static final int common_google_play_services_resolution_required_title = R.string.common_google_play_services_resolution_required_title;
		public static final int common_google_play_services_restricted_profile_text = R.string.common_google_play_services_restricted_profile_text;
		public static final int common_google_play_services_restricted_profile_title = R.string.common_google_play_services_restricted_profile_title;
		public static final int common_google_play_services_sign_in_failed_text = R.string.common_google_play_services_sign_in_failed_text;
		public static final int common_google_play_services_sign_in_failed_title = R.string.common_google_play_services_sign_in_failed_title;
		public static final int common_google_play_services_unknown_issue = R.string.common_google_play_services_unknown_issue;
		public static final int common_google_play_services_unsupported_text = R.string.common_google_play_services_unsupported_text;
		public static final int common_google_play_services_unsupported_title = R.string.common_google_play_services_unsupported_title;
		public static final int common_google_play_services_update_button = R.string.common_google_play_services_update_button;
		public static final int common_google_play_services_update_text = R.string.common_google_play_services_update_text;
		public static final int common_google_play_services_update_title = R.string.common_google_play_services_update_title;
		public static final int common_google_play_services_updating_text = R.string.common_google_play_services_updating_text;
		public static final int common_google_play_services_updating_title = R.string.common_google_play_services_updating_title;
		public static final int common_google_play_services_wear_update_text = R.string.common_google_play_services_wear_update_text;
		public static final int common_open_on_phone = R.string.common_open_on_phone;
		public static final int common_signin_button_text = R.string.common_signin_button_text;
		public static final int common_signin_button_text_long = R.string.common_signin_button_text_long;
		// google cloud messaging
		public static final int gcm_deleted = R.string.gcm_deleted;
		public static final int gcm_error = R.string.gcm_error;
		public static final int gcm_message = R.string.gcm_message;
		public static final int gcm_recoverable_error = R.string.gcm_recoverable_error;
		public static final int gcm_registered = R.string.gcm_registered;
		public static final int gcm_unregistered = R.string.gcm_unregistered;
		public static final int none = R.string.none;
		public static final int options_clear = R.string.options_clear;
		public static final int options_exit = R.string.options_exit;
		public static final int options_register = R.string.options_register;
		public static final int options_unregister = R.string.options_unregister;
		public static final int server_registered = R.string.server_registered;
		public static final int error_config = R.string.error_config;
		public static final int desc = R.string.desc;
		public static final int server_register_error = R.string.server_register_error;
		public static final int server_registering = R.string.server_registering;
		public static final int server_unregister_error = R.string.server_unregister_error;
		public static final int server_unregistered = R.string.server_unregistered;
		public static final int already_registered = R.string.already_registered;
	}
}
