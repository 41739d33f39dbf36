/*
 * Reports whether a session is open and what its current SessionState is.
 */
package unnamed;

public interface Session {
    boolean isOpen();
    SessionState currentState();
}
