/*
 * Checks the Routes builders that fill path placeholders, and PushMessage.fromData, which turns a
 * push's data map into a typed message or null.
 */
package app.navigation2

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class RoutesTest {

    @Test
    fun routesFillTheirPlaceholders() {
        assertEquals("chat/17", Routes.chatRoute(17))
        assertEquals("paywall/abc-1", Routes.paywallRoute("abc-1"))
        assertEquals("profile/5", Routes.profileRoute(5))
        // chooseAvatar defaults to false, and the flag is written into the path as text.
        assertEquals("profile_edit/42/false", Routes.profileEditRoute(42))
        assertEquals("profile_edit/42/true", Routes.profileEditRoute(42, chooseAvatar = true))
    }

    @Test
    fun photoUrlStaysInOneSegment() {
        val route = Routes.photoScreenRoute("https://cdn.example/a/b.png?x=1")
        // Slash, colon, question mark and equals sign are percent-encoded, so "/" becomes %2F and
        // the whole URL stays one path segment.
        assertEquals("photo_screen/https%3A%2F%2Fcdn.example%2Fa%2Fb.png%3Fx%3D1", route)
    }
}

class PushMessageTest {

    @Test
    fun chatPushCarriesItsChatId() {
        val message = PushMessage.fromData(mapOf("title" to "T", "body" to "B", "push_type" to "chat", "chat_id" to "12"))
        assertEquals(PushMessage.Chat("T", "B", 12), message)
    }

    @Test
    fun malformedChatIdFallsBackToZero() {
        val message = PushMessage.fromData(mapOf("title" to "T", "body" to "B", "push_type" to "chat", "chat_id" to "x"))
        // A chat_id that is not an integer gives chat ID 0 rather than null.
        assertEquals(PushMessage.Chat("T", "B", 0), message)
    }

    @Test
    fun discountsByOfferId() {
        val base = mapOf("title" to "T", "body" to "B", "push_type" to "discount")
        assertEquals(PushMessage.DiscountCoins("T", "B"), PushMessage.fromData(base + ("offer_id" to "coin")))
        assertEquals(PushMessage.DiscountSubscription("T", "B"), PushMessage.fromData(base + ("offer_id" to "subscription")))
        // With push_type discount, an unknown offer_id gives null rather than a plain message.
        assertNull(PushMessage.fromData(base + ("offer_id" to "other")))
    }

    @Test
    fun blankOrMissingTextGivesNothingAndUnknownTypeIsPlain() {
        // A blank title counts as missing, and a missing body also gives null.
        assertNull(PushMessage.fromData(mapOf("title" to " ", "body" to "B")))
        assertNull(PushMessage.fromData(mapOf("title" to "T")))
        // An unknown push_type with both texts present gives a Plain message.
        assertEquals(PushMessage.Plain("T", "B"), PushMessage.fromData(mapOf("title" to "T", "body" to "B", "push_type" to "?")))
    }
}
