/*
 * Sends encoded bitmap jobs to a network printer over a TCP socket. connect resolves the address,
 * connects with a 5-second timeout and keeps the socket. A non-null socket marks the connection,
 * and printBitmaps requires it. printBitmaps encodes the images with encodeBitmaps and hands the
 * bytes to WifiPrintTask, which streams them in chunks of up to 2048 bytes once per copy, pausing
 * after each. disconnect closes and clears the socket whatever the outcome.
 */
package app.printer;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.List;

import vn.com.cyretro.printerlib.common.MISAPrinterException;

public class WifiPrinter extends BasePrinter {
    public Socket socket;

    public static Socket getSocket(WifiPrinter printer) {
        return printer.socket;
    }

    @Override
    public boolean printBitmaps(List<Bitmap> bitmaps, int printCount){
        if (this.socket == null) {
            return false;
        } else {
            WifiPrinter.WifiPrintTask printTask = new WifiPrinter.WifiPrintTask(this.encodeBitmaps(bitmaps), printCount, '\u01f4');
            return printTask.send();
        }
    }

    /**
     * Refuses to connect while a socket exists. An unknown host raises UnknownHostException, an
     * IOException, so it ends in the catch below and the method returns false.
     */
    public boolean connect(String ip, int port) {
        if (this.socket != null) {
            return false;
        }
        else{
         buffer = new ByteArrayOutputStream();
         try {
            InetAddress serverAddr = InetAddress.getByName(ip);
            InetSocketAddress sockaddr = new InetSocketAddress(serverAddr, port);
            // The socket is assigned before connect; a failed attempt closes and clears it again.
            socket = new Socket();
            // Connect with 5 s timeout
            socket.connect(sockaddr, 5000);
            return true;
        } catch (IOException e1) {
            e1.printStackTrace();
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException ignored) {
                }
                socket = null;
            }
        }
        return false;
    }
 }

        /**
         * Unlike the Bluetooth variant, this also succeeds when nothing is connected. The finally
         * block clears socket and open even when close throws, and that error is rethrown as
         * MISAPrinterException.
         */
        public boolean disconnect() throws MISAPrinterException {
        try {
            if (socket != null) {
                socket.close();
            }
            buffer = new ByteArrayOutputStream();
        } catch (Exception e) {
            throw new MISAPrinterException(e.getMessage());
        } finally {
            socket = null;
            open = false;
        }
        return true;
    }


    @SuppressLint("StaticFieldLeak")
    public class WifiPrintTask {
        public long repeatCount;
        public long delayMillis;

        public int bytesRead;
        /**
         * This field shadows the printer's buffer, which is why the outer one is reached through
         * WifiPrinter.this below.
         */
        public byte[] buffer = new byte[2048];
        public final byte[] data;

        public WifiPrintTask(byte[] data, int repeatCount, long delayMillis) {
            this.repeatCount = repeatCount;
            this.delayMillis = delayMillis;
            this.data = data;
        }

        public boolean send() {
            try {
                for (int i = 0; i < this.repeatCount; ++i) {
                    // A new stream over the same bytes makes every copy start from the first byte.
                    InputStream is = new ByteArrayInputStream(data);
                    getSocket(WifiPrinter.this).setSendBufferSize(2048);

                    // Each read returns at most 2048 bytes; a 5000-byte job goes out as 2048, 2048
                    // and 904.
                    while ((bytesRead = is.read(buffer)) != -1) {
                        getSocket(WifiPrinter.this).getOutputStream().write(buffer, 0, bytesRead);
                        getSocket(WifiPrinter.this).getOutputStream().flush();
                    }
                    is.close();
                    try {
                        Thread.sleep(this.delayMillis);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return true;
            } catch (Exception e) {
                // Any write or socket failure returns false without printing the error.
                return false;
            } finally {
                // Runs after both returns. If the socket has been cleared, the call fails and is
                // only printed.
                try {
                    if (getSocket(WifiPrinter.this).getOutputStream() != null) {
                        getSocket(WifiPrinter.this).getOutputStream().flush();
                    }
                    WifiPrinter.this.buffer = new ByteArrayOutputStream();

                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        }
    }

}
