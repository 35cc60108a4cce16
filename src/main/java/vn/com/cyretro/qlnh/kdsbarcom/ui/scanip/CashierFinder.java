/*
 * Finds servers on the local network with a UDP broadcast on a background thread and reports them
 * through a listener. startSearch hands an IpSearchTask to a new Thread. The task sends a fixed
 * probe string to each broadcast address of every up, non-loopback interface. It then reads
 * replies until a receive times out or fails, parsing each reply as JSON into ServerIP. Accepted
 * replies go to onIpFound as they arrive and, at the end, together to onCompleted; both run on the
 * background thread, so listeners must switch to the UI thread themselves.
 */
package vn.com.cyretro.qlnh.kdsbarcom.ui.scanip;

import android.util.Log;

import com.google.gson.Gson;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.List;

import vn.com.cyretro.qlnh.kdsbarcom.model.ServerIP;

/**
 * Đ/n class tìm ra các thiết bị cukcuk trong cùng mạng
 */
public class CashierFinder {

    /**
     * Returns at once; results arrive later on the new thread, and each call runs a separate
     * search with its own socket.
     */
    public void startSearch(final OnCompletedListener listener) {
        IpSearchTask task = new IpSearchTask(listener);
        new Thread(task).start();
    }

    public class IpSearchTask implements Runnable {
        public OnCompletedListener listener;

        public IpSearchTask(OnCompletedListener listener) {
            this.listener = listener;
        }

        @Override
        public void run() {
            DatagramSocket socket = null;

            try {
                socket = new DatagramSocket();
                // This timeout ends the reply loop below: the search stops once 3 seconds pass
                // with no reply, so a steady stream of replies keeps it running.
                socket.setSoTimeout(3000);                   // set timeout in milliseconds
                // Broadcast must be enabled on the socket before it can send to broadcast
                // addresses.
                socket.setBroadcast(true);
                long start = Calendar.getInstance().getTimeInMillis();
                byte[] sendData = "CUKCUK_CLIENT".getBytes();

                Enumeration interfaces = NetworkInterface.getNetworkInterfaces();

                while (interfaces.hasMoreElements()) {
                    NetworkInterface networkInterface = (NetworkInterface) interfaces.nextElement();
                    if (networkInterface.isLoopback() || !networkInterface.isUp())
                        continue;

                    for (InterfaceAddress interfaceAddress :
                            networkInterface.getInterfaceAddresses()) {

                        InetAddress broadcast = interfaceAddress.getBroadcast();
                        // IPv6 addresses have no broadcast address and return null, so they are
                        // skipped.
                        if (broadcast == null)
                            continue;

                        // A failed send on one address is logged, and the loop goes on with the
                        // remaining addresses.
                        try {
                            DatagramPacket sendPacket = new DatagramPacket(sendData, sendData.length, broadcast, 42016);
                            socket.send(sendPacket);
                        } catch (Exception e) {
                            Log.i("ip-finder", "got exception when broadcast= " + e.toString() + " in " + networkInterface.toString());
                        }
                    }
                }


                Log.i("ip-finder", "broadcast completed, waiting for responses");

                //Wait for a response
                List<ServerIP> iSurvIps = new ArrayList<>();
                while (true) {
                    try {
                        // A fresh 1024-byte buffer for each reply. Longer replies are cut off, and
                        // trim removes the trailing zero bytes that follow a shorter one.
                        byte[] recvBuf = new byte[1024];
                        DatagramPacket receivePacket = new DatagramPacket(recvBuf, recvBuf.length);
                        socket.receive(receivePacket);

                        //We have a response
                        String message = new String(receivePacket.getData()).trim();
                        // A reply made only of whitespace or zero bytes is skipped without ending
                        // the loop.
                        if (message.isEmpty())
                            continue;
                        try {
                            ServerIP responseIP = new Gson().fromJson(message, ServerIP.class);
                            if (responseIP != null) {
                                // Only the two accepted identifiers, compared ignoring case, count
                                // as servers; any other reply is ignored.
                                if (responseIP.getServerIdentifier().equalsIgnoreCase("CUKCUK_SERVER")
                                        || responseIP.getServerIdentifier().equalsIgnoreCase("CUKCUK_ENTERPRISE")) {
                                    String ip = receivePacket.getAddress().getHostAddress();
                                    int port = receivePacket.getPort();

                                    //raise event
                                    if (listener != null) {
                                        // Servers are collected only when a listener is set, so
                                        // without a listener the final list stays empty.
                                        iSurvIps.add(responseIP);
                                        listener.onIpFound(responseIP);
                                    }
                                }
                            }
                        } catch (Exception ex) {
                            // A reply that is not valid JSON is printed and ignored, and the loop
                            // keeps waiting.
                            ex.printStackTrace();
                        }
                    } catch (Exception ex) {
                        // receive timed out or failed: stop waiting
                        break;
                    }
                }

                long stop = Calendar.getInstance().getTimeInMillis();
                Log.i("ip-finder", "execution time= " + (stop - start));

                if (listener != null) {
                    // Called once after the loop with every accepted reply in arrival order.
                    // Repeats are kept, for example the same server answering a probe sent on two
                    // interfaces.
                    listener.onCompleted(iSurvIps);
                }

            } catch (IOException ex) {
                // An IOException while setting up the socket or listing interfaces ends the search
                // without calling onCompleted.
                Log.i("ip-finder", "got exception when broadcast= " + ex.toString());
            } finally {
                if (socket != null) {
                    // Runs on every path so the socket's port is released.
                    socket.close();
                }
            }
        }

    }

    public interface OnCompletedListener {
        /**
         * Called once for each accepted reply, on the search thread.
         */
        void onIpFound(ServerIP ipMachine);

        void onCompleted(List<ServerIP> iSurvIps);
    }
}
