package s;

/** The data of an enter or exit transition. */
public final class TransitionData {
}
