package compose.koin;

import Na.b_2;

import V.I0_2;
import V.m_2;
import V.p_2;
import V.x_2;

public abstract class KoinComposeContext {

    /**
     * Reading either local without a provider throws, so a missing Koin context surfaces as that
     * exception.
     */
    private static final I0_2 koinApplicationLocal = x_2.d(null,
            KoinComposeContext::defaultKoinApplication, 1, (Object)null);
    private static final I0_2 koinScopeLocal;

    /**
     * Always throws; used only as the default factory for the local.
     */
    private static final va.a_2 defaultKoinApplication() {
        try {
            throw new ua.a_2();
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    private static final Ia.a_2 defaultKoinScope() {
        try {
            throw new ua.a_2();
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    static {
        koinScopeLocal = x_2.d(null, KoinComposeContext::defaultKoinScope, 1, (Object)null);
    }

    /**
     * Remembers the scope on first composition, so later recompositions reuse it without reading
     * the local again.
     */
    public static final Ia.a_2 currentKoinScope(m_2 $composer, int $changed) {
        $composer.f(1668867238);
        if (p_2.H()) {
            p_2.Q(1668867238, $changed, -1, "org.koin.compose.currentKoinScope (KoinApplication.kt:79)");
        }

        $composer.f(-899075222);
        Object remembered = $composer.g();
        // Empty slot marker means nothing is remembered yet for this call site.
        if (remembered ==
                m_2.a.a()) {
            try {
                // Makes the checked exception catchable below.
                if (false) {
                    throw (ua.a_2) null;
                }
                remembered = (Ia.a_2)$composer.m(koinScopeLocal);
            } catch (ua.a_2 e) {
                // With no local provided, logs a warning and falls back to the global
                // application's scope.
                logMissingContextWarning(getGlobalKoinApplication());
                remembered = getGlobalKoinApplication().d().b();
            }

            // Stores the result so the fallback and warning happen once per composition slot.
            $composer.J(remembered);
        }

        Ia.a_2 koinScope = (Ia.a_2) remembered;
        // Ends the group opened by the second marker; the outer one is closed below, matching the
        // two opens.
        $composer.O();
        if (p_2.H()) {
            p_2.P();
        }

        $composer.O();
        return koinScope;
    }

    private static final va.a_2 getGlobalKoinApplication() {
        return b_2.a.a().get();
    }

    private static final void logMissingContextWarning(final va.a_2 globalKoinApplication) {
        globalKoinApplication.c().c("[Warning] - No Compose Koin context setup, taking default. Use KoinContext(), KoinAndroidContext() or KoinApplication() function to setup or create Koin context and avoid such message.");
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        throw (T) th;
    }
}
