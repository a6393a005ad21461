/*
 * Parses a preferences protobuf stream into a PreferenceMap, rethrowing protobuf parse failures as
 * CorruptionException so DataStore treats them as corrupt data.
 */
package app.datastore

import androidx.datastore.core.CorruptionException
import androidx.datastore.preferences.PreferencesProto.PreferenceMap
import androidx.datastore.preferences.protobuf.InvalidProtocolBufferException
import java.io.InputStream

public abstract class PreferencesSerializer {

    public companion object {
        /**
         * Parses the stored preferences; malformed data is reported as a [CorruptionException].
         */
        public fun readFrom(input: InputStream): PreferenceMap {
            try {
                return PreferenceMap.parseFrom(input)
            } catch (exception: InvalidProtocolBufferException) {
                throw CorruptionException("Unable to parse preferences proto.", exception)
            }
        }
    }
}
