/*
 * Builds Retrofit clients that send requests through the supplied OkHttp client and decode JSON
 * with kotlinx.serialization.
 */
package network

import retrofit2.Retrofit
import kotlinx.serialization.json.Json
import okhttp3.OkHttpClient
import okhttp3.MediaType.Companion.toMediaType
import retrofit2.converter.kotlinx.serialization.asConverterFactory

object RetrofitFactory {
    val connectTimeout = 20L
    val readTimeout = 20L
    private val jsonMediaType = "application/json".toMediaType()

    fun createRetrofit(baseUrl: String, httpClient: OkHttpClient, json: Json): Retrofit {
        return Retrofit.Builder()
            .baseUrl("https://$baseUrl")
            .client(httpClient)
            .addConverterFactory(json.asConverterFactory(jsonMediaType))
            .build()
    }
}
