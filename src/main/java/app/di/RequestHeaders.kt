/*
 * Adds fixed client headers to an OkHttp request builder: language, app version, platform, UTC
 * offset and Android API level.
 */
package app.di

import android.icu.text.SimpleDateFormat
import android.os.Build
import okhttp3.Request.Builder as HeaderBuilder
import java.util.Date
import java.util.Locale

fun addRequestHeaders(headerBuilder: HeaderBuilder) {
    addCommonHeaders(headerBuilder)
}

private fun addCommonHeaders(headerBuilder: HeaderBuilder) {
    val locale: String = Locale.getDefault().language
    headerBuilder.addHeader("Language", locale)
    headerBuilder.addHeader("Version", "123")
    headerBuilder.addHeader("Platform", "android")
    headerBuilder.addHeader("Timezone", getTimezoneOffset())
    headerBuilder.addHeader("OS", Build.VERSION.SDK_INT.toString())
}

/**
 * Formats the current time with a ~ before the Z offset field and keeps the text after it; in a
 * UTC+2 zone the result is +0200.
 */
fun getTimezoneOffset(): String {
    val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss~Z", Locale.US)
    val timestamp = sdf.format(Date())
    // the part after '~' is the UTC offset
    val parts = timestamp.split("~")
    return parts.lastOrNull() ?: "+0000"
}
