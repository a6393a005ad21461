package s9;

/**
 * Callable that is also usable as a function value.
 */
public interface KFunction extends KCallable, Z8.i_2 {
    @Override
    boolean isSuspend();
}
