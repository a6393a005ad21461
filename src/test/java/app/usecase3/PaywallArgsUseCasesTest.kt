package app.usecase3

import app.paywall2.SessionStore
import app.paywall3.Account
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
        val store = SessionStore()
        val add = AddPaywallArgsUseCase(store, Dispatchers.Unconfined)
        val get = GetPaywallArgsUseCase(store, Dispatchers.Unconfined)

        val id = add(Account.Offer).valueOrNull()!!

        assertEquals(Account.SpecialOfferSubscription, get(id.toString()).valueOrNull())
        assertTrue(get("not-a-uuid") is Result.Error)
    }
}
