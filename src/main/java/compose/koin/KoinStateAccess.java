package compose.koin;

import V.z1_2;

import kotlin.jvm.functions.Function0;

public abstract class KoinStateAccess {

    /**
     * Reads the current value of the state holder as a function each time it is called.
     */
    private static final Function0 readFunction(final z1_2 $this$readFunction) {
        return (Function0) $this$readFunction.getValue();
    }

    public static final Function0 unwrapFunction(final z1_2 access$readFunction) {
      return readFunction(access$readFunction);
    }
}
