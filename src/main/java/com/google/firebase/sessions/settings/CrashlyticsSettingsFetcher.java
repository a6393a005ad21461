/*
 * Declares a Kotlin suspend-style settings fetch that takes header options and reports through
 * success and failure callbacks.
 */
package com.google.firebase.sessions.settings;

import java.util.Map;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

public interface CrashlyticsSettingsFetcher {
    Object doConfigFetch(
            Map headerOptions,
            Function2 onSuccess,
            Function2 onFailure,
            Continuation continuation);
}
