package s9;

/**
 * Generic type parameter with a name and a variance.
 */
public interface KTypeParameter extends KClassifier {

    KVariance getVariance();

    String getName();
}
