/*
 * Reflective description of something callable. It can be invoked positionally or through a map,
 * and it exposes its name, parameters, return type, type parameters, visibility and modifier
 * flags.
 */
package s9;

import kotlin.reflect.KAnnotatedElement;

import java.util.List;
import java.util.Map;

public interface KCallable extends KAnnotatedElement {

    Object call(Object... args);

    Object callBy(Map<?, ?> map);

    String getName();

    List getParameters();

    KType getReturnType();

    List<KTypeParameter> getTypeParameters();

    KVisibility getVisibility();

    boolean isAbstract();

    boolean isFinal();

    boolean isOpen();

    boolean isSuspend();

}
