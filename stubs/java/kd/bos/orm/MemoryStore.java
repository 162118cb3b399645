/*
 * Stand-in for the host platform (kd.bos): not the platform itself, only what this library calls.
 */
package kd.bos.orm;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.orm.query.QFilter;

/**
 * The platform's database, in memory: one table per entity, kept as copies. Save assigns ids (entry rows too),
 * load and query return copies, writes inside a transaction can be undone.
 */
public class MemoryStore {

    private static final Map<String, Map<Long, DynamicObject>> TABLES = new LinkedHashMap<>();
    private static final AtomicLong IDS = new AtomicLong(100000L);
    private static final List<Object[]> LINKS = new ArrayList<>();
    private static final ThreadLocal<Deque<List<Object[]>>> JOURNALS = ThreadLocal.withInitial(ArrayDeque::new);

    /** Empties every table. */
    public static synchronized void clear() {
        TABLES.clear();
        LINKS.clear();
    }

    /** Keeps the link of a target bill made from a source bill. */
    public static synchronized void link(String sourceEntity, long sourceId, String targetEntity, long targetId) {
        LINKS.add(new Object[]{sourceEntity, sourceId, targetEntity, targetId});
    }

    /** The bill links: source entity, source id, target entity, target id. */
    public static synchronized List<Object[]> links() {
        return new ArrayList<>(LINKS);
    }

    public static long nextId() {
        return IDS.incrementAndGet();
    }

    /** Objects of an entity that meet the filters, ordered, at most top (all when top is negative); copies with the selected fields. */
    public static synchronized DynamicObject[] load(String entity, String fields, QFilter[] filters, String orderBy,
                                                    int top) {
        DynamicObjectType type = selectType(entity, fields);
        List<DynamicObject> rows = select(entity, filters, orderBy, top);
        DynamicObject[] result = new DynamicObject[rows.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = copy(rows.get(i), type);
        }
        return result;
    }

    /** Flat rows with the selected names ({@code orgid.number}); a ref selected alone gives its id; entry fields give a row per entry row. */
    public static synchronized DynamicObjectCollection query(String entity, String fields, QFilter[] filters, int top) {
        MainEntityType full = EntityMetadataCache.getDataEntityType(entity);
        MainEntityType rowType = new MainEntityType(entity);
        List<String> names = names(fields);
        String entry = null;
        for (String name : names) {
            String head = name.split("\\.")[0];
            DynamicProperty property = property(full, head);
            if (property.isEntry()) {
                entry = head;
            }
            rowType.addProperty(new DynamicProperty(name, leafKind(full, name), null, null));
        }
        DynamicObjectCollection result = new DynamicObjectCollection(rowType);
        for (DynamicObject stored : select(entity, filters, null, top)) {
            List<DynamicObject> entryRows = entry == null ? null : stored.getDynamicObjectCollection(entry);
            int count = entryRows == null || entryRows.isEmpty() ? 1 : entryRows.size();
            for (int i = 0; i < count; i++) {
                DynamicObject row = new DynamicObject(rowType);
                row.set("id", stored.getPkValue());
                for (String name : names) {
                    List<Object> values;
                    if (entry != null && name.startsWith(entry + ".")) {
                        values = entryRows.isEmpty() ? Collections.emptyList()
                                : pathValues(entryRows.get(i), name.substring(entry.length() + 1));
                    } else {
                        values = pathValues(stored, name);
                    }
                    row.set(name, values.isEmpty() ? null : values.get(0));
                }
                result.add(row);
            }
        }
        return result;
    }

    /** Saves objects: new ones (id 0) get ids, others write over the stored row only the fields written on them. */
    public static synchronized void save(DynamicObject... objects) {
        for (DynamicObject object : objects) {
            String entity = object.getDataEntityType().getName();
            MainEntityType full = EntityMetadataCache.getDataEntityType(entity);
            Map<Long, DynamicObject> table = TABLES.computeIfAbsent(entity, k -> new LinkedHashMap<>());
            long id = ((Number) object.getPkValue()).longValue();
            if (id == 0L) {
                id = nextId();
                object.set("id", id);
            }
            DynamicObject previous = table.get(id);
            // A write goes into the shared table at once and is only journaled for undo, so other
            // threads see it before the transaction ends; a database under the usual
            // read-committed isolation hides uncommitted writes from other connections.
            journal(entity, id, previous);
            table.put(id, stored(object, full, previous));
        }
    }

    /** Deletes the objects that meet the filters and gives how many. */
    public static synchronized int delete(String entity, QFilter[] filters) {
        Map<Long, DynamicObject> table = TABLES.get(entity);
        int count = 0;
        if (table != null) {
            for (Iterator<Map.Entry<Long, DynamicObject>> it = table.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry<Long, DynamicObject> row = it.next();
                if (meets(row.getValue(), filters)) {
                    journal(entity, row.getKey(), row.getValue());
                    it.remove();
                    count++;
                }
            }
        }
        return count;
    }

    /** The stored object a ref points to, as a copy; an id with no stored object gives an object holding only the id. */
    public static synchronized DynamicObject resolveRef(String entity, Object id) {
        Map<Long, DynamicObject> table = TABLES.get(entity);
        DynamicObject stored = table == null ? null : table.get(Long.valueOf(String.valueOf(id)));
        MainEntityType type = EntityMetadataCache.find(entity);
        if (stored != null) {
            return copy(stored, type);
        }
        DynamicObject bare = new DynamicObject(type == null ? new MainEntityType(entity) : type);
        bare.set("id", id);
        return bare;
    }

    /** The values a dotted path reaches from an object: through refs to the stored object, through entries to every row. */
    public static List<Object> pathValues(DynamicObject row, String path) {
        DynamicObjectType type = row.getDataEntityType();
        if (type.getProperty(path) != null) {
            return Collections.singletonList(row.getRaw(path));
        }
        int dot = path.indexOf('.');
        DynamicProperty head = property(type, dot < 0 ? path : path.substring(0, dot));
        String rest = path.substring(dot + 1);
        List<Object> values = new ArrayList<>();
        if (head.isEntry()) {
            for (DynamicObject entryRow : row.getDynamicObjectCollection(head.getName())) {
                values.addAll(pathValues(entryRow, rest));
            }
        } else {
            Object ref = row.getRaw(head.getName());
            if (ref == null) {
                values.add(null);
            } else {
                DynamicObject target = ref instanceof DynamicObject ? (DynamicObject) ref
                        : resolveRef(head.getRefEntity(), ref);
                values.addAll(target.getDataEntityType().getProperty(rest.split("\\.")[0]) == null
                        ? Collections.singletonList(null) : pathValues(target, rest));
            }
        }
        return values;
    }

    /** Opens a transaction on this thread. */
    public static void begin() {
        JOURNALS.get().push(new ArrayList<>());
    }

    /** Ends the innermost transaction of this thread, undoing its writes when asked. */
    public static synchronized void end(boolean rollback) {
        List<Object[]> journal = JOURNALS.get().pop();
        if (!rollback) {
            if (!JOURNALS.get().isEmpty()) {
                JOURNALS.get().peek().addAll(journal);
            }
            return;
        }
        for (int i = journal.size() - 1; i >= 0; i--) {
            Object[] write = journal.get(i);
            Map<Long, DynamicObject> table = TABLES.computeIfAbsent((String) write[0], k -> new LinkedHashMap<>());
            if (write[2] == null) {
                table.remove((Long) write[1]);
            } else {
                table.put((Long) write[1], (DynamicObject) write[2]);
            }
        }
    }

    private static void journal(String entity, long id, DynamicObject previous) {
        if (!JOURNALS.get().isEmpty()) {
            JOURNALS.get().peek().add(new Object[]{entity, id, previous});
        }
    }

    private static List<DynamicObject> select(String entity, QFilter[] filters, String orderBy, int top) {
        EntityMetadataCache.getDataEntityType(entity);
        List<DynamicObject> rows = new ArrayList<>();
        Map<Long, DynamicObject> table = TABLES.get(entity);
        if (table != null) {
            for (DynamicObject stored : table.values()) {
                if (meets(stored, filters)) {
                    rows.add(stored);
                }
            }
        }
        if (orderBy != null && !orderBy.trim().isEmpty()) {
            Comparator<DynamicObject> order = null;
            for (String part : orderBy.split(",")) {
                String[] words = part.trim().split("\\s+");
                Comparator<DynamicObject> next = (a, b) -> QFilter.compare(first(a, words[0]), first(b, words[0]));
                next = words.length > 1 && "desc".equalsIgnoreCase(words[1]) ? next.reversed() : next;
                order = order == null ? next : order.thenComparing(next);
            }
            rows.sort(order);
        }
        return top >= 0 && rows.size() > top ? rows.subList(0, top) : rows;
    }

    private static Object first(DynamicObject row, String path) {
        List<Object> values = pathValues(row, path);
        return values.isEmpty() ? null : values.get(0);
    }

    private static boolean meets(DynamicObject stored, QFilter[] filters) {
        if (filters != null) {
            for (QFilter filter : filters) {
                if (filter != null && !filter.test(stored)) {
                    return false;
                }
            }
        }
        return true;
    }

    /** The type of a load with a select list: id and the fields named (a dotted name brings its first part). */
    private static DynamicObjectType selectType(String entity, String fields) {
        MainEntityType full = EntityMetadataCache.getDataEntityType(entity);
        List<String> names = names(fields);
        if (names.isEmpty() || names.contains("*")) {
            return full;
        }
        MainEntityType type = new MainEntityType(entity);
        for (String name : names) {
            String head = name.split("\\.")[0];
            if (full.getProperty(head) == null) {
                // an entry field selected by its bare name brings its entry
                for (DynamicProperty entry : full.getProperties()) {
                    if (entry.isEntry() && entry.getEntryType().getProperty(head) != null) {
                        head = entry.getName();
                    }
                }
            }
            type.addProperty(property(full, head));
        }
        return type;
    }

    private static List<String> names(String fields) {
        List<String> names = new ArrayList<>();
        if (fields != null) {
            for (String name : fields.split(",")) {
                if (!name.trim().isEmpty()) {
                    names.add(name.trim());
                }
            }
        }
        return names;
    }

    private static String leafKind(DynamicObjectType type, String path) {
        int dot = path.indexOf('.');
        DynamicProperty property = property(type, dot < 0 ? path : path.substring(0, dot));
        if (dot < 0) {
            return property.isRef() ? "long" : property.getKind();
        }
        DynamicObjectType next = property.isEntry() ? property.getEntryType()
                : EntityMetadataCache.find(property.getRefEntity());
        if (next == null) {
            return "text";
        }
        return leafKind(next, path.substring(dot + 1));
    }

    private static DynamicProperty property(DynamicObjectType type, String name) {
        DynamicProperty property = type.getProperty(name);
        if (property == null) {
            throw new IllegalArgumentException("entity " + type.getName() + " has no field " + name);
        }
        return property;
    }

    /** The row to store for an object: a new one whole, else its previous row with the fields written on the object. */
    private static DynamicObject stored(DynamicObject object, DynamicObjectType type, DynamicObject previous) {
        DynamicObject stored = previous == null ? new DynamicObject(type) : copy(previous, type);
        for (DynamicProperty property : object.getDataEntityType().getProperties()) {
            if (stored.containsProperty(property.getName()) && (previous == null || object.isWritten(property.getName()))) {
                stored.set(property.getName(), storedValue(object, property, previous));
            }
        }
        return stored;
    }

    private static Object storedValue(DynamicObject object, DynamicProperty property, DynamicObject previous) {
        Object value = object.getRaw(property.getName());
        if (property.isRef()) {
            return value instanceof DynamicObject ? ((DynamicObject) value).getPkValue() : value;
        }
        if (!property.isEntry()) {
            return value instanceof Date ? new Date(((Date) value).getTime()) : value;
        }
        DynamicObjectCollection rows = (DynamicObjectCollection) value;
        DynamicObjectCollection copies = new DynamicObjectCollection(property.getEntryType());
        Map<Object, DynamicObject> previousRows = new HashMap<>();
        if (previous != null) {
            for (DynamicObject row : previous.getDynamicObjectCollection(property.getName())) {
                previousRows.put(row.getPkValue(), row);
            }
        }
        for (int i = 0; i < rows.size(); i++) {
            DynamicObject row = rows.get(i);
            if (((Number) row.getPkValue()).longValue() == 0L) {
                row.set("id", nextId());
            }
            if (row.containsProperty("seq") && row.getInt("seq") == 0) {
                row.set("seq", i + 1);
            }
            copies.add(stored(row, property.getEntryType(), previousRows.get(row.getPkValue())));
        }
        return copies;
    }

    /** A deep copy of an object with the fields of the given type. */
    public static DynamicObject copy(DynamicObject stored, DynamicObjectType type) {
        DynamicObject copy = new DynamicObject(type);
        for (DynamicProperty property : type.getProperties()) {
            Object value = stored.getRaw(property.getName());
            if (property.isEntry()) {
                DynamicObjectCollection rows = new DynamicObjectCollection(property.getEntryType());
                for (DynamicObject row : (DynamicObjectCollection) value) {
                    rows.add(copy(row, property.getEntryType()));
                }
                value = rows;
            }
            copy.set(property.getName(), value);
        }
        copy.markLoaded();
        return copy;
    }
}
