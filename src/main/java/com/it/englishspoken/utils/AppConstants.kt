package com.it.englishspoken.utils

import java.text.SimpleDateFormat
import java.util.Locale
import java.util.regex.Pattern

/**
 * Shared keys and settings. Classes implement it to read them unqualified; the API URLs point at
 * the stand-in server in stubs/ on this machine.
 */
interface AppConstants {
    /** Keys of a request parameter's name and value, and the header that carries the token. */
    val PN_NAME: String get() = "name"
    val PN_VALUE: String get() = "value"
    val PN_TOKEN: String get() = "token"

    companion object {
        @JvmField val TYPE = "type"
        @JvmField val BASIC_ENGLISH = "basic_english"
        @JvmField val BASIC_CONVERSATION = "basic_conversation"
        @JvmField val VERBAL = "verbal"

        @JvmField val ITEM = "item"
        @JvmField val ITEM_VIEW = "item_view"

        @JvmField val API_BASE = "http://127.0.0.1:8089/api/"
        @JvmField val API_CATEGORY = API_BASE + "category"
        @JvmField val API_CONTENT = API_BASE + "content"
        @JvmField val API_AppData = API_BASE + "appdata"
        @JvmField val API_KEY = "englishspoken"

        @JvmField
        val EMAIL_ADDRESS_PATTERN: Pattern = Pattern.compile(
            "[a-zA-Z0-9+._%\\-]{1,256}@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+")

        @JvmField
        val YYYY_MM_DD_HH_MM_SS = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
    }
}
