/*
 * Stand-in for the host platform (kd.bos): not the platform itself, only what this library calls.
 */
package kd.bos.dataentity.entity;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.orm.MemoryStore;

/**
 * A data object: values by field name for one entity (or entry) type. A new object holds the defaults of its
 * fields; a name that the type does not hold throws. A ref holds a data object or an id, and reading it gives the
 * stored object.
 */
public class DynamicObject extends DataEntityBase {

    private final DynamicObjectType type;
    private final Map<String, Object> values = new HashMap<>();
    /** Names set since the object was made or read from the store: saving it over a stored row writes only these. */
    private final java.util.Set<String> assigned = new java.util.HashSet<>();
    private boolean loaded;

    public DynamicObject(DynamicObjectType type) {
        this.type = type;
        for (DynamicProperty property : type.getProperties()) {
            values.put(property.getName(), property.isEntry()
                    ? new DynamicObjectCollection(property.getEntryType()) : property.defaultValue());
        }
        values.put("id", 0L);
    }

    public DynamicObjectType getDataEntityType() {
        return type;
    }

    public DynamicObjectType getDynamicObjectType() {
        return type;
    }

    @Override
    public Object getPkValue() {
        return values.get("id");
    }

    public boolean containsProperty(String name) {
        return type.getProperty(name) != null;
    }

    public Object get(String name) {
        DynamicProperty property = type.getProperty(name);
        if (property == null) {
            return getThroughRef(name);
        }
        Object value = values.get(name);
        if (property.isRef() && value != null && !(value instanceof DynamicObject)) {
            value = MemoryStore.resolveRef(property.getRefEntity(), value);
            values.put(name, value);
        }
        return value;
    }

    public void set(String name, Object value) {
        values.put(name, convert(property(name), value));
        assigned.add(name);
    }

    /**
     * Whether saving this object over a stored row writes the field: one set since it was made or read; an entry of
     * an object read from the store, or one that holds rows (its rows read from the store write their own set fields).
     */
    public boolean isWritten(String name) {
        return assigned.contains(name) || type.getProperty(name).isEntry()
                && (loaded || !((DynamicObjectCollection) values.get(name)).isEmpty());
    }

    /** Marks the object as read from the store: saving it writes only the fields set from now on. */
    public void markLoaded() {
        assigned.clear();
        loaded = true;
    }

    public void beginResetDirtyFlag() {
    }

    public void endResetDirtyFlag() {
    }

    /** The value as held, a ref's id not resolved. */
    public Object getRaw(String name) {
        DynamicProperty property = type.getProperty(name);
        return property == null ? getThroughRef(name) : values.get(name);
    }

    public String getString(String name) {
        Object value = getRaw(name);
        if (value == null || value instanceof String) {
            return (String) value;
        }
        if (value instanceof BigDecimal) {
            return ((BigDecimal) value).toPlainString();
        }
        if (value instanceof DynamicObject) {
            return String.valueOf(((DynamicObject) value).getPkValue());
        }
        if (value instanceof Date) {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format((Date) value);
        }
        return String.valueOf(value);
    }

    public BigDecimal getBigDecimal(String name) {
        return toDecimal(getRaw(name));
    }

    public long getLong(String name) {
        return toDecimal(idOf(getRaw(name))).longValue();
    }

    public int getInt(String name) {
        return toDecimal(idOf(getRaw(name))).intValue();
    }

    public boolean getBoolean(String name) {
        return toBoolean(getRaw(name));
    }

    public Date getDate(String name) {
        return (Date) getRaw(name);
    }

    public DynamicObject getDynamicObject(String name) {
        return (DynamicObject) get(name);
    }

    public DynamicObjectCollection getDynamicObjectCollection(String name) {
        return (DynamicObjectCollection) get(name);
    }

    @Override
    public String toString() {
        return type.getName() + values;
    }

    private DynamicProperty property(String name) {
        DynamicProperty property = type.getProperty(name);
        if (property == null) {
            throw new IllegalArgumentException("entity " + type.getName() + " has no field " + name);
        }
        return property;
    }

    private Object getThroughRef(String name) {
        int dot = name.indexOf('.');
        DynamicProperty head = dot > 0 ? type.getProperty(name.substring(0, dot)) : null;
        if (head == null || !head.isRef()) {
            property(name);
        }
        DynamicObject ref = getDynamicObject(name.substring(0, dot));
        return ref == null ? null : ref.getRaw(name.substring(dot + 1));
    }

    private static Object idOf(Object value) {
        return value instanceof DynamicObject ? ((DynamicObject) value).getPkValue() : value;
    }

    private static Object convert(DynamicProperty property, Object value) {
        switch (property.getKind()) {
            case "text":
                return value == null || value instanceof String ? value
                        : value instanceof BigDecimal ? ((BigDecimal) value).toPlainString() : String.valueOf(value);
            case "decimal":
                return toDecimal(value);
            case "integer":
                return toDecimal(value).intValue();
            case "long":
                return toDecimal(idOf(value)).longValue();
            case "boolean":
                return toBoolean(value);
            case "date":
                return toDate(value);
            case "ref":
                if (value == null || value instanceof DynamicObject) {
                    return value;
                }
                String id = String.valueOf(value).trim();
                return id.isEmpty() || "0".equals(id) ? null : Long.valueOf(id);
            default:
                if (!(value instanceof DynamicObjectCollection)) {
                    throw new IllegalArgumentException("entry " + property.getName() + " takes a collection");
                }
                return value;
        }
    }

    private static BigDecimal toDecimal(Object value) {
        if (value == null) {
            return BigDecimal.ZERO;
        }
        if (value instanceof BigDecimal) {
            return (BigDecimal) value;
        }
        if (value instanceof Boolean) {
            return (Boolean) value ? BigDecimal.ONE : BigDecimal.ZERO;
        }
        String text = String.valueOf(value).trim();
        return text.isEmpty() ? BigDecimal.ZERO : new BigDecimal(text);
    }

    private static boolean toBoolean(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            return ((Number) value).intValue() != 0;
        }
        return value != null && ("1".equals(value) || "true".equalsIgnoreCase(String.valueOf(value)));
    }

    private static Date toDate(Object value) {
        if (value == null || value instanceof Date) {
            return value == null ? null : new Date(((Date) value).getTime());
        }
        String text = String.valueOf(value).trim();
        if (text.isEmpty()) {
            return null;
        }
        try {
            return new SimpleDateFormat(text.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd").parse(text);
        } catch (ParseException e) {
            throw new IllegalArgumentException("not a date: " + text, e);
        }
    }
}
