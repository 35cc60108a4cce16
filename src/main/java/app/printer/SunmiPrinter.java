/*
 * Prints on Sunmi devices through a bound AIDL print service (IWoyouService) rather than through a
 * socket. bind checks that the service package is installed, then starts and binds it.
 * serviceConnection stores the service proxy when the binding arrives and clears it when the
 * binding dies or disconnects, and each print path checks that field first. printBitmaps encodes
 * the images with encodeBitmaps and sends the raw bytes through SunmiPrintTask, which resets the
 * printer and calls sendRawData for each copy, pausing between copies. getInstance hands out a
 * lazily created shared instance.
 */
package app.printer;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.IBinder;

import java.io.ByteArrayOutputStream;
import java.util.List;

import sunmi.IWoyouService;
import sunmi.SunmiCallbacks.PrinterCallback;
import callback.PrintCallback;

public final class SunmiPrinter extends BasePrinter {


    /**
     * Set by the first getInstance call and returned by every later call.
     */
    public static SunmiPrinter instance;
    /**
     * Null until onServiceConnected runs, and set back to null when the binding dies or
     * disconnects.
     */
    public IWoyouService service;
    public final ServiceConnection serviceConnection = (ServiceConnection)(new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder serviceBinder) {
            try {
                // asInterface turns the raw binder into the IWoyouService proxy that all print
                // calls go through.
                SunmiPrinter.setService(SunmiPrinter.this, IWoyouService.IWoyouServiceStub.asInterface(serviceBinder));
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }

        }

        @Override
        public void onBindingDied(ComponentName name) {
            try {
                SunmiPrinter.setService(SunmiPrinter.this, null);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            try {
                SunmiPrinter.setService(SunmiPrinter.this, null);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }

        }
    });

    public SunmiPrinter() {
        this.buffer = new ByteArrayOutputStream();
    }

    /**
     * Static setter that the anonymous ServiceConnection uses; it returns the value it stored.
     */
    public static IWoyouService setService(SunmiPrinter printer, IWoyouService service) {
        printer.service = service;
        return service;
    }

    public static SunmiPrinter getInstance() {
        if (SunmiPrinter.instance == null) SunmiPrinter.instance = new SunmiPrinter();
        return SunmiPrinter.instance;
    }

    @Override
    public boolean printBitmaps(List<Bitmap> bitmaps, int printCount){
        try {
            if(this.service == null) return false;
            // The task pauses 500 ms after each copy.
            return new SunmiPrinter.SunmiPrintTask(encodeBitmaps(bitmaps), printCount, 500).send();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * A true result only means the bind request was accepted. service is set later by
     * onServiceConnected, so a print attempted right after bind can still return false.
     */
    public boolean bind(Context context) {
        if (!this.isAppInstalled(context)) {
            return false;
        } else if (this.service != null) {
            return true;
        } else {
            this.buffer = new ByteArrayOutputStream();
            Intent intent = new Intent();
            intent.setPackage("woyou.aidlservice.jiuiv5");
            intent.setAction("woyou.aidlservice.jiuiv5.IWoyouService");
            // The service is started as well as bound, so its lifetime does not rest on this
            // binding alone.
            context.getApplicationContext().startService(intent);
            return context.getApplicationContext().bindService(intent, this.serviceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    public boolean isAppInstalled(Context context) {
        PackageManager pm = context.getPackageManager();
        boolean appInstalled = false;
        try {
            // getPackageInfo throws NameNotFoundException for a missing package; the catch below
            // then leaves appInstalled false.
            PackageInfo packageInfo = pm.getPackageInfo("woyou.aidlservice.jiuiv5", 0);
            if(packageInfo!= null) {
                appInstalled = true;
            }
            else{
                appInstalled =  false;
            };
        }
        catch (Exception e) {
			e.printStackTrace();
        }
        return  appInstalled;
    }

    /**
     * Replaces the buffer only while the service is bound, and returns true unless an exception
     * occurs.
     */
    public boolean resetBuffer(Context context) {
        try {
            if (this.service != null) {
                this.buffer = new ByteArrayOutputStream();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Builds a PrinterCallback whose three handlers are empty, so results the service reports are
     * discarded.
     */
    public final PrinterCallback createCallback(PrintCallback callback) {
        return (PrinterCallback)(new PrinterCallback() {
            @Override
            public void handleString(String actionID) {
            }

            @Override
            public void handleResult(boolean success) {
            }

            @Override
            public void handlePrintResult(int action, String msg) {
            }
        });

    }

    /**
     * Resets the printer through the service with no callback. It does nothing when unbound, and
     * failures are only printed.
     */
    public void stopPrinting() {
        try {
            if (this.service == null) {
                return;
            }

            this.service.resetPrinter(null);
        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    /**
     * Resets the printer before printing the bitmap, then feeds 3 lines; throws when the service
     * is not bound.
     */
    public void printImage(Bitmap image, PrintCallback callback) throws Exception {
        if (this.service == null) {
            throw new Exception("Không kết nối được tới máy in SUNMI");

        } else {
            this.stopPrinting();
            this.service.printBitmap(image, this.createCallback(callback));
            this.service.feedLines(3, null);

        }
    }



    /**
     * Resets the printer, then passes the bytes to sendRawData as-is, such as the ESC/POS output
     * of encodeBitmaps.
     */
    public void printData(byte[] data, PrintCallback callback) throws Exception {
        if (this.service == null) {
            throw new Exception("Không kết nối được tới máy in SUNMI");
        } else {
            this.stopPrinting();
            this.service.sendRawData(data, this.createCallback(callback));
        }
    }


    public class SunmiPrintTask {
        public long repeatCount;
        public long delayMillis;

        public Bitmap bitmap;
        public byte[] data;

        public SunmiPrintTask(byte[] data, int repeatCount, long delayMillis) {
            this.repeatCount = repeatCount;
            this.delayMillis = delayMillis;
            this.data = data;
        }

        public boolean send() {
            long i = 0;
            try {
                for (; i < this.repeatCount; ++i) {
                    // bitmap is checked before data; when both are null, each pass only sleeps.
                    if (bitmap != null) {
                        printImage(bitmap, null);
                    } else if (data != null) {
                        printData(data, null);
                    }
                    // The sleep sits inside the try, so an interrupt ends the loop and send
                    // returns false.
                    Thread.sleep(this.delayMillis);
                }
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
    }

}
