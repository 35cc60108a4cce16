/*
 * Ties each language entry to a language-region tag string; OTHER holds the plain string "other".
 */
package app.api

enum class LanguageCode(val value: String) {
    VIETNAMESE("vi-VN"),
    ENGLISH("en-US"),
    GERMANY("de-DE"),
    MYANMAR("my-MM"),
    CAMBODIA("km-KH"),
    INDONESIA("in-ID"),
    LAOS("lo-LA"),

    //ThaiLand
    THAI("th-TH"),
    OTHER("other");
}
