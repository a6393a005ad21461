package s;

/** Scope of animated content: an animated-visibility scope. */
public interface b_2 extends e_2 {
}
