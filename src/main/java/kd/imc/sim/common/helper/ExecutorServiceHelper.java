/*
 * Builds a new thread pool on each call, sized from the processor count, and returns it wrapped by
 * ThreadLifeCycleManager rather than as the raw executor.
 */
package kd.imc.sim.common.helper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import kd.bos.thread.ThreadLifeCycleManager;

public class ExecutorServiceHelper {

    public static final int cpuNum = Runtime.getRuntime().availableProcessors();
    
    public static ExecutorService newFixedExcecutorService(){
        int corePoolSize = cpuNum;
        // The maximum is twice the core size, e.g. 8 processors give 8 core and 16 maximum
        // threads; idle threads above the core size end after 50 ms.
        int maxPoolSize = cpuNum << 1;
        long keepAliveTime = 50;
        ThreadPoolExecutor poolExecutor = new ThreadPoolExecutor(corePoolSize,
                maxPoolSize,
                keepAliveTime, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<>());
        return ThreadLifeCycleManager.wrapExecutorService(poolExecutor);
    }
    
}
