// Stand-in for media3's DefaultDataSource (AndroidX Media3): its Factory (there is no media to read here, so it only
// keeps the Context).
package androidx.media3.datasource

import android.content.Context

class DefaultDataSource {
    class Factory(val context: Context)
}
