/*
 * Stand-in for the host platform (kd.bos): not the platform itself, only what this library calls.
 */
package kd.bos.dataentity.metadata.dynamicobject;

import java.math.BigDecimal;

/**
 * One field of an entity type: its name, its kind (text, decimal, integer, long, boolean, date, ref, entry), the
 * entity a ref points to and the row type of an entry.
 */
public class DynamicProperty {

    private final String name;
    private final String kind;
    private final String refEntity;
    private final DynamicObjectType entryType;

    public DynamicProperty(String name, String kind, String refEntity, DynamicObjectType entryType) {
        this.name = name;
        this.kind = kind;
        this.refEntity = refEntity;
        this.entryType = entryType;
    }

    public String getName() {
        return name;
    }

    public String getKind() {
        return kind;
    }

    public String getRefEntity() {
        return refEntity;
    }

    public DynamicObjectType getEntryType() {
        return entryType;
    }

    public boolean isRef() {
        return "ref".equals(kind);
    }

    public boolean isEntry() {
        return "entry".equals(kind);
    }

    /** The value a new object holds. */
    public Object defaultValue() {
        switch (kind) {
            case "text":
                return "";
            case "decimal":
                return BigDecimal.ZERO;
            case "integer":
                return 0;
            case "long":
                return 0L;
            case "boolean":
                return Boolean.FALSE;
            default:
                return null;
        }
    }
}
