/*
 * Supplies support contact details chosen from the language of the stored national setting. It
 * also offers a helper that reads a text asset into one string. getSupportInfo loads the national
 * record and maps its language to a LanguageCode. It falls back to OTHER when nothing matches or
 * loading fails, then builds an ordered map of five support fields through buildSupportMap.
 */
package app.config;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.LinkedHashMap;

import app.api.LanguageCode;

import vn.com.cyretro.qlnh.kdsbarcom.app.App;
import vn.com.cyretro.qlnh.kdsbarcom.database.dl.DLNational;
import vn.com.cyretro.qlnh.kdsbarcom.model.National;
import vn.com.cyretro.qlnh.kdsbarcom.util.SystemUtils;

public class SupportContacts {
    /**
     * Reads the asset as UTF-8 and joins the lines. readLine strips line terminators, so line
     * breaks are lost: a file holding "a\nb" returns "ab". On any failure the error is logged and
     * whatever was read so far is returned, possibly an empty string.
     */
    public static String readAssetText(String filename) {
        BufferedReader reader = null;
        StringBuilder text = new StringBuilder();
        try {
            reader = new BufferedReader(new InputStreamReader(App.getAppContext().getAssets().open(filename), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                text.append(line);
            }
        } catch (Exception e) {
            SystemUtils.logException(e);
        } finally {
            // The reader stays null when opening the asset failed. Closing in finally releases the
            // stream even after a read error, and an error while closing is only logged.
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception ex) {
                    SystemUtils.logException(ex);
                }
            }
        }
        return text.toString();
    }

    public static LinkedHashMap<String, String> buildSupportMap(
            String nationalCode,
            String email,
            String tel,
            String website,
            String helpLink) {
        // A LinkedHashMap keeps insertion order, so iteration yields national code, email, tel,
        // website, help link in that order. Values are stored exactly as passed, nulls included.
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("NATIONAL_SUPPORT", nationalCode);
        map.put("EMAIL_SUPPORT", email);
        map.put("TEL_SUPPORT", tel);
        map.put("WEBSITE_SUPPORT", website);
        map.put("HELP_LINK_SUPPORT", helpLink);
        return map;
    }

    public static LinkedHashMap<String, String> getSupportInfo() {
        // Starting at OTHER means a missing record, an unmatched language or a load exception all
        // end in the generic contact set.
        LanguageCode languageCode = LanguageCode.OTHER;
        try {
            National national = DLNational.getInstance().loadNational();
            if (national != null) {
                // Walks the constants in declaration order and takes the first whose value string
                // equals the record's language.
                for (LanguageCode currentLangCode : LanguageCode.values()) {
                    if (TextUtils.equals(currentLangCode.getValue(), national.getLanguage())) {
                        languageCode = currentLangCode;
                        break;
                    }
                }
            }
        } catch (Exception ex) {
            // Load failures are logged and swallowed so a support map is always returned.
            SystemUtils.logException(ex);
        }
        switch (languageCode) {
            case VIETNAMESE:
                return buildSupportMap(
                        languageCode.getValue(),
                        "support@vendor.example",
                "0200000000",
                "app-vn.example",
                "http://help.example/vi/categories/kitchen-bar/"
            );
            case MYANMAR:
                return buildSupportMap(
                        languageCode.getValue(),
                        "support@partner-mm.example",
                "+95 900 000 0000",
                "app-mm.example",
                "http://help.example/en/categories/kitchen-bar/"
            );
            case GERMANY:
                return buildSupportMap(
                        languageCode.getValue(),
                        "support@partner-de.example",
                "+49 030 00000000",
                "app-de.example",
                "http://help.example/de/categories/kitchen-bar/"
            );
            // ENGLISH and OTHER share the generic details, but the first field still carries the
            // matched constant's own value.
            case ENGLISH:
            case OTHER:
                return buildSupportMap(
                        languageCode.getValue(),
                        "sales@vendor.example",
                "0200000000",
                "app.example",
                "http://help.example/en/categories/kitchen-bar/"
            );
            // Reached only by constants not listed above; it reports OTHER's value instead of the
            // matched one.
            default:
                return buildSupportMap(
                        LanguageCode.OTHER.getValue(),
                        "sales@vendor.example",
                "0200000000",
                "app.example",
                "http://help.example/en/categories/kitchen-bar/"
            );
        }
    }
}
