/*
 * Its single constant, Order, carries the number 1, which getValue returns.
 */
package sync;

/**
 * Kind of object an event-sourcing record carries; the value is stored as the record version.
 */
public enum SyncObjectType {
    Order(1);

    private final int value;

    SyncObjectType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
