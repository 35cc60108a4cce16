/*
 * A java.net.CookieStore that keeps cookies in the in-memory store of a new CookieManager and also
 * saves the cookie named "sessionid" as Gson JSON in private SharedPreferences. Construction
 * restores that saved cookie, so the session survives a restart while other cookies live only in
 * memory.
 */
package app.http

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import java.net.CookieManager
import java.net.CookieStore
import java.net.HttpCookie
import java.net.URI

class CookieStorage(var context: Context) : CookieStore {
    private val className: String = CookieStorage::class.java.name
    private var store: CookieStore = CookieManager().cookieStore

    /**
     * With nothing saved, the stored default is returned and restoring is skipped; preferences is
     * a getter, so it works here though declared below.
     */
    init {
        val sessionCookie = readSessionCookie()
        if (sessionCookie != "") {
            val gson = Gson()
            val cookie = gson.fromJson(sessionCookie, HttpCookie::class.java)
            this.store.add(URI.create(cookie.domain), cookie)
        }
    }

    private val preferences: SharedPreferences
        get() {
            return context.getSharedPreferences(className, Context.MODE_PRIVATE)
        }

    private fun saveSessionCookie(httpCookie: HttpCookie) {
        val gson = Gson()
        val session = gson.toJson(httpCookie)
        val editor = this.preferences.edit()
        editor.putString("session_cookie", session)
        editor.apply()
    }

    private fun readSessionCookie(): String? {
        return this.preferences.getString("session_cookie", "")
    }

    override fun add(uri: URI, cookie: HttpCookie) {
        // A new sessionid replaces the old one in memory and in preferences; every cookie is keyed
        // by a URI made from its own domain, not by the uri argument.
        if (cookie.name == "sessionid") {
            val saveUri = URI.create(cookie.domain)
            this.remove(saveUri, cookie)
            saveSessionCookie(cookie)
        }
        this.store.add(URI.create(cookie.domain), cookie)
    }

    override fun get(uri: URI): List<HttpCookie> {
        return store.get(uri)
    }

    override fun getCookies(): List<HttpCookie> {
        return store.getCookies()
    }

    override fun getURIs(): List<URI> {
        return store.getURIs()
    }

    override fun remove(uri: URI, cookie: HttpCookie): Boolean {
        return store.remove(uri, cookie)
    }

    override fun removeAll(): Boolean {
        return store.removeAll()
    }

    companion object
}
