package app.usecase3

import analytics.Analytics
import android.app.Application
import app.paywall2.PaywallManager
import app.paywall2.SessionManager
import app.paywall2.memorySettings
import app.subscription.ObserveOfferCountdownUseCase
import app.subscription.ObserveProductByKeyUseCase
import com.adapty.Adapty
import com.adapty.models.AdaptyConfig
import com.adapty.utils.FileLocation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import model.valueOrNull
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import pear.artificialintelligence.R

/** Starting the limited-time offer and its countdown. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class StartLimitedOfferTest {

    @After
    fun tearDown() {
        stopKoin()
        // Lets the next test activate Adapty again.
        Adapty.resetForTest()
    }

    @Test
    fun theOfferRunsForThePaywallsTimeOnceAndCountsDownToZero() = runBlocking {
        val context = RuntimeEnvironment.getApplication()
        stopKoin()
        startKoin { }
        Adapty.activate(context, AdaptyConfig.Builder("key").build())
        // The offer's duration comes from the fallback paywalls in the raw resource.
        Adapty.setFallbackPaywalls(FileLocation.fromResId(context, R.raw.fallback_paywalls))
        val session = SessionManager(context, memorySettings())
        val products = ObserveProductByKeyUseCase(Dispatchers.Unconfined, PaywallManager(Analytics(emptyList())))
        val start = StartLimitedOfferPaywallUseCase(session, products, Dispatchers.Unconfined)
        val countdown = ObserveOfferCountdownUseCase(session, Dispatchers.Unconfined)

        val before = System.currentTimeMillis()
        start(Unit)
        val end = session.loadAppSettings().limitedOfferEndTimestamp!!
        // The special-offer paywall gives the offer 900 seconds.
        assertTrue(end - before in 900_000L..901_000L)
        // Starting while the offer runs keeps its end time.
        start(Unit)
        assertEquals(end, session.loadAppSettings().limitedOfferEndTimestamp)
        val seconds = countdown(Unit).mapNotNull { it.valueOrNull() }.take(2).toList()
        // The countdown ticks in seconds; the first value is 898–900 depending on elapsed time,
        // and the next is one less.
        assertTrue("$seconds", seconds[0] in 898L..900L && seconds[1] == seconds[0] - 1)

        // An offer that has ended counts zero, and starting again gives a new one.
        session.setLimitedOfferEndTimestamp(System.currentTimeMillis() - 1)
        assertEquals(0L, countdown(Unit).mapNotNull { it.valueOrNull() }.take(1).toList().single())
        start(Unit)
        assertTrue(session.loadAppSettings().limitedOfferEndTimestamp!! > System.currentTimeMillis())
    }
}
