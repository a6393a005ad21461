package app.usecase

import android.app.Application
import app.paywall2.SessionManager
import app.paywall2.memorySettings
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import model.valueOrNull
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** Settings flags and counters read and written through their use cases over the SessionManager. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SettingsUseCasesTest {
    private lateinit var session: SessionManager
    /**
     * Unconfined runs each use case on the runBlocking thread, so results are ready on return.
     */
    private val dispatcher = Dispatchers.Unconfined

    @Before
    fun start() {
        // startKoin fails while another context runs, so any left by earlier tests is stopped
        // first.
        stopKoin()
        startKoin { }
        session = SessionManager(RuntimeEnvironment.getApplication(), memorySettings())
    }

    @After
    fun stop() = stopKoin()

    @Test
    fun eachOfferFlagIsWrittenAndReadBackOnItsOwn() = runBlocking {
        SetChatOfferShownUseCase(session, dispatcher)(true)
        val coinsOfferShown = GetChatOfferShownUseCase(session, dispatcher)(Unit).valueOrNull()
        // Read after the coins flag is set, to show that setting one flag leaves the other false.
        val proPlusShownBefore = GetChatProPlusOfferShownUseCase(session, dispatcher)(Unit).valueOrNull()
        SetChatProPlusOfferShownUseCase(session, dispatcher)(true)

        assertEquals(listOf(true, false, true), listOf(coinsOfferShown, proPlusShownBefore, GetChatProPlusOfferShownUseCase(session, dispatcher)(Unit).valueOrNull()))
    }

    @Test
    fun countersGoUpByOneEachCall() = runBlocking {
        // The sessions count is read from the loaded settings, while the messages count is read
        // from a session property.
        repeat(2) { IncrementSessionsCountUseCase(session, dispatcher)(Unit) }
        IncrementMessagesSentCountUseCase(session, dispatcher)(Unit)

        assertEquals(2, session.loadAppSettings().sessionsCount)
        assertEquals(1, session.messagesSentCount)
    }

    @Test
    fun firstLaunchIsReportedOnlyOnce() = runBlocking {
        // The first call records the launch, so a second call reports false.
        val first = FirstLaunchUseCase(session, dispatcher)(Unit).valueOrNull()

        assertEquals(true to false, first to FirstLaunchUseCase(session, dispatcher)(Unit).valueOrNull())
    }
}
