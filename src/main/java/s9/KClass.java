/*
 * Reflective class handle that is also a classifier and a declaration container, and that can test
 * whether an object is an instance.
 */
package s9;

import kotlin.reflect.KAnnotatedElement;
import kotlin.reflect.KClassifier;
import kotlin.reflect.KDeclarationContainer;

public interface KClass extends KDeclarationContainer, KAnnotatedElement, KClassifier {
    String a();

    String d();

    @Override
    int hashCode();

    boolean isInstance(Object var1);
}
