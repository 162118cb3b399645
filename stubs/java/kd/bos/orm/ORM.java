/*
 * Stand-in for the host platform (kd.bos): not the platform itself, only what this library calls.
 */
package kd.bos.orm;

import java.util.Iterator;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

/**
 * Data-set queries over the in-memory store.
 */
public class ORM {

    public static ORM create() {
        return new ORM();
    }

    /**
     * The algoKey and orderBys arguments are ignored, so rows come back in store order, unlike the
     * platform, which sorts by orderBys.
     */
    public DataSet queryDataSet(String algoKey, String entityName, String selectFields, QFilter[] filters, String orderBys) {
        Iterator<DynamicObject> rows = MemoryStore.query(entityName, selectFields, filters, -1).iterator();
        return new DataSet() {
            public boolean hasNext() {
                return rows.hasNext();
            }

            public Row next() {
                DynamicObject row = rows.next();
                return new Row() {
                    public Object get(String field) {
                        return row.get(field);
                    }

                    public String getString(String field) {
                        return row.getString(field);
                    }

                    public Long getLong(String field) {
                        return row.getLong(field);
                    }
                };
            }

            public void close() {
            }
        };
    }
}
