/*
 * Wraps each lambda singleton once at class load with ComposableLambdaKt.c. Each call uses the
 * same key that the lambda passes to ComposerKt.Q, with false as the second argument. Only lambda1
 * has an instance getter; the others are read from the public static fields.
 */
package paywall3;

import androidx.compose.runtime.internal.ComposableLambdaKt;

import kotlin.jvm.functions.Function2;

public final class SubscriptionsStatusSingletons {

    public static final SubscriptionsStatusSingletons INSTANCE = new SubscriptionsStatusSingletons();

    public static Function2 lambda1 = ComposableLambdaKt.c(-553508657, false, SubscriptionsStatusLambda1.INSTANCE);
    public static Function2 lambda2 = ComposableLambdaKt.c(-831734292, false, SubscriptionsStatusLambda2.INSTANCE);
    public static Function2 lambda3 = ComposableLambdaKt.c(-565277426, false, SubscriptionsStatusLambda3.INSTANCE);
    public static Function2 lambda4 = ComposableLambdaKt.c(844111448, false, SubscriptionsStatusLambda4.INSTANCE);

    public final Function2 getLambda1() {
        return lambda1;
    }
}
