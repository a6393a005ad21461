/*
 * Builds a read-only property delegate that hands out a preferences DataStore for a Context; the
 * factory only passes its arguments through to that delegate, which does the actual creation.
 */
package app.datastore

import android.content.Context
import androidx.datastore.core.DataMigration
import androidx.datastore.core.DataStore
import androidx.datastore.core.handlers.ReplaceFileCorruptionHandler
import androidx.datastore.preferences.core.Preferences
import kotlin.properties.ReadOnlyProperty
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

object DataStoreFactory {

    /**
     * The default scope runs on the IO dispatcher under a SupervisorJob, and since default
     * arguments are evaluated per call, each call that omits it gets a new scope.
     */
    fun createDataStore(
        name: String,
        corruptionHandler: ReplaceFileCorruptionHandler<Preferences>? = null,
        produceMigrations: (Context) -> List<DataMigration<Preferences>> = { emptyList() },
        scope: CoroutineScope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    ): ReadOnlyProperty<Context, DataStore<Preferences>> {
        return PreferencesDataStoreDelegate(
            name = name,
            corruptionHandler = corruptionHandler,
            produceMigrations = produceMigrations,
            scope = scope
        )
    }
}
