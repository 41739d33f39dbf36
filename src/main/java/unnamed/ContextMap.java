package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A coroutine context: a set of elements, each found by its key. An element is itself a context
 * holding only itself; plus joins two contexts, the right side winning on equal keys.
 */
public class ContextMap {
    public final Object key;
    private final ContextMap[] elements;

    /**
     * Makes an element under key; a null key makes an empty context.
     */
    protected ContextMap(Object key) {
        this.key = key;
        this.elements = key == null ? new ContextMap[0] : new ContextMap[]{this};
    }

    private ContextMap(List<ContextMap> parts) {
        this.key = null;
        this.elements = parts.toArray(new ContextMap[0]);
    }

    public ContextMap get(Object key) {
        for (ContextMap element : elements) {
            if (element.key == key) {
                return element;
            }
        }
        return null;
    }

    /**
     * Feeds the elements to operation in order, starting from initial.
     */
    public Object fold(Object initial, BinaryFunction operation) {
        Object accumulated = initial;
        for (ContextMap element : elements) {
            accumulated = operation.invoke(accumulated, element);
        }
        return accumulated;
    }

    public ContextMap plus(ContextMap context) {
        if (context.elements.length == 0) {
            return this;
        }
        List<ContextMap> parts = new ArrayList<>();
        for (ContextMap element : elements) {
            if (context.get(element.key) == null) {
                parts.add(element);
            }
        }
        Collections.addAll(parts, context.elements);
        return parts.size() == 1 ? parts.get(0) : new ContextMap(parts);
    }
}
