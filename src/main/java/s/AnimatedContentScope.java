package s;

/** Scope of animated content: an animated-visibility scope. */
public interface AnimatedContentScope extends AnimatedVisibilityScope {
}
