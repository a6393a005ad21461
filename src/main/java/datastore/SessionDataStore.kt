/*
 * Creates the DataStore that keeps AppSettings as JSON in app_settings.json under the app's files
 * directory, using the private serializer below. DataStore allows only one active instance per
 * file, so sessionDataStore should be called once per process and its result shared.
 */
package datastore

import android.content.Context
import androidx.datastore.core.CorruptionException
import androidx.datastore.core.DataStore
import androidx.datastore.core.DataStoreFactory
import androidx.datastore.core.Serializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json
import pear.artificialintelligence.data.model.service.settings.AppSettings
import java.io.File
import java.io.InputStream
import java.io.OutputStream

/** The typed DataStore that holds the app's settings object. */
typealias SessionDataStore = DataStore<AppSettings>

/** The settings kept as JSON in the app's files directory; a fresh install reads the defaults. */
fun sessionDataStore(context: Context): SessionDataStore =
    DataStoreFactory.create(AppSettingsSerializer) { File(context.filesDir, "app_settings.json") }

/**
 * When the file does not exist yet, DataStore serves defaultValue, an AppSettings built with its
 * constructor defaults.
 */
private object AppSettingsSerializer : Serializer<AppSettings> {
    /**
     * ignoreUnknownKeys lets a file holding fields that AppSettings lacks still load instead of
     * failing.
     */
    private val json = Json { ignoreUnknownKeys = true }

    override val defaultValue = AppSettings()

    override suspend fun readFrom(input: InputStream): AppSettings =
        try {
            json.decodeFromString(AppSettings.serializer(), input.readBytes().decodeToString())
        } catch (e: SerializationException) {
            // Wrapping the error in CorruptionException makes DataStore treat the file as corrupt
            // rather than as a general read failure. Only SerializationException is wrapped; other
            // exceptions pass through unchanged.
            throw CorruptionException("Cannot read the app settings", e)
        }

    /**
     * Each write replaces the file's content with the whole settings object as UTF-8 JSON.
     */
    override suspend fun writeTo(t: AppSettings, output: OutputStream) =
        output.write(json.encodeToString(AppSettings.serializer(), t).encodeToByteArray())
}
