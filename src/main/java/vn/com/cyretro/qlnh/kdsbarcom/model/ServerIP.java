/*
 * Mutable holder for one server's name, address, identifier, port and offline-connect flag, with
 * one plain getter and setter per field and no checks or derived values.
 */
package vn.com.cyretro.qlnh.kdsbarcom.model;

public class ServerIP {
    private String ServerName;
    private String ServerAddress;
    private String ServerIdentifier;
    /**
     * Kept as text, so nothing here checks that it is a number or in range; a value like "8080"
     * stays a string.
     */
    private String ServerPort;
    /**
     * False until setAllowConnectOffline(true) is called.
     */
    private boolean AllowConnectOffline;

    public String getServerAddress() {
        return ServerAddress;
    }

    public String getServerIdentifier() {
        return ServerIdentifier;
    }

    public String getServerName() {
        return ServerName;
    }

    public String getServerPort() {
        return ServerPort;
    }

    public boolean isAllowConnectOffline() {
        return AllowConnectOffline;
    }

    public void setAllowConnectOffline(boolean allowConnectOffline) {
        this.AllowConnectOffline = allowConnectOffline;
    }

    public void setServerAddress(String serverAddress) {
        this.ServerAddress = serverAddress;
    }

    public void setServerIdentifier(String serverIdentifier) {
        this.ServerIdentifier = serverIdentifier;
    }

    public void setServerName(String serverName) {
        this.ServerName = serverName;
    }

    public void setServerPort(String serverPort) {
        this.ServerPort = serverPort;
    }
}
