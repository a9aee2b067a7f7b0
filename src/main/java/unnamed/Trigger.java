package unnamed;

/**
 * Object that only holds an id; update/lateUpdate are no-ops.
 */
public final class Trigger extends Base {
    public Trigger(int id) {
        this.id = id;
    }

    public final void update() {
    }

    public final void lateUpdate() {
    }
}
