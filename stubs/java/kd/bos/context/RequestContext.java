/*
 * Stand-in for the host platform (kd.bos): not the platform itself, only what this library calls.
 */
package kd.bos.context;

/**
 * The request's context (tenant, user, trace), bound to the thread; each thread starts with the default one.
 */
public class RequestContext implements Cloneable {

    private static final ThreadLocal<RequestContext> CURRENT = ThreadLocal.withInitial(RequestContext::new);

    private String tenantId = "tenant";
    private String userId = "100001";
    private String userName = "administrator";
    private String traceId = java.util.UUID.randomUUID().toString().replace("-", "");

    public static RequestContext get() {
        return CURRENT.get();
    }

    /** Binds a copy of the given context to this thread and returns it. */
    public static RequestContext copyAndSet(RequestContext context) {
        try {
            RequestContext copy = (RequestContext) context.clone();
            CURRENT.set(copy);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getTenantId() {
        return tenantId;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getTraceId() {
        return traceId;
    }
}
