/*
 * Registers a Koin module that builds the app's HTTP stack from SessionManager settings and the
 * Android Context, both of which must be resolvable in the same Koin graph. Two OkHttpClients
 * differ only in their header interceptor: the auth client adds a token chosen by isDevEnv plus
 * the push registration id, and the main client adds the user's stored auth token. Each client
 * feeds a Retrofit on settings.serverUrl, which then creates AuthService or ChatService. A third
 * Retrofit uses a bare OkHttpClient for LocationService. Json, Gson, ConnectivityController and a
 * Ktor CIO client for WebSockets are registered alongside.
 */
package app.di

import android.content.Context
import app.connectivity.ConnectivityController
import app.paywall2.SessionManager
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.Strictness
import io.ktor.client.HttpClient
import io.ktor.client.engine.cio.CIO
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.plugins.websocket.WebSockets
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import network.AuthService
import network.ChatService
import network.LocationService
import network.RetrofitFactory
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import org.koin.dsl.module
import retrofit2.Retrofit
import java.util.concurrent.TimeUnit
import kotlin.time.Duration.Companion.seconds

object NetworkModule {
    
    // Interceptor
    private val loggingInterceptor: HttpLoggingInterceptor = HttpLoggingInterceptor().apply {
        // At NONE the logging interceptor added to both OkHttp clients writes nothing, so raising
        // this one level changes logging for both at once.
        level = HttpLoggingInterceptor.Level.NONE
    }

    // DI Module implementation
    private val networkModule = module {
    // Json instance
    single { 
        // Each single is built lazily on first resolution and then reused, so any settings a
        // provider reads stay fixed for the life of the Koin container.
        provideJson(this, it) 
    }

    // OkHttp для авторизации
    single(named("authOkhttp")) {
        // The string qualifiers keep the two OkHttpClient and two Retrofit bindings apart, and
        // each must match exactly the named() used in the providers below.
        provideAuthOkHttp(this, it)
    }

    // OkHttp для основного API
    single(named("mainOkhttp")) {
        provideMainOkHttp(this, it)
    }

    // Retrofit для авторизации
    single(named("authRetrofit")) {
        provideAuthRetrofit(this, it)
    }

    // Retrofit для основного API
    single(named("mainRetrofit")) {
        provideMainRetrofit(this, it)
    }

    // Auth API
    single {
        provideAuthApi(this, it)
    }

    // Main API
    single {
        provideMainApi(this, it)
    }

    // Retrofit for the geo-IP lookup: the server host, without the auth headers
    single {
        // This binding has no qualifier, so an unqualified scope.get<Retrofit>() resolves here,
        // which provideCommonApi relies on.
        provideCommonRetrofit(this, it)
    }

    // Common API
    single {
        provideCommonApi(this, it)
    }

    // Gson
    single {
        provideGson(this, it)
    }
    
    // ConnectivityController
    single {
        provideConnectivityController(this, it)
    }
    
    // HttpClient
    single {
        provideHttpClient(this, it)
    }
}

    // Provider functions
    private fun provideJson(scope: Scope, params: ParametersHolder): Json = Json {
        // ignoreUnknownKeys skips response fields that have no matching property instead of
        // throwing, and isLenient accepts unquoted keys and strings.
        ignoreUnknownKeys = true
        isLenient = true
    }

    private fun provideAuthOkHttp(scope: Scope, params: ParametersHolder): OkHttpClient {
        val sessionManager: SessionManager by scope.inject()

        // Settings are read once, blocking the thread that first resolves this client, and the
        // interceptor closes over that snapshot, so later isDevEnv or pushToken changes never
        // reach these requests.
        val settings = runBlocking { sessionManager.loadAppSettings() }

        return OkHttpClient.Builder()
            .addInterceptor { chain ->
                val token = if (settings.isDevEnv) {
                    "YOUR_TEST_API_TOKEN"
                } else {
                    "YOUR_API_TOKEN"
                }

                val registrationsId = settings.pushToken


                val requestBuilder = chain.request().newBuilder()
                // addRequestHeaders runs first, so the two header calls below, which replace any
                // value already set under the same name, take precedence.
                addRequestHeaders(requestBuilder)
                requestBuilder.header("Authorization", "Bearer $token")
                requestBuilder.header("Registration-Id", registrationsId)
                val request = requestBuilder.build()

                chain.proceed(request)
            }
            .addInterceptor(loggingInterceptor)
            .connectTimeout(RetrofitFactory.connectTimeout, TimeUnit.SECONDS)
            .readTimeout(RetrofitFactory.readTimeout, TimeUnit.SECONDS)
            .build()
    }

    private fun provideMainOkHttp(scope: Scope, params: ParametersHolder): OkHttpClient {
        val sessionManager: SessionManager = scope.get()
        return OkHttpClient.Builder()
            .addInterceptor { chain ->
                // Waits for the first non-blank auth token
                val token = runBlocking {
                    sessionManager.getSettingsFlow()
                        .map { it.authToken }
                        .filter { !it.isNullOrBlank() }
                        .first()
                }

                val requestBuilder = chain.request().newBuilder()
                requestBuilder.header("Authorization", "Bearer $token")
                val request = requestBuilder.build()

                chain.proceed(request)
            }
            .addInterceptor(loggingInterceptor)
            .connectTimeout(RetrofitFactory.connectTimeout, TimeUnit.SECONDS)
            .readTimeout(RetrofitFactory.readTimeout, TimeUnit.SECONDS)
            .build()
    }

    private fun provideAuthRetrofit(scope: Scope, params: ParametersHolder): Retrofit {
        // inject is lazy, so SessionManager is resolved only when loadAppSettings first touches
        // it.
        val sessionManager: SessionManager by scope.inject()

        val settings = runBlocking { sessionManager.loadAppSettings() }

        val baseUrl = settings.serverUrl
        val client = scope.get<OkHttpClient>(named("authOkhttp"))

        // The third argument is resolved from Koin by whatever type createRetrofit expects.
        return RetrofitFactory.createRetrofit(baseUrl, client, scope.get())
    }

    private fun provideMainRetrofit(scope: Scope, params: ParametersHolder): Retrofit {
        val sessionManager: SessionManager by scope.inject()
        val settings = runBlocking { sessionManager.loadAppSettings() }
        val baseUrl = settings.serverUrl
        val client = scope.get<OkHttpClient>(named("mainOkhttp"))

        return RetrofitFactory.createRetrofit(baseUrl, client, scope.get())
    }

    private fun provideAuthApi(scope: Scope, params: ParametersHolder): AuthService {
        val retrofit = scope.get<Retrofit>(named("authRetrofit"))
        return retrofit.create(AuthService::class.java)
    }

    private fun provideMainApi(scope: Scope, params: ParametersHolder): ChatService {
        val retrofit = scope.get<Retrofit>(named("mainRetrofit"))
        return retrofit.create(ChatService::class.java)
    }

    private fun provideCommonRetrofit(scope: Scope, params: ParametersHolder): Retrofit {
        val sessionManager: SessionManager = scope.get()
        val settings = runBlocking { sessionManager.loadAppSettings() }
        // A fresh default OkHttpClient has no interceptors and none of the RetrofitFactory
        // timeouts, so these requests carry no Authorization header and use OkHttp's default
        // timeouts.
        return RetrofitFactory.createRetrofit(settings.serverUrl, OkHttpClient(), scope.get())
    }

    private fun provideCommonApi(scope: Scope, params: ParametersHolder): LocationService {
        val retrofit = scope.get<Retrofit>()
        // The lookup is unqualified, so this gets the common Retrofit and not the auth or main
        // one.
        return retrofit.create(LocationService::class.java)
    }

    private fun provideGson(scope: Scope, params: ParametersHolder): Gson {
        return GsonBuilder()
            .setStrictness(Strictness.LENIENT)
            .create()
    }
    
    private fun provideConnectivityController(scope: Scope, params: ParametersHolder): ConnectivityController {
        val context = scope.get<Context>()
        return ConnectivityController(context)
    }

    private fun provideHttpClient(scope: Scope, params: ParametersHolder): HttpClient {
        return HttpClient(CIO) {
            install(HttpTimeout) {
                // 5.seconds converts to 5000 ms, which is the limit for each request made through
                // this client.
                requestTimeoutMillis = 5.seconds.inWholeMilliseconds
            }
            // The chats socket (ChatSocketClient) opens its session through this client.
            install(WebSockets)
        }
    }

    /**
     * Returns the same module instance on every call, and its bindings are created only when first
     * requested.
     */
    fun getModule() = networkModule

}
