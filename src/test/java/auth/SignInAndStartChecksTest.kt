package auth

import android.app.Application
import androidx.datastore.core.DataStore
import androidx.lifecycle.viewModelScope
import app.paywall2.ApiKeyRepository
import app.paywall2.LocationRepository
import app.paywall2.UserRepository
import app.paywall2.backendApi
import app.paywall2.memorySettings
import app.settings.SettingsRepository
import app.settings2.idleUntil
import app.user.UserLocalSource
import app.user.UserRemoteSource
import auth.ui.SignInEvent
import auth.ui.SignInIntent
import auth.ui.SignInViewModel
import auth.usecase.CheckLoginStatusUseCase
import auth.usecase.LoadLocationUseCase
import auth.usecase.LoginStatus
import auth.usecase.SignInUseCase
import auth.usecase.SplashDelayUseCase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import location.LocationLocalSource
import location.LocationRemoteSource
import model.Result
import network.ChatService
import network.LocationService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.mobilenativefoundation.store.store5.StoreReadResponse
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import pear.artificialintelligence.data.model.Location
import pear.artificialintelligence.data.repository.store.db.AppDatabase_Impl
import pear.artificialintelligence.data.model.service.settings.AppSettings
import stubs.server.BackendServer

/** Sign-in, the IP location lookup with its database cache, the login check and the splash delay. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SignInAndStartChecksTest {
    private val signIn = SignInUseCase(UserRepository(UserLocalSource(), UserRemoteSource(backendApi(ChatService::class.java, null))), Dispatchers.IO)

    @Test
    fun signInWithEmptyFieldsFailsAndStopsLoading() {
        // startKoin fails while another context runs, so any left by earlier tests is stopped
        // first.
        stopKoin()
        // As in app.di2.ViewModelModule.
        startKoin { modules(module { factory { SignInViewModel(signInUseCase = signIn) } }) }
        val vm = GlobalContext.get().get<SignInViewModel>()
        val events = mutableListOf<SignInEvent>()
        // The collector starts before the event, so the failure is captured.
        vm.viewModelScope.launch { vm.actionFlow.collect { events += it } }

        // Loads with the fields still empty.
        vm.emitEvent(SignInIntent.Load)
        idleUntil { events.isNotEmpty() }
        // There is no @After here, so the context is stopped before the assertions and a failed
        // check cannot leave it running.
        stopKoin()

        // Empty fields fail with "Invalid User" as the only action.
        assertEquals("Invalid User", (events.single() as SignInEvent.Failure).throwable.message)
        assertEquals(false, vm.state.value.isLoading)
    }

    @Test
    fun signInWithTheSampleUserGivesTheUserAfterLoading() = runBlocking {
        val results = signIn(SignInUseCase.Params("SampleUser", "sampleuser")).toList()

        // The flow emits exactly two results: InProgress, then Succeeded.
        assertEquals(Result.InProgress, results.first())
        assertTrue(results.last() is Result.Succeeded)
        assertEquals(2, results.size)
    }

    @Test
    fun loginCheckTellsWhetherAnApiKeyIsStored() = runBlocking {
        // An in-memory DataStore: updateData applies the transform to the current value and keeps
        // the result.
        val withKey = SettingsRepository(object : DataStore<AppSettings> {
            override val data = MutableStateFlow(AppSettings(sessionToken = "key-1"))
            override suspend fun updateData(transform: suspend (t: AppSettings) -> AppSettings) = transform(data.value).also { data.value = it }
        })

        // With no session token stored the user counts as not logged in; with "key-1" stored, as
        // logged in.
        assertEquals(LoginStatus.NOT_LOGGED, CheckLoginStatusUseCase(ApiKeyRepository(memorySettings()), Dispatchers.IO)(Unit).let { (it as Result.Succeeded).value })
        assertEquals(LoginStatus.LOGGED, CheckLoginStatusUseCase(ApiKeyRepository(withKey), Dispatchers.IO)(Unit).let { (it as Result.Succeeded).value })
    }

    @Test
    fun splashWaitsBeforeGivingTheTime() = runBlocking {
        val started = System.currentTimeMillis()
        // The flow may emit other results first; the first Succeeded value is the time.
        val time = SplashDelayUseCase(Dispatchers.IO)(object : SplashDelayUseCase.SplashParams() {})
            .mapNotNull { (it as? Result.Succeeded)?.value }.first()

        // The splash waits at least 1800 ms before giving the time.
        assertTrue(time - started >= 1800)
    }

    @Test
    fun locationLookupIsStoredInTheDatabaseAndReadBack() = runBlocking {
        val server = BackendServer().start()
        val context = RuntimeEnvironment.getApplication()
        val repository = LocationRepository(
            LocationLocalSource(AppDatabase_Impl(context).locationDao()),
            LocationRemoteSource(backendApi(LocationService::class.java, null)),
        )
        val fetched = try {
            // The store may emit loading responses first; mapNotNull skips to the first data. The
            // lookup is capped at 20 seconds.
            withTimeout(20_000) {
                LoadLocationUseCase(repository, Dispatchers.IO)(Unit)
                    .mapNotNull { ((it as? Result.Succeeded)?.value as? StoreReadResponse.Data<Location>)?.value }.first()
            }
        } finally {
            // The server stops even when the lookup times out or fails.
            server.stop()
        }

        assertEquals("Localhost", fetched.city)
        // A second database object over the same context reads back what the lookup stored.
        val stored = LocationLocalSource(AppDatabase_Impl(context).locationDao()).observeLocation().first()
        assertEquals(fetched.city to fetched.lat, stored?.city to stored?.lat)
    }
}
