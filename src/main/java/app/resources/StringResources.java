/*
 * Holds a flat table of 512 named int values as public static fields of one final class, with no
 * methods and no logic of its own. Other code reads a field by name to get its number; nothing
 * here reads, writes or groups the fields. The fields are listed in character-code order of their
 * names, and their values rise strictly in that same order, from 2131886107 to 2131886700. Most
 * neighbours differ by exactly one, but some stretches of values belong to no field, so a field's
 * value cannot be computed from its position in the list.
 */
package app.resources;

/**
 * Every member is static, so the class carries no per-instance state; with no constructor
 * declared, Java supplies a public no-argument one, and an instance would give access to nothing
 * beyond the static fields. Because the fields are not final, none is a constant variable. Callers
 * therefore read each value at run time instead of having it inlined, and the first such read
 * triggers class initialization. No field can serve as a switch case label or an annotation
 * element, because both require constant expressions.
 */
public final class StringResources {
    /**
     * Values start here at 2131886107. From this value to the last field's 2131886700 there are
     * 594 integers; 512 fields hold one each and 82 are held by no field. Because every value is
     * strictly larger than the one declared before it, no two fields share a value, so a lookup
     * from a number back to a name finds at most one field.
     */
    public static int about_label_app_info_dialog_title = 2131886107;
    public static int about_label_introduction_html_file_name = 2131886108;
    public static int about_label_link_cukcuk_help = 2131886109;
    public static int about_label_link_cukcuk_what_is_new = 2131886110;
    public static int add_item = 2131886111;
    public static int adjust_volume = 2131886112;
    public static int app_copyright = 2131886113;
    /**
     * Value 2131886114 is followed by 2131886117 on the next field, so 2131886115 and 2131886116
     * belong to no field here. Code that assumed each value is its predecessor plus one would be
     * off by two at this boundary.
     */
    public static int app_name = 2131886114;
    /**
     * This run is unbroken: the 45 fields from this one through
     * change_password_label_new_pass_must_not_be_empty each add one, so 2131886117 plus 44 gives
     * 2131886161. Within such a run, the value difference between two fields equals their distance
     * in the listing.
     */
    public static int bug_report_dialog_hint_bug_detail = 2131886117;
    public static int bug_report_dialog_hint_fullname = 2131886118;
    public static int bug_report_dialog_hint_phone_number = 2131886119;
    public static int bug_report_dialog_label_bug_detail = 2131886120;
    public static int bug_report_dialog_label_description = 2131886121;
    public static int bug_report_dialog_label_fullname = 2131886122;
    public static int bug_report_dialog_label_phone_number = 2131886123;
    public static int cashier = 2131886124;
    /**
     * Names are ordered by plain character codes rather than by words.
     * change_language_label_indonesia precedes change_language_label_indonesia_display_name
     * because a name that is a prefix of another sorts first.
     * change_language_label_language_setting precedes change_language_label_laos because 'n' is
     * below 'o'. The values follow the same sequence, so for any two fields the value ranking and
     * the name ranking agree.
     */
    public static int change_language_label_cambodia = 2131886125;
    public static int change_language_label_de = 2131886126;
    public static int change_language_label_english = 2131886127;
    public static int change_language_label_indonesia = 2131886128;
    public static int change_language_label_indonesia_display_name = 2131886129;
    public static int change_language_label_language_setting = 2131886130;
    public static int change_language_label_laos = 2131886131;
    public static int change_language_label_subtitle_cambodia = 2131886132;
    public static int change_language_label_subtitle_de = 2131886133;
    public static int change_language_label_subtitle_english = 2131886134;
    public static int change_language_label_subtitle_laos = 2131886135;
    public static int change_language_label_subtitle_vietnamese = 2131886136;
    public static int change_language_label_thailand = 2131886137;
    public static int change_language_label_thailand_display_name = 2131886138;
    public static int change_language_label_vietnamese = 2131886139;
    public static int change_language_msg_confirm_select_language = 2131886140;
    public static int change_order_label_item_split_from_order = 2131886141;
    public static int change_order_label_notify_cancel_booking_item = 2131886142;
    public static int change_order_label_notify_cancel_item = 2131886143;
    public static int change_order_label_notify_cancel_order = 2131886144;
    public static int change_order_label_notify_move_item = 2131886145;
    public static int change_order_label_notify_order_merger_from_order = 2131886146;
    public static int change_order_label_notify_order_split_from_order = 2131886147;
    public static int change_order_label_order_merger_from_order = 2131886148;
    public static int change_order_label_order_merger_from_order_with_quantity = 2131886149;
    /**
     * The change_pass_ entries come before the change_password_ entries because, at the first
     * differing character, '_' (code 95) is below 'w' (code 119). A field placed by a word-based
     * sort instead would break the agreement between name order and value order.
     */
    public static int change_pass_button_password = 2131886150;
    public static int change_pass_label_hint_confirm_password = 2131886151;
    public static int change_pass_label_hint_new_password = 2131886152;
    public static int change_pass_label_hint_old_password = 2131886153;
    public static int change_pass_msg_error_incorrect_pass = 2131886154;
    public static int change_password_label_change_pass_fail = 2131886155;
    public static int change_password_label_change_pass_success = 2131886156;
    public static int change_password_label_confirm_new_pass_must_not_be_empty = 2131886157;
    public static int change_password_label_confirm_password_wrong = 2131886158;
    public static int change_password_label_current_pass_must_not_be_empty = 2131886159;
    public static int change_password_label_new_pass_at_least_6_char = 2131886160;
    public static int change_password_label_new_pass_must_not_be_empty = 2131886161;
    /**
     * Here the value jumps from 2131886161 to 2131886165, so the three integers 2131886162 through
     * 2131886164 are held by no field. check, check_server and check_version_update then take
     * three consecutive values.
     */
    public static int check = 2131886165;
    public static int check_server = 2131886166;
    public static int check_version_update = 2131886167;
            /**
             * close_button_title takes 2131886170 after 2131886167, so 2131886168 and 2131886169
             * belong to no field.
             */
            public static int close_button_title = 2131886170;
        /**
         * This field sorts before common_button_hide because its fourth character, '_' (95), is
         * below 'm' (109). It holds 2131886171 and the next field holds 2131886172, so this pair
         * is contiguous.
         */
        public static int com_google_firebase_crashlytics_mapping_file_id = 2131886171;
        public static int common_button_hide = 2131886172;
        /**
         * After 2131886172 the values jump to 2131886188, so the 15 integers 2131886173 through
         * 2131886187 belong to no field; this is the second widest break in the table.
         * common_key0, common_key00 and common_key000 appear in that order because each is a
         * prefix of the next, and their values 2131886188 to 2131886190 keep that order.
         */
        public static int common_key0 = 2131886188;
        public static int common_key00 = 2131886189;
        public static int common_key000 = 2131886190;
        public static int common_key1 = 2131886191;
        public static int common_key2 = 2131886192;
        public static int common_key3 = 2131886193;
        public static int common_key4 = 2131886194;
        public static int common_key5 = 2131886195;
        public static int common_key6 = 2131886196;
        public static int common_key7 = 2131886197;
        public static int common_key8 = 2131886198;
        public static int common_key9 = 2131886199;
        /**
         * common_keyClear sits after common_key9 and before common_key_down because capital 'C'
         * (67) is above every digit ('0' to '9' are 48 to 57) and below '_' (95). Its value,
         * 2131886200, likewise lies between 2131886199 and 2131886201.
         */
        public static int common_keyClear = 2131886200;
        public static int common_key_down = 2131886201;
        public static int common_key_label_comma = 2131886202;
        public static int common_key_label_done = 2131886203;
        public static int common_key_label_equal = 2131886204;
        public static int common_key_label_minus = 2131886205;
        public static int common_key_label_negative = 2131886206;
        public static int common_key_label_plus = 2131886207;
        /**
         * The common_key_msg_keyboard_ fields run without a break, ordered by the word after
         * keyboard_ (money, percent, quantity, time, value) and then by the suffix.
         * common_key_msg_quantity_must_not_be_null follows them at 2131886220 because 'q' is above
         * 'k'.
         */
        public static int common_key_msg_keyboard_money_max_value = 2131886208;
        public static int common_key_msg_keyboard_money_min_value = 2131886209;
        public static int common_key_msg_keyboard_money_than_0 = 2131886210;
        public static int common_key_msg_keyboard_percent_min_value = 2131886211;
        public static int common_key_msg_keyboard_percent_than_0 = 2131886212;
        public static int common_key_msg_keyboard_quantity_max_value = 2131886213;
        public static int common_key_msg_keyboard_quantity_min_value = 2131886214;
        public static int common_key_msg_keyboard_quantity_than_0 = 2131886215;
        public static int common_key_msg_keyboard_time_max_value = 2131886216;
        public static int common_key_msg_keyboard_time_min_value = 2131886217;
        public static int common_key_msg_keyboard_time_than_0 = 2131886218;
        public static int common_key_msg_keyboard_value_max_value = 2131886219;
        public static int common_key_msg_quantity_must_not_be_null = 2131886220;
        public static int common_key_title_input_quantity = 2131886221;
        public static int common_key_up = 2131886222;
        /**
         * The common_label_ and common_msg_ fields continue the same unbroken run. That run covers
         * 52 fields, from common_key0 at 2131886188 to common_msg_something_were_wrong at
         * 2131886239, which is 2131886188 plus 51.
         */
        public static int common_label_chose_bar = 2131886223;
        public static int common_label_chose_kitchen = 2131886224;
        public static int common_label_chose_kitchen_or_bar = 2131886225;
        public static int common_label_items = 2131886226;
        public static int common_label_minute = 2131886227;
        public static int common_label_next = 2131886228;
        public static int common_label_no_data_available = 2131886229;
        public static int common_label_order = 2131886230;
        public static int common_label_second = 2131886231;
        public static int common_label_table = 2131886232;
        public static int common_label_time_day_ago = 2131886233;
        public static int common_label_time_hour_ago = 2131886234;
        public static int common_label_time_just = 2131886235;
        public static int common_label_time_minute_ago = 2131886236;
        public static int common_label_time_yesterday = 2131886237;
        public static int common_msg_info_when_exit = 2131886238;
        public static int common_msg_something_were_wrong = 2131886239;
        /**
         * The value steps from 2131886239 to 2131886243, so 2131886240 through 2131886242 are held
         * by no field. The concurency_ fields form one block ahead of the concurrency_ fields
         * because at the seventh character 'e' (101) is below 'r' (114), so the two spellings
         * never interleave.
         */
        public static int concurency_msg_branch_inactive = 2131886243;
        public static int concurency_msg_cancel = 2131886244;
        public static int concurency_msg_change = 2131886245;
        public static int concurency_msg_change_table_cancel = 2131886246;
        public static int concurency_msg_change_table_delete = 2131886247;
        public static int concurency_msg_change_table_paid = 2131886248;
        public static int concurency_msg_closed_shift = 2131886249;
        public static int concurency_msg_delete = 2131886250;
        public static int concurency_msg_delete_by_other = 2131886251;
        public static int concurency_msg_delivery = 2131886252;
        public static int concurency_msg_invoice_cancel = 2131886253;
        public static int concurency_msg_invoice_changed = 2131886254;
        public static int concurency_msg_invoice_deleted = 2131886255;
        public static int concurency_msg_invoice_paid = 2131886256;
        public static int concurency_msg_join_cancel = 2131886257;
        public static int concurency_msg_join_delete = 2131886258;
        public static int concurency_msg_join_paid = 2131886259;
        public static int concurency_msg_new_branch_out_sync = 2131886260;
        public static int concurency_msg_offline_out_sync = 2131886261;
        public static int concurency_msg_paid_by_other = 2131886262;
        /**
         * The concurrency_ block continues the count without a break: 2131886263 here follows
         * 2131886262 on concurency_msg_paid_by_other, so both spellings share one run of
         * consecutive values.
         */
        public static int concurrency_msg_check_version_update = 2131886263;
        public static int concurrency_msg_cukcuk_server_inactive = 2131886264;
        public static int concurrency_msg_cukcuk_server_stop = 2131886265;
        public static int concurrency_msg_domain_changed = 2131886266;
        public static int concurrency_msg_not_support_server_local = 2131886267;
        public static int concurrency_msg_warning_employe_changed_pass = 2131886268;
        public static int concurrency_msg_warning_employe_changed_role = 2131886269;
        public static int concurrency_msg_warning_force_version = 2131886270;
        public static int connect_print = 2131886271;
        /**
         * Values 2131886272 and 2131886273 are held by no field, because the value goes from
         * 2131886271 on connect_print to 2131886274 here. The run that starts here holds ten
         * fields and ends at display_modifiers_setting with 2131886283.
         */
        public static int count_child_for_print = 2131886274;
        public static int customer_name = 2131886275;
        public static int customer_name_print = 2131886276;
        public static int customer_tel = 2131886277;
        public static int date = 2131886278;
        public static int delete_item = 2131886279;
        public static int delete_order = 2131886280;
        public static int display_dish_price = 2131886281;
        public static int display_modifier_price = 2131886282;
        /**
         * display_modifiers_setting comes after display_modifier_price because, once
         * display_modifier is matched, '_' (95) is below 's' (115).
         */
        public static int display_modifiers_setting = 2131886283;
        /**
         * Seven integers, 2131886284 through 2131886290, are held by no field before this value.
         * Every feed_back_ name precedes every feedback_ name because the fifth character, '_'
         * (95), is below 'b' (98).
         */
        public static int feed_back_content_required = 2131886291;
        public static int feed_back_fail = 2131886292;
        public static int feedback_button_send = 2131886293;
        public static int feedback_hintl_email = 2131886294;
        public static int feedback_label_email = 2131886295;
        public static int feedback_label_error_report = 2131886296;
        public static int feedback_label_fbscreen = 2131886297;
        public static int feedback_label_feedback_content = 2131886298;
        public static int feedback_label_feedback_guide = 2131886299;
        public static int feedback_label_misa_support = 2131886300;
        public static int feedback_label_new_feature_request = 2131886301;
        public static int feedback_label_note_feedback = 2131886302;
        public static int feedback_label_phone = 2131886303;
        public static int feedback_label_sender = 2131886304;
        public static int feedback_label_step_one_sent_email = 2131886305;
        public static int feedback_label_step_three_enter_forum = 2131886306;
        public static int feedback_label_step_two_call_phone = 2131886307;
        public static int feedback_label_subject = 2131886308;
        public static int feedback_label_subsystem = 2131886309;
        public static int feedback_label_support_email = 2131886310;
        public static int feedback_label_support_forum = 2131886311;
        public static int feedback_label_thank_you = 2131886312;
        public static int feedback_label_title = 2131886313;
        public static int feedback_label_view_history = 2131886314;
        public static int feedback_label_your_feedback = 2131886315;
        public static int feedback_label_your_improvement_request = 2131886316;
        public static int feedback_msg_email_must_not_be_empty = 2131886317;
        public static int feedback_msg_phone_number_invalid = 2131886318;
        public static int feedback_msg_phone_number_not_be_empty = 2131886319;
        public static int feedback_msg_send_feedback_success = 2131886320;
        public static int feedback_msg_sender_must_not_be_empty = 2131886321;
        public static int feedback_msg_validate_email_not_matched = 2131886322;
        public static int feedback_string_user_agent_info = 2131886323;
        public static int forget_pass_button_reset_pass = 2131886324;
        public static int forget_pass_hint_reset_pass = 2131886325;
        public static int forget_pass_label_title = 2131886326;
        public static int forget_pass_msg_reset_pass_success = 2131886327;
        public static int format_item_in_combo = 2131886328;
        public static int format_return_item_non_table = 2131886329;
        public static int format_return_item_popup_non_table = 2131886330;
        public static int format_return_item_popup_table = 2131886331;
        public static int format_return_item_table = 2131886332;
        public static int format_total_inventory_detail_at_restaurant = 2131886333;
        public static int format_total_inventory_detail_at_restaurant_table = 2131886334;
        public static int format_total_inventory_detail_booking = 2131886335;
        public static int format_total_inventory_detail_delevery = 2131886336;
        public static int format_total_inventory_detail_delevery_customer_name_empty = 2131886337;
        public static int format_total_inventory_detail_take_away = 2131886338;
        public static int format_unit_price = 2131886339;
        public static int format_wait_no = 2131886340;
        public static int format_wait_text = 2131886341;
        public static int gcm_defaultSenderId = 2131886342;
        public static int general_setting_label_use_serve_history_storage = 2131886343;
        public static int getting_started = 2131886344;
        public static int google_api_key = 2131886345;
        public static int google_app_id = 2131886346;
        public static int google_crash_reporting_api_key = 2131886347;
        public static int google_storage_bucket = 2131886348;
        /**
         * The previous field holds 2131886348 and this one holds 2131886350, so 2131886349 belongs
         * to no field. The next two fields repeat the pattern one step later: 2131886352 is left
         * out between hint_search_item and input_ip_printer.
         */
        public static int hint_find_by_name = 2131886350;
        public static int hint_search_item = 2131886351;
        public static int input_ip_printer = 2131886353;
        /**
         * inventor_item_type sorts before inventoryItem_share_all because the ninth character, '_'
         * (95), is below 'y' (121). The capital 'I' inside the second name comes later and plays
         * no part in that comparison.
         */
        public static int inventor_item_type = 2131886354;
        public static int inventoryItem_share_all = 2131886355;
        /**
         * item_all and its item_all_ variants precede item_category_name because 'a' is below 'c'
         * after the shared item_ prefix. item_category_name in turn precedes
         * item_change_until_time_serve because 'a' is below 'h'.
         */
        public static int item_all = 2131886356;
        public static int item_all_cashier = 2131886357;
        public static int item_all_item_category = 2131886358;
        public static int item_all_shift = 2131886359;
        public static int item_all_type_item = 2131886360;
        public static int item_all_unit = 2131886361;
        public static int item_category_name = 2131886362;
        public static int item_change_until_time_serve = 2131886363;
        public static int item_print_title = 2131886364;
        /**
         * Values 2131886365 to 2131886368 are held by no field. An unbroken run of 114 fields
         * begins here, covering the label_, lan_print_, license_, login_ and later blocks through
         * msg_undo_serve_order_item, so 2131886369 plus 113 gives 2131886482.
         */
        public static int label_available_dish_list = 2131886369;
        public static int label_chose_kitchen = 2131886370;
        public static int label_chose_kitchen_or_bar = 2131886371;
        public static int label_color_of_appetizer = 2131886372;
        public static int label_color_of_desert = 2131886373;
        public static int label_color_of_main_course = 2131886374;
        public static int label_dish_alert = 2131886375;
        public static int label_display_dish_setting = 2131886376;
        public static int label_display_order_setting = 2131886377;
        public static int label_general_setting = 2131886378;
        public static int label_group_by_modifier = 2131886379;
        public static int label_inventory_item_notify = 2131886380;
        public static int label_inventory_item_notify_accept = 2131886381;
        public static int label_inventory_item_notify_material = 2131886382;
        public static int label_inventory_item_notify_out_of_stock = 2131886383;
        public static int label_inventory_item_notify_quantity = 2131886384;
        public static int label_inventory_item_notify_search_hint = 2131886385;
        public static int label_inventory_item_notify_unit = 2131886386;
        public static int label_material_alert = 2131886387;
        public static int label_material_available_dish = 2131886388;
        public static int label_material_run_out_dish = 2131886389;
        public static int label_not_off_screen = 2131886390;
        public static int label_not_show_served_item_in_order = 2131886391;
        /**
         * label_notify_when_data_change follows label_not_off_screen and
         * label_not_show_served_item_in_order because, after label_not, '_' (95) is below 'i'
         * (105).
         */
        public static int label_notify_when_data_change = 2131886392;
        public static int label_rollback_serve = 2131886393;
        public static int label_run_out_dish_list = 2131886394;
        public static int label_serve_order_by_item = 2131886395;
        public static int label_sort_by_name = 2131886396;
        public static int label_sort_by_time = 2131886397;
        public static int label_sort_by_type = 2131886398;
        public static int label_speech_notify_when_order_change = 2131886399;
        public static int label_time_notify_booking_delivery = 2131886400;
        public static int label_use_confirm_process = 2131886401;
        /**
         * The preview1_ entries come before the preview_ entries because '1' (49) is below '_'
         * (95). The k58 entry leads the block because '5' (53) is below '8' (56).
         */
        public static int lan_print_kitchen_example_k58_preview_description = 2131886402;
        public static int lan_print_kitchen_example_k80_preview1_28 = 2131886403;
        public static int lan_print_kitchen_example_k80_preview1_29 = 2131886404;
        public static int lan_print_kitchen_example_k80_preview1_31 = 2131886405;
        public static int lan_print_kitchen_example_k80_preview1_32 = 2131886406;
        public static int lan_print_kitchen_example_k80_preview1_33 = 2131886407;
        public static int lan_print_kitchen_example_k80_preview_combo_parent_item = 2131886408;
        public static int lan_print_kitchen_example_k80_preview_combo_unit_name = 2131886409;
        public static int lan_print_kitchen_example_k80_preview_employee_name = 2131886410;
        public static int lan_print_kitchen_example_k80_preview_item_name = 2131886411;
        public static int lan_print_kitchen_example_k80_preview_number_people = 2131886412;
        public static int lan_print_kitchen_example_k80_preview_order_no = 2131886413;
        public static int lan_print_kitchen_example_k80_preview_quantity = 2131886414;
        public static int lan_print_kitchen_example_k80_preview_table_name = 2131886415;
        public static int lan_print_kitchen_example_k80_preview_unit_name = 2131886416;
        public static int license_register_device_add_success = 2131886417;
        public static int license_register_warning_duplicate_name = 2131886418;
        public static int license_wating_active_message = 2131886419;
        public static int login_button_forgot_password = 2131886420;
        public static int login_button_log_in = 2131886421;
        public static int login_hint_password = 2131886422;
        public static int login_hint_url_address = 2131886423;
        public static int login_hint_url_name = 2131886424;
        public static int login_hint_user_name = 2131886425;
        public static int login_label_chose_branch_to_work = 2131886426;
        public static int login_label_connect_with_casher = 2131886427;
        public static int login_label_connect_with_internet = 2131886428;
        public static int login_label_copyright = 2131886429;
        public static int login_label_dialog_choose_branch_kitchen_title = 2131886430;
        public static int login_label_offline_mode_description = 2131886431;
        public static int login_label_online_mode_description = 2131886432;
        public static int login_label_scan_ip_title = 2131886433;
        public static int login_label_touch_to_search_ip = 2131886434;
        public static int login_message_error_branch_not_have_any_kitchen_bar = 2131886435;
        public static int login_message_error_offline = 2131886436;
        public static int login_message_error_online = 2131886437;
        public static int login_msg_access_denied = 2131886438;
        public static int login_msg_access_denied_login_offline = 2131886439;
        public static int login_msg_dont_have_branch_kitchen = 2131886440;
        public static int login_msg_error_address_required = 2131886441;
        public static int login_msg_error_password_required = 2131886442;
        public static int login_msg_error_user_name_required = 2131886443;
        public static int login_msg_logging = 2131886444;
        /**
         * login_msg_logging, just above, precedes this field because after the shared logg/logi
         * prefix 'g' (103) is below 'i' (105).
         */
        public static int login_msg_login_information_incorrect = 2131886445;
        public static int login_msg_login_no_branch = 2131886446;
        public static int login_msg_login_offline_error = 2131886447;
        public static int login_msg_offline_login_failed = 2131886448;
        public static int login_msg_scanning_ip = 2131886449;
        public static int login_msg_sync_data = 2131886450;
        public static int login_msg_sync_data_error = 2131886451;
        public static int login_msg_sync_error = 2131886452;
        public static int login_msg_web_address_incorrect = 2131886453;
        public static int main_label_return_order = 2131886454;
        public static int material_out_of_stock_label_note = 2131886455;
        public static int merge_order = 2131886456;
        public static int mess_alert_inventory_available_fail = 2131886457;
        public static int mess_alert_inventory_available_success = 2131886458;
        public static int mess_alert_inventory_run_out_fail = 2131886459;
        public static int mess_alert_inventory_run_out_success = 2131886460;
        public static int mess_dialog_log_out = 2131886461;
        /**
         * message_error_load_feedback_history follows both mess_ fields because the fifth
         * character, '_' (95), is below 'a' (97).
         */
        public static int message_error_load_feedback_history = 2131886462;
        public static int message_inventory_item_notify_error = 2131886463;
        public static int message_inventory_item_notify_success = 2131886464;
        public static int modifier_in_a_line = 2131886465;
        /**
         * modifiers_in_multi_line follows modifier_in_a_line because '_' sorts below 's' at the
         * ninth character.
         */
        public static int modifiers_in_multi_line = 2131886466;
        public static int more_setting_log_crash_body_content = 2131886467;
        public static int more_setting_log_crash_body_version = 2131886468;
        public static int more_setting_log_crash_file_name = 2131886469;
        public static int more_setting_log_crash_subject = 2131886470;
        public static int more_setting_product_info_func_app_version = 2131886471;
        public static int more_setting_product_info_label_app_version = 2131886472;
        public static int more_setting_product_info_label_copyright = 2131886473;
        public static int more_setting_product_info_label_help = 2131886474;
        public static int more_setting_product_info_label_misa = 2131886475;
        public static int more_setting_product_info_label_new_feature = 2131886476;
        public static int more_setting_product_info_label_website = 2131886477;
        public static int more_setting_product_info_label_website_value = 2131886478;
        public static int move_item = 2131886479;
        public static int msg_undo_serve_item = 2131886480;
        public static int msg_undo_serve_order = 2131886481;
        public static int msg_undo_serve_order_item = 2131886482;
        /**
         * The widest break in the table comes just before this field: the value jumps from
         * 2131886482 to 2131886517, so the 34 integers 2131886483 through 2131886516 are held by
         * no field. A new run of 72 fields starts here and ends at page_size with 2131886588,
         * which is 2131886517 plus 71.
         */
        public static int multi_part_button_serve_item = 2131886517;
        public static int multi_part_label_select_quantity_to_process = 2131886518;
        public static int multi_part_msg_process_quantity_must_not_be_less_than_0 = 2131886519;
        public static int multi_part_msg_process_quantity_must_not_be_more_than_left_quantity = 2131886520;
        public static int multi_part_msg_return_quantity_must_not_be_less_than_0 = 2131886521;
        public static int multi_part_msg_return_quantity_must_not_be_more_than_left_quantity = 2131886522;
        public static int name_dish = 2131886523;
        public static int name_dish_detail_quantity_inventory_item = 2131886524;
        public static int nav_bug_report = 2131886525;
        public static int nav_change_pass = 2131886526;
        public static int nav_feed_back = 2131886527;
        public static int nav_information = 2131886528;
        public static int nav_language = 2131886529;
        public static int nav_logout = 2131886530;
        public static int nav_quantity_process_return_item = 2131886531;
        public static int nav_rate = 2131886532;
        public static int nav_report_out_of_stock = 2131886533;
        public static int nav_serve_history_list = 2131886534;
        public static int nav_setting = 2131886535;
        public static int nav_share = 2131886536;
        public static int new_order = 2131886537;
        public static int note_bring_home = 2131886538;
        public static int note_promotion = 2131886539;
        public static int notification_label_remind_kitchen_format_number = 2131886540;
        public static int notification_label_remind_kitchen_item_format_number = 2131886541;
        public static int order_list_button_customer_picked = 2131886542;
        public static int order_list_button_repay_all = 2131886543;
        public static int order_list_button_return_by_kitchen = 2131886544;
        public static int order_list_button_undo_serving = 2131886545;
        public static int order_list_label_booking = 2131886546;
        public static int order_list_label_booking_time_early = 2131886547;
        public static int order_list_label_booking_time_over = 2131886548;
        public static int order_list_label_bring_home = 2131886549;
        public static int order_list_label_customer_date_booking = 2131886550;
        public static int order_list_label_customer_date_delivery = 2131886551;
        public static int order_list_label_customer_date_delivery_print = 2131886552;
        public static int order_list_label_customer_name_short = 2131886553;
        public static int order_list_label_delivery = 2131886554;
        public static int order_list_label_employee_name = 2131886555;
        public static int order_list_label_employee_name_print = 2131886556;
        public static int order_list_label_no_order_kitchen = 2131886557;
        public static int order_list_label_order_any = 2131886558;
        public static int order_list_label_order_any_print = 2131886559;
        public static int order_list_label_order_note_send_kitchen_bar = 2131886560;
        /**
         * order_list_label_order_any_print precedes order_list_label_order_note_send_kitchen_bar,
         * which precedes this field. The characters compared after order are 'a' against 'n', and
         * then '_' (95) against 'e' (101).
         */
        public static int order_list_label_ordered_quantity = 2131886561;
        public static int order_list_label_process_detail_error = 2131886562;
        public static int order_list_label_processed_quantity = 2131886563;
        public static int order_list_label_repay_booking_success = 2131886564;
        public static int order_list_label_repay_detail = 2131886565;
        public static int order_list_label_repay_detail_error = 2131886566;
        public static int order_list_label_repay_order_success = 2131886567;
        public static int order_list_label_repay_order_table_success = 2131886568;
        public static int order_list_label_serve_detail_error = 2131886569;
        public static int order_list_label_served_quantity = 2131886570;
        public static int order_list_label_table_any = 2131886571;
        public static int order_list_msg_serve_item_success = 2131886572;
        public static int order_list_process = 2131886573;
        public static int order_list_process_all = 2131886574;
        public static int order_list_process_msg_success = 2131886575;
        public static int order_list_process_msg_success_common = 2131886576;
        public static int order_list_title_order_cancelled = 2131886577;
        public static int order_list_title_order_dine_in = 2131886578;
        public static int order_table_name = 2131886579;
        public static int other_language_contact_email = 2131886580;
        public static int other_language_contact_phone = 2131886581;
        public static int other_language_label_contact = 2131886582;
        public static int other_language_label_other_language = 2131886583;
        public static int other_language_label_support_language = 2131886584;
        public static int other_utilities = 2131886585;
        public static int out_of_stock_label_delete_out_of_stock = 2131886586;
        public static int out_of_stock_label_insert_out_of_stock = 2131886587;
        public static int page_size = 2131886588;
        /**
         * Five integers, 2131886589 through 2131886593, are held by no field between page_size and
         * this one. The run started here holds 28 fields, up to return_order_list_label_no_order
         * at 2131886621.
         */
        public static int print_common_message_confrim_setting_wifi = 2131886594;
        public static int print_not_setting = 2131886595;
        public static int print_setting = 2131886596;
        public static int print_test = 2131886597;
        /**
         * printer follows print_test because, at the sixth character, '_' (95) is below 'e' (101).
         */
        public static int printer = 2131886598;
        public static int printer_label_setting_title = 2131886599;
        public static int printer_lan_msg_ip_empty = 2131886600;
        public static int printer_serve_item = 2131886601;
        public static int printer_setting_msg_setting_bluetooth = 2131886602;
        public static int project_id = 2131886603;
        public static int quantity = 2131886604;
        public static int quantity_cancel = 2131886605;
        public static int quantity_inventory_item_from_kitchen = 2131886606;
        public static int quantity_return = 2131886607;
        public static int quantity_sa_invoice = 2131886608;
        public static int reality_quantity = 2131886609;
        public static int recipe_item = 2131886610;
        public static int register_dialog_description = 2131886611;
        public static int register_dialog_title = 2131886612;
        public static int register_dialog_title_edit_text = 2131886613;
        public static int retry_print_please_try_again = 2131886614;
        public static int retry_print_title_error_please_try_again = 2131886615;
        public static int retry_print_try_again = 2131886616;
        public static int return_item = 2131886617;
        public static int return_order_label_customer_picked = 2131886618;
        public static int return_order_label_repay_order_success = 2131886619;
        public static int return_order_label_repay_order_table_success = 2131886620;
        public static int return_order_list_label_no_order = 2131886621;
        /**
         * 2131886622 is held by no field. select_time and the fields after it form a run of 25
         * that ends at show_only_dish_in_kitchen with 2131886647.
         */
        public static int select_time = 2131886623;
        public static int serve_history_label_serve_history = 2131886624;
        public static int serve_order_label_search_order_table_item_name = 2131886625;
        /**
         * server follows serve_order_label_search_order_table_item_name because '_' (95) is below
         * 'r' (114) at the sixth character.
         */
        public static int server = 2131886626;
        public static int setting_hide_order_paid = 2131886627;
        public static int setting_item_label_show_unit_of_the_item = 2131886628;
        public static int setting_label_display_order_in_full_screen = 2131886629;
        public static int setting_label_info_display_customer = 2131886630;
        public static int setting_label_info_display_employee = 2131886631;
        public static int setting_label_info_display_number_of_guest = 2131886632;
        public static int setting_label_info_display_on_order_card = 2131886633;
        public static int setting_label_order_big = 2131886634;
        public static int setting_label_order_color_change_orange = 2131886635;
        public static int setting_label_order_color_change_red = 2131886636;
        public static int setting_label_order_normal = 2131886637;
        public static int setting_label_order_small = 2131886638;
        public static int setting_label_size_order = 2131886639;
        public static int setting_label_undo_serving_time = 2131886640;
        public static int setting_label_visible_pick_by_customer_on_order_card = 2131886641;
        public static int setting_msg_validate_minus_time = 2131886642;
        public static int setting_print_separate_item = 2131886643;
        public static int setting_print_show_unit_name = 2131886644;
        public static int share_label_content_to_share = 2131886645;
        public static int share_label_share_to_friend_description = 2131886646;
        public static int show_only_dish_in_kitchen = 2131886647;
        /**
         * After 2131886647 the value skips 2131886648 and resumes at 2131886649. Two fields later,
         * 2131886651 is also skipped before sync_button_now.
         */
        public static int splash_btn_open_settings = 2131886649;
        public static int splash_msg_explain_draw_overlay_app_setting = 2131886650;
        /**
         * The last run begins here: 49 consecutive fields from 2131886652 to 2131886700, so
         * 2131886652 plus 48 gives the final value.
         */
        public static int sync_button_now = 2131886652;
        public static int sync_label_success = 2131886653;
        public static int sync_msg_change_server_device_id_warning_login = 2131886654;
        public static int sync_msg_change_server_device_id_warning_on_main = 2131886655;
        public static int sync_msg_last_date = 2131886656;
        public static int sync_msg_reset_version_warning_login = 2131886657;
        public static int sync_msg_reset_version_warning_on_main = 2131886658;
        public static int sync_msg_trade_description = 2131886659;
        public static int sync_msg_trade_pending = 2131886660;
        public static int text_common_accept = 2131886661;
        public static int text_common_all_bars = 2131886662;
        public static int text_common_all_kitchens = 2131886663;
        public static int text_common_all_kitchens_and_bars = 2131886664;
        public static int text_common_cancel = 2131886665;
        public static int text_common_close = 2131886666;
        public static int text_common_continue = 2131886667;
        public static int text_common_no = 2131886668;
        public static int text_common_note = 2131886669;
        public static int text_common_save = 2131886670;
        public static int text_common_synchronize = 2131886671;
        public static int text_common_yes = 2131886672;
        public static int text_format_guest_number = 2131886673;
        public static int text_format_times_number = 2131886674;
        public static int text_other_language = 2131886675;
        public static int text_server_now = 2131886676;
        public static int text_symbol_star = 2131886677;
        /**
         * time_Two_day_Ago comes before time_today and time_yesterday because uppercase 'T' (84)
         * is below lowercase 't' (116). A case-insensitive sort would place it after time_today
         * and break the match between name order and value order.
         */
        public static int time_Two_day_Ago = 2131886678;
        public static int time_today = 2131886679;
        public static int time_yesterday = 2131886680;
        public static int title_alarm_setting = 2131886681;
        public static int title_alarm_when = 2131886682;
        public static int title_cashier = 2131886683;
        public static int title_lan_print_searching = 2131886684;
        public static int title_printer_setting_was_not_set = 2131886685;
        public static int title_process_normal = 2131886686;
        public static int title_searching_print_setting = 2131886687;
        public static int title_setting_activity = 2131886688;
        public static int title_shift = 2131886689;
        public static int title_touch_to_choose_printer = 2131886690;
        /**
         * total precedes total_food_orders, total_from_kitchen and total_inventory_item because a
         * name that is a prefix of another sorts first. Those three are then ordered by 'f', 'f'
         * and 'i', and 'o' is below 'r' to separate the first two.
         */
        public static int total = 2131886691;
        public static int total_food_orders = 2131886692;
        public static int total_from_kitchen = 2131886693;
        public static int total_inventory_item = 2131886694;
        public static int tutorial_label_start = 2131886695;
        public static int unit = 2131886696;
        public static int update = 2131886697;
        public static int update_description = 2131886698;
        public static int update_new_version = 2131886699;
        /**
         * update_title holds the largest value, 2131886700. That is 593 above the first field's
         * 2131886107 and 15596947 below Integer.MAX_VALUE (2147483647), so none of these ints is
         * negative or near overflow.
         */
        public static int update_title = 2131886700;
}
