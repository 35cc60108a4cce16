package libraries.sqlite.entities;

/**
 * Stand-in for the maker's private SQLite library (libraries.sqlite), written from how the app calls it.
 * Edit mode of an object; the values match app.api.EditMode and app.api.EditAction.
 */
public enum EnumEditMode {
    NONE(0), INSERT(1), UPDATE(2), DELETE(3);

    private final int value;

    EnumEditMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /** Unknown values give NONE. */
    public static EnumEditMode getEditMode(int value) {
        for (EnumEditMode mode : values()) {
            if (mode.value == value) {
                return mode;
            }
        }
        return NONE;
    }
}
