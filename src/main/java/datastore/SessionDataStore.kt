package datastore

import androidx.datastore.core.DataStore
import pear.artificialintelligence.data.model.service.settings.AppSettings

/** The typed DataStore that holds the app's settings object. */
typealias SessionDataStore = DataStore<AppSettings>
