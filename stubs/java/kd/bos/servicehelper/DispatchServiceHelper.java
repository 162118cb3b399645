/*
 * Stand-in for the host platform (kd.bos): not the platform itself, only what this library calls.
 */
package kd.bos.servicehelper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

import kd.bos.exception.KDBizException;

/**
 * Calls to the services of other applications. A service is registered under "cloud.app.service.method"; an app
 * that is not deployed here throws, as the platform does.
 */
public class DispatchServiceHelper {

    private static final Map<String, Function<Object[], Object>> SERVICES = new ConcurrentHashMap<>();

    public static void register(String cloudId, String appId, String serviceName, String methodName,
                                Function<Object[], Object> service) {
        SERVICES.put(String.join(".", cloudId, appId, serviceName, methodName), service);
    }

    public static void clear() {
        SERVICES.clear();
    }

    public static Object invokeBizService(String cloudId, String appId, String serviceName, String methodName,
                                          Object... params) {
        Function<Object[], Object> service = SERVICES.get(String.join(".", cloudId, appId, serviceName, methodName));
        if (service == null) {
            throw new KDBizException("app " + cloudId + "." + appId + " is not deployed: " + serviceName + "." + methodName);
        }
        return service.apply(params);
    }
}
