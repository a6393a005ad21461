package com.adapty

import android.app.Application
import androidx.activity.ComponentActivity
import com.adapty.errors.AdaptyErrorCode
import com.adapty.models.AdaptyConfig
import com.adapty.models.AdaptyPaywall
import com.adapty.models.AdaptyPaywallProduct
import com.adapty.models.AdaptyProfile
import com.adapty.utils.AdaptyResult
import com.adapty.utils.FileLocation
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import pear.artificialintelligence.R

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AdaptyUnpaidTest {

    @After
    fun tearDown() = Adapty.resetForTest()

    @Test
    fun theShippedPaywallsLoadButNothingCanBeBoughtAndNoAccessLevelIsActive() {
        val context = RuntimeEnvironment.getApplication()
        // The calls the app makes at start (BaseApplication.activateAdapty) and from PaywallManager.
        Adapty.activate(context, AdaptyConfig.Builder("key").build())
        // Asserting a null error in the callback means a fallback file that fails to load fails
        // the test.
        Adapty.setFallbackPaywalls(FileLocation.fromResId(context, R.raw.fallback_paywalls)) { assertEquals(null, it) }
        val results = ArrayList<AdaptyResult<*>>()
        Adapty.getPaywall("premium", null) { results += it }
        // single() also checks that the paywall callback ran exactly once before this line. Later
        // lines read results by index, so each callback must have run by the time its call
        // returns.
        val paywall = (results.single() as AdaptyResult.Success<AdaptyPaywall>).value
        Adapty.getPaywallProducts(paywall) { results += it }
        val product = (results.last() as AdaptyResult.Success<List<AdaptyPaywallProduct>>).value.first()

        // makePurchase takes an Activity, and setup() brings this one through create, start and
        // resume.
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        Adapty.makePurchase(activity, product, null) { results += it }
        Adapty.getProfile { results += it }

        // Indices follow call order: 0 is the paywall, 1 the products, 2 the purchase and 3 the
        // profile.
        val purchase = results[2] as AdaptyResult.Error
        assertEquals(AdaptyErrorCode.BILLING_SERVICE_UNAVAILABLE, purchase.error.adaptyErrorCode)
        val profile = (results[3] as AdaptyResult.Success<AdaptyProfile>).value
        assertTrue(profile.accessLevels.values.none { it.isActive })
    }
}
