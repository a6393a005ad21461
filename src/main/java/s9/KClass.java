package s9;

/**
 * Class reference; hashCode is redeclared so implementations keep it consistent with equality.
 */
public interface KClass extends KDeclarationContainer, KAnnotated, KClassifier {
    String a();

    String d();

    @Override
    int hashCode();

    boolean isInstance(Object var1);
}
