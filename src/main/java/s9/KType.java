/*
 * A reflective type, described by its classifier, its type arguments and whether it is marked
 * nullable.
 */
package s9;

import kotlin.reflect.KAnnotatedElement;
import kotlin.reflect.KClassifier;

import java.util.List;

public interface KType extends KAnnotatedElement {
    boolean isMarkedNullable();

    List getArguments();

    KClassifier getClassifier();
}
