/*
 * A generic type parameter, described by its name and its declared variance.
 */
package s9;

import kotlin.reflect.KClassifier;

public interface KTypeParameter extends KClassifier {

    KVariance getVariance();

    String getName();
}
