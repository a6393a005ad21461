/*
 * Opens paywall screens inside a small NavHost in a Robolectric activity, using the Koin graph of
 * the started app and a BackendServer that a ClassRule shares across the class. open stores the
 * paywall arguments through AddPaywallArgsUseCase, gets back a uuid and navigates to the paywall
 * route with it, so PaywallScreen finds its source through that stored entry. settle idles the
 * main looper and renders in 50 ms steps until a condition holds, and stops quietly after 100
 * rounds. Each test first waits for the app to be identified and clears the AppsFlyer event log;
 * afterwards Koin is stopped and Adapty reset. Assertions read the logged analytics events and the
 * texts on screen.
 */
package paywall

import pear.artificialintelligence.BackendServerRule
import org.junit.ClassRule
import androidx.activity.ComponentActivity
import androidx.activity.compose.ComposeScreen
import androidx.activity.compose.setContent
import androidx.compose.material.Text
import androidx.compose.runtime.LaunchedEffect
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import androidx.savedstate.read
import app.navigation2.Routes
import app.paywall3.PaywallArgs
import app.quiz.PartnerInfo
import app.usecase3.AddPaywallArgsUseCase
import app.usecase3.StartLimitedOfferPaywallUseCase
import com.adapty.Adapty
import com.adapty.models.AdaptyProfile
import paywall3.subscriptionsStatusScreen
import com.adapty.errors.AdaptyErrorCode
import com.appsflyer.AppsFlyerLib
import kotlinx.coroutines.runBlocking
import model.valueOrNull
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import pear.artificialintelligence.awaitIdentified
import pear.artificialintelligence.presentation.Screens
import theme.AppTheme
import java.io.File

/** The paywall route opened with the sources home and chat store for it, in the started app. */
@RunWith(RobolectricTestRunner::class)
class PaywallScreenTest {
    /**
     * A getter, so each read fetches the log from the current AppsFlyerLib instance instead of one
     * captured when the test object was built.
     */
    private val events get() = AppsFlyerLib.getInstance().loggedEvents

    @Before
    fun identify() {
        // The log is cleared only after identification, so events logged during startup never
        // reach the assertions below.
        runBlocking { awaitIdentified() }
        events.clear()
    }

    @After
    fun stop() {
        stopKoin()
        Adapty.resetForTest()
    }

    @Test
    fun eachSourceShowsItsPaywallWithTheShippedProductsAndTheOfferCountsDown() {
        // Run once before the loop, so the offer layouts below open with the limited offer already
        // started.
        runBlocking { GlobalContext.get().get<StartLimitedOfferPaywallUseCase>()(Unit) }
        val layouts = listOf(
            Triple("default", PaywallArgs.Subscription, "Go Premium"),
            Triple("coins", PaywallArgs.Coins, "Buy coins"),
            Triple("pro-photo", PaywallArgs.UnblurPhoto(1, "Ann", "https://cdn.example/blur.png", "https://cdn.example/photo.png"), "Unlock photos"),
            Triple("offer", PaywallArgs.Offer, "Claim the offer"),
            Triple("coupons-offer", PaywallArgs.LimitedOffer, "Get 1000 coins"),
        )
        // Each entry gives the screenshot name, the source stored through open, and a button text
        // that only that layout shows; on failure the message lists every text on screen.
        for ((name, source, button) in layouts) {
            val screen = open(source)
            screen.writePng(File("target/screens/paywall-$name.png"))
            assertTrue("$name: ${screen.texts()}", button in screen.texts())
        }
        // One placement per open above, in the same order as the layouts.
        assertEquals(
            listOf("premium", "coins", "premium_photos", "offer_subscription", "offer_tickets"),
            Adapty.shownPaywalls.map { it.placementId },
        )
        // The offer's flip clock moves on with the countdown.
        val offer = open(PaywallArgs.Offer)
        // The texts are captured, then read again after 1.5 s; settle with no condition runs all
        // 100 rounds, so the countdown has several more seconds to change at least one text.
        val clock = offer.texts()
        Thread.sleep(1500)
        offer.settle()
        assertTrue("$clock", clock != offer.texts())
    }

    @Test
    fun aPurchaseEndsUnpaidAndBackClosesThePaywall() {
        val screen = open(PaywallArgs.Coins)
        // Each pack shows its coins and price, and the price before its discount.
        assertTrue("${screen.texts()}", listOf("100", "1.99$", "1 200", "19.99$", "15.99$").all { it in screen.texts() })
        // tapText reports whether a matching text was found and tapped.
        assertTrue(screen.tapText("Buy coins"))
        // The purchase is expected to fail; settle stops as soon as the failure event is logged.
        screen.settle { events.any { it.first == "state_paywall_payment_failed" } }

        // single fails if the failure was logged more than once; second holds the event's
        // parameter map.
        val failed = events.single { it.first == "state_paywall_payment_failed" }.second!!
        assertEquals(AdaptyErrorCode.BILLING_SERVICE_UNAVAILABLE.toString(), failed["error_code"])
        // The paywall's "Popular" pack is the one selected.
        assertEquals("coins_550", failed["product_id"])
        assertTrue("Buy coins" in screen.texts())
        // Back pops the paywall route and leaves the start destination, whose only text is
        // "start".
        screen.pressBack()
        screen.settle { "Buy coins" !in screen.texts() }
        assertEquals(listOf("start"), screen.texts())
    }

    @Test
    fun onboardingAsksBeforeClosingThenOpensThePartnersChat() {
        val partner = PartnerInfo(7, "Ann", 20, "", "", false, emptyList(), 42, false, emptyList())
        val screen = open(PaywallArgs.Onboarding(partner))
        // The first back opens a confirmation instead of closing; "Stay" keeps the paywall open.
        screen.pressBack()
        screen.settle { "Stay" in screen.texts() }
        assertTrue(screen.tapText("Stay"))
        screen.settle { "Stay" !in screen.texts() }
        assertTrue("Unlock all characters" in screen.texts())

        screen.pressBack()
        screen.settle { "Leave" in screen.texts() }
        assertTrue(screen.tapText("Leave"))
        // "Leave" ends on the chat route, whose screen shows "chat" followed by its chat_id
        // argument.
        screen.settle { "chat 42" in screen.texts() }
        assertTrue(events.any { it.first == "paywall_screen_dismissed_internal" })
    }

    @Test
    fun subscriptionStatusShowsThePaidRenewalDateAndTheCoinPacks() {
        // Only this test's own call makes the billing stand-in paid.
        val renewed = "2026-12-01T10:00:00.000000Z"
        // One active "premium" access level, whose renewal timestamp the screen must show as a
        // formatted date.
        val premium = AdaptyProfile.AccessLevel("premium", true, "premium_month", renewed, renewed, null, true)
        Adapty.updateProfileForTest(AdaptyProfile("paid", null, mapOf("premium" to premium)))
        // A bare activity that hosts only the subscription status route, so none of the app's own
        // navigation is involved.
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent {
            AppTheme {
                val navController = rememberNavController()
                NavHost(navController, "subscriptions_status") {
                    composable("subscriptions_status") { subscriptionsStatusScreen(navController) }
                }
            }
        }
        val screen = activity.composeScreen!!
        // The wait covers both the formatted renewal date and the coin packs, which may appear at
        // different times.
        screen.settle { "December 01, 2026" in screen.texts() && "Get coins" in screen.texts() }
        screen.writePng(File("target/screens/subscription-status.png"))
        val texts = screen.texts()
        assertTrue("$texts", "Renews on" in texts && "December 01, 2026" in texts && "Get coins" in texts)
        // The pack picked, not the paywall's "Popular" one, is the one bought.
        assertTrue(screen.tapText("100"))
        screen.settle { "Buy 100" in screen.texts() }
        assertTrue(screen.tapText("Buy 100"))
        screen.settle { events.any { it.first == "state_paywall_payment_failed" } }
        assertEquals("coins_100", events.single { it.first == "state_paywall_payment_failed" }.second!!["product_id"])
    }

    /** The paywall route of the app's navigation host, opened over the onboarding for the stored source. */
    private fun open(source: PaywallArgs): ComposeScreen {
        // valueOrNull()!! makes the test fail here if the arguments could not be stored.
        val uuid = runBlocking { GlobalContext.get().get<AddPaywallArgsUseCase>()(source).valueOrNull()!! }
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent {
            AppTheme {
                val navController = rememberNavController()
                // The onboarding start destination shows only "start", which is what remains once
                // the paywall is closed.
                NavHost(navController, Screens.Onboarding) {
                    composable<Screens.Onboarding> { Text("start") }
                    composable("chat/{chat_id}") { Text("chat ${it.arguments?.read { getString("chat_id") }}") }
                    // The uuid argument is declared as a string; PaywallScreen gets only the
                    // NavController, so its source has to come through this route.
                    composable("paywall/{uuid}", arguments = listOf(navArgument("uuid") { type = NavType.StringType })) {
                        PaywallScreen(navController)
                    }
                }
                // Runs once after the first composition and pushes the paywall above the start
                // screen.
                LaunchedEffect(Unit) { navController.navigate(Routes.paywallRoute(uuid.toString())) }
            }
        }
        // Returns once the layout shows "Restore" or "Buy coins", or after settle's 100 rounds run
        // out, in which case the caller's assertions report what is on screen.
        return activity.composeScreen!!.apply { settle { texts().any { it == "Restore" || it == "Buy coins" } } }
    }

    /**
     * Each round idles the main looper, renders and returns as soon as until holds; with the
     * default until it never returns early, so a call takes all 100 rounds, about five seconds of
     * sleeping.
     */
    private fun ComposeScreen.settle(until: () -> Boolean = { false }) {
        repeat(100) {
            ShadowLooper.idleMainLooper()
            render()
            if (until()) return
            Thread.sleep(50)
        }
    }

    companion object {
        @get:ClassRule
        @JvmStatic
        val backend = BackendServerRule()
        private val server get() = backend.server
    }
}
