/*
 * Reads a State's current value and casts it to Function0; a value of any other type throws
 * ClassCastException.
 */
package compose.koin;

import androidx.compose.runtime.State;

import kotlin.jvm.functions.Function0;

public abstract class KoinStateAccess {

    private static final Function0 readFunction(final State state) {
        return (Function0) state.getValue();
    }

    public static final Function0 unwrapFunction(final State state) {
      return readFunction(state);
    }
}
