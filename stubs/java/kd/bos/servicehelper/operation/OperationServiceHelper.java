/*
 * Stand-in for the host platform (kd.bos): not the platform itself, only what this library calls.
 */
package kd.bos.servicehelper.operation;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.OperateOption;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.orm.MemoryStore;
import kd.bos.orm.query.QFilter;

/**
 * Operations on data objects. Keys containing "save" save, "delete" deletes; the plug-ins of other keys live in modules
 * outside this library, so here they succeed without changing data. Every call is recorded.
 */
public class OperationServiceHelper {

    /** Calls made, as "opKey:entity". */
    public static final List<String> CALLS = new ArrayList<>();
    /** A check that may refuse an operation (opKey, entity → message, null to let it run); null for none. */
    public static BiFunction<String, String, String> refusal;

    public static OperationResult executeOperate(String operationKey, String entityNumber, DynamicObject[] dataEntities,
                                                 OperateOption option) {
        OperationResult result = refused(operationKey, entityNumber);
        if (result.isSuccess() && operationKey.contains("save")) {
            MemoryStore.save(dataEntities);
        }
        return record(result, operationKey, entityNumber);
    }

    public static OperationResult executeOperate(String operationKey, String entityNumber, Object[] pks,
                                                 OperateOption option) {
        OperationResult result = refused(operationKey, entityNumber);
        if (result.isSuccess() && "delete".equals(operationKey)) {
            MemoryStore.delete(entityNumber, new QFilter("id", "in", pks).toArray());
        }
        return record(result, operationKey, entityNumber);
    }

    private static OperationResult refused(String operationKey, String entityNumber) {
        OperationResult result = new OperationResult();
        String message = refusal == null ? null : refusal.apply(operationKey, entityNumber);
        if (message != null) {
            result.setSuccess(false);
            result.setMessage(message);
        }
        return result;
    }

    private static OperationResult record(OperationResult result, String operationKey, String entityNumber) {
        synchronized (CALLS) {
            CALLS.add(operationKey + ":" + entityNumber);
        }
        return result;
    }
}
