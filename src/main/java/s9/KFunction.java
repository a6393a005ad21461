/*
 * A callable that is also a Kotlin Function; it redeclares isSuspend.
 */
package s9;

public interface KFunction extends KCallable, kotlin.Function {
    @Override
    boolean isSuspend();
}
