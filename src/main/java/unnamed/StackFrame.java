package unnamed;

/**
 * A suspended frame that knows the frame which called it, or null at the bottom.
 */
public interface StackFrame {
    StackFrame getCallerFrame();
}
