/*
 * Declares the session settings a provider reports (enabled flag, restart timeout, sampling rate)
 * and a suspending refresh.
 */
package com.google.firebase.sessions.settings;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.time.Duration;

public interface SettingsProvider {
    Boolean getSessionEnabled();
    Duration getSessionRestartTimeout();
    Double getSamplingRate();
    abstract class DefaultImpls {
        /**
         * The default body ignores the provider and returns Unit straight away.
         */
        public static Object updateSettings(SettingsProvider provider, Continuation continuation) {
            return Unit.INSTANCE;
        }
    }

    /**
     * A suspending refresh whose result goes through the Continuation.
     */
    Object updateSettings(Continuation continuation);
}
