package unnamed;

/**
 * The provider of the Main dispatcher on Android; finding it tells MainDispatcherLoader that the
 * main looper is to be used.
 */
public final class AndroidMainDispatcherFactory {
}
