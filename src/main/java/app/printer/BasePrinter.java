/*
 * Builds ESC/POS printer command bytes in a shared in-memory buffer, and subclasses send those
 * bytes to a device from their printBitmaps. encodeBitmaps replaces the buffer and writes centre
 * alignment. For each bitmap it then writes GS v 0 raster headers with row data in bands, and ends
 * each bitmap with line feeds and the cut command. It returns the buffer contents. The small
 * helpers append to whatever buffer is current, so buffer must be assigned before any of them
 * runs.
 */
package app.printer;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import imaging.BitmapUtils;
import app.api.PaperSize;

public abstract class BasePrinter {

    public abstract boolean printBitmaps(List<Bitmap> bitmaps, int repeat);

    /**
     * Stays null until a subclass or encodeBitmaps assigns it; write2 dereferences it without a
     * check.
     */
    public ByteArrayOutputStream buffer;
    /**
     * Encoding that printText uses to turn text into bytes.
     */
    public String charset = "UTF-8";
    public PaperSize paperSize;
    public boolean open;

    public BasePrinter() {
        this.paperSize = PaperSize.K58;
        this.open = false;
    }

    /**
     * An IOException here is only printed, so callers cannot tell that the bytes were not added.
     */
    public void write2(byte[] bytes) {
        try {
            this.buffer.write(bytes);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    public void newLine() {
        this.write2(new byte[]{10});
    }

    public void cutPaper() {
        this.write2(new byte[]{27, 105});
    }

    public void carriageReturn() {
        this.write2(new byte[]{13});
    }

    /**
     * Writes ESC a followed by the mode byte; encodeBitmaps passes 1 to centre the images.
     */
    public void setAlignment(byte alignment) {
        this.write2(new byte[]{27, 97, alignment});
    }

    /**
     * If the charset is not supported, getBytes throws before anything is written, so neither the
     * text nor the line feed reaches the buffer.
     */
    public void printText(String text) {
        try {
            this.write2(text.getBytes(this.charset));
            this.newLine();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends four LF/CR pairs.
     */
    public void feedLines() {
        newLine();
        carriageReturn();
        newLine();
        carriageReturn();

        newLine();
        carriageReturn();

        newLine();
        carriageReturn();
    }


    public byte[] encodeBitmaps(List<Bitmap> bitmaps) {
        // A fresh buffer on each call drops any bytes queued before the bitmaps.
        this.buffer = new ByteArrayOutputStream();

        try {
            // Căn giữa (ESC a 1)
            setAlignment((byte) 1);
            // Lặp qua từng bitmap để in
            for (Bitmap bmp : bitmaps) {

                // Rounds the width up to whole bytes at 8 pixels per byte: a width of 384 gives 48
                // and 385 gives 49. xl and xh are the low and high bytes, so 300 becomes xl 44 and
                // xh 1.
                int bytesPerRow = (bmp.getWidth()+7)/8;
                byte[] xl = { (byte)(bytesPerRow % 256) };
                byte[] xh = { (byte)(bytesPerRow / 256) };
                if(bmp.getHeight() > 24){
                    byte[] bytes = BitmapUtils.toBytes(bmp);
                    // In ảnh raster (GS v 0) theo từng dải 24 dòng
                    for (int i = 0; i<bmp.getHeight(); ){
                        // A full 24-row band is taken only while at least 48 rows remain, so the
                        // final band holds 24 to 47 rows. For a height of 100, bands start at 0,
                        // 24 and 48, and the one at 72 takes the last 28 rows.
                        if((bmp.getHeight() - i)>= 48) {
                            byte[] escRasterBitM = new byte[] { 0x1D, 0x76, 0x30, 0x00, xl[0], xh[0], 24, 0x00 };
                            this.write2(escRasterBitM);
                            write2(Arrays.copyOfRange(bytes, bytesPerRow*i, bytesPerRow*(i+24)-1));
                            this.write2(new byte[] { 10 });
                            i = i + 24;
                        }else{
                            // The remaining row count goes into the low height byte with a high
                            // byte of 0; it fits because this branch only runs with fewer than 48
                            // rows left.
                            byte[] escRasterBitM = new byte[] { 0x1D, 0x76, 0x30, 0x00, xl[0], xh[0], (byte)(bmp.getHeight() - i), 0x00 };
                            this.write2(escRasterBitM);
                            write2(Arrays.copyOfRange(bytes, bytesPerRow*i, bytes.length));
                            // Moves i to the bitmap height, which ends the band loop.
                            i = i + (bmp.getHeight() - i);
                        }
                    }
                }else{
                    byte[] bytes = BitmapUtils.toBytes(bmp);

                    // A bitmap of at most 24 rows is sent as a single raster command with its
                    // height in the low byte.
                    byte[] escRasterBitM = new byte[] { 0x1D, 0x76, 0x30, 0x00, xl[0], xh[0], (byte)bmp.getHeight(), 0x00 };
                    this.write2(escRasterBitM);
                    write2(bytes);
                }
                // printText appends the newline text and then its own LF, so two line feeds are
                // written here.
                printText(("\n"));
                // In ba xuống dòng
                newLine();
                carriageReturn();
                cutPaper();


            }
        } catch (Exception e) {
            // Any failure stops encoding, but the method still returns the bytes already written.
            e.printStackTrace();
        }

        return buffer.toByteArray();
    }
}
