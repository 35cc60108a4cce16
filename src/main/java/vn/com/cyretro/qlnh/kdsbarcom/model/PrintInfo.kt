package vn.com.cyretro.qlnh.kdsbarcom.model

import android.os.Parcel
import android.os.Parcelable
import app.api.PaperSize
import app.api.PrintMode
import app.api.PrinterConnection

class PrintInfo() : Parcelable {
    /**
     * Tên máy in
     */
    var printerName: String? = null
    /**
     * Địa chỉ (IpAddress hoặc MacAddress)
     */
    var ipMac: String? = null
    /**
     * Cổng kết nối (wifi mặc định là 9100)
     */
    var port: Int = 9100
    /**
     * Loại kết nối (USB, Wifi, Bluetooth). Đang sử dụng enum class [PrinterConnection]
     */
    var connectType: Int = PrinterConnection.WIFI.value
    /**
     * Loại khổ giấy (K58, K80). Đang sử dụng enum class [PaperSize]
     */
    var pageType: Int = PaperSize.K80.value
    /**
     * Loại in (hình ảnh, văn bản). Đang sử dụng enum class [PrintMode]
     */
    var printType: Int = PrintMode.PRINT_BITMAP.value
    /**
     * Số lần in (copy)
     */
    var copiesQuantity: Int = 1
    /**
     * Độ phân giải ảnh
     */
    var resolution: Int = 203
    /**
     * In riêng item
     */
    var isSeparateItem: Boolean = true
    /**
     * Hiển thị đơn vị tính
     */
    var isShowUnitName: Boolean = true
    /**
     * Cấu hình này đang được sử dụng hay không ?
     */
    var isOn: Boolean = false

    override fun toString(): String {
        return "PrinterName : $printerName - IpMac : $ipMac - Port : $port - ConnectType : $connectType - PageType : $pageType"
    }

    /**
     * The read order must match writeToParcel exactly; adding a field means adding it at the same
     * position in both.
     */
    constructor(parcel: Parcel) : this() {
        printerName = parcel.readString()
        ipMac = parcel.readString()
        port = parcel.readInt()
        connectType = parcel.readInt()
        pageType = parcel.readInt()
        printType = parcel.readInt()
        copiesQuantity = parcel.readInt()
        resolution = parcel.readInt()
        isSeparateItem = parcel.readByte() != 0.toByte()
        isShowUnitName = parcel.readByte() != 0.toByte()
        // isOn travels as one byte, 1 or 0; any non-zero byte reads back as true.
        isOn = parcel.readByte() != 0.toByte()
    }

    /**
     * Only these eleven fields are written; any property not listed comes back at its declared
     * default after unparcelling.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(printerName)
        parcel.writeString(ipMac)
        parcel.writeInt(port)
        parcel.writeInt(connectType)
        parcel.writeInt(pageType)
        parcel.writeInt(printType)
        parcel.writeInt(copiesQuantity)
        parcel.writeInt(resolution)
        parcel.writeByte(if (isSeparateItem) 1 else 0)
        parcel.writeByte(if (isShowUnitName) 1 else 0)
        parcel.writeByte(if (isOn) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up a static field named CREATOR; the companion name provides it, so it must
     * not be renamed.
     */
    companion object CREATOR : Parcelable.Creator<PrintInfo> {
        override fun createFromParcel(parcel: Parcel): PrintInfo {
            return PrintInfo(parcel)
        }

        override fun newArray(size: Int): Array<PrintInfo?> {
            return arrayOfNulls(size)
        }
    }

}
