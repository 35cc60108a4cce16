/*
 * Mutable record of one order header: reference keys and status, order and partner numbers, guest
 * count, customer, employee, sender, table, dates and kitchen counters. Each field has one getter
 * and one setter that only read or assign it. There is no validation, no derived field and no link
 * between fields, so callers must keep related values consistent themselves. Two fields start with
 * explicit defaults. Every other int starts at 0 and every object reference at null until it is
 * set.
 */
package vn.com.cyretro.qlnh.kdsbarcom.model;

import java.util.Date;

import app.api.PrintTiming;

public class SimpleOrder {
    private String RefID;
    /**
     * RefType and RefStatus (next) are plain ints with no range check here; any int is accepted,
     * and 0 is the value before a setter runs.
     */
    private int RefType;
    private int RefStatus;
    private String RefNo;
    /**
     * This and the other Date fields store the caller's Date object itself, because the setters
     * and getters neither copy nor wrap it, so mutating that object later also changes this order.
     */
    private Date RefDate;
    private String OrderNo;
    private String OrderPartnerCode;
    /**
     * Accepts any int, including zero or negative values; nothing here bounds it.
     */
    private int NumberOfPeople;
    private String CustomerID;
    private String CustomerName;
    private String CustomerTel;
    private String EmployeeID;
    private String EmployeeName;
    private Date ShippingDueDate;
    private String SenderName;
    private Date SendDate;
    private int PrintGuestCheckTurn;
    private String TableName;
    /**
     * Starts true, unlike the int counters, and only setOrderEntity(false) clears it; the
     * accessors are named isOrderEntity/setOrderEntity, dropping the Is prefix of the field.
     */
    private boolean IsOrderEntity = true;
    /**
     * This counter and the next start at 0 and are only replaced by setters, never incremented
     * here; for example, to record a third reminder a caller sets 3.
     */
    private int TimesToSendKitchenInOrder;
    private int TimesToRemindKitchen;
    /**
     * Seeded from PrintTiming.PRINT_AFTER_SERVE.getValue() each time an instance is built and
     * stored as the raw int, so setPrintStampTime accepts any int, not only PrintTiming values.
     */
    private int PrintStampTime = PrintTiming.PRINT_AFTER_SERVE.getValue();

    public String getCustomerID() {
        return CustomerID;
    }

    public String getCustomerName() {
        return CustomerName;
    }

    public String getCustomerTel() {
        return CustomerTel;
    }

    public String getEmployeeID() {
        return EmployeeID;
    }

    public String getEmployeeName() {
        return EmployeeName;
    }

    public int getNumberOfPeople() {
        return NumberOfPeople;
    }

    public String getOrderNo() {
        return OrderNo;
    }

    public String getOrderPartnerCode() {
        return OrderPartnerCode;
    }

    public int getPrintGuestCheckTurn() {
        return PrintGuestCheckTurn;
    }

    public int getPrintStampTime() {
        return PrintStampTime;
    }

    public Date getRefDate() {
        return RefDate;
    }

    public String getRefID() {
        return RefID;
    }

    public String getRefNo() {
        return RefNo;
    }

    public int getRefStatus() {
        return RefStatus;
    }

    public int getRefType() {
        return RefType;
    }

    public Date getSendDate() {
        return SendDate;
    }

    public String getSenderName() {
        return SenderName;
    }

    public Date getShippingDueDate() {
        return ShippingDueDate;
    }

    public String getTableName() {
        return TableName;
    }

    public int getTimesToRemindKitchen() {
        return TimesToRemindKitchen;
    }

    public int getTimesToSendKitchenInOrder() {
        return TimesToSendKitchenInOrder;
    }

    public boolean isOrderEntity() {
        return IsOrderEntity;
    }

    public void setCustomerID(String customerID) {
        CustomerID = customerID;
    }

    public void setCustomerName(String customerName) {
        CustomerName = customerName;
    }

    public void setCustomerTel(String customerTel) {
        CustomerTel = customerTel;
    }

    public void setEmployeeID(String employeeID) {
        EmployeeID = employeeID;
    }

    public void setEmployeeName(String employeeName) {
        EmployeeName = employeeName;
    }

    public void setNumberOfPeople(int numberOfPeople) {
        NumberOfPeople = numberOfPeople;
    }

    public void setOrderEntity(boolean orderEntity) {
        IsOrderEntity = orderEntity;
    }

    public void setOrderNo(String orderNo) {
        OrderNo = orderNo;
    }

    public void setOrderPartnerCode(String orderPartnerCode) {
        OrderPartnerCode = orderPartnerCode;
    }

    public void setPrintGuestCheckTurn(int printGuestCheckTurn) {
        PrintGuestCheckTurn = printGuestCheckTurn;
    }

    public void setPrintStampTime(int printStampTime) {
        PrintStampTime = printStampTime;
    }

    /**
     * Stores the reference as given, and a null argument clears the date.
     */
    public void setRefDate(Date refDate) {
        RefDate = refDate;
    }

    public void setRefID(String refID) {
        RefID = refID;
    }

    public void setRefNo(String refNo) {
        RefNo = refNo;
    }

    public void setRefStatus(int refStatus) {
        RefStatus = refStatus;
    }

    public void setRefType(int refType) {
        RefType = refType;
    }

    public void setSendDate(Date sendDate) {
        SendDate = sendDate;
    }

    public void setSenderName(String senderName) {
        SenderName = senderName;
    }

    public void setShippingDueDate(Date shippingDueDate) {
        ShippingDueDate = shippingDueDate;
    }

    public void setTableName(String tableName) {
        TableName = tableName;
    }

    public void setTimesToRemindKitchen(int timesToRemindKitchen) {
        TimesToRemindKitchen = timesToRemindKitchen;
    }

    public void setTimesToSendKitchenInOrder(int timesToSendKitchenInOrder) {
        TimesToSendKitchenInOrder = timesToSendKitchenInOrder;
    }

}
