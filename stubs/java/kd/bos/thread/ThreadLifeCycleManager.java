/*
 * Stand-in for the host platform (kd.bos): not the platform itself, only what this library calls.
 */
package kd.bos.thread;

import java.util.concurrent.ExecutorService;

/**
 * Platform thread life-cycle handling for pooled tasks: the platform's wrapping has nothing to do here, so the pool
 * is handed back as it is.
 */
public class ThreadLifeCycleManager {

    public static ExecutorService wrapExecutorService(ExecutorService executorService) {
        return executorService;
    }
}
