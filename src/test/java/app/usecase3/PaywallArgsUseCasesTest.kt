package app.usecase3

import app.paywall2.PaywallArgsRepository
import app.paywall3.PaywallArgs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import model.Result
import model.valueOrNull
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class PaywallArgsUseCasesTest {

    @Test
    fun argsSavedUnderAnIdAreReadBackAndAMalformedIdFails() = runBlocking {
        val store = PaywallArgsRepository()
        val add = AddPaywallArgsUseCase(store, Dispatchers.Unconfined)
        val get = GetPaywallArgsUseCase(store, Dispatchers.Unconfined)

        // The lookup key is the id's string form. A string that does not parse gives Result.Error,
        // not a null value.
        val id = add(PaywallArgs.Offer).valueOrNull()!!

        // Args saved as Offer read back equal to SpecialOfferSubscription.
        assertEquals(PaywallArgs.SpecialOfferSubscription, get(id.toString()).valueOrNull())
        assertTrue(get("not-a-uuid") is Result.Error)
    }
}
