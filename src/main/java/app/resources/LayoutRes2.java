/*
 * Maps layout names to int identifiers, one public static field per name, with nothing but these
 * fields in the class. Code elsewhere reads a field by its name to get its number, and nothing
 * here builds or checks the values. The names run in alphabetical order and the values rise
 * strictly with them, so no two fields share a number. The sequence still has gaps:
 * activity_splash_vi is 2131558440 and the next field, content_main, is 2131558443.
 */
package app.resources;

/**
 * The class is final, so no subclass can add or hide fields. The fields themselves are not final,
 * so the Java compiler does not inline them. Every read therefore fetches whatever value the field
 * holds at that moment, including any value assigned after the class is loaded.
 */
public final class LayoutRes2 {
    /**
     * The thirteen activity_ fields form an unbroken run from 2131558428 to 2131558440, each one
     * above the last. For example, activity_login at 2131558432 sits four above
     * activity_check_server.
     */
    public static int activity_check_server = 2131558428;
    public static int activity_exception_display = 2131558429;
    public static int activity_inventory_item_notify = 2131558430;
    public static int activity_language_setting = 2131558431;
    public static int activity_login = 2131558432;
    public static int activity_main = 2131558433;
    public static int activity_out_of_stock = 2131558434;
    public static int activity_quantity_process_return = 2131558435;
    public static int activity_quantity_process_return_detail = 2131558436;
    public static int activity_serve_history = 2131558437;
    public static int activity_setting = 2131558438;
    public static int activity_splash = 2131558439;
    public static int activity_splash_vi = 2131558440;
    /**
     * content_main breaks the run, because its value 2131558443 skips two numbers after
     * activity_splash_vi. So one field cannot be computed from another by counting declarations.
     */
    public static int content_main = 2131558443;
    /**
     * The two custom_ fields take 2131558445 and 2131558446, which leaves one unused number after
     * content_main.
     */
    public static int custom_misa_spinner_popup = 2131558445;
    public static int custom_view_misa_spinner = 2131558446;
    /**
     * From dialog_about at 2131558462 through item_view_misa_spinner at 2131558532 the values are
     * contiguous, with 71 declarations for 71 consecutive numbers across the dialog_, fragment_
     * and item_ groups. Every number between those two ends is already taken, so a new field
     * placed inside this block needs a number from outside it.
     */
    public static int dialog_about = 2131558462;
    public static int dialog_avaiable_data_not_sync = 2131558463;
    public static int dialog_bug_report = 2131558464;
    public static int dialog_change_password = 2131558465;
    public static int dialog_concurrency_alert = 2131558466;
    public static int dialog_confirm = 2131558467;
    public static int dialog_detail_order = 2131558468;
    public static int dialog_feed_back = 2131558469;
    public static int dialog_forgot_password = 2131558470;
    public static int dialog_info_kds = 2131558471;
    public static int dialog_input_text = 2131558472;
    public static int dialog_keyboard_general = 2131558473;
    public static int dialog_live_update = 2131558474;
    public static int dialog_logout = 2131558475;
    public static int dialog_message = 2131558476;
    public static int dialog_order_business_screen_setting = 2131558477;
    public static int dialog_order_info_display_setting = 2131558478;
    public static int dialog_other_language = 2131558479;
    public static int dialog_print = 2131558480;
    public static int dialog_print_loading = 2131558481;
    public static int dialog_recipe = 2131558482;
    public static int dialog_retry_print = 2131558483;
    public static int dialog_scan_ip = 2131558484;
    public static int dialog_scan_printer = 2131558485;
    public static int dialog_select_branch = 2131558486;
    public static int dialog_select_kitchen = 2131558487;
    public static int dialog_select_kitchen_setting = 2131558488;
    public static int dialog_serve_multi_part_item = 2131558489;
    public static int dialog_setting_notify_ring = 2131558490;
    public static int dialog_simple_list = 2131558491;
    public static int dialog_synchronize = 2131558492;
    public static int dialog_tutorial = 2131558493;
    /**
     * The sixteen fragment_ fields continue directly from dialog_tutorial at 2131558493, starting
     * at 2131558494 and ending at 2131558509.
     */
    public static int fragment_collect_to_process = 2131558494;
    public static int fragment_dish_display_setting = 2131558495;
    public static int fragment_general_setting = 2131558496;
    public static int fragment_inventory_item_list = 2131558497;
    public static int fragment_inventory_item_material_list = 2131558498;
    public static int fragment_order_display_setting = 2131558499;
    public static int fragment_order_list = 2131558500;
    public static int fragment_other_setting = 2131558501;
    public static int fragment_out_of_stock_dish = 2131558502;
    public static int fragment_out_of_stock_material = 2131558503;
    public static int fragment_print = 2131558504;
    public static int fragment_print_setting = 2131558505;
    public static int fragment_return_order = 2131558506;
    public static int fragment_total_inventory_item = 2131558507;
    public static int fragment_total_inventory_item_detail = 2131558508;
    public static int fragment_total_inventory_item_master = 2131558509;
    /**
     * The 23 item_ fields run from 2131558510 to 2131558532. Names ending in _classical_horizontal
     * and plain _horizontal sort next to each other and so take adjacent numbers, such as
     * 2131558512 and 2131558513 for the two booking_order fields.
     */
    public static int item_auto_complete_sale_report_by_item = 2131558510;
    public static int item_auto_complete_suggest_ip_printer_item = 2131558511;
    public static int item_booking_order_classical_horizontal = 2131558512;
    public static int item_booking_order_horizontal = 2131558513;
    public static int item_cancelled_order_classical_horizontal = 2131558514;
    public static int item_cancelled_order_horizontal = 2131558515;
    public static int item_common_order_classical_horizontal = 2131558516;
    public static int item_common_order_horizontal = 2131558517;
    public static int item_delivery_order_classical_horizontal = 2131558518;
    public static int item_delivery_order_horizontal = 2131558519;
    public static int item_flat_order_card_view = 2131558520;
    public static int item_ip_config = 2131558521;
    public static int item_misa_dialog_single_choose_list = 2131558522;
    public static int item_notification = 2131558523;
    public static int item_popup_remind_kitchen_notification = 2131558524;
    public static int item_print_title_in_center = 2131558525;
    public static int item_scan_bluetooth_printer_dialog = 2131558526;
    public static int item_scan_printer_dialog = 2131558527;
    public static int item_setting_order_time = 2131558528;
    public static int item_take_away_order_classical_horizontal = 2131558529;
    public static int item_take_away_order_horizontal = 2131558530;
    public static int item_total_inventory_item_master = 2131558531;
    public static int item_view_misa_spinner = 2131558532;
    /**
     * nav_header stands alone between two gaps: 28 unused numbers below it after 2131558532, and
     * 15 above it before popup_cancel_dish.
     */
    public static int nav_header = 2131558561;
    /**
     * The ten popup_ fields and the four print_ fields share one contiguous run from 2131558577 to
     * 2131558590.
     */
    public static int popup_cancel_dish = 2131558577;
    public static int popup_cancel_order = 2131558578;
    public static int popup_filter_out_of_stock = 2131558579;
    public static int popup_language_list = 2131558580;
    public static int popup_merge_order = 2131558581;
    public static int popup_move_items = 2131558582;
    public static int popup_move_table = 2131558583;
    public static int popup_notification_list = 2131558584;
    public static int popup_return_item_notification = 2131558585;
    public static int popup_sort_type_list = 2131558586;
    public static int print_order_info = 2131558587;
    public static int print_order_item_description = 2131558588;
    public static int print_order_item_header = 2131558589;
    public static int print_order_item_name = 2131558590;
    /**
     * The view_ fields are the largest group, with 68 fields on consecutive values from 2131558607
     * to 2131558674. They start after a gap of 16 unused numbers following print_order_item_name.
     */
    public static int view_autocomplete_textview = 2131558607;
    public static int view_cc_edit_text = 2131558608;
    public static int view_cc_icon_button = 2131558609;
    public static int view_center_toggle_button = 2131558610;
    public static int view_common_bottom_button_dialog = 2131558611;
    public static int view_divider = 2131558612;
    public static int view_divider_dash_dot = 2131558613;
    public static int view_divider_dash_dot_v2 = 2131558614;
    public static int view_feedback_form = 2131558615;
    public static int view_feedback_help = 2131558616;
    public static int view_header_toolbar = 2131558617;
    public static int view_holder_layout = 2131558618;
    public static int view_icon_button_badges = 2131558619;
    public static int view_item_app_action_bar = 2131558620;
    public static int view_item_branch = 2131558621;
    public static int view_item_button_serve_multi = 2131558622;
    public static int view_item_cancelled_order_holder = 2131558623;
    public static int view_item_child_detail_items = 2131558624;
    public static int view_item_customer_header_items = 2131558625;
    public static int view_item_detail_items = 2131558626;
    public static int view_item_end_flexing = 2131558627;
    public static int view_item_group_header_items = 2131558628;
    public static int view_item_header_booking = 2131558629;
    /**
     * The four header_collapse_ values, 2131558630 to 2131558633, sit between
     * view_item_header_booking at 2131558629 and view_item_header_delivery at 2131558634 only
     * because of their alphabetical position.
     */
    public static int view_item_header_collapse_booking = 2131558630;
    public static int view_item_header_collapse_delivery = 2131558631;
    public static int view_item_header_collapse_dine_in = 2131558632;
    public static int view_item_header_collapse_take_away = 2131558633;
    public static int view_item_header_delivery = 2131558634;
    public static int view_item_header_dine_in = 2131558635;
    public static int view_item_header_take_away = 2131558636;
    public static int view_item_inventory_item_material_notify = 2131558637;
    public static int view_item_inventory_item_notify = 2131558638;
    public static int view_item_kitchen = 2131558639;
    public static int view_item_language = 2131558640;
    public static int view_item_language_setting = 2131558641;
    public static int view_item_language_setting_other = 2131558642;
    /**
     * These order_card fields follow plain alphabetical order rather than keeping collapse and
     * expand pairs together. As a result, view_item_order_card_collapse at 2131558645 falls
     * between the booking and delivery variants.
     */
    public static int view_item_order_card_booking_collapse = 2131558643;
    public static int view_item_order_card_booking_expand = 2131558644;
    public static int view_item_order_card_collapse = 2131558645;
    public static int view_item_order_card_delivery_collapse = 2131558646;
    public static int view_item_order_card_delivery_expand = 2131558647;
    public static int view_item_order_card_dine_in_collapse = 2131558648;
    public static int view_item_order_card_dine_in_expand = 2131558649;
    public static int view_item_order_card_expand = 2131558650;
    public static int view_item_order_card_take_away = 2131558651;
    public static int view_item_order_card_take_away_collapse = 2131558652;
    public static int view_item_order_card_take_away_expand = 2131558653;
    public static int view_item_out_of_stock = 2131558654;
    public static int view_item_parent_detail_items = 2131558655;
    public static int view_item_quantity_process_return = 2131558656;
    public static int view_item_quantity_process_return_detail = 2131558657;
    public static int view_item_select_sort_type = 2131558658;
    public static int view_item_serve_history = 2131558659;
    public static int view_item_setting_master = 2131558660;
    public static int view_item_start_flexing = 2131558661;
    public static int view_item_text_spinner = 2131558662;
    public static int view_item_total_inventory_item_detail = 2131558663;
    public static int view_item_total_inventory_item_detail_header = 2131558664;
    public static int view_item_total_inventory_item_master = 2131558665;
    public static int view_item_total_inventory_item_master_header = 2131558666;
    public static int view_item_total_inventory_item_material_detail = 2131558667;
    public static int view_loading = 2131558668;
    public static int view_multi_state_toggle_button = 2131558669;
    public static int view_order_status_cancelled = 2131558670;
    public static int view_order_status_cancelled_gray = 2131558671;
    public static int view_progress_dialog = 2131558672;
    public static int view_shimmer_default = 2131558673;
    /**
     * view_toast_info is the last field declared and holds the highest value in the class,
     * 2131558674.
     */
    public static int view_toast_info = 2131558674;
}
