package app.events;

/** Listens to a {@link PrefsStore}. */
public interface PrefsListener {
}
