/*
 * Holds a version-check reply that Gson maps from JSON keys such as ErrorType, Success,
 * ForceUpdate and ForceServerUpdate, plus a nested Data object that describes the downloadable
 * file. Gson fills the private fields directly through their @SerializedName keys, so parsing
 * never goes through the setters. A key missing from the JSON leaves its field at the Java
 * default: 0, false or null.
 */
package vn.com.cyretro.qlnh.kdsbarcom.model.response;

import com.google.gson.annotations.SerializedName;

/**
 * Model response download file version
 */
public class VersionInfoMobileResponse {

    /**
     * Numeric error category from the server; it stays 0 when the reply has no ErrorType key.
     */
    @SerializedName("ErrorType")
    private int ErrorType;
    @SerializedName("Success")
    private boolean Success;
    @SerializedName("ForceUpdate")
    private boolean ForceUpdate;
    @SerializedName("ForceServerUpdate")
    private boolean ForceServerUpdate;
    @SerializedName("ErrorMessage")
    private String ErrorMessage;


    /**
     * Null when the reply has no Data key, so callers of getData must check it before reading any
     * file details.
     */
    @SerializedName("Data")
    private DataContent Data;


    public int getErrorType() {
        return ErrorType;
    }

    public boolean isSuccess() {
        return Success;
    }

    public boolean isForceUpdate() {
        return ForceUpdate;
    }

    public void setErrorType(int errorType) {
        this.ErrorType = errorType;
    }

    public void setSuccess(boolean success) {
        this.Success = success;
    }

    public void setForceUpdate(boolean forceUpdate) {
        this.ForceUpdate = forceUpdate;
    }

    public String getErrorMessage() {
        return ErrorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        ErrorMessage = errorMessage;
    }

    public boolean isForceServerUpdate() {
        return ForceServerUpdate;
    }

    public void setForceServerUpdate(boolean forceServerUpdate) {
        this.ForceServerUpdate = forceServerUpdate;
    }

    public DataContent getData() {
        return Data;
    }


    //region DataContent
    public static class DataContent {
        /**
         * Keys are matched exactly as spelled, including LastestVersion and FileExtention.
         * DataContent has getters only, so its values come solely from deserialization.
         */
        @SerializedName("LastestVersion")
        private String LastestVersion;
        @SerializedName("FileExtention")
        private String FileExtention;
        @SerializedName("Link")
        private String Link;
        @SerializedName("FullName")
        private String FullName;
        @SerializedName("FileName")
        private String FileName;

        public String getLastestVersion() {
            return LastestVersion;
        }

        public String getFileExtention() {
            return FileExtention;
        }

        public String getLink() {
            return Link;
        }

        public String getFullName() {
            return FullName;
        }

        public String getFileName() {
            return FileName;
        }
    }
    //endregion

}
