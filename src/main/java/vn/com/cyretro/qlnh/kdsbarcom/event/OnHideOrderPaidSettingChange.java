package vn.com.cyretro.qlnh.kdsbarcom.event;

/**
 * Sự kiện thay đổi cấu hình ẩn các bàn đã thanh toán
 *
 */
public class OnHideOrderPaidSettingChange {

    /**
     * Carries no data; the event type alone signals that the setting changed.
     */
    public OnHideOrderPaidSettingChange() {
    }
}
