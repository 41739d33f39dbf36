// Stand-in for the Flutter engine: a node of the semantics tree, known by its id.
package unnamed;

public class SemanticsNode {
    public final int id;

    public SemanticsNode(int id) {
        this.id = id;
    }
}
