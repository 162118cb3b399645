/*
 * Checks that the fixed executor from ExecutorServiceHelper runs a submitted task on one of its
 * own worker threads, and tells this from the thread's name.
 */
package kd.imc.sim.common.helper;

import static org.junit.Assert.assertEquals;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class ExecutorServiceHelperTest {

    @Test
    public void aTaskRunsOnThePool() throws Exception {
        ExecutorService pool = ExecutorServiceHelper.newFixedExcecutorService();
        try {
            // The task returns the name of the thread it runs on, and get waits at most ten
            // seconds for it. Threads from the JDK's default thread factory are named
            // "pool-N-thread-M". Shutting down in finally releases the workers even when the
            // assertion fails.
            String worker = pool.submit(() -> Thread.currentThread().getName()).get(10, TimeUnit.SECONDS);
            assertEquals(true, worker.startsWith("pool-"));
        } finally {
            pool.shutdown();
        }
    }
}
