package app.paywall2

import androidx.datastore.core.DataStore
import app.settings.SettingsRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.serialization.json.Json
import network.RetrofitFactory
import okhttp3.OkHttpClient
import pear.artificialintelligence.data.model.service.settings.AppSettings

/** The settings repository over a DataStore kept in memory. */
fun memorySettings() = SettingsRepository(object : DataStore<AppSettings> {
    // Every call starts a new store from default AppSettings, so tests do not share settings.
    override val data = MutableStateFlow(AppSettings())
    // Like DataStore.updateData, this stores the transformed value and returns it.
    override suspend fun updateData(transform: suspend (t: AppSettings) -> AppSettings) =
        transform(data.value).also { data.value = it }
})

/** A Retrofit service on the backend stand-in (api.example), each call carrying "Bearer [token]". */
fun <T> backendApi(service: Class<T>, token: String?): T {
    val client = OkHttpClient.Builder()
        .addInterceptor { it.proceed(it.request().newBuilder().header("Authorization", "Bearer $token").build()) }
        .build()
    return RetrofitFactory.createRetrofit("api.example", client, Json { ignoreUnknownKeys = true }).create(service)
}
