/*
 * Runs against a class-wide backend server rule and the Koin graph already present in
 * GlobalContext, after awaitIdentified has given the user a token. Tests read features through the
 * experiment repository and the onboarding use cases. They then ask the server which experiments
 * it recorded as viewed for that token. After each test Koin is stopped and Adapty reset.
 */
package app.experiments

import pear.artificialintelligence.BackendServerRule
import org.junit.ClassRule
import analytics.Analytics
import app.onboarding.GetOnboardingStartScreenUseCase
import app.onboarding2.OnboardingEnabledChecker
import app.paywall2.SessionManager
import app.quiz.SelectionType
import com.adapty.Adapty
import domain.Variant
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import pear.artificialintelligence.awaitIdentified
import repository.ExperimentRepository

/** The features list read as experiments, the onboarding-enabled check and the create-AI config, in the started app. */
@RunWith(RobolectricTestRunner::class)
class FeaturesExperimentsTest {
    /**
     * A getter, so each access reads the current global Koin rather than one captured when the
     * test object was built.
     */
    private val koin get() = GlobalContext.get()

    @After
    fun stop() {
        stopKoin()
        Adapty.resetForTest()
    }

    @Test
    fun theStartScreenIsTheUsersVariationAndItsExposureIsMarked() = runBlocking {
        // The !! fails the test if identification stored no token.
        val token = awaitIdentified().authToken!!
        val screen = koin.get<GetOnboardingStartScreenUseCase>().fetchOnboardingStartScreen().getOrThrow()

        // single() fails unless the server recorded exactly one viewed experiment, and variant is
        // the one assigned to this user.
        val (experiment, variant) = server.viewedExperimentsOf(token).single()
        assertEquals("start-screen", experiment)
        // The screen ID is built as "start-" plus the variant, so variant "a" gives "start-a".
        assertEquals("start-$variant", screen.id)
    }

    @Test
    fun featuresWithoutAnExperimentGiveTheirValueAndMarkNothing() = runBlocking {
        val token = awaitIdentified().authToken!!
        val repository = koin.get<ExperimentRepository>()

        // These three use cases return their feature's value (true, 2000 and 0) without marking
        // any exposure.
        assertEquals(true, CheckExperimentViewed(repository).checkExperimentViewed().getOrThrow())
        assertEquals(2000, MarkExperimentSeen(repository).markExperimentSeen().getOrThrow())
        assertEquals(0, MarkExperimentViewed(repository).markExperimentViewed().getOrThrow())
        // No experiment is recorded as viewed for the token.
        assertEquals(emptySet<Pair<String, String>>(), server.viewedExperimentsOf(token))
    }

    @Test
    fun onboardingIsEnabledAndTheUserJoinsItsAbGroupOnce() = runBlocking {
        awaitIdentified()
        val session = koin.get<SessionManager>()
        val checker = OnboardingEnabledChecker(koin.get<Analytics>(), session, koin.get())

        // The first check stores the user's group under the ab_test key.
        assertEquals(true, checker.isOnboardingEnabled().getOrThrow())
        assertEquals("disable_inboarding_group_onboarding", session.loadAppSettings().abTests["ab_test"])
        // A group that is already stored is not overwritten by a later check.
        session.setAbTests(mapOf("ab_test" to "earlier"))
        checker.isOnboardingEnabled()
        assertEquals("earlier", session.loadAppSettings().abTests["ab_test"])
    }

    @Test
    fun createAiStagesBecomeDomainVariants() = runBlocking {
        awaitIdentified()
        // The config's value is a list of stages, each a list of domain variants.
        val stages = koin.get<ExperimentRepository>().getCreateAiConfig().value

        // The stages are a single-choice selection with two image items, a preparing stage
        // carrying 3000, and a completion stage.
        assertEquals(listOf(
            listOf(Variant.SelectionVariant("age", "Choose Age:", listOf(
                Variant.SelectionVariant.Item("Young (20-30)", "Young (20-30)", "https://cdn.example/create-ai/age1.jpg"),
                Variant.SelectionVariant.Item("Mature (30-40)", "Mature (30-40)", "https://cdn.example/create-ai/age2.jpg"),
            ), SelectionType.SINGLE)),
            listOf(Variant.PreparingVariant("preparing", "Bring your AI partner to life...", 3000)),
            listOf(Variant.CompleteCreatingVariant("complete_creating", "Your AI partner is ready!")),
        ), stages)
    }

    companion object {
        @get:ClassRule
        @JvmStatic
        val backend = BackendServerRule()
        /**
         * Shorthand for the server inside the rule.
         */
        private val server get() = backend.server
    }
}
