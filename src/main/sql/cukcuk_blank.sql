CREATE TABLE [ActionHistory] (
  ActionHistoryID TEXT PRIMARY KEY,
  ActionType INTEGER,
  AreaServiceID TEXT,
  CreatedBy TEXT,
  CreatedDate TEXT,
  DataContent TEXT,
  KitchenID TEXT,
  ModifiedBy TEXT,
  ModifiedDate TEXT,
  RefDate TEXT,
  SenderName TEXT
);
CREATE TABLE [AreaService] (
  AreaServiceID TEXT PRIMARY KEY,
  AreaServiceName TEXT,
  BranchID TEXT,
  CreatedBy TEXT,
  CreatedDate TEXT,
  Description TEXT,
  ModifiedBy TEXT,
  ModifiedDate TEXT
);
CREATE TABLE [AutoID] (
  AutoID TEXT PRIMARY KEY,
  BookName TEXT,
  BookNumber TEXT,
  BranchID TEXT,
  EmployeeID TEXT,
  IsUsed TEXT,
  LastDeviceID TEXT,
  LastDeviceName TEXT,
  LastUserName TEXT,
  LengthOfValue INTEGER,
  ModifiedDate TEXT,
  Prefix TEXT,
  RefType INTEGER,
  RefTypeName TEXT,
  Suffix TEXT,
  Value REAL
);
CREATE TABLE [Booking] (
  BookingDate TEXT,
  BookingID TEXT PRIMARY KEY,
  BookingNo TEXT,
  BookingStatus INTEGER,
  BranchID TEXT,
  CancelDescription TEXT,
  CancelReasonID TEXT,
  CashierEmployeeID TEXT,
  CreatedDate TEXT,
  CustomerID TEXT,
  CustomerName TEXT,
  CustomerTel TEXT,
  DepositAmount REAL,
  DepositRefID TEXT,
  DepositRefType INTEGER,
  DinningList TEXT,
  EmployeeID TEXT,
  FirstSendDate TEXT,
  FromTime TEXT,
  InventoryItemUnitPriceIncludedVAT INTEGER,
  IsArrangedTable INTEGER,
  IsChangeInforOrder TEXT,
  IsHide INTEGER,
  IsOrderFood INTEGER,
  IsRecall INTEGER,
  LatestSendDate TEXT,
  ModifiedDate TEXT,
  NumberOfPeople INTEGER,
  PaymentDescription TEXT,
  RequestKitchenBar TEXT,
  RequestMeal TEXT,
  RequestOther TEXT,
  TableList TEXT,
  TableName TEXT,
  TimeSlotID TEXT,
  ToTime TEXT,
  TotalAmount REAL
);
CREATE TABLE [BookingDetail] (
  BookingDetailID TEXT PRIMARY KEY,
  BookingDetailStatus INTEGER,
  BookingID TEXT,
  PrintKitchenBarID TEXT,
  PrintStatus INTEGER,
  ProcessingDate TEXT,
  ReprintKitchenBarID TEXT,
  AreaServiceID TEXT,
  DeviceID TEXT,
  ModifiedDate TEXT,
  CreatedDate TEXT,
  CreatedBy TEXT,
  ModifiedBy TEXT,
  Description TEXT,
  ItemID TEXT,
  ItemName TEXT,
  UnitID TEXT,
  UnitName TEXT,
  Quantity REAL,
  UnitPrice REAL,
  CookingQuantity REAL,
  CookedQuantity REAL,
  ServedQuantity REAL,
  SortOrder INTEGER,
  IsReprint INTEGER,
  ParentID TEXT,
  SendKitchenBarGroupID TEXT,
  SendKitchenBarDate TEXT,
  InventoryItemType INTEGER,
  AcceptExchange INTEGER,
  InventoryItemAdditionID TEXT,
  Amount REAL,
  TimesToSendKitchenInOrder INTEGER,
  SenderName TEXT,
  CancelName TEXT,
  ResenderName TEXT,
  ReprintCount INTEGER,
  OrderDetailIDSendKitchen TEXT,
  OtherPrintKitchenBarID TEXT,
  OriginalItemID TEXT,
  IsHide INTEGER,
  LastChangeInfo TEXT
);
CREATE TABLE [DBOption] (
  DBOptionID TEXT PRIMARY KEY,
  OptionID TEXT,
  OptionValue TEXT,
  Description TEXT,
  IsSynchronizeOption INTEGER,
  IsBranchOption INTEGER,
  IsUserOption INTEGER,
  BranchID TEXT,
  UserID TEXT,
  ValueType INTEGER,
  IsDefault INTEGER
);
CREATE TABLE [DateTimeSendKitchenBarReference] (
  DateTimeSendKitchenBarRefID TEXT PRIMARY KEY,
  FirstSendDateTime TEXT,
  LastServeAllDateTime TEXT,
  AreaServiceID TEXT,
  RefID TEXT,
  KitchenID TEXT,
  IsRecall INTEGER
);
CREATE TABLE [FeatureApply] (
  FeatureApplyID TEXT PRIMARY KEY,
  FeatureCode TEXT,
  Language TEXT,
  CreatedDate TEXT,
  ModifiedDate TEXT,
  CreatedBy TEXT,
  ModifiedBy TEXT
);
CREATE TABLE [Feature] (
  FeatureCode TEXT PRIMARY KEY,
  FeatureName TEXT,
  CreatedDate TEXT,
  ModifiedDate TEXT,
  CreatedBy TEXT,
  ModifiedBy TEXT
);
CREATE TABLE [ForceSynchronizeTable] (
  ForceSynchronizeTableID TEXT PRIMARY KEY,
  TableName TEXT,
  SortOrder INTEGER,
  IsSynchronized INTEGER
);
CREATE TABLE [InventoryItemAddition] (
  InventoryItemAdditionID TEXT PRIMARY KEY,
  BranchID TEXT,
  InventoryItemCategoryAdditionID TEXT,
  Description TEXT,
  InventoryItemID TEXT,
  InventoryItemNameForKitchen TEXT,
  IsMenu INTEGER,
  InActive INTEGER,
  UnitPrice REAL,
  TakeAwayTaxRate REAL,
  DeliveryTaxRate REAL,
  ServeAtRestaurantTaxRate REAL,
  PreTaxAmount REAL,
  TakeAwayTaxAmount REAL,
  DeliveryTaxAmount REAL,
  ServeAtRestaurantTaxAmount REAL,
  CreatedBy TEXT,
  CreatedDate TEXT,
  ModifiedBy TEXT,
  ModifiedDate TEXT
);
CREATE TABLE [InventoryItem] (
  InventoryItemID TEXT PRIMARY KEY,
  MaterialID TEXT,
  InventoryItemCode TEXT,
  InventoryItemName TEXT,
  InventoryItemNameNonUnicode TEXT,
  InventoryItemNameForKitchen TEXT,
  InventoryItemType INTEGER,
  CourseType INTEGER,
  UnitID TEXT,
  OutwardPrice REAL,
  LastInwardDate TEXT,
  Description TEXT,
  Inactive INTEGER,
  Expiration INTEGER,
  ExpirationDate INTEGER,
  ExpirationType INTEGER,
  ApplyType INTEGER,
  MinimumStock REAL,
  TaxRate REAL,
  ClosingQuantity REAL,
  ClosingAmount REAL,
  UnitPriceAfterTaxTakeAwayTaxRate REAL,
  UnitPriceBeforeTaxTakeAwayTaxRate REAL,
  UnitPriceAfterTaxDeliveryTaxRate REAL,
  UnitPriceBeforeTaxDeliveryTaxRate REAL,
  UnitPriceAfterTaxServeAtRestaurantTaxRate REAL,
  UnitPriceBeforeTaxServeAtRestaurantTaxRate REAL,
  InventoryItemCategoryID TEXT,
  TakeAwayTaxRate REAL,
  DeliveryTaxRate REAL,
  ServeAtRestaurantTaxRate REAL,
  IsFeature INTEGER,
  HideInMenu INTEGER,
  IsSeftPrice INTEGER,
  Recipe TEXT,
  UsedCount INTEGER,
  FileResourceID TEXT,
  Price REAL,
  IsCustomCombo INTEGER,
  UsedSalePriceByArea INTEGER,
  UsedSalePriceByTimeSlot INTEGER
);
CREATE TABLE [InventoryItemBranchApply] (
  BranchID TEXT,
  InventoryItemID TEXT,
  ItemApplyID TEXT PRIMARY KEY
);
CREATE TABLE [InventoryItemCategory] (
  InventoryItemCategoryID TEXT PRIMARY KEY,
  ItemCategoryCode TEXT,
  ItemCategoryName TEXT,
  ParentID TEXT,
  IsLeaf INTEGER,
  ItemType INTEGER,
  CategoryType INTEGER,
  Description TEXT,
  Inactive INTEGER,
  Grade INTEGER,
  MISACode TEXT,
  KitchenID TEXT,
  SortOrder INTEGER
);
CREATE TABLE [InventoryItemCategoryReference] (
  InventoryItemCategoryReferenceID TEXT PRIMARY KEY,
  InventoryItemCategoryID TEXT,
  InventoryItemID TEXT
);
CREATE TABLE [InventoryItemDetailAddition] (
  InventoryItemDetailAdditionID TEXT PRIMARY KEY,
  InventoryItemAdditionID TEXT,
  InventoryItemID TEXT,
  InventoryItemNameForKitchen TEXT,
  Price REAL,
  UsedCount INTEGER,
  Description TEXT,
  SortOrder INTEGER
);
CREATE TABLE [InventoryItemForKitchen] (
  BranchID TEXT,
  CreatedBy TEXT,
  CreatedDate TEXT,
  InventoryItemForKitchenID TEXT PRIMARY KEY,
  InventoryItemID TEXT,
  KitchenID TEXT,
  ModifiedBy TEXT,
  ModifiedDate TEXT
);
CREATE TABLE [InventoryItemMaterial] (
  AcceptExchange INTEGER,
  ChildItemID TEXT,
  InventoryItemID TEXT,
  InventoryItemMaterialID TEXT PRIMARY KEY,
  Price REAL,
  Quantity REAL,
  SortOrder INTEGER,
  UnitID TEXT
);
CREATE TABLE [InventoryItemMaterialOutOfStock] (
  BranchID TEXT,
  CreatedBy TEXT,
  CreatedDate TEXT,
  InventoryItemMaterialOutOfStockID TEXT PRIMARY KEY,
  KitchenID TEXT,
  MaterialID TEXT,
  ModifiedBy TEXT,
  ModifiedDate TEXT
);
CREATE TABLE [InventoryItemMaterialOutOfStockReference] (
  BranchID TEXT,
  CreatedBy TEXT,
  CreatedDate TEXT,
  InventoryItemID TEXT,
  InventoryItemMaterialOutOfStockReferenceID TEXT PRIMARY KEY,
  KitchenID TEXT,
  MaterialID TEXT,
  ModifiedBy TEXT,
  ModifiedDate TEXT
);
CREATE TABLE [InventoryItemOutOfStock] (
  BranchID TEXT,
  CreatedDate TEXT,
  InventoryItemID TEXT,
  InventoryItemOutOfStockID TEXT PRIMARY KEY,
  KitchenID TEXT
);
CREATE TABLE [InventoryItemUnitConvert] (
  ConvertRate REAL,
  ConvertRateOperator TEXT,
  CreatedBy TEXT,
  CreatedDate TEXT,
  InventoryItemID TEXT,
  InventoryItemUnitConvertID TEXT PRIMARY KEY,
  IsSaleUnit INTEGER,
  ModifiedBy TEXT,
  ModifiedDate TEXT,
  SortOrder INTEGER,
  UnitID TEXT
);
CREATE TABLE [KitchenAreaReference] (
  AreaServiceID TEXT,
  BranchID TEXT,
  CreatedBy TEXT,
  CreatedDate TEXT,
  KitchenAreaID TEXT PRIMARY KEY,
  KitchenID TEXT,
  ModifiedBy TEXT,
  ModifiedDate TEXT
);
CREATE TABLE [Kitchen] (
  BranchID TEXT,
  ColorCode TEXT,
  Description TEXT,
  Inactive INTEGER,
  KitchenDevice INTEGER,
  KitchenID TEXT PRIMARY KEY,
  KitchenName TEXT,
  KitchenType INTEGER,
  PrintStampTime INTEGER
);
CREATE TABLE [KitchenDate] (
  BranchID TEXT,
  CancelQuantity REAL,
  CreatedBy TEXT,
  CreatedDate TEXT,
  InventoryItemID TEXT,
  KitchenDateType INTEGER,
  KitchenID TEXT,
  ModifiedBy TEXT,
  ModifiedDate TEXT,
  OrderDetailIDSendKitchen TEXT,
  OrderNo TEXT,
  ProcessingDate TEXT,
  ProcessingQuantity REAL,
  ReturnedOrderDate TEXT,
  ReturnedQuantity REAL,
  SendKitchenDate TEXT,
  SendKitchenQuantity REAL,
  SenderName TEXT,
  UnitID TEXT,
  KitchenDateID TEXT PRIMARY KEY
);
CREATE TABLE [MSC_UserJoinRole] (
  RoleID INTEGER,
  UserID TEXT,
  UserJoinRoleID TEXT PRIMARY KEY
);
CREATE TABLE [National] (
  CreatedBy TEXT,
  CreatedDate TEXT,
  Language TEXT PRIMARY KEY,
  LocationID TEXT,
  ModifiedBy TEXT,
  ModifiedDate TEXT,
  NationalName TEXT
);
CREATE TABLE [NationalLanguage] (
  CreatedBy TEXT,
  CreatedDate TEXT,
  IsDefault INTEGER,
  LanguageID TEXT,
  LanguageStatus TEXT,
  ModifiedBy TEXT,
  ModifiedDate TEXT,
  NationalLanguageID TEXT PRIMARY KEY
);
CREATE TABLE [Notification] (
  AreaServiceID TEXT,
  ContentDetail TEXT,
  CreatedBy TEXT,
  CreatedDate TEXT,
  DetailUri TEXT,
  ISMACID INTEGER,
  IsForceRead INTEGER,
  KitchenID TEXT,
  ModifiedBy TEXT,
  ModifiedDate TEXT,
  NotificationID TEXT PRIMARY KEY,
  NotificationType INTEGER,
  ObjectID TEXT,
  PushDate TEXT,
  ReceiptDate TEXT,
  Status INTEGER,
  SubContent TEXT,
  ThumbnailsImage TEXT,
  Title TEXT
);
CREATE TABLE [Order] (
  OrderID TEXT PRIMARY KEY,
  CardIDOrderOnline TEXT,
  CardNameOrderOnline TEXT,
  CardTypeOrderOnline INTEGER,
  SelfOrderID TEXT,
  OrderNo TEXT,
  OrderDate TEXT,
  TableList TEXT,
  DinningList TEXT,
  TimeSlotID TEXT,
  NumberOfPeople INTEGER,
  RequestDescription TEXT,
  BranchID TEXT,
  CustomerID TEXT,
  CustomerName TEXT,
  CustomerTel TEXT,
  IsRefreshSAInvoice INTEGER,
  CouponCode TEXT,
  TotalAmount REAL,
  CashierEmployeeID TEXT,
  EmployeeID TEXT,
  EmployeeName TEXT,
  DepositAmount REAL,
  OldAmountFromPartner REAL,
  PromotionFromPartner REAL,
  PartnerDeliveryFee REAL,
  DeliveryAmount REAL,
  NumberOfPWD INTEGER,
  NumberOfStudent INTEGER,
  DeliveryNote TEXT,
  ShippingAddress TEXT,
  DeliveryForm TEXT,
  DeliveryPartnerID TEXT,
  BookingID TEXT,
  BookingDeliveryID TEXT,
  PartnerOrderID TEXT,
  RequestCheckoutTime TEXT,
  OrderStatus INTEGER,
  DepositRefID TEXT,
  DepositRefType INTEGER,
  CreatedDate TEXT,
  CreatedBy TEXT,
  InventoryItemUnitPriceIncludedVAT INTEGER,
  ShortOrderNumber TEXT,
  TableName TEXT,
  WaitingNumber TEXT,
  TableDescription TEXT,
  LastChangeInfo TEXT,
  BillNo TEXT,
  OrderPartnerCode TEXT,
  ServiceType TEXT,
  ShiftRecordID TEXT,
  OrderType INTEGER,
  DeliveryAddressID TEXT,
  PartnerOrderState TEXT,
  FoodOrderDeliveryID TEXT,
  District TEXT,
  WardOrCommune TEXT,
  ProvinceOrCity TEXT,
  ModifiedDate TEXT,
  ModifiedBy TEXT,
  VoucherAmountOrderOnline REAL,
  IsChangeInforOrder INTEGER,
  EditVersion TEXT,
  CancelReasonID TEXT,
  CancelReasonName TEXT,
  CancelEmployeeID TEXT,
  CancelEmployeeName TEXT,
  PaymentAmountOrderOnline REAL,
  OrderOnlineID TEXT,
  PaymentTypeOrderOnline INTEGER,
  DeliveryProviderStatus INTEGER,
  PaymentNote TEXT,
  PaymentDescription TEXT,
  PaymentNoteDetail TEXT,
  SAInvoiceRefNo TEXT,
  SAInvoiceRefID TEXT,
  ShippingDueDate TEXT,
  PaymentStatusOrderOnline INTEGER,
  VoucherCodeOrderOnline TEXT,
  DeviceID TEXT,
  FirstSendDate TEXT,
  IsRecall INTEGER,
  IsHide INTEGER,
  LatestSendDate TEXT
);
CREATE TABLE [OrderDetail] (
  OrderDetailID TEXT PRIMARY KEY,
  OrderID TEXT,
  ProcessingDate TEXT,
  ItemID TEXT,
  ItemName TEXT,
  PromotionID TEXT,
  PromotionName TEXT,
  TaxRate REAL,
  UnitID TEXT,
  UnitName TEXT,
  UnitPrice REAL,
  Quantity REAL,
  Amount REAL,
  Description TEXT,
  CreatedBy TEXT,
  CreatedDate TEXT,
  ModifiedBy TEXT,
  ModifiedDate TEXT,
  SortOrder INTEGER,
  DeviceID TEXT,
  LastChangeInfo TEXT,
  ReturnQuantity REAL,
  IsTakeAwayItem INTEGER,
  AreaServiceID TEXT,
  ReprintCount INTEGER,
  GuestIndex INTEGER,
  GuestDescription TEXT,
  ParentID TEXT,
  ServedQuantity REAL,
  SplitOrderDescription TEXT,
  ReturnAreaServiceID TEXT,
  InventoryItemType INTEGER,
  CookingQuantity REAL,
  CookedQuantity REAL,
  CancelEmployeeID TEXT,
  CancelEmployeeName TEXT,
  ReturnSAInvoiceQuantity REAL,
  AcceptExchange INTEGER,
  TimesToSendKitchenInOrder INTEGER,
  OrderDetailStatus INTEGER,
  SendKitchenBarDate TEXT,
  SendKitchenBarGroupID TEXT,
  PrintKitchenBarID TEXT,
  OtherPrintKitchenBarID TEXT,
  ReprintKitchenBarID TEXT,
  PrintStatus INTEGER,
  OrderDetailIDSendKitchen TEXT,
  IsReprint INTEGER,
  CancelReasonID TEXT,
  CancelReasonName TEXT,
  CancelName TEXT,
  SenderName TEXT,
  ResenderName TEXT,
  OriginalItemID TEXT,
  InventoryItemAdditionID TEXT,
  TimeSlotID TEXT,
  IsHide INTEGER,
  PrintCheckOrderCount INTEGER,
  PrintCheckOrderStatus INTEGER
);
CREATE TABLE [PrinterHub] (
  PrinterHubID TEXT PRIMARY KEY,
  DeviceID TEXT,
  BranchID TEXT,
  IPAddress TEXT,
  Port TEXT,
  ComputerName TEXT,
  Description TEXT
);
CREATE TABLE [SettingStatus] (
  SettingStatusID TEXT PRIMARY KEY,
  AreaServiceID TEXT,
  KitchenID TEXT,
  Status INTEGER,
  RefID TEXT
);
CREATE TABLE [SynchronizeConfig] (
  ConfigID INTEGER PRIMARY KEY,
  TableName TEXT,
  MasterTableName TEXT,
  Description TEXT,
  SortOrder INTEGER
);
CREATE TABLE [Unit] (
  UnitID TEXT PRIMARY KEY,
  Inactive INTEGER,
  UnitName TEXT,
  Description TEXT
);
CREATE TABLE [SynchronizeData] (
  SynchronizeID TEXT PRIMARY KEY,
  ObjectID TEXT,
  TableName TEXT,
  RefID TEXT,
  Action INTEGER,
  Data TEXT
);
CREATE TABLE [SyncGroup] (
  GroupID INTEGER PRIMARY KEY,
  LastSyncTime TEXT
);
CREATE VIEW [ItemKitchen] AS
  SELECT InventoryItemID, KitchenID FROM InventoryItemForKitchen WHERE KitchenID IS NOT NULL
  UNION
  SELECT i.InventoryItemID, c.KitchenID FROM InventoryItem i JOIN InventoryItemCategory c ON c.InventoryItemCategoryID = i.InventoryItemCategoryID WHERE c.KitchenID IS NOT NULL;
CREATE VIEW [DetailKitchen] AS
  SELECT OrderDetailID AS DetailID, PrintKitchenBarID AS KitchenID FROM OrderDetail WHERE PrintKitchenBarID <> ''
  UNION SELECT OrderDetailID, OtherPrintKitchenBarID FROM OrderDetail WHERE OtherPrintKitchenBarID <> ''
  UNION SELECT d.OrderDetailID, k.KitchenID FROM OrderDetail d JOIN ItemKitchen k ON k.InventoryItemID = d.ItemID
    WHERE COALESCE(d.PrintKitchenBarID, '') = '' AND COALESCE(d.OtherPrintKitchenBarID, '') = ''
  UNION SELECT BookingDetailID, PrintKitchenBarID FROM BookingDetail WHERE PrintKitchenBarID <> ''
  UNION SELECT BookingDetailID, OtherPrintKitchenBarID FROM BookingDetail WHERE OtherPrintKitchenBarID <> ''
  UNION SELECT d.BookingDetailID, k.KitchenID FROM BookingDetail d JOIN ItemKitchen k ON k.InventoryItemID = d.ItemID
    WHERE COALESCE(d.PrintKitchenBarID, '') = '' AND COALESCE(d.OtherPrintKitchenBarID, '') = '';
CREATE VIEW [AllDetail] AS
  SELECT d.OrderDetailID AS DetailID, d.OrderID AS RefID, o.OrderNo AS RefNo, o.OrderType, o.OrderStatus AS RefStatus,
    o.OrderDate AS CustomerDate, o.TableName, o.CustomerName, o.OrderStatus IN (4, 5) AS RefClosed,
    d.OrderDetailStatus AS DetailStatus, d.OrderDetailStatus, NULL AS BookingDetailStatus,
    d.ItemID, d.ItemName, d.UnitID, d.UnitName, d.Quantity, d.UnitPrice, d.Description, d.CookingQuantity, d.CookedQuantity,
    d.ServedQuantity, d.ParentID, d.InventoryItemType, d.InventoryItemAdditionID, d.PrintKitchenBarID, d.OtherPrintKitchenBarID,
    d.AreaServiceID, d.SendKitchenBarDate, d.CreatedDate, d.IsTakeAwayItem, d.LastChangeInfo, d.PromotionID, d.SortOrder, d.IsHide
  FROM OrderDetail d JOIN [Order] o ON o.OrderID = d.OrderID
  UNION ALL
  SELECT d.BookingDetailID, d.BookingID, b.BookingNo, 4, b.BookingStatus,
    b.FromTime, b.TableName, b.CustomerName, 0,
    d.BookingDetailStatus, NULL, d.BookingDetailStatus,
    d.ItemID, d.ItemName, d.UnitID, d.UnitName, d.Quantity, d.UnitPrice, d.Description, d.CookingQuantity, d.CookedQuantity,
    d.ServedQuantity, d.ParentID, d.InventoryItemType, d.InventoryItemAdditionID, d.PrintKitchenBarID, d.OtherPrintKitchenBarID,
    d.AreaServiceID, d.SendKitchenBarDate, d.CreatedDate, 0, d.LastChangeInfo, NULL, d.SortOrder, d.IsHide
  FROM BookingDetail d JOIN Booking b ON b.BookingID = d.BookingID;
