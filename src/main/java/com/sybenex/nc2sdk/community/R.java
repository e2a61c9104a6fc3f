package com.sybenex.nc2sdk.community;

public final class R {

    public static final class styleable {

        /**
         * Attributes that can be used with a AdsAttrs.
         * <p/>
         * Includes the following attributes:
         * <p/>
         * <table>
         * <colgroup align="left"/>
         * <colgroup align="left"/>
         * <tr>
         * <th>Attribute</th>
         * <th>Description</th>
         * </tr>
         * <tr>
         * <td>{@link #AdsAttrs_adSize com.plaync.community:adSize}</td>
         * <td>A standard AdMob ad size to be used in the view.</td>
         * </tr>
         * <tr>
         * <td>{@link #AdsAttrs_adSizes com.plaync.community:adSizes}</td>
         * <td>A set of AdMob ad sizes to be used in the view.</td>
         * </tr>
         * <tr>
         * <td>{@link #AdsAttrs_adUnitId
         * com.plaync.community:adUnitId}</td>
         * <td>An AdMob ad unit ID to be used in the view.</td>
         * </tr>
         * </table>
         *
         * @see #AdsAttrs_adSize
         * @see #AdsAttrs_adSizes
         * @see #AdsAttrs_adUnitId
         */
        public static final int[] AdsAttrs = {0x7f010021, 0x7f010022, 0x7f010023,};
        /**
         * <p>
         * This symbol is the offset where the {@link R.attr#adSize} attribute's
         * value can be found in the {@link #AdsAttrs} array.
         *
         * @attr description A standard AdMob ad size to be used in the view.
         */
        public static final int AdsAttrs_adSize = 0;
        /**
         * <p>
         * This symbol is the offset where the {@link R.attr#adSizes} attribute's
         * value can be found in the {@link #AdsAttrs} array.
         *
         * @attr description A set of AdMob ad sizes to be used in the view.
         */
        public static final int AdsAttrs_adSizes = 1;
        /**
         * <p>
         * This symbol is the offset where the {@link R.attr#adUnitId} attribute's
         * value can be found in the {@link #AdsAttrs} array.
         *
         * @attr description An AdMob ad unit ID to be used in the view.
         */
        public static final int AdsAttrs_adUnitId = 2;
        /**
         * Attributes that can be used with a ImageCropView.
         * <p/>
         * Includes the following attributes:
         * <p/>
         * <table>
         * <colgroup align="left"/>
         * <colgroup align="left"/>
         * <tr>
         * <th>Attribute</th>
         * <th>Description</th>
         * </tr>
         * <tr>
         * <td>{@link #ImageCropView_gridInnerColor com.plaync.community:gridInnerColor}</td>
         * <td></td>
         * </tr>
         * <tr>
         * <td>{@link #ImageCropView_gridInnerStroke com.plaync.community:gridInnerStroke}</td>
         * <td></td>
         * </tr>
         * <tr>
         * <td>{@link #ImageCropView_gridOuterColor com.plaync.community:gridOuterColor}</td>
         * <td></td>
         * </tr>
         * <tr>
         * <td>{@link #ImageCropView_gridOuterStroke com.plaync.community:gridOuterStroke}</td>
         * <td></td>
         * </tr>
         * <tr>
         * <td>{@link #ImageCropView_setInnerGridMode com.plaync.community:setInnerGridMode}</td>
         * <td></td>
         * </tr>
         * <tr>
         * <td>{@link #ImageCropView_setOuterGridMode com.plaync.community:setOuterGridMode}</td>
         * <td></td>
         * </tr>
         * </table>
         *
         * @see #ImageCropView_gridInnerColor
         * @see #ImageCropView_gridInnerStroke
         * @see #ImageCropView_gridOuterColor
         * @see #ImageCropView_gridOuterStroke
         * @see #ImageCropView_setInnerGridMode
         * @see #ImageCropView_setOuterGridMode
         */
        public static final int[] ImageCropView = {0x7f0100fb, 0x7f0100fc, 0x7f0100fd, 0x7f0100fe, 0x7f0100ff, 0x7f010100,};
        /**
         * <p>
         * This symbol is the offset where the {@link R.attr#gridInnerColor} attribute's
         * value can be found in the {@link #ImageCropView} array.
         */
        public static final int ImageCropView_gridInnerColor = 1;
        /**
         * <p>
         * This symbol is the offset where the {@link R.attr#gridInnerStroke} attribute's
         * value can be found in the {@link #ImageCropView} array.
         */
        public static final int ImageCropView_gridInnerStroke = 0;
        /**
         * <p>
         * This symbol is the offset where the {@link R.attr#gridOuterColor} attribute's
         * value can be found in the {@link #ImageCropView} array.
         */
        public static final int ImageCropView_gridOuterColor = 4;
        /**
         * <p>
         * This symbol is the offset where the {@link R.attr#gridOuterStroke} attribute's
         * value can be found in the {@link #ImageCropView} array.
         */
        public static final int ImageCropView_gridOuterStroke = 3;
        /**
         * <p>
         * This symbol is the offset where the {@link R.attr#setInnerGridMode} attribute's
         * value can be found in the {@link #ImageCropView} array.
         */
        public static final int ImageCropView_setInnerGridMode = 2;
        /**
         * <p>
         * This symbol is the offset where the {@link R.attr#setOuterGridMode} attribute's
         * value can be found in the {@link #ImageCropView} array.
         */
        public static final int ImageCropView_setOuterGridMode = 5;
        /**
         * Attributes that can be used with a LoadingImageView.
         * <p/>
         * Includes the following attributes:
         * <p/>
         * <table>
         * <colgroup align="left"/>
         * <colgroup align="left"/>
         * <tr>
         * <th>Attribute</th>
         * <th>Description</th>
         * </tr>
         * <tr>
         * <td>{@link #LoadingImageView_circleCrop com.plaync.community:circleCrop}</td>
         * <td></td>
         * </tr>
         * <tr>
         * <td>{@link #LoadingImageView_imageAspectRatio com.plaync.community:imageAspectRatio}</td>
         * <td></td>
         * </tr>
         * <tr>
         * <td>{@link #LoadingImageView_imageAspectRatioAdjust com.plaync.community:imageAspectRatioAdjust}</td>
         * <td></td>
         * </tr>
         * </table>
         *
         * @see #LoadingImageView_circleCrop
         * @see #LoadingImageView_imageAspectRatio
         * @see #LoadingImageView_imageAspectRatioAdjust
         */
        public static final int[] LoadingImageView = {0x7f010104, 0x7f010105, 0x7f010106,};
        /**
         * <p>
         * This symbol is the offset where the {@link R.attr#circleCrop} attribute's
         * value can be found in the {@link #LoadingImageView} array.
         */
        public static final int LoadingImageView_circleCrop = 2;
        /**
         * <p>
         * This symbol is the offset where the {@link R.attr#imageAspectRatio} attribute's
         * value can be found in the {@link #LoadingImageView} array.
         */
        public static final int LoadingImageView_imageAspectRatio = 1;
        /**
         * <p>
         * This symbol is the offset where the {@link R.attr#imageAspectRatioAdjust} attribute's
         * value can be found in the {@link #LoadingImageView} array.
         */
        public static final int LoadingImageView_imageAspectRatioAdjust = 0;
        /**
         * Attributes that can be used with a Nc2EditorView.
         * <p/>
         * Includes the following attributes:
         * <p/>
         * <table>
         * <colgroup align="left"/>
         * <colgroup align="left"/>
         * <tr>
         * <th>Attribute</th>
         * <th>Description</th>
         * </tr>
         * <tr>
         * <td>{@link #Nc2EditorView_listPadding com.plaync.community:listPadding}</td>
         * <td></td>
         * </tr>
         * </table>
         *
         * @see #Nc2EditorView_listPadding
         */
        public static final int[] Nc2EditorView = {0x7f010113,};
        /**
         * <p>
         * This symbol is the offset where the {@link R.attr#listPadding} attribute's
         * value can be found in the {@link #Nc2EditorView} array.
         */
        public static final int Nc2EditorView_listPadding = 0;
        /**
         * Attributes that can be used with a RecyclerView.
         * <p/>
         * Includes the following attributes:
         * <p/>
         * <table>
         * <colgroup align="left"/>
         * <colgroup align="left"/>
         * <tr>
         * <th>Attribute</th>
         * <th>Description</th>
         * </tr>
         * <tr>
         * <td>{@link #RecyclerView_android_orientation android:orientation}</td>
         * <td></td>
         * </tr>
         * <tr>
         * <td>{@link #RecyclerView_layoutManager com.plaync.community:layoutManager}</td>
         * <td></td>
         * </tr>
         * <tr>
         * <td>{@link #RecyclerView_reverseLayout com.plaync.community:reverseLayout}</td>
         * <td></td>
         * </tr>
         * <tr>
         * <td>{@link #RecyclerView_spanCount com.plaync.community:spanCount}</td>
         * <td></td>
         * </tr>
         * <tr>
         * <td>{@link #RecyclerView_stackFromEnd com.plaync.community:stackFromEnd}</td>
         * <td></td>
         * </tr>
         * </table>
         *
         * @see #RecyclerView_android_orientation
         * @see #RecyclerView_layoutManager
         * @see #RecyclerView_reverseLayout
         * @see #RecyclerView_spanCount
         * @see #RecyclerView_stackFromEnd
         */
        public static final int[] RecyclerView = {0x010100c4, 0x010100f1, 0x7f01012d, 0x7f01012e, 0x7f01012f, 0x7f010130,};
        /**
         * <p>
         * This symbol is the offset where the {@link android.R.attr#orientation} attribute's
         * value can be found in the {@link #RecyclerView} array.
         */
        public static final int RecyclerView_android_orientation = 0;
        /**
         * <p>
         * This symbol is the offset where the {@link R.attr#layoutManager} attribute's
         * value can be found in the {@link #RecyclerView} array.
         */
        public static final int RecyclerView_layoutManager = 2;
        /**
         * <p>
         * This symbol is the offset where the {@link R.attr#reverseLayout} attribute's
         * value can be found in the {@link #RecyclerView} array.
         */
        public static final int RecyclerView_reverseLayout = 4;
        /**
         * <p>
         * This symbol is the offset where the {@link R.attr#spanCount} attribute's
         * value can be found in the {@link #RecyclerView} array.
         */
        public static final int RecyclerView_spanCount = 3;
        /**
         * <p>
         * This symbol is the offset where the {@link R.attr#stackFromEnd} attribute's
         * value can be found in the {@link #RecyclerView} array.
         */
        public static final int RecyclerView_stackFromEnd = 5;
        /**
         * Attributes that can be used with a SignInButton.
         * <p/>
         * Includes the following attributes:
         * <p/>
         * <table>
         * <colgroup align="left"/>
         * <colgroup align="left"/>
         * <tr>
         * <th>Attribute</th>
         * <th>Description</th>
         * </tr>
         * <tr>
         * <td>{@link #SignInButton_buttonSize com.plaync.community:buttonSize}</td>
         * <td></td>
         * </tr>
         * <tr>
         * <td>{@link #SignInButton_colorScheme com.plaync.community:colorScheme}</td>
         * <td></td>
         * </tr>
         * <tr>
         * <td>{@link #SignInButton_scopeUris com.plaync.community:scopeUris}</td>
         * <td></td>
         * </tr>
         * </table>
         *
         * @see #SignInButton_buttonSize
         * @see #SignInButton_colorScheme
         * @see #SignInButton_scopeUris
         */
        public static final int[] SignInButton = {0x7f010140, 0x7f010141, 0x7f010142,};
        /**
         * <p>
         * This symbol is the offset where the {@link R.attr#buttonSize} attribute's
         * value can be found in the {@link #SignInButton} array.
         */
        public static final int SignInButton_buttonSize = 0;
        /**
         * <p>
         * This symbol is the offset where the {@link R.attr#colorScheme} attribute's
         * value can be found in the {@link #SignInButton} array.
         */
        public static final int SignInButton_colorScheme = 1;
        /**
         * <p>
         * This symbol is the offset where the {@link R.attr#scopeUris} attribute's
         * value can be found in the {@link #SignInButton} array.
         */
        public static final int SignInButton_scopeUris = 2;
        /**
         * Attributes that can be used with a com_facebook_like_view.
         * <p/>
         * Includes the following attributes:
         * <p/>
         * <table>
         * <colgroup align="left"/>
         * <colgroup align="left"/>
         * <tr>
         * <th>Attribute</th>
         * <th>Description</th>
         * </tr>
         * <tr>
         * <td>{@link #com_facebook_like_view_com_facebook_auxiliary_view_position com.plaync.community:com_facebook_auxiliary_view_position}</td>
         * <td></td>
         * </tr>
         * <tr>
         * <td>{@link #com_facebook_like_view_com_facebook_foreground_color com.plaync.community:com_facebook_foreground_color}</td>
         * <td></td>
         * </tr>
         * <tr>
         * <td>{@link #com_facebook_like_view_com_facebook_horizontal_alignment com.plaync.community:com_facebook_horizontal_alignment}</td>
         * <td></td>
         * </tr>
         * <tr>
         * <td>{@link #com_facebook_like_view_com_facebook_object_id com.plaync.community:com_facebook_object_id}</td>
         * <td></td>
         * </tr>
         * <tr>
         * <td>{@link #com_facebook_like_view_com_facebook_object_type com.plaync.community:com_facebook_object_type}</td>
         * <td></td>
         * </tr>
         * <tr>
         * <td>{@link #com_facebook_like_view_com_facebook_style com.plaync.community:com_facebook_style}</td>
         * <td></td>
         * </tr>
         * </table>
         *
         * @see #com_facebook_like_view_com_facebook_auxiliary_view_position
         * @see #com_facebook_like_view_com_facebook_foreground_color
         * @see #com_facebook_like_view_com_facebook_horizontal_alignment
         * @see #com_facebook_like_view_com_facebook_object_id
         * @see #com_facebook_like_view_com_facebook_object_type
         * @see #com_facebook_like_view_com_facebook_style
         */
        public static final int[] com_facebook_like_view = {0x7f010183, 0x7f010184, 0x7f010185, 0x7f010186, 0x7f010187, 0x7f010188,};
        /**
         * <p>
         * This symbol is the offset where the {@link R.attr#com_facebook_auxiliary_view_position} attribute's
         * value can be found in the {@link #com_facebook_like_view} array.
         */
        public static final int com_facebook_like_view_com_facebook_auxiliary_view_position = 4;
        /**
         * <p>
         * This symbol is the offset where the {@link R.attr#com_facebook_foreground_color} attribute's
         * value can be found in the {@link #com_facebook_like_view} array.
         */
        public static final int com_facebook_like_view_com_facebook_foreground_color = 0;
        /**
         * <p>
         * This symbol is the offset where the {@link R.attr#com_facebook_horizontal_alignment} attribute's
         * value can be found in the {@link #com_facebook_like_view} array.
         */
        public static final int com_facebook_like_view_com_facebook_horizontal_alignment = 5;
        /**
         * <p>
         * This symbol is the offset where the {@link R.attr#com_facebook_object_id} attribute's
         * value can be found in the {@link #com_facebook_like_view} array.
         */
        public static final int com_facebook_like_view_com_facebook_object_id = 1;
        /**
         * <p>
         * This symbol is the offset where the {@link R.attr#com_facebook_object_type} attribute's
         * value can be found in the {@link #com_facebook_like_view} array.
         */
        public static final int com_facebook_like_view_com_facebook_object_type = 2;
        /**
         * <p>
         * This symbol is the offset where the {@link R.attr#com_facebook_style} attribute's
         * value can be found in the {@link #com_facebook_like_view} array.
         */
        public static final int com_facebook_like_view_com_facebook_style = 3;
        /**
         * Attributes that can be used with a com_facebook_login_view.
         * <p/>
         * Includes the following attributes:
         * <p/>
         * <table>
         * <colgroup align="left"/>
         * <colgroup align="left"/>
         * <tr>
         * <th>Attribute</th>
         * <th>Description</th>
         * </tr>
         * <tr>
         * <td>{@link #com_facebook_login_view_com_facebook_confirm_logout com.plaync.community:com_facebook_confirm_logout}</td>
         * <td></td>
         * </tr>
         * <tr>
         * <td>{@link #com_facebook_login_view_com_facebook_login_text com.plaync.community:com_facebook_login_text}</td>
         * <td></td>
         * </tr>
         * <tr>
         * <td>{@link #com_facebook_login_view_com_facebook_logout_text com.plaync.community:com_facebook_logout_text}</td>
         * <td></td>
         * </tr>
         * <tr>
         * <td>{@link #com_facebook_login_view_com_facebook_tooltip_mode com.plaync.community:com_facebook_tooltip_mode}</td>
         * <td></td>
         * </tr>
         * </table>
         *
         * @see #com_facebook_login_view_com_facebook_confirm_logout
         * @see #com_facebook_login_view_com_facebook_login_text
         * @see #com_facebook_login_view_com_facebook_logout_text
         * @see #com_facebook_login_view_com_facebook_tooltip_mode
         */
        public static final int[] com_facebook_login_view = {0x7f010189, 0x7f01018a, 0x7f01018b, 0x7f01018c,};
        /**
         * <p>
         * This symbol is the offset where the {@link R.attr#com_facebook_confirm_logout} attribute's
         * value can be found in the {@link #com_facebook_login_view} array.
         */
        public static final int com_facebook_login_view_com_facebook_confirm_logout = 0;
        /**
         * <p>
         * This symbol is the offset where the {@link R.attr#com_facebook_login_text} attribute's
         * value can be found in the {@link #com_facebook_login_view} array.
         */
        public static final int com_facebook_login_view_com_facebook_login_text = 1;
        /**
         * <p>
         * This symbol is the offset where the {@link R.attr#com_facebook_logout_text} attribute's
         * value can be found in the {@link #com_facebook_login_view} array.
         */
        public static final int com_facebook_login_view_com_facebook_logout_text = 2;
        /**
         * <p>
         * This symbol is the offset where the {@link R.attr#com_facebook_tooltip_mode} attribute's
         * value can be found in the {@link #com_facebook_login_view} array.
         */
        public static final int com_facebook_login_view_com_facebook_tooltip_mode = 3;
        /**
         * Attributes that can be used with a com_facebook_profile_picture_view.
         * <p/>
         * Includes the following attributes:
         * <p/>
         * <table>
         * <colgroup align="left"/>
         * <colgroup align="left"/>
         * <tr>
         * <th>Attribute</th>
         * <th>Description</th>
         * </tr>
         * <tr>
         * <td>{@link #com_facebook_profile_picture_view_com_facebook_is_cropped com.plaync.community:com_facebook_is_cropped}</td>
         * <td></td>
         * </tr>
         * <tr>
         * <td>{@link #com_facebook_profile_picture_view_com_facebook_preset_size com.plaync.community:com_facebook_preset_size}</td>
         * <td></td>
         * </tr>
         * </table>
         *
         * @see #com_facebook_profile_picture_view_com_facebook_is_cropped
         * @see #com_facebook_profile_picture_view_com_facebook_preset_size
         */
        public static final int[] com_facebook_profile_picture_view = {0x7f01018d, 0x7f01018e,};
        /**
         * <p>
         * This symbol is the offset where the {@link R.attr#com_facebook_is_cropped} attribute's
         * value can be found in the {@link #com_facebook_profile_picture_view} array.
         */
        public static final int com_facebook_profile_picture_view_com_facebook_is_cropped = 1;
        /**
         * <p>
         * This symbol is the offset where the {@link R.attr#com_facebook_preset_size} attribute's
         * value can be found in the {@link #com_facebook_profile_picture_view} array.
         */
        public static final int com_facebook_profile_picture_view_com_facebook_preset_size = 0;
    }

    public static final class string {
        public static final int accept = 0x7f080013;
        public static final int app_name = 0x7f080247;
        public static final int com_facebook_image_download_unknown_error = 0x7f080014;
        public static final int com_facebook_internet_permission_error_message = 0x7f080015;
        public static final int com_facebook_internet_permission_error_title = 0x7f080016;
        public static final int com_facebook_like_button_liked = 0x7f080017;
        public static final int com_facebook_like_button_not_liked = 0x7f080018;
        public static final int com_facebook_loading = 0x7f080019;
        public static final int com_facebook_loginview_cancel_action = 0x7f08001a;
        public static final int com_facebook_loginview_log_in_button = 0x7f08001b;
        public static final int com_facebook_loginview_log_in_button_long = 0x7f08001c;
        public static final int com_facebook_loginview_log_out_action = 0x7f08001d;
        public static final int com_facebook_loginview_log_out_button = 0x7f08001e;
        public static final int com_facebook_loginview_logged_in_as = 0x7f08001f;
        public static final int com_facebook_loginview_logged_in_using_facebook = 0x7f080020;
        public static final int com_facebook_send_button_text = 0x7f080021;
        public static final int com_facebook_share_button_text = 0x7f080022;
        public static final int com_facebook_tooltip_default = 0x7f080023;
        public static final int common_google_play_services_api_unavailable_text = 0x7f080024;
        public static final int common_google_play_services_enable_button = 0x7f080025;
        public static final int common_google_play_services_enable_text = 0x7f080026;
        public static final int common_google_play_services_enable_title = 0x7f080027;
        public static final int common_google_play_services_install_button = 0x7f080028;
        public static final int common_google_play_services_install_text_phone = 0x7f080029;
        public static final int common_google_play_services_install_text_tablet = 0x7f08002a;
        public static final int common_google_play_services_install_title = 0x7f08002b;
        public static final int common_google_play_services_invalid_account_text = 0x7f08002c;
        public static final int common_google_play_services_invalid_account_title = 0x7f08002d;
        public static final int common_google_play_services_network_error_text = 0x7f08002e;
        public static final int common_google_play_services_network_error_title = 0x7f08002f;
        public static final int common_google_play_services_notification_ticker = 0x7f080030;
        public static final int common_google_play_services_resolution_required_text = 0x7f080031;
        public static final int common_google_play_services_resolution_required_title = 0x7f080032;
        public static final int common_google_play_services_restricted_profile_text = 0x7f080033;
        public static final int common_google_play_services_restricted_profile_title = 0x7f080034;
        public static final int common_google_play_services_sign_in_failed_text = 0x7f080035;
        public static final int common_google_play_services_sign_in_failed_title = 0x7f080036;
        public static final int common_google_play_services_unknown_issue = 0x7f080037;
        public static final int common_google_play_services_unsupported_text = 0x7f080038;
        public static final int common_google_play_services_unsupported_title = 0x7f080039;
        public static final int common_google_play_services_update_button = 0x7f08003a;
        public static final int common_google_play_services_update_text = 0x7f08003b;
        public static final int common_google_play_services_update_title = 0x7f08003c;
        public static final int common_google_play_services_updating_text = 0x7f08003d;
        public static final int common_google_play_services_updating_title = 0x7f08003e;
        public static final int common_google_play_services_wear_update_text = 0x7f08003f;
        public static final int common_open_on_phone = 0x7f080040;
        public static final int common_signin_button_text = 0x7f080041;
        public static final int common_signin_button_text_long = 0x7f080042;
        public static final int create_calendar_message = 0x7f080043;
        public static final int create_calendar_title = 0x7f080044;
        public static final int decline = 0x7f080045;
        public static final int messenger_send_button_text = 0x7f080046;
        public static final int nc2_alarm_empty = 0x7f0800df;
        public static final int nc2_alarm_title = 0x7f0800e0;
        public static final int nc2_alert_back_on_writing = 0x7f0800e1;
        public static final int nc2_alert_cancel_bookmark = 0x7f0800e2;
        public static final int nc2_all_board = 0x7f0800e3;
        public static final int nc2_already_like = 0x7f0800e4;
        public static final int nc2_already_reported = 0x7f0800e5;
        public static final int nc2_article_detail_menu_title = 0x7f0800e6;
        public static final int nc2_article_menu_bookmark = 0x7f0800e7;
        public static final int nc2_article_menu_cancel_bookmark = 0x7f0800e8;
        public static final int nc2_article_menu_copy_url = 0x7f0800e9;
        public static final int nc2_article_menu_delete = 0x7f0800ea;
        public static final int nc2_article_menu_modify = 0x7f0800eb;
        public static final int nc2_article_menu_refresh = 0x7f0800ec;
        public static final int nc2_article_menu_report = 0x7f0800ed;
        public static final int nc2_article_share_title = 0x7f0800ee;
        public static final int nc2_before = 0x7f0800ef;
        public static final int nc2_board = 0x7f0800f0;
        public static final int nc2_bucket_list_total = 0x7f0800f1;
        public static final int nc2_cancel = 0x7f0800f2;
        public static final int nc2_cancel_like = 0x7f0800f3;
        public static final int nc2_change_profile_image = 0x7f0800f4;
        public static final int nc2_comment = 0x7f0800f5;
        public static final int nc2_comment_reply = 0x7f0800f6;
        public static final int nc2_community_title = 0x7f0800f7;
        public static final int nc2_confirm = 0x7f0800f8;
        public static final int nc2_confirm_delete_article = 0x7f0800f9;
        public static final int nc2_confirm_modify_profile = 0x7f0800fa;
        public static final int nc2_contents = 0x7f0800fb;
        public static final int nc2_cs_inquiry_title = 0x7f0800fc;
        public static final int nc2_cs_title = 0x7f0800fd;
        public static final int nc2_day = 0x7f0800fe;
        public static final int nc2_delete = 0x7f0800ff;
        public static final int nc2_delete_recent_keywords = 0x7f080100;
        public static final int nc2_deleted_article = 0x7f080101;
        public static final int nc2_deleted_comment = 0x7f080102;
        public static final int nc2_done = 0x7f080103;
        public static final int nc2_done_modify_article = 0x7f080104;
        public static final int nc2_done_write_article = 0x7f080105;
        public static final int nc2_editor_video_url_input_msg = 0x7f080106;
        public static final int nc2_editor_video_url_input_title = 0x7f080107;
        public static final int nc2_empty_article_list = 0x7f080108;
        public static final int nc2_empty_bookmark = 0x7f080109;
        public static final int nc2_empty_event = 0x7f08010a;
        public static final int nc2_empty_event_closed = 0x7f08010b;
        public static final int nc2_empty_recent_keywords = 0x7f08010c;
        public static final int nc2_empty_reply = 0x7f08010d;
        public static final int nc2_empty_search = 0x7f08010e;
        public static final int nc2_empty_user_article = 0x7f08010f;
        public static final int nc2_empty_user_comment = 0x7f080110;
        public static final int nc2_error_on_contents = 0x7f080111;
        public static final int nc2_error_on_write_article_image = 0x7f080112;
        public static final int nc2_error_on_write_article_text = 0x7f080113;
        public static final int nc2_error_on_write_article_title = 0x7f080114;
        public static final int nc2_error_on_write_article_video = 0x7f080115;
        public static final int nc2_error_on_write_comment = 0x7f080116;
        public static final int nc2_error_save_image = 0x7f080117;
        public static final int nc2_event_closed = 0x7f080118;
        public static final int nc2_event_running = 0x7f080119;
        public static final int nc2_event_title = 0x7f08011a;
        public static final int nc2_example_app_name = 0x7f08025d;
        public static final int nc2_exceed_report_count = 0x7f08011b;
        public static final int nc2_external_app = 0x7f08011c;
        public static final int nc2_fail = 0x7f08011d;
        public static final int nc2_fail_to_attach_video = 0x7f08011e;
        public static final int nc2_fail_to_change_profile_image = 0x7f08011f;
        public static final int nc2_fail_to_get_permission = 0x7f080120;
        public static final int nc2_fail_to_upload_profile_image = 0x7f080121;
        public static final int nc2_group_board_key_blood = 0x7f080122;
        public static final int nc2_group_board_title = 0x7f080123;
        public static final int nc2_group_notice_title = 0x7f080124;
        public static final int nc2_guest_bookmark = 0x7f080125;
        public static final int nc2_guest_like = 0x7f080126;
        public static final int nc2_guest_report = 0x7f080127;
        public static final int nc2_guest_write = 0x7f080128;
        public static final int nc2_guest_write_comment = 0x7f080129;
        public static final int nc2_guest_write_comment_reply = 0x7f08012a;
        public static final int nc2_hit_count = 0x7f08012b;
        public static final int nc2_hit_count_grid = 0x7f08012c;
        public static final int nc2_home_unknown = 0x7f08012d;
        public static final int nc2_hour = 0x7f08012e;
        public static final int nc2_image_empty = 0x7f08012f;
        public static final int nc2_image_over_count = 0x7f080130;
        public static final int nc2_image_picker_album = 0x7f080131;
        public static final int nc2_image_uploading = 0x7f080132;
        public static final int nc2_limit_report_count = 0x7f080133;
        public static final int nc2_minute = 0x7f080134;
        public static final int nc2_missing_image = 0x7f080135;
        public static final int nc2_month = 0x7f080136;
        public static final int nc2_no = 0x7f080137;
        public static final int nc2_no_group_1 = 0x7f080138;
        public static final int nc2_no_group_2 = 0x7f080139;
        public static final int nc2_notice = 0x7f08013a;
        public static final int nc2_notice_title = 0x7f08013b;
        public static final int nc2_notification_recording = 0x7f08013c;
        public static final int nc2_overflow_contents = 0x7f08013d;
        public static final int nc2_permission_storage = 0x7f08013e;
        public static final int nc2_placeholder_search = 0x7f08013f;
        public static final int nc2_profile_articles = 0x7f080140;
        public static final int nc2_profile_commented_articles = 0x7f080141;
        public static final int nc2_profile_friends = 0x7f080142;
        public static final int nc2_profile_playing_game = 0x7f080143;
        public static final int nc2_profile_remove_already_done = 0x7f080144;
        public static final int nc2_profile_remove_done = 0x7f080145;
        public static final int nc2_profile_remove_fail = 0x7f080146;
        public static final int nc2_profile_scrapped_articles = 0x7f080147;
        public static final int nc2_profile_upload_done = 0x7f080148;
        public static final int nc2_recent_keywords = 0x7f080149;
        public static final int nc2_register = 0x7f08014a;
        public static final int nc2_register_multiple = 0x7f08014b;
        public static final int nc2_remove_profile_image = 0x7f08014c;
        public static final int nc2_reply_plz = 0x7f08014d;
        public static final int nc2_report = 0x7f08014e;
        public static final int nc2_report_reason = 0x7f08014f;
        public static final int nc2_report_reason_calumny = 0x7f080150;
        public static final int nc2_report_reason_cash_transactions = 0x7f080151;
        public static final int nc2_report_reason_commercial = 0x7f080152;
        public static final int nc2_report_reason_copyright = 0x7f080153;
        public static final int nc2_report_reason_count = 0x7f080154;
        public static final int nc2_report_reason_etc = 0x7f080155;
        public static final int nc2_report_reason_illegal = 0x7f080156;
        public static final int nc2_report_reason_nasty = 0x7f080157;
        public static final int nc2_report_reason_privacy = 0x7f080158;
        public static final int nc2_report_reason_repeated_writing = 0x7f080159;
        public static final int nc2_report_reason_swear = 0x7f08015a;
        public static final int nc2_report_remain = 0x7f08015b;
        public static final int nc2_report_target = 0x7f08015c;
        public static final int nc2_report_title = 0x7f08015d;
        public static final int nc2_required_report_reason = 0x7f08015e;
        public static final int nc2_retry = 0x7f08015f;
        public static final int nc2_search_result_summary = 0x7f080160;
        public static final int nc2_search_result_summary_count = 0x7f080161;
        public static final int nc2_search_type_contents = 0x7f080162;
        public static final int nc2_search_type_title = 0x7f080163;
        public static final int nc2_search_type_writer = 0x7f080164;
        public static final int nc2_second = 0x7f080165;
        public static final int nc2_success_add_bookmark = 0x7f080166;
        public static final int nc2_success_cancel_bookmark = 0x7f080167;
        public static final int nc2_success_cancel_like = 0x7f080168;
        public static final int nc2_success_copy_url = 0x7f080169;
        public static final int nc2_success_delete_article = 0x7f08016a;
        public static final int nc2_success_like = 0x7f08016b;
        public static final int nc2_success_report = 0x7f08016c;
        public static final int nc2_success_save_image = 0x7f08016d;
        public static final int nc2_suggest_recent_search = 0x7f08016e;
        public static final int nc2_suggest_recent_search_delete_all = 0x7f08016f;
        public static final int nc2_title = 0x7f080170;
        public static final int nc2_title_select_category = 0x7f080171;
        public static final int nc2_try_again_plz = 0x7f080172;
        public static final int nc2_unable_load_article = 0x7f080173;
        public static final int nc2_unable_report = 0x7f080174;
        public static final int nc2_under_1sec = 0x7f080175;
        public static final int nc2_video_capture_share = 0x7f080176;
        public static final int nc2_video_capture_write = 0x7f080177;
        public static final int nc2_wait_plz = 0x7f080178;
        public static final int nc2_warning_comment_over_300 = 0x7f080179;
        public static final int nc2_widget_capture = 0x7f08017a;
        public static final int nc2_widget_capture_fail = 0x7f08017b;
        public static final int nc2_widget_capture_success = 0x7f08017c;
        public static final int nc2_widget_community = 0x7f08017d;
        public static final int nc2_widget_create_google_account = 0x7f08017e;
        public static final int nc2_widget_delete_confirm = 0x7f08017f;
        public static final int nc2_widget_invaild_session = 0x7f080180;
        public static final int nc2_widget_missing_account = 0x7f080181;
        public static final int nc2_widget_need_google_login = 0x7f080182;
        public static final int nc2_widget_powerbook = 0x7f080183;
        public static final int nc2_widget_record_fail = 0x7f080184;
        public static final int nc2_widget_record_success = 0x7f080185;
        public static final int nc2_widget_remove = 0x7f080186;
        public static final int nc2_widget_screen_record = 0x7f080187;
        public static final int nc2_widget_upload_canceled = 0x7f080188;
        public static final int nc2_widget_upload_warning = 0x7f080189;
        public static final int nc2_widget_video_not_enough_storage = 0x7f08018a;
        public static final int nc2_widget_video_not_enough_storage_in_recording = 0x7f08018b;
        public static final int nc2_widget_video_processing = 0x7f08018c;
        public static final int nc2_widget_video_record_fail_general = 0x7f08018d;
        public static final int nc2_widget_video_upload_success = 0x7f08018e;
        public static final int nc2_widget_video_uploading = 0x7f08018f;
        public static final int nc2_widget_video_uploading_cancel = 0x7f080190;
        public static final int nc2_widget_video_uploading_fail = 0x7f080191;
        public static final int nc2_widget_video_uploading_retry = 0x7f080192;
        public static final int nc2_widget_writeform = 0x7f080193;
        public static final int nc2_widget_youtube_401 = 0x7f080194;
        public static final int nc2_write = 0x7f080195;
        public static final int nc2_write_ban = 0x7f080196;
        public static final int nc2_write_missing_permission = 0x7f080197;
        public static final int nc2_year = 0x7f080198;
        public static final int nc2_yes = 0x7f080199;
        public static final int ncmop_account_not_found = 0x7f08004b;
        public static final int ncmop_accs_permission_denied = 0x7f08004c;
        public static final int ncmop_agreement_ui_type_1_btn_all_check_and_start = 0x7f08004d;
        public static final int ncmop_agreement_ui_type_1_btn_start = 0x7f08004e;
        public static final int ncmop_agreement_ui_type_1_item_0 = 0x7f08004f;
        public static final int ncmop_agreement_ui_type_1_item_0_sub = 0x7f080050;
        public static final int ncmop_agreement_ui_type_1_item_1 = 0x7f080051;
        public static final int ncmop_agreement_ui_type_1_item_2 = 0x7f080052;
        public static final int ncmop_agreement_ui_type_1_title = 0x7f080053;
        public static final int ncmop_agreement_ui_type_1_toast_push_ad = 0x7f080054;
        public static final int ncmop_agreement_ui_type_1_toast_push_night = 0x7f080055;
        public static final int ncmop_agreement_ui_type_2_btn_all_check_and_start = 0x7f080056;
        public static final int ncmop_agreement_ui_type_2_btn_start = 0x7f080057;
        public static final int ncmop_agreement_ui_type_2_item_0 = 0x7f080058;
        public static final int ncmop_agreement_ui_type_2_item_0_sub = 0x7f080059;
        public static final int ncmop_agreement_ui_type_2_item_1 = 0x7f08005a;
        public static final int ncmop_agreement_ui_type_2_item_2 = 0x7f08005b;
        public static final int ncmop_agreement_ui_type_2_title = 0x7f08005c;
        public static final int ncmop_agreement_ui_type_3_btn_all_check_and_start = 0x7f08005d;
        public static final int ncmop_agreement_ui_type_3_btn_start = 0x7f08005e;
        public static final int ncmop_agreement_ui_type_3_item_0 = 0x7f08005f;
        public static final int ncmop_agreement_ui_type_3_item_0_sub = 0x7f080060;
        public static final int ncmop_agreement_ui_type_3_item_1 = 0x7f080061;
        public static final int ncmop_agreement_ui_type_3_item_2 = 0x7f080062;
        public static final int ncmop_agreement_ui_type_3_title = 0x7f080063;
        public static final int ncmop_agreement_ui_type_date_format = 0x7f080064;
        public static final int ncmop_banned = 0x7f080065;
        public static final int ncmop_common_cancel = 0x7f080066;
        public static final int ncmop_common_confirm = 0x7f080067;
        public static final int ncmop_common_leave = 0x7f080068;
        public static final int ncmop_common_maintenance = 0x7f080069;
        public static final int ncmop_common_notice = 0x7f08006a;
        public static final int ncmop_dormant_user = 0x7f08006b;
        public static final int ncmop_double_login = 0x7f08006c;
        public static final int ncmop_game_banned = 0x7f08006d;
        public static final int ncmop_good_reviews_dialog_content = 0x7f08006e;
        public static final int ncmop_good_reviews_dialog_interest = 0x7f08006f;
        public static final int ncmop_good_reviews_dialog_postpone = 0x7f080070;
        public static final int ncmop_good_reviews_dialog_reject = 0x7f080071;
        public static final int ncmop_good_reviews_dialog_sorry = 0x7f080072;
        public static final int ncmop_good_reviews_dialog_title = 0x7f080073;
        public static final int ncmop_good_reviews_feedback_cancel_dialog_content = 0x7f080074;
        public static final int ncmop_good_reviews_feedback_content_hint = 0x7f080075;
        public static final int ncmop_good_reviews_feedback_submit_done_dialog_content = 0x7f080076;
        public static final int ncmop_good_reviews_feedback_submit_empty_dialog_content = 0x7f080077;
        public static final int ncmop_good_reviews_feedback_title = 0x7f080078;
        public static final int ncmop_good_reviews_feedback_type_control = 0x7f080079;
        public static final int ncmop_good_reviews_feedback_type_convenience = 0x7f08007a;
        public static final int ncmop_good_reviews_feedback_type_graphic = 0x7f08007b;
        public static final int ncmop_good_reviews_feedback_type_interest = 0x7f08007c;
        public static final int ncmop_good_reviews_feedback_type_tutorial = 0x7f08007d;
        public static final int ncmop_good_reviews_review_status_sorry = 0x7f08007e;
        public static final int ncmop_google_play_services_not_available_message = 0x7f08007f;
        public static final int ncmop_guest_game_service_info_cancel = 0x7f080080;
        public static final int ncmop_guest_game_service_info_confirm = 0x7f080081;
        public static final int ncmop_guest_game_service_info_content = 0x7f080082;
        public static final int ncmop_home_dc_login_required = 0x7f080083;
        public static final int ncmop_invalid_password = 0x7f080084;
        public static final int ncmop_invite_message = 0x7f080085;
        public static final int ncmop_invite_title = 0x7f080086;
        public static final int ncmop_key_not_found = 0x7f080087;
        public static final int ncmop_limited_age = 0x7f080088;
        public static final int ncmop_login_error_message = 0x7f080089;
        public static final int ncmop_login_select_message = 0x7f08008a;
        public static final int ncmop_member_under_age_14 = 0x7f08008b;
        public static final int ncmop_need_email_validated = 0x7f08008c;
        public static final int ncmop_need_game_agreement = 0x7f08008d;
        public static final int ncmop_not_allowed_ip = 0x7f08008e;
        public static final int ncmop_not_enough_storage = 0x7f08008f;
        public static final int ncmop_paused_screen_recording = 0x7f080090;
        public static final int ncmop_share_video_dialog_share_button = 0x7f080091;
        public static final int ncmop_share_video_dialog_title = 0x7f080092;
        public static final int ncmop_tentative_user = 0x7f080093;
        public static final int ncmop_user_of_withdrawal = 0x7f080094;
        public static final int permission_address_auto = 0x7f080265;
        public static final int permission_address_run = 0x7f080266;
        public static final int permission_camera = 0x7f080267;
        public static final int permission_common_guide = 0x7f080268;
        public static final int permission_media = 0x7f080269;
        public static final int permission_mic = 0x7f08026a;
        public static final int permission_storage = 0x7f08026c;
        public static final int store_picture_message = 0x7f080049;
        public static final int store_picture_title = 0x7f08004a;
    }

    public static final class style {
        public static final int MessengerButton = 0x7f0a0105;
        public static final int MessengerButtonText = 0x7f0a010c;
        public static final int MessengerButtonText_Blue = 0x7f0a010d;
        public static final int MessengerButtonText_Blue_Large = 0x7f0a010e;
        public static final int MessengerButtonText_Blue_Small = 0x7f0a010f;
        public static final int MessengerButtonText_White = 0x7f0a0110;
        public static final int MessengerButtonText_White_Large = 0x7f0a0111;
        public static final int MessengerButtonText_White_Small = 0x7f0a0112;
        public static final int MessengerButton_Blue = 0x7f0a0106;
        public static final int MessengerButton_Blue_Large = 0x7f0a0107;
        public static final int MessengerButton_Blue_Small = 0x7f0a0108;
        public static final int MessengerButton_White = 0x7f0a0109;
        public static final int MessengerButton_White_Large = 0x7f0a010a;
        public static final int MessengerButton_White_Small = 0x7f0a010b;
        public static final int NC2_COMMUNITY_Report_checkbox = 0x7f0a000c;
        public static final int NC2_COMMUNITY_Report_checkbox_vertical = 0x7f0a0118;
        public static final int NC2_COMMUNITY_Topbar_Left_Button = 0x7f0a0119;
        public static final int NC2_COMMUNITY_Topbar_Right_Button = 0x7f0a011a;
        public static final int NC2_RTE_ToolbarButton = 0x7f0a011b;
        public static final int Theme_IAPTheme = 0x7f0a017d;
        public static final int com_facebook_button = 0x7f0a01e3;
        public static final int com_facebook_button_like = 0x7f0a01e4;
        public static final int com_facebook_button_send = 0x7f0a01e5;
        public static final int com_facebook_button_share = 0x7f0a01e6;
        public static final int com_facebook_loginview_default_style = 0x7f0a01e7;
        public static final int com_facebook_loginview_silver_style = 0x7f0a01e8;
        public static final int tooltip_bubble_text = 0x7f0a01eb;
    }

    public static final class raw {
        public static final int editor = 0x7f070000;
        public static final int normalize = 0x7f070002;
        public static final int rich_editor = 0x7f070003;
        public static final int style = 0x7f070004;
        public static final int theme = 0x7f070005;
    }

    public static final class layout {
        public static final int com_facebook_activity_layout = 0x7f040050;
        public static final int com_facebook_login_fragment = 0x7f040051;
        public static final int com_facebook_tooltip_bubble = 0x7f040052;
        public static final int messenger_button_send_blue_large = 0x7f040094;
        public static final int messenger_button_send_blue_round = 0x7f040095;
        public static final int messenger_button_send_blue_small = 0x7f040096;
        public static final int messenger_button_send_white_large = 0x7f040097;
        public static final int messenger_button_send_white_round = 0x7f040098;
        public static final int messenger_button_send_white_small = 0x7f040099;
        public static final int nc2_activity_image_crop = 0x7f04009b;
        public static final int nc2_activity_image_picker = 0x7f04009c;
        public static final int nc2_activity_single_fragment = 0x7f04009d;
        public static final int nc2_activity_video_player = 0x7f04009e;
        public static final int nc2_dialog_comment = 0x7f04009f;
        public static final int nc2_dialog_video_url = 0x7f0400a0;
        public static final int nc2_editor = 0x7f0400a1;
        public static final int nc2_editor_text = 0x7f0400a2;
        public static final int nc2_home_full_type = 0x7f0400a3;
        public static final int nc2_home_notice_type = 0x7f0400a4;
        public static final int nc2_home_split_type = 0x7f0400a5;
        public static final int nc2_home_viewpager_item = 0x7f0400a6;
        public static final int nc2_image_category_picker = 0x7f0400a7;
        public static final int nc2_image_picker_grid = 0x7f0400a8;
        public static final int nc2_list_item_alarm = 0x7f0400a9;
        public static final int nc2_list_item_album = 0x7f0400aa;
        public static final int nc2_list_item_article = 0x7f0400ab;
        public static final int nc2_list_item_article_detail_identity = 0x7f0400ac;
        public static final int nc2_list_item_article_detail_text = 0x7f0400ad;
        public static final int nc2_list_item_article_detail_title = 0x7f0400ae;
        public static final int nc2_list_item_article_image = 0x7f0400af;
        public static final int nc2_list_item_article_search_top = 0x7f0400b0;
        public static final int nc2_list_item_board = 0x7f0400b1;
        public static final int nc2_list_item_category_label = 0x7f0400b2;
        public static final int nc2_list_item_comment = 0x7f0400b3;
        public static final int nc2_list_item_editor = 0x7f0400b4;
        public static final int nc2_list_item_editor_image = 0x7f0400b5;
        public static final int nc2_list_item_editor_text = 0x7f0400b6;
        public static final int nc2_list_item_editor_text2 = 0x7f0400b7;
        public static final int nc2_list_item_editor_video = 0x7f0400b8;
        public static final int nc2_list_item_event = 0x7f0400b9;
        public static final int nc2_list_item_home_split = 0x7f0400ba;
        public static final int nc2_list_item_search_recent_keyword = 0x7f0400bb;
        public static final int nc2_list_item_search_recent_keyword_delete = 0x7f0400bc;
        public static final int nc2_profile_tab_indicator = 0x7f0400bd;
        public static final int nc2_refresh_listview = 0x7f0400be;
        public static final int nc2_view_alarm = 0x7f0400bf;
        public static final int nc2_view_article = 0x7f0400c0;
        public static final int nc2_view_comment_composition = 0x7f0400c1;
        public static final int nc2_view_composition = 0x7f0400c2;
        public static final int nc2_view_empty = 0x7f0400c3;
        public static final int nc2_view_error_on_contents = 0x7f0400c4;
        public static final int nc2_view_group = 0x7f0400c5;
        public static final int nc2_view_image = 0x7f0400c6;
        public static final int nc2_view_image_item = 0x7f0400c7;
        public static final int nc2_view_main = 0x7f0400c8;
        public static final int nc2_view_profile = 0x7f0400c9;
        public static final int nc2_view_profile_info_double_line = 0x7f0400ca;
        public static final int nc2_view_profile_info_single_line = 0x7f0400cb;
        public static final int nc2_view_progress = 0x7f0400cc;
        public static final int nc2_view_report = 0x7f0400cd;
        public static final int nc2_view_search = 0x7f0400ce;
        public static final int nc2_view_simple_list = 0x7f0400cf;
        public static final int nc2_view_simple_recyclerview = 0x7f0400d0;
        public static final int nc2_view_simple_refreshable_recyclerview = 0x7f0400d1;
        public static final int nc2_view_simple_refreshable_recyclerview_no_padding = 0x7f0400d2;
        public static final int nc2_view_toolbar = 0x7f0400d3;
        public static final int nc2_view_topbar = 0x7f0400d4;
        public static final int nc2_view_web = 0x7f0400d5;
        public static final int nc2_view_webview = 0x7f0400d6;
        public static final int ncmop_campaign_n_date_bar = 0x7f0400d7;
        public static final int ncmop_campaign_title_bar = 0x7f0400d8;
        public static final int ncmop_campaign_webview_dialog_down_bar = 0x7f0400d9;
        public static final int ncmop_campaign_webview_dialog_up_bar = 0x7f0400da;
        public static final int ncmop_fragment_webview = 0x7f0400db;
        public static final int ncmop_share_video_dialog = 0x7f0400dc;
        public static final int ncmop_video_thumbnail_view = 0x7f0400dd;
        public static final int ncmop_view_agreement = 0x7f0400de;
        public static final int ncmop_view_alert_dialog = 0x7f0400df;
        public static final int ncmop_view_good_reviews = 0x7f0400e0;
        public static final int ncmop_view_integrated_login_select = 0x7f0400e1;
        public static final int ncmop_view_login_select = 0x7f0400e2;
        public static final int ncmop_web_error_view = 0x7f0400e3;
        public static final int rte_crop_image = 0x7f0400f5;
        public static final int rte_link = 0x7f0400f6;
    }

    public static final class integer {
        public static final int google_play_services_version = 0x7f0c000d;
    }

    public static final class id {
        public static final int action_bar = 0x7f0f0085;
        public static final int action_bar_confirm = 0x7f0f018f;
        public static final int action_bar_left_btn = 0x7f0f018e;
        public static final int adjust_height = 0x7f0f0049;
        public static final int adjust_width = 0x7f0f004a;
        public static final int album_count = 0x7f0f01b7;
        public static final int album_name = 0x7f0f01b6;
        public static final int album_thumbnail = 0x7f0f01b5;
        public static final int article_detail_back = 0x7f0f020c;
        public static final int article_detail_comment = 0x7f0f020e;
        public static final int article_detail_hidden_top = 0x7f0f020d;
        public static final int article_detail_more = 0x7f0f020f;
        public static final int auto = 0x7f0f0026;
        public static final int automatic = 0x7f0f005f;
        public static final int bottom = 0x7f0f0027;
        public static final int box_count = 0x7f0f005c;
        public static final int btn_agreement_and_start = 0x7f0f028d;
        public static final int btn_agreement_close = 0x7f0f0283;
        public static final int btn_cancel = 0x7f0f0291;
        public static final int btn_close = 0x7f0f00ad;
        public static final int btn_confirm = 0x7f0f0292;
        public static final int btn_start = 0x7f0f028e;
        public static final int btn_top = 0x7f0f026e;
        public static final int button = 0x7f0f005d;
        public static final int center = 0x7f0f0028;
        public static final int chk_agreement_0 = 0x7f0f0284;
        public static final int chk_agreement_1 = 0x7f0f0288;
        public static final int chk_agreement_2 = 0x7f0f028b;
        public static final int close = 0x7f0f0278;
        public static final int com_facebook_body_frame = 0x7f0f0113;
        public static final int com_facebook_button_xout = 0x7f0f0115;
        public static final int com_facebook_fragment_container = 0x7f0f0111;
        public static final int com_facebook_login_activity_progress_bar = 0x7f0f0112;
        public static final int com_facebook_tooltip_bubble_view_bottom_pointer = 0x7f0f0117;
        public static final int com_facebook_tooltip_bubble_view_text_body = 0x7f0f0116;
        public static final int com_facebook_tooltip_bubble_view_top_pointer = 0x7f0f0114;
        public static final int content = 0x7f0f00fe;
        public static final int dark = 0x7f0f0055;
        public static final int dialog_message = 0x7f0f0290;
        public static final int dialog_title = 0x7f0f028f;
        public static final int display_always = 0x7f0f0060;
        public static final int facebook_login = 0x7f0f029c;
        public static final int google_login = 0x7f0f029d;
        public static final int gridRecyclerView = 0x7f0f0191;
        public static final int guest_login = 0x7f0f029f;
        public static final int icon_only = 0x7f0f0052;
        public static final int image = 0x7f0f0069;
        public static final int imageview = 0x7f0f022e;
        public static final int img_link_0 = 0x7f0f0286;
        public static final int img_link_1 = 0x7f0f028a;
        public static final int inline = 0x7f0f005e;
        public static final int item_touch_helper_previous_elevation = 0x7f0f0007;
        public static final int large = 0x7f0f0062;
        public static final int layer_failure = 0x7f0f00d3;
        public static final int layer_loading = 0x7f0f026f;
        public static final int layout_login_area = 0x7f0f029b;
        public static final int left = 0x7f0f002d;
        public static final int light = 0x7f0f0056;
        public static final int linkText = 0x7f0f02b8;
        public static final int linkURL = 0x7f0f02b7;
        public static final int messenger_send_button = 0x7f0f018c;
        public static final int nc2_add_image = 0x7f0f0198;
        public static final int nc2_add_video = 0x7f0f0199;
        public static final int nc2_article_comments = 0x7f0f01c1;
        public static final int nc2_article_comments_count = 0x7f0f01c2;
        public static final int nc2_article_created = 0x7f0f01c0;
        public static final int nc2_article_emoticon = 0x7f0f01be;
        public static final int nc2_article_image = 0x7f0f01ba;
        public static final int nc2_article_image_divider = 0x7f0f01d9;
        public static final int nc2_article_image_divider_horizontal = 0x7f0f01d8;
        public static final int nc2_article_image_layout = 0x7f0f01b9;
        public static final int nc2_article_image_play = 0x7f0f01bb;
        public static final int nc2_article_star = 0x7f0f01b8;
        public static final int nc2_article_text = 0x7f0f01d1;
        public static final int nc2_article_text2 = 0x7f0f01f9;
        public static final int nc2_article_text_layout = 0x7f0f01d0;
        public static final int nc2_article_title = 0x7f0f01bd;
        public static final int nc2_article_title_box = 0x7f0f01bc;
        public static final int nc2_article_writer = 0x7f0f01bf;
        public static final int nc2_board_icon = 0x7f0f01dc;
        public static final int nc2_board_new = 0x7f0f01de;
        public static final int nc2_board_title = 0x7f0f01dd;
        public static final int nc2_button_alarm = 0x7f0f0236;
        public static final int nc2_button_alarm_area = 0x7f0f0235;
        public static final int nc2_button_alarm_new = 0x7f0f0237;
        public static final int nc2_button_box = 0x7f0f0232;
        public static final int nc2_button_close = 0x7f0f0230;
        public static final int nc2_button_community = 0x7f0f0234;
        public static final int nc2_button_cs = 0x7f0f023a;
        public static final int nc2_button_guild = 0x7f0f0238;
        public static final int nc2_button_home = 0x7f0f0233;
        public static final int nc2_button_my = 0x7f0f0239;
        public static final int nc2_button_reload_theme = 0x7f0f023b;
        public static final int nc2_button_simplify = 0x7f0f022f;
        public static final int nc2_comment_composition_edittext = 0x7f0f0216;
        public static final int nc2_comment_composition_register = 0x7f0f0214;
        public static final int nc2_comment_emoticon = 0x7f0f01e5;
        public static final int nc2_community = 0x7f0f0008;
        public static final int nc2_composition_contents = 0x7f0f0219;
        public static final int nc2_composition_title = 0x7f0f0218;
        public static final int nc2_debug_version_name = 0x7f0f023d;
        public static final int nc2_dialog_comment_cancel = 0x7f0f0196;
        public static final int nc2_dialog_comment_input = 0x7f0f0194;
        public static final int nc2_dialog_comment_write = 0x7f0f0195;
        public static final int nc2_editor_bold = 0x7f0f026a;
        public static final int nc2_editor_comment_deleted = 0x7f0f01e0;
        public static final int nc2_editor_comment_layout = 0x7f0f01e1;
        public static final int nc2_editor_contents = 0x7f0f01ee;
        public static final int nc2_editor_image = 0x7f0f01f2;
        public static final int nc2_editor_image_edit = 0x7f0f01f3;
        public static final int nc2_editor_image_edit_delete = 0x7f0f01f6;
        public static final int nc2_editor_image_edit_down = 0x7f0f01f5;
        public static final int nc2_editor_image_edit_up = 0x7f0f01f4;
        public static final int nc2_editor_image_layout = 0x7f0f01f0;
        public static final int nc2_editor_italic = 0x7f0f026b;
        public static final int nc2_editor_progress = 0x7f0f01f1;
        public static final int nc2_editor_remove = 0x7f0f01ef;
        public static final int nc2_editor_strikethrough = 0x7f0f026d;
        public static final int nc2_editor_text = 0x7f0f01f8;
        public static final int nc2_editor_text_layout = 0x7f0f01f7;
        public static final int nc2_editor_underline = 0x7f0f026c;
        public static final int nc2_editor_video_edit = 0x7f0f01fc;
        public static final int nc2_editor_video_edit_delete = 0x7f0f01ff;
        public static final int nc2_editor_video_edit_down = 0x7f0f01fe;
        public static final int nc2_editor_video_edit_up = 0x7f0f01fd;
        public static final int nc2_editor_video_image = 0x7f0f01fb;
        public static final int nc2_editor_video_layout = 0x7f0f01fa;
        public static final int nc2_editor_video_play = 0x7f0f0200;
        public static final int nc2_editor_video_progress = 0x7f0f0201;
        public static final int nc2_empty = 0x7f0f020b;
        public static final int nc2_event_image = 0x7f0f0202;
        public static final int nc2_event_list_divider = 0x7f0f0205;
        public static final int nc2_event_start_end_date = 0x7f0f0204;
        public static final int nc2_event_title = 0x7f0f0203;
        public static final int nc2_group_call = 0x7f0f0220;
        public static final int nc2_group_comment = 0x7f0f0221;
        public static final int nc2_group_image = 0x7f0f021d;
        public static final int nc2_group_image_layout = 0x7f0f021c;
        public static final int nc2_group_name = 0x7f0f021e;
        public static final int nc2_group_pager = 0x7f0f0224;
        public static final int nc2_group_search = 0x7f0f0222;
        public static final int nc2_group_server = 0x7f0f021f;
        public static final int nc2_group_sliding_tab_layout = 0x7f0f0223;
        public static final int nc2_home_full_type_indicator = 0x7f0f019b;
        public static final int nc2_home_full_type_viewpager = 0x7f0f019a;
        public static final int nc2_home_notice_type_1 = 0x7f0f019f;
        public static final int nc2_home_notice_type_1_postdate = 0x7f0f01a1;
        public static final int nc2_home_notice_type_1_title = 0x7f0f01a0;
        public static final int nc2_home_notice_type_2 = 0x7f0f01a2;
        public static final int nc2_home_notice_type_2_postdate = 0x7f0f01a4;
        public static final int nc2_home_notice_type_2_title = 0x7f0f01a3;
        public static final int nc2_home_notice_type_3 = 0x7f0f01a5;
        public static final int nc2_home_notice_type_3_postdate = 0x7f0f01a7;
        public static final int nc2_home_notice_type_3_title = 0x7f0f01a6;
        public static final int nc2_home_notice_type_indicator = 0x7f0f019d;
        public static final int nc2_home_notice_type_title = 0x7f0f019e;
        public static final int nc2_home_notice_type_viewpager = 0x7f0f019c;
        public static final int nc2_home_split_type_image = 0x7f0f01a8;
        public static final int nc2_home_split_type_list = 0x7f0f01aa;
        public static final int nc2_home_split_type_video_play_mark = 0x7f0f01a9;
        public static final int nc2_home_viewpager_image = 0x7f0f01ab;
        public static final int nc2_home_viewpager_video = 0x7f0f01ac;
        public static final int nc2_image_crop = 0x7f0f0190;
        public static final int nc2_image_empty = 0x7f0f0192;
        public static final int nc2_imageview_left = 0x7f0f022a;
        public static final int nc2_imageview_left_button = 0x7f0f022b;
        public static final int nc2_imageview_right = 0x7f0f022c;
        public static final int nc2_imageview_right_button = 0x7f0f022d;
        public static final int nc2_imageview_topbar = 0x7f0f0226;
        public static final int nc2_imageview_topbar_back = 0x7f0f0227;
        public static final int nc2_imageview_topbar_center = 0x7f0f0228;
        public static final int nc2_imageview_topbar_download = 0x7f0f0229;
        public static final int nc2_imageview_viewpager = 0x7f0f0225;
        public static final int nc2_list_divider = 0x7f0f01b4;
        public static final int nc2_list_item_alarm_created = 0x7f0f01b3;
        public static final int nc2_list_item_alarm_msg = 0x7f0f01b2;
        public static final int nc2_list_item_alarm_thumbnail = 0x7f0f01b1;
        public static final int nc2_list_item_album_checked = 0x7f0f01af;
        public static final int nc2_list_item_album_count = 0x7f0f01b0;
        public static final int nc2_list_item_album_thumbnail = 0x7f0f01ae;
        public static final int nc2_list_item_article_detail_board = 0x7f0f01d2;
        public static final int nc2_list_item_article_detail_title = 0x7f0f01d3;
        public static final int nc2_list_item_article_identity_bookmark = 0x7f0f01c5;
        public static final int nc2_list_item_article_identity_like = 0x7f0f01c4;
        public static final int nc2_list_item_article_identity_name = 0x7f0f01c9;
        public static final int nc2_list_item_article_identity_profile_image = 0x7f0f01c8;
        public static final int nc2_list_item_article_identity_reply_count = 0x7f0f01ce;
        public static final int nc2_list_item_article_identity_reply_empty = 0x7f0f01cf;
        public static final int nc2_list_item_article_identity_reply_header = 0x7f0f01cd;
        public static final int nc2_list_item_article_identity_server_dot = 0x7f0f01cb;
        public static final int nc2_list_item_article_identity_server_group = 0x7f0f01cc;
        public static final int nc2_list_item_article_identity_server_name = 0x7f0f01ca;
        public static final int nc2_list_item_article_identity_share = 0x7f0f01c6;
        public static final int nc2_list_item_article_title_date = 0x7f0f01d6;
        public static final int nc2_list_item_article_title_readcount = 0x7f0f01d7;
        public static final int nc2_list_item_article_title_server = 0x7f0f01d5;
        public static final int nc2_list_item_article_title_writer = 0x7f0f01d4;
        public static final int nc2_list_item_category_label = 0x7f0f01df;
        public static final int nc2_list_item_comment_best = 0x7f0f01e3;
        public static final int nc2_list_item_comment_contents = 0x7f0f01e9;
        public static final int nc2_list_item_comment_date = 0x7f0f01ea;
        public static final int nc2_list_item_comment_is_reply = 0x7f0f01e2;
        public static final int nc2_list_item_comment_like = 0x7f0f01ed;
        public static final int nc2_list_item_comment_reply = 0x7f0f01ec;
        public static final int nc2_list_item_comment_report_or_delete = 0x7f0f01eb;
        public static final int nc2_list_item_comment_writer = 0x7f0f01e6;
        public static final int nc2_list_item_comment_writer_box = 0x7f0f01e4;
        public static final int nc2_list_item_comment_writer_server = 0x7f0f01e8;
        public static final int nc2_list_item_comment_writer_server_layout = 0x7f0f01e7;
        public static final int nc2_list_item_home_split_type_image = 0x7f0f0206;
        public static final int nc2_list_item_search_recent_keyword = 0x7f0f0207;
        public static final int nc2_list_item_search_recent_keyword_remove = 0x7f0f0208;
        public static final int nc2_list_item_search_result_count = 0x7f0f01db;
        public static final int nc2_list_item_search_top = 0x7f0f01da;
        public static final int nc2_list_progress = 0x7f0f01c3;
        public static final int nc2_main_menu_right_divider = 0x7f0f023c;
        public static final int nc2_profile_edit_profile_image = 0x7f0f023f;
        public static final int nc2_profile_gameinfo = 0x7f0f0244;
        public static final int nc2_profile_group = 0x7f0f0246;
        public static final int nc2_profile_image = 0x7f0f023e;
        public static final int nc2_profile_image_area = 0x7f0f01c7;
        public static final int nc2_profile_info_area = 0x7f0f0240;
        public static final int nc2_profile_name = 0x7f0f0243;
        public static final int nc2_profile_pager = 0x7f0f0242;
        public static final int nc2_profile_server = 0x7f0f0245;
        public static final int nc2_profile_sliding_tab_layout = 0x7f0f0241;
        public static final int nc2_profile_tab_indicator_label = 0x7f0f0209;
        public static final int nc2_report_ad = 0x7f0f024d;
        public static final int nc2_report_cash_transactions = 0x7f0f024f;
        public static final int nc2_report_copyright = 0x7f0f024e;
        public static final int nc2_report_etc = 0x7f0f0252;
        public static final int nc2_report_illegal_program = 0x7f0f0251;
        public static final int nc2_report_obscene = 0x7f0f0249;
        public static final int nc2_report_plaster = 0x7f0f024a;
        public static final int nc2_report_privacy = 0x7f0f024c;
        public static final int nc2_report_remain = 0x7f0f0247;
        public static final int nc2_report_slander = 0x7f0f0250;
        public static final int nc2_report_swearword = 0x7f0f024b;
        public static final int nc2_report_target = 0x7f0f0248;
        public static final int nc2_search_board_layout = 0x7f0f025c;
        public static final int nc2_search_board_scroll = 0x7f0f025b;
        public static final int nc2_search_board_type_choice = 0x7f0f0254;
        public static final int nc2_search_checked_contents = 0x7f0f0255;
        public static final int nc2_search_checked_title = 0x7f0f0257;
        public static final int nc2_search_checked_writer = 0x7f0f0259;
        public static final int nc2_search_list = 0x7f0f0261;
        public static final int nc2_search_recent = 0x7f0f025e;
        public static final int nc2_search_recent_delete_all = 0x7f0f025f;
        public static final int nc2_search_recent_empty = 0x7f0f0260;
        public static final int nc2_search_recent_label_area = 0x7f0f025d;
        public static final int nc2_search_type_contents = 0x7f0f0256;
        public static final int nc2_search_type_title = 0x7f0f0258;
        public static final int nc2_search_type_writer = 0x7f0f025a;
        public static final int nc2_swipe_refresh = 0x7f0f020a;
        public static final int nc2_topbar = 0x7f0f0211;
        public static final int nc2_topbar_back = 0x7f0f0212;
        public static final int nc2_topbar_catrgory = 0x7f0f0269;
        public static final int nc2_topbar_divider = 0x7f0f0215;
        public static final int nc2_topbar_done = 0x7f0f0217;
        public static final int nc2_topbar_extra_1 = 0x7f0f0268;
        public static final int nc2_topbar_popup_close = 0x7f0f0265;
        public static final int nc2_topbar_search = 0x7f0f0267;
        public static final int nc2_topbar_search_input = 0x7f0f0253;
        public static final int nc2_topbar_title = 0x7f0f0213;
        public static final int nc2_topbar_title_spinner = 0x7f0f0266;
        public static final int nc2_videoview = 0x7f0f0193;
        public static final int nc2_view_empty = 0x7f0f021a;
        public static final int nc2_view_error_on_contents_text = 0x7f0f021b;
        public static final int nc2_view_topbar = 0x7f0f0264;
        public static final int nc2_web_view = 0x7f0f0271;
        public static final int nc2_write_container = 0x7f0f0263;
        public static final int nc2_youtube_url_input = 0x7f0f0197;
        public static final int ncmop_btn_close = 0x7f0f0299;
        public static final int ncmop_campaign_bar_container = 0x7f0f0276;
        public static final int ncmop_campaign_check_n_date = 0x7f0f0272;
        public static final int ncmop_campaign_close = 0x7f0f0274;
        public static final int ncmop_campaign_title = 0x7f0f0273;
        public static final int ncmop_campaign_webview = 0x7f0f0275;
        public static final int ncmop_close = 0x7f0f0293;
        public static final int ncmop_done = 0x7f0f0294;
        public static final int ncmop_error_view = 0x7f0f0277;
        public static final int ncmop_feedback_content = 0x7f0f0298;
        public static final int ncmop_feedback_type = 0x7f0f0297;
        public static final int ncmop_login_view = 0x7f0f029a;
        public static final int ncmop_rating_view = 0x7f0f0295;
        public static final int ncmop_review_status = 0x7f0f0296;
        public static final int ncmop_share_video_contents_container = 0x7f0f0279;
        public static final int ncmop_share_video_default_thumbnail = 0x7f0f027f;
        public static final int ncmop_share_video_dialog_close_button = 0x7f0f027d;
        public static final int ncmop_share_video_dialog_file_name = 0x7f0f0281;
        public static final int ncmop_share_video_dialog_share_button = 0x7f0f027b;
        public static final int ncmop_share_video_duration = 0x7f0f0282;
        public static final int ncmop_share_video_play_button = 0x7f0f0280;
        public static final int ncmop_share_video_thumbnail_area = 0x7f0f027e;
        public static final int ncmop_share_video_title_area = 0x7f0f027a;
        public static final int ncmop_video_thumbnail_view = 0x7f0f027c;
        public static final int never_display = 0x7f0f0061;
        public static final int none = 0x7f0f0015;
        public static final int normal = 0x7f0f0011;
        public static final int off = 0x7f0f0045;
        public static final int on = 0x7f0f0046;
        public static final int open_graph = 0x7f0f0059;
        public static final int page = 0x7f0f005a;
        public static final int pb_loading = 0x7f0f0270;
        public static final int plaync_login = 0x7f0f029e;
        public static final int recyclerView = 0x7f0f01ad;
        public static final int right = 0x7f0f002e;
        public static final int root = 0x7f0f0210;
        public static final int root_container = 0x7f0f00cc;
        public static final int root_popup = 0x7f0f0231;
        public static final int small = 0x7f0f0063;
        public static final int standard = 0x7f0f0053;
        public static final int top = 0x7f0f0030;
        public static final int txt_agreement_0 = 0x7f0f0285;
        public static final int txt_agreement_1 = 0x7f0f0289;
        public static final int txt_agreement_2 = 0x7f0f028c;
        public static final int txt_agreement_sub = 0x7f0f0287;
        public static final int txt_title = 0x7f0f00b3;
        public static final int unknown = 0x7f0f005b;
        public static final int webview = 0x7f0f014f;
        public static final int wide = 0x7f0f0054;
        public static final int write = 0x7f0f0262;
    }

    public static final class drawable {
        public static final int btn_alarm2 = 0x7f02005a;
        public static final int btn_close = 0x7f02005b;
        public static final int btn_community2 = 0x7f02005c;
        public static final int btn_gift2 = 0x7f02005d;
        public static final int btn_home2 = 0x7f02005e;
        public static final int btn_hotkey = 0x7f02005f;
        public static final int btn_my2 = 0x7f020060;
        public static final int cat_ic_co_check_b = 0x7f020063;
        public static final int check_wn_checkable = 0x7f020064;
        public static final int com_facebook_button_background = 0x7f020066;
        public static final int com_facebook_button_icon = 0x7f020067;
        public static final int com_facebook_button_like_background = 0x7f020068;
        public static final int com_facebook_button_like_icon_selected = 0x7f020069;
        public static final int com_facebook_button_login_silver_background = 0x7f02006a;
        public static final int com_facebook_button_send_background = 0x7f02006b;
        public static final int com_facebook_button_send_icon = 0x7f02006c;
        public static final int com_facebook_close = 0x7f02006d;
        public static final int com_facebook_profile_picture_blank_portrait = 0x7f02006e;
        public static final int com_facebook_profile_picture_blank_square = 0x7f02006f;
        public static final int com_facebook_tooltip_black_background = 0x7f020070;
        public static final int com_facebook_tooltip_black_bottomnub = 0x7f020071;
        public static final int com_facebook_tooltip_black_topnub = 0x7f020072;
        public static final int com_facebook_tooltip_black_xout = 0x7f020073;
        public static final int com_facebook_tooltip_blue_background = 0x7f020074;
        public static final int com_facebook_tooltip_blue_bottomnub = 0x7f020075;
        public static final int com_facebook_tooltip_blue_topnub = 0x7f020076;
        public static final int com_facebook_tooltip_blue_xout = 0x7f020077;
        public static final int comment_floating_off = 0x7f020078;
        public static final int comment_floating_on = 0x7f020079;
        public static final int common_full_open_on_phone = 0x7f02007b;
        public static final int common_google_signin_btn_icon_dark = 0x7f02007c;
        public static final int common_google_signin_btn_icon_dark_disabled = 0x7f02007d;
        public static final int common_google_signin_btn_icon_dark_focused = 0x7f02007e;
        public static final int common_google_signin_btn_icon_dark_normal = 0x7f02007f;
        public static final int common_google_signin_btn_icon_dark_pressed = 0x7f020080;
        public static final int common_google_signin_btn_icon_light = 0x7f020081;
        public static final int common_google_signin_btn_icon_light_disabled = 0x7f020082;
        public static final int common_google_signin_btn_icon_light_focused = 0x7f020083;
        public static final int common_google_signin_btn_icon_light_normal = 0x7f020084;
        public static final int common_google_signin_btn_icon_light_pressed = 0x7f020085;
        public static final int common_google_signin_btn_text_dark = 0x7f020086;
        public static final int common_google_signin_btn_text_dark_normal = 0x7f020089;
        public static final int common_google_signin_btn_text_dark_disabled = 0x7f020087;
        public static final int common_google_signin_btn_text_dark_focused = 0x7f020088;
        public static final int common_google_signin_btn_text_dark_pressed = 0x7f02008a;
        public static final int common_google_signin_btn_text_light = 0x7f02008b;
        public static final int common_google_signin_btn_text_light_normal = 0x7f02008e;
        public static final int common_google_signin_btn_text_light_disabled = 0x7f02008c;
        public static final int common_google_signin_btn_text_light_focused = 0x7f02008d;
        public static final int common_google_signin_btn_text_light_pressed = 0x7f02008f;
        public static final int common_ic_googleplayservices = 0x7f020092;
        public static final int common_plus_signin_btn_icon_dark = 0x7f020093;
        public static final int common_plus_signin_btn_icon_dark_disabled = 0x7f020094;
        public static final int common_plus_signin_btn_icon_dark_focused = 0x7f020095;
        public static final int common_plus_signin_btn_icon_dark_normal = 0x7f020096;
        public static final int common_plus_signin_btn_icon_dark_pressed = 0x7f020097;
        public static final int common_plus_signin_btn_icon_light = 0x7f020098;
        public static final int common_plus_signin_btn_icon_light_disabled = 0x7f020099;
        public static final int common_plus_signin_btn_icon_light_focused = 0x7f02009a;
        public static final int common_plus_signin_btn_icon_light_normal = 0x7f02009b;
        public static final int common_plus_signin_btn_icon_light_pressed = 0x7f02009c;
        public static final int common_plus_signin_btn_text_dark = 0x7f02009d;
        public static final int common_plus_signin_btn_text_dark_disabled = 0x7f02009e;
        public static final int common_plus_signin_btn_text_dark_focused = 0x7f02009f;
        public static final int common_plus_signin_btn_text_dark_normal = 0x7f0200a0;
        public static final int common_plus_signin_btn_text_dark_pressed = 0x7f0200a1;
        public static final int common_plus_signin_btn_text_light = 0x7f0200a2;
        public static final int common_plus_signin_btn_text_light_disabled = 0x7f0200a3;
        public static final int common_plus_signin_btn_text_light_focused = 0x7f0200a4;
        public static final int common_plus_signin_btn_text_light_normal = 0x7f0200a5;
        public static final int common_plus_signin_btn_text_light_pressed = 0x7f0200a6;
        public static final int delete_dimmed = 0x7f0200b1;
        public static final int delete_normal = 0x7f0200b2;
        public static final int delete_pressed = 0x7f0200b3;
        public static final int down_dimmed = 0x7f0200b9;
        public static final int down_normal = 0x7f0200ba;
        public static final int down_pressed = 0x7f0200bb;
        public static final int game_info1 = 0x7f0200bd;
        public static final int game_info2 = 0x7f0200be;
        public static final int game_info3 = 0x7f0200bf;
        public static final int game_info4 = 0x7f0200c0;
        public static final int ic_co_check_b = 0x7f0200de;
        public static final int ic_co_check_wn = 0x7f0200df;
        public static final int ic_default_button_background = 0x7f0200e0;
        public static final int ic_empty_emoticon = 0x7f0200e1;
        public static final int ic_photo = 0x7f0200e4;
        public static final int ic_plusone_medium_off_client = 0x7f0200e5;
        public static final int ic_plusone_small_off_client = 0x7f0200e6;
        public static final int ic_plusone_standard_off_client = 0x7f0200e7;
        public static final int ic_plusone_tall_off_client = 0x7f0200e8;
        public static final int ic_video = 0x7f0200ec;
        public static final int left_arrow_floating_off = 0x7f0200ef;
        public static final int left_arrow_floating_on = 0x7f0200f0;
        public static final int log_char0_f = 0x7f0200f2;
        public static final int messenger_bubble_large_blue = 0x7f0200fa;
        public static final int messenger_bubble_large_white = 0x7f0200fb;
        public static final int messenger_bubble_small_blue = 0x7f0200fc;
        public static final int messenger_bubble_small_white = 0x7f0200fd;
        public static final int messenger_button_blue_bg_round = 0x7f0200fe;
        public static final int messenger_button_blue_bg_selector = 0x7f0200ff;
        public static final int messenger_button_send_round_shadow = 0x7f020100;
        public static final int messenger_button_white_bg_round = 0x7f020101;
        public static final int messenger_button_white_bg_selector = 0x7f020102;
        public static final int modify = 0x7f020103;
        public static final int more_floating_off = 0x7f020104;
        public static final int more_floating_on = 0x7f020105;
        public static final int nc2_alarm_new_background = 0x7f020108;
        public static final int nc2_article_detail_like = 0x7f020109;
        public static final int nc2_article_detail_play = 0x7f02010a;
        public static final int nc2_article_small_like = 0x7f02010b;
        public static final int nc2_back = 0x7f02010c;
        public static final int nc2_best_background = 0x7f02010d;
        public static final int nc2_bookmark = 0x7f02010e;
        public static final int nc2_bookmark_off = 0x7f02010f;
        public static final int nc2_bookmark_on = 0x7f020110;
        public static final int nc2_bound_r = 0x7f020111;
        public static final int nc2_bound_s = 0x7f020112;
        public static final int nc2_checked = 0x7f020113;
        public static final int nc2_checked_text_color = 0x7f020114;
        public static final int nc2_circle_background = 0x7f020115;
        public static final int nc2_close = 0x7f020116;
        public static final int nc2_close_c = 0x7f020117;
        public static final int nc2_close_gray = 0x7f020118;
        public static final int nc2_comment_box = 0x7f020119;
        public static final int nc2_comment_floating = 0x7f02011a;
        public static final int nc2_comment_floating_off = 0x7f02011b;
        public static final int nc2_comment_floating_on = 0x7f02011c;
        public static final int nc2_comment_normal = 0x7f02011d;
        public static final int nc2_comment_pressed = 0x7f02011e;
        public static final int nc2_comment_selector = 0x7f02011f;
        public static final int nc2_comments_normal = 0x7f020120;
        public static final int nc2_comments_pressed = 0x7f020121;
        public static final int nc2_comments_selector = 0x7f020122;
        public static final int nc2_community_off = 0x7f020123;
        public static final int nc2_community_on = 0x7f020124;
        public static final int nc2_cs_off = 0x7f020125;
        public static final int nc2_cs_on = 0x7f020126;
        public static final int nc2_delete = 0x7f020127;
        public static final int nc2_delete_dimmed = 0x7f020128;
        public static final int nc2_delete_normal = 0x7f020129;
        public static final int nc2_delete_pressed = 0x7f02012a;
        public static final int nc2_down = 0x7f02012b;
        public static final int nc2_down_dimmed = 0x7f02012c;
        public static final int nc2_down_normal = 0x7f02012d;
        public static final int nc2_down_pressed = 0x7f02012e;
        public static final int nc2_download_w = 0x7f02012f;
        public static final int nc2_empty_box = 0x7f020130;
        public static final int nc2_empty_box_off = 0x7f020131;
        public static final int nc2_empty_box_on = 0x7f020132;
        public static final int nc2_error_event_image = 0x7f020133;
        public static final int nc2_error_profile_image = 0x7f020134;
        public static final int nc2_group_5 = 0x7f020135;
        public static final int nc2_group_comment_b = 0x7f020136;
        public static final int nc2_group_guild_off = 0x7f020137;
        public static final int nc2_group_search = 0x7f020138;
        public static final int nc2_guild_off = 0x7f020139;
        public static final int nc2_guild_on = 0x7f02013a;
        public static final int nc2_home_off = 0x7f02013b;
        public static final int nc2_home_on = 0x7f02013c;
        public static final int nc2_icon_external_link = 0x7f02013d;
        public static final int nc2_image_no = 0x7f02013e;
        public static final int nc2_indicator = 0x7f02013f;
        public static final int nc2_indicator_sel = 0x7f020140;
        public static final int nc2_left_arrow = 0x7f020141;
        public static final int nc2_left_arrow_floating = 0x7f020142;
        public static final int nc2_left_arrow_floating_off = 0x7f020143;
        public static final int nc2_left_arrow_floating_on = 0x7f020144;
        public static final int nc2_left_arrow_i = 0x7f020145;
        public static final int nc2_left_menu_button_background = 0x7f020146;
        public static final int nc2_left_menu_button_community = 0x7f020147;
        public static final int nc2_left_menu_button_cs = 0x7f020148;
        public static final int nc2_left_menu_button_guild = 0x7f020149;
        public static final int nc2_left_menu_button_home = 0x7f02014a;
        public static final int nc2_left_menu_button_my = 0x7f02014b;
        public static final int nc2_left_menu_button_news = 0x7f02014c;
        public static final int nc2_like_off = 0x7f02014d;
        public static final int nc2_like_on = 0x7f02014e;
        public static final int nc2_like_small_off = 0x7f02014f;
        public static final int nc2_like_small_on = 0x7f020150;
        public static final int nc2_list_item_image_mask = 0x7f020151;
        public static final int nc2_more = 0x7f020152;
        public static final int nc2_more_floating = 0x7f020153;
        public static final int nc2_more_floating_off = 0x7f020154;
        public static final int nc2_more_floating_on = 0x7f020155;
        public static final int nc2_my_off = 0x7f020156;
        public static final int nc2_my_on = 0x7f020157;
        public static final int nc2_n = 0x7f020158;
        public static final int nc2_news_off = 0x7f020159;
        public static final int nc2_news_on = 0x7f02015a;
        public static final int nc2_page_1 = 0x7f02015b;
        public static final int nc2_play = 0x7f02015c;
        public static final int nc2_play_copy = 0x7f02015d;
        public static final int nc2_play_off = 0x7f02015e;
        public static final int nc2_recent_delete = 0x7f02015f;
        public static final int nc2_recent_search_delete_all = 0x7f020160;
        public static final int nc2_recyclerview_divider = 0x7f020161;
        public static final int nc2_reply_o = 0x7f020162;
        public static final int nc2_right_arrow = 0x7f020163;
        public static final int nc2_right_arrow_i = 0x7f020164;
        public static final int nc2_search = 0x7f020165;
        public static final int nc2_search_tab_background_normal = 0x7f020166;
        public static final int nc2_search_tab_background_selected = 0x7f020167;
        public static final int nc2_share = 0x7f020168;
        public static final int nc2_share_off = 0x7f020169;
        public static final int nc2_share_on = 0x7f02016a;
        public static final int nc2_simplify = 0x7f02016b;
        public static final int nc2_star = 0x7f02016c;
        public static final int nc2_star_0 = 0x7f02016d;
        public static final int nc2_star_1 = 0x7f02016e;
        public static final int nc2_top = 0x7f02016f;
        public static final int nc2_top_dimmed = 0x7f020170;
        public static final int nc2_top_normal = 0x7f020171;
        public static final int nc2_top_pressed = 0x7f020172;
        public static final int nc2_write = 0x7f020173;
        public static final int nc2_write_copy = 0x7f020174;
        public static final int nc2_write_off = 0x7f020175;
        public static final int nc2_youtube = 0x7f020176;
        public static final int ncmop_btn_01_bg = 0x7f020177;
        public static final int ncmop_btn_02_bg = 0x7f020178;
        public static final int ncmop_btn_agreement_close = 0x7f020179;
        public static final int ncmop_btn_agreement_disable = 0x7f02017a;
        public static final int ncmop_btn_agreement_enable = 0x7f02017b;
        public static final int ncmop_btn_bg_gold = 0x7f02017c;
        public static final int ncmop_btn_facebook = 0x7f02017d;
        public static final int ncmop_btn_floation01 = 0x7f02017e;
        public static final int ncmop_btn_floation01_over = 0x7f02017f;
        public static final int ncmop_btn_floation02 = 0x7f020180;
        public static final int ncmop_btn_google = 0x7f020181;
        public static final int ncmop_btn_login = 0x7f020182;
        public static final int ncmop_btn_plaync = 0x7f020183;
        public static final int ncmop_btn_popupclose = 0x7f020184;
        public static final int ncmop_btn_videoplay = 0x7f020185;
        public static final int ncmop_cb_campaign = 0x7f020186;
        public static final int ncmop_checkbox_agreement = 0x7f020187;
        public static final int ncmop_ic_campaign_close = 0x7f020188;
        public static final int ncmop_ic_cancel = 0x7f020189;
        public static final int ncmop_ic_check_off = 0x7f02018a;
        public static final int ncmop_ic_check_on = 0x7f02018b;
        public static final int ncmop_ic_close = 0x7f02018c;
        public static final int ncmop_ic_ok = 0x7f02018d;
        public static final int ncmop_ic_open = 0x7f02018e;
        public static final int ncmop_ic_prohibition = 0x7f02018f;
        public static final int ncmop_ic_star_off = 0x7f020190;
        public static final int ncmop_ic_star_on = 0x7f020191;
        public static final int ncmop_ic_webviewer = 0x7f020192;
        public static final int ncmop_image_border = 0x7f020193;
        public static final int ncmop_img_agreement_check_off = 0x7f020194;
        public static final int ncmop_img_agreement_check_on = 0x7f020195;
        public static final int ncmop_img_agreement_link = 0x7f020196;
        public static final int ncmop_img_bg = 0x7f020197;
        public static final int ncmop_img_bg_floation = 0x7f020198;
        public static final int ncmop_img_close = 0x7f020199;
        public static final int ncmop_img_gradient_bottom = 0x7f02019a;
        public static final int ncmop_img_login_close = 0x7f02019b;
        public static final int ncmop_img_login_facebook = 0x7f02019c;
        public static final int ncmop_img_login_google = 0x7f02019d;
        public static final int ncmop_img_login_guest = 0x7f02019e;
        public static final int ncmop_img_login_plaync = 0x7f02019f;
        public static final int ncmop_img_logo = 0x7f0201a0;
        public static final int ncmop_img_or = 0x7f0201a1;
        public static final int ncmop_input_text_background = 0x7f0201a2;
        public static final int ncmop_share_video_default_thumbnail = 0x7f0201a3;
        public static final int share_off = 0x7f0201d5;
        public static final int share_on = 0x7f0201d6;
        public static final int top_dimmed = 0x7f0201dc;
        public static final int top_normal = 0x7f0201dd;
        public static final int top_pressed = 0x7f0201de;
    }

    public static final class dimen {
        public static final int actionbar_height = 0x7f09000c;
        public static final int bucketlist_image_width = 0x7f09000d;
        public static final int com_facebook_likeboxcountview_border_radius = 0x7f09009c;
        public static final int com_facebook_likeboxcountview_border_width = 0x7f09009d;
        public static final int com_facebook_likeboxcountview_caret_height = 0x7f09009e;
        public static final int com_facebook_likeboxcountview_caret_width = 0x7f09009f;
        public static final int com_facebook_likeboxcountview_text_padding = 0x7f0900a0;
        public static final int com_facebook_likeboxcountview_text_size = 0x7f0900a1;
        public static final int com_facebook_likeview_edge_padding = 0x7f0900a2;
        public static final int com_facebook_likeview_internal_padding = 0x7f0900a3;
        public static final int com_facebook_likeview_text_size = 0x7f0900a4;
        public static final int com_facebook_profilepictureview_preset_size_large = 0x7f0900a5;
        public static final int com_facebook_profilepictureview_preset_size_normal = 0x7f0900a6;
        public static final int com_facebook_profilepictureview_preset_size_small = 0x7f0900a7;
        public static final int com_facebook_share_button_compound_drawable_padding = 0x7f0900a8;
        public static final int com_facebook_share_button_padding_bottom = 0x7f0900a9;
        public static final int com_facebook_share_button_padding_left = 0x7f0900aa;
        public static final int com_facebook_share_button_padding_right = 0x7f0900ab;
        public static final int com_facebook_share_button_padding_top = 0x7f0900ac;
        public static final int com_facebook_share_button_text_size = 0x7f0900ad;
        public static final int com_facebook_tooltip_horizontal_padding = 0x7f0900ae;
        public static final int default_margin = 0x7f09000e;
        public static final int editor_bottom_bar_height = 0x7f09000f;
        public static final int editor_contents_top_padding = 0x7f090010;
        public static final int editor_default_left_padding = 0x7f090011;
        public static final int editor_default_top_padding = 0x7f090012;
        public static final int editor_first_text_top_padding = 0x7f0900d3;
        public static final int editor_image_height = 0x7f090013;
        public static final int editor_image_width = 0x7f090014;
        public static final int item_touch_helper_max_drag_scroll_per_frame = 0x7f090015;
        public static final int nc2_article_list_thumb_size = 0x7f090016;
        public static final int nc2_brick_padding = 0x7f090017;
        public static final int nc2_editor_image_edit_button = 0x7f090018;
        public static final int nc2_editor_image_height = 0x7f090019;
        public static final int nc2_editor_image_max_height = 0x7f09001a;
        public static final int nc2_editor_image_max_width = 0x7f09001b;
        public static final int nc2_editor_image_width = 0x7f09001c;
        public static final int nc2_group_tab_height = 0x7f09001d;
        public static final int nc2_list_side_padding = 0x7f09001e;
        public static final int nc2_main_padding_side = 0x7f09001f;
        public static final int nc2_main_padding_top_bottom = 0x7f090020;
        public static final int nc2_search_category_button_bottom_padding = 0x7f090021;
        public static final int nc2_search_category_button_height = 0x7f090022;
        public static final int nc2_search_category_button_min_width = 0x7f090023;
        public static final int nc2_unity_port_bottom_padding = 0x7f090024;
        public static final int pick_multi_images_thumb_spacing = 0x7f090025;
        public static final int ncmop_campaign_dialog_title_bar_height = 0x7f0900f1;
        public static final int ncmop_dp_12_5 = 0x7f0900f2;
        public static final int ncmop_dp_6 = 0x7f0900f3;
        public static final int ncmop_dp_8 = 0x7f0900f4;
    }

    public static final class color {
        public static final int com_facebook_blue = 0x7f0d0040;
        public static final int com_facebook_button_background_color = 0x7f0d0041;
        public static final int com_facebook_button_background_color_disabled = 0x7f0d0042;
        public static final int com_facebook_button_background_color_pressed = 0x7f0d0043;
        public static final int com_facebook_button_like_background_color_selected = 0x7f0d0044;
        public static final int com_facebook_button_login_silver_background_color = 0x7f0d0045;
        public static final int com_facebook_button_login_silver_background_color_pressed = 0x7f0d0046;
        public static final int com_facebook_button_send_background_color = 0x7f0d0047;
        public static final int com_facebook_button_send_background_color_pressed = 0x7f0d0048;
        public static final int com_facebook_likeboxcountview_border_color = 0x7f0d0049;
        public static final int com_facebook_likeboxcountview_text_color = 0x7f0d004a;
        public static final int com_facebook_likeview_text_color = 0x7f0d004b;
        public static final int com_facebook_share_button_text_color = 0x7f0d004c;
        public static final int common_google_signin_btn_text_dark = 0x7f0d00d4;
        public static final int common_google_signin_btn_text_dark_default = 0x7f0d004d;
        public static final int common_google_signin_btn_text_dark_disabled = 0x7f0d004e;
        public static final int common_google_signin_btn_text_dark_focused = 0x7f0d004f;
        public static final int common_google_signin_btn_text_dark_pressed = 0x7f0d0050;
        public static final int common_google_signin_btn_text_light = 0x7f0d00d5;
        public static final int common_google_signin_btn_text_light_default = 0x7f0d0051;
        public static final int common_google_signin_btn_text_light_disabled = 0x7f0d0052;
        public static final int common_google_signin_btn_text_light_focused = 0x7f0d0053;
        public static final int common_google_signin_btn_text_light_pressed = 0x7f0d0054;
        public static final int common_plus_signin_btn_text_dark = 0x7f0d00d6;
        public static final int common_plus_signin_btn_text_dark_default = 0x7f0d0055;
        public static final int common_plus_signin_btn_text_dark_disabled = 0x7f0d0056;
        public static final int common_plus_signin_btn_text_dark_focused = 0x7f0d0057;
        public static final int common_plus_signin_btn_text_dark_pressed = 0x7f0d0058;
        public static final int common_plus_signin_btn_text_light = 0x7f0d00d7;
        public static final int common_plus_signin_btn_text_light_default = 0x7f0d0059;
        public static final int common_plus_signin_btn_text_light_disabled = 0x7f0d005a;
        public static final int common_plus_signin_btn_text_light_focused = 0x7f0d005b;
        public static final int common_plus_signin_btn_text_light_pressed = 0x7f0d005c;
        public static final int nc2_color_black = 0x7f0d0080;
        public static final int nc2_color_black_opacity = 0x7f0d0081;
        public static final int nc2_color_box_border = 0x7f0d0082;
        public static final int nc2_color_box_border_point = 0x7f0d0083;
        public static final int nc2_color_box_text = 0x7f0d0084;
        public static final int nc2_color_default_background = 0x7f0d0085;
        public static final int nc2_color_gray1 = 0x7f0d0086;
        public static final int nc2_color_gray2 = 0x7f0d0087;
        public static final int nc2_color_gray3 = 0x7f0d0088;
        public static final int nc2_color_gray4 = 0x7f0d0089;
        public static final int nc2_color_gray5 = 0x7f0d008a;
        public static final int nc2_color_gray6 = 0x7f0d008b;
        public static final int nc2_color_highlight_background = 0x7f0d008c;
        public static final int nc2_color_menu_background = 0x7f0d008d;
        public static final int nc2_color_point = 0x7f0d008e;
        public static final int nc2_color_report = 0x7f0d008f;
        public static final int nc2_color_text_default = 0x7f0d0090;
        public static final int nc2_color_text_hint = 0x7f0d0091;
        public static final int nc2_color_text_point = 0x7f0d0092;
        public static final int nc2_color_text_server = 0x7f0d0093;
        public static final int nc2_color_text_sub1 = 0x7f0d0094;
        public static final int nc2_color_text_sub2 = 0x7f0d0095;
        public static final int nc2_color_white = 0x7f0d0096;
        public static final int nc2_list_divider = 0x7f0d0097;
        public static final int nc2_menu_right_divider = 0x7f0d0098;
        public static final int nc2_popup_topbar_background = 0x7f0d0099;
        public static final int nc2_popup_topbar_divider = 0x7f0d009a;
    }

    public static final class attr {
        public static final int adSize = 0x7f010021;
        public static final int adSizes = 0x7f010022;
        public static final int adUnitId = 0x7f010023;
        public static final int buttonSize = 0x7f010140;
        public static final int colorScheme = 0x7f010141;
        public static final int circleCrop = 0x7f010106;
        public static final int com_facebook_auxiliary_view_position = 0x7f010187;
        public static final int com_facebook_confirm_logout = 0x7f010189;
        public static final int com_facebook_foreground_color = 0x7f010183;
        public static final int com_facebook_horizontal_alignment = 0x7f010188;
        public static final int com_facebook_is_cropped = 0x7f01018e;
        public static final int com_facebook_login_text = 0x7f01018a;
        public static final int com_facebook_logout_text = 0x7f01018b;
        public static final int com_facebook_object_id = 0x7f010184;
        public static final int com_facebook_object_type = 0x7f010185;
        public static final int com_facebook_preset_size = 0x7f01018d;
        public static final int com_facebook_style = 0x7f010186;
        public static final int com_facebook_tooltip_mode = 0x7f01018c;
        public static final int gridInnerColor = 0x7f0100fc;
        public static final int gridInnerStroke = 0x7f0100fb;
        public static final int gridOuterColor = 0x7f0100ff;
        public static final int gridOuterStroke = 0x7f0100fe;
        public static final int imageAspectRatio = 0x7f010105;
        public static final int imageAspectRatioAdjust = 0x7f010104;
        public static final int layoutManager = 0x7f01012d;
        public static final int listPadding = 0x7f010113;
        public static final int reverseLayout = 0x7f01012f;
        public static final int scopeUris = 0x7f010142;
        public static final int setInnerGridMode = 0x7f0100fd;
        public static final int setOuterGridMode = 0x7f010100;
        public static final int spanCount = 0x7f01012e;
        public static final int stackFromEnd = 0x7f010130;
    }

    public static final class array {
        public static final int nc2_article_detail_menu_mine = 0x7f0e0006;
        public static final int nc2_article_detail_menu_other = 0x7f0e0007;
        public static final int ncmop_good_reviews_feedback_type_code = 0x7f0e0008;
        public static final int ncmop_good_reviews_feedback_type_name = 0x7f0e0009;
    }

    public static final class xml {
        public static final int nc2_provider_paths = 0x7f060001;
    }
}
