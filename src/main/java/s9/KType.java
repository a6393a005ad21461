package s9;

import java.util.List;

/**
 * Type as seen by reflection, including nullability and type arguments.
 */
public interface KType extends KAnnotated {
    boolean isMarkedNullable();

    List getArguments();

    KClassifier getClassifier();
}
