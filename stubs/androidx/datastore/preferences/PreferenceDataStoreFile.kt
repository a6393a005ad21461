// Stand-in for androidx.datastore.preferences.preferencesDataStoreFile (DataStore for Android): the file under the app's files dir.
package androidx.datastore.preferences

import android.content.Context
import java.io.File

fun Context.preferencesDataStoreFile(name: String): File =
    File(applicationContext.filesDir, "datastore/$name.preferences_pb")
