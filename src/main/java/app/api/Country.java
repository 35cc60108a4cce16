/*
 * Maps the language tag stored in national data to a Country, and back through getLanguageCode.
 */
package app.api;

/**
 * Country of the restaurant's national data. languageCode is the language tag stored there.
 */
public enum Country {
    VIETNAM("vi-VN"),
    GERMANY("de-DE"),
    MYANMAR("my-MM"),
    OTHER("other");

    private final String languageCode;

    Country(String languageCode) {
        this.languageCode = languageCode;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    /**
     * A null or empty language gives VIETNAM; a language matching no entry gives OTHER. The match
     * ignores case and surrounding spaces.
     */
    public static Country fromLanguage(String language) {
        // Because of trim(), a string of only spaces counts as empty and also gives VIETNAM.
        if (language == null || language.trim().isEmpty()) {
            return VIETNAM;
        }
        for (Country country : values()) {
            // The input is trimmed and compared without case, so " DE-de " matches GERMANY.
            if (country.languageCode.equalsIgnoreCase(language.trim())) {
                return country;
            }
        }
        // OTHER's own tag also matches in the loop, so "Other" returns OTHER before this line is
        // reached.
        return OTHER;
    }
}
