/*
 * Lazily creates one preferences DataStore per delegate instance, on the first read from any
 * Context. getValue returns the stored instance without locking once it is set; otherwise it
 * locks, checks again, and builds the store from the captured handler, migrations and scope, with
 * the file named after name.
 */
package app.datastore

import android.content.Context
import androidx.datastore.core.DataMigration
import androidx.datastore.core.DataStore
import androidx.datastore.core.handlers.ReplaceFileCorruptionHandler
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStoreFile
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty
import kotlinx.coroutines.CoroutineScope

internal class PreferencesDataStoreDelegate(
    private val name: String,
    private val corruptionHandler: ReplaceFileCorruptionHandler<Preferences>?,
    private val produceMigrations: (Context) -> List<DataMigration<Preferences>>,
    private val scope: CoroutineScope
) : ReadOnlyProperty<Context, DataStore<Preferences>> {

    /**
     * Volatile lets a store published inside the lock be seen by threads taking the unlocked fast
     * path.
     */
    @Volatile
    private var dataStore: DataStore<Preferences>? = null

    private val lock = Any()

    // Double-checked locking so the store is created only once.
    override fun getValue(thisRef: Context, property: KProperty<*>): DataStore<Preferences> {
        return dataStore ?: synchronized(lock) {
            dataStore ?: run {
                // The application context is used so the migrations and the file lambda do not
                // hold a short-lived Context such as an Activity.
                val applicationContext = thisRef.applicationContext

                // produceMigrations is invoked here, once, only when the store is first built.
                val newDataStore = PreferenceDataStoreFactory.create(
                    corruptionHandler = corruptionHandler,
                    migrations = produceMigrations(applicationContext),
                    scope = scope,
                    produceFile = { applicationContext.preferencesDataStoreFile(name) }
                )
                // Stored before returning so every later read skips the lock.
                dataStore = newDataStore
                newDataStore
            }
        }
    }
}
