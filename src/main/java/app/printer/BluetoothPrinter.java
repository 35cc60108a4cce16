/*
 * Sends encoded bitmap jobs to a Bluetooth printer over an RFCOMM socket. A non-null socket marks
 * the connection, and connect, printBitmaps and disconnect all branch on it. connect obtains the
 * socket by reflectively calling createRfcommSocket on channel 1 and then connects it.
 * printBitmaps encodes the images with encodeBitmaps and passes the bytes to a BluetoothPrintTask,
 * which writes them to the socket once per copy with a pause between copies. disconnect closes and
 * clears the socket and resets the buffer and open flag.
 */
package app.printer;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.UUID;

import vn.com.cyretro.printerlib.common.MISAPrinterException;

public class BluetoothPrinter extends BasePrinter {
    /**
     * The well-known Bluetooth Serial Port Profile service UUID.
     */
    public static final UUID sppUuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    public  BluetoothSocket socket;

    /**
     * Static accessor that the inner task uses to reach the socket that is current at the time of
     * each write.
     */
    public static BluetoothSocket getSocket(BluetoothPrinter printer) {
        return printer.socket;
    }

    @Override
    public boolean printBitmaps(List<Bitmap> bitmaps, int printCount) {
        if (this.socket == null) {
            return false;
        } else {
            BluetoothPrinter.BluetoothPrintTask printTask = new BluetoothPrinter.BluetoothPrintTask(this.encodeBitmaps(bitmaps), printCount, '\u01f4');
            return printTask.send();
        }
    }



    /**
     * Returns false without touching an existing socket, so a caller must disconnect before
     * connecting again.
     */
    public boolean connect(BluetoothDevice device) {
        if (this.socket != null) {
            return false;
        } else {
            this.buffer = new ByteArrayOutputStream();

            try {
                // Tạo socket từ phương thức ẩn createRfcommSocket của BluetoothDevice
                this.socket = (BluetoothSocket) device.getClass().getMethod("createRfcommSocket", int.class)
                        .invoke(device, 1);
            } catch (SecurityException | IllegalArgumentException e) {
                // Each reflective failure leaves socket null, because the check above guarantees
                // it was null on entry, so the next block reports false.
                this.socket = null;
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }

            boolean isConnected;
            try {
                if (this.socket != null) {
                    // BluetoothSocket.connect blocks until it connects or fails.
                    this.socket.connect(); // Cố gắng kết nối đến thiết bị
                    isConnected = true; // Kết nối thành công
                } else {
                    isConnected = false; // Không có socket để kết nối
                }
            } catch (IOException e) {
                // A failed connect closes and clears the socket again.
                isConnected = false; // Kết nối thất bại
                e.printStackTrace();
                // Clearing the socket lets a later connect call get past the null check at the
                // top.
                try {
                    this.socket.close();
                } catch (IOException ignored) {
                }
                this.socket = null;
            }

            return isConnected; // Trả về trạng thái kết nối
        }
    }




    /**
     * Unlike connect, an unconnected state is reported by throwing rather than by returning false.
     */
    public boolean disconnect() throws MISAPrinterException {
        if (this.socket == null) {
            throw new MISAPrinterException("Socket is not connected");
        } else {
            boolean result;
            try {
                // If close throws, socket stays set and the IOException is rethrown wrapped in
                // MISAPrinterException.
                this.open = false;
                this.socket.close();
                this.socket = null;
                this.buffer = new ByteArrayOutputStream();
                result = true;
            } catch (IOException e) {
                throw new MISAPrinterException(e.getMessage());
            }

            return result;
        }
    }



    /**
     * Holds one encoded job, with the number of copies to write and the pause after each copy.
     */
    public class BluetoothPrintTask {
        public long repeatCount;
        public long delayMillis;
        public final byte[] data;

        public BluetoothPrintTask(byte[] data, int repeatCount, long delayMillis) {
            this.repeatCount = repeatCount;
            this.delayMillis = delayMillis;
            this.data = data;
        }

        public boolean send() {
            OutputStream out = null;

            boolean sent = false;
            try {
                BluetoothPrinter.this.feedLines();

                // A repeat count of zero or less writes nothing, and send still returns true.
                for(int i = 0; (long)i < this.repeatCount; ++i) {
                    // The stream is fetched on every pass; if the socket was cleared meanwhile,
                    // the resulting exception is caught below and send returns false.
                    out = BluetoothPrinter.getSocket(BluetoothPrinter.this).getOutputStream();
                    out.write(this.data);
                    out.flush();

                    try {
                        Thread.sleep(this.delayMillis);
                        // Clearing out after a completed pause means the finally block closes the
                        // stream only when a write failed or the last pause was interrupted.
                        out = null;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                // Reached only after every copy has been written without an exception.
                sent = true;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        // A failure while closing the stream turns the result into false.
                        sent = false;
                    }
                }

            }

            return sent;
        }
    }
}
