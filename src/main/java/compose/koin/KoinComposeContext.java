/*
 * Supplies the current Koin scope to composable code. Two composition locals are created whose
 * defaults throw UnknownKoinContext, so reading one with no provider above it throws.
 * currentKoinScope reads the scope local once, stores it in the composer's remembered slot and
 * returns the stored value on later calls. When nothing is provided, it logs an info warning and
 * falls back to the root scope of the global Koin from KoinPlatformTools.
 */
package compose.koin;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.CompositionLocalKt;
import androidx.compose.runtime.ProvidableCompositionLocal;
import androidx.compose.runtime.SnapshotStateKt;

import org.koin.compose.error.UnknownKoinContext;
import org.koin.core.Koin;
import org.koin.core.scope.Scope;
import org.koin.mp.KoinPlatformTools;

public abstract class KoinComposeContext {

    private static final ProvidableCompositionLocal koinApplicationLocal = CompositionLocalKt.compositionLocalOf(
            SnapshotStateKt.structuralEqualityPolicy(), KoinComposeContext::defaultKoinApplication);
    private static final ProvidableCompositionLocal koinScopeLocal;

    /**
     * These default factories never return; each rethrows UnknownKoinContext unchecked through
     * rethrow.
     */
    private static final Koin defaultKoinApplication() {
        try {
            throw new UnknownKoinContext();
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    private static final Scope defaultKoinScope() {
        try {
            throw new UnknownKoinContext();
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    static {
        koinScopeLocal = CompositionLocalKt.compositionLocalOf(
                SnapshotStateKt.structuralEqualityPolicy(), KoinComposeContext::defaultKoinScope);
    }

    public static final Scope currentKoinScope(Composer $composer, int $changed) {
        // Both start calls are matched by end calls below, with the inner one ended first;
        // changing that order would unbalance the composer's groups.
        $composer.startReplaceableGroup(1668867238);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(1668867238, $changed, -1, "org.koin.compose.currentKoinScope (KoinApplication.kt:79)");
        }

        $composer.startReplaceableGroup(-899075222);
        Object remembered = $composer.rememberedValue();
        // Only an empty slot triggers the lookup, so the warning is logged at most once per
        // remembered slot.
        if (remembered ==
                Composer.Companion.getEmpty()) {
            try {
                // Makes the checked exception catchable below.
                if (false) {
                    throw (UnknownKoinContext) null;
                }
                remembered = (Scope)$composer.consume(koinScopeLocal);
            } catch (UnknownKoinContext e) {
                // getGlobalKoinApplication is called twice here, and each call reads the default
                // context of KoinPlatformTools again.
                logMissingContextWarning(getGlobalKoinApplication());
                remembered = getGlobalKoinApplication().getScopeRegistry().getRootScope();
            }

            // Stores either the provided scope or the root scope, so later passes skip both the
            // lookup and the warning.
            $composer.updateRememberedValue(remembered);
        }

        Scope koinScope = (Scope) remembered;
        $composer.endReplaceableGroup();
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }

        $composer.endReplaceableGroup();
        return koinScope;
    }

    private static final Koin getGlobalKoinApplication() {
        return KoinPlatformTools.INSTANCE.defaultContext().get();
    }

    private static final void logMissingContextWarning(final Koin globalKoinApplication) {
        globalKoinApplication.getLogger().info("[Warning] - No Compose Koin context setup, taking default. Use KoinContext(), KoinAndroidContext() or KoinApplication() function to setup or create Koin context and avoid such message.");
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        throw (T) th;
    }
}
