/*
 * Gson-mapped holder for a version number and a list of script strings, read from the JSON keys
 * Version and Scripts.
 */
package vn.com.cyretro.qlnh.kdsbarcom.database.base;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DBVersion {
    @SerializedName("Version")
    private int version;

    public List<String> getScripts() {
        return scripts;
    }

    public int getVersion() {
        return version;
    }

    @SerializedName("Scripts")
    private List<String> scripts;
}
