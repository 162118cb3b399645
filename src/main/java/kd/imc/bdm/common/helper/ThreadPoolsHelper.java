/*
 * Holds four shared executors that are created when the class loads, each with its own thread-name
 * prefix and pool size, and all built by newPool. Callers submit work to the matching static
 * field; nothing here shuts the pools down.
 */
package kd.imc.bdm.common.helper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import kd.bos.thread.ThreadLifeCycleManager;

/**
 * 发票云的线程池
 */
public class ThreadPoolsHelper {

    /** 发票同步收票（RIM）入库 */
    public static final ExecutorService invokeRimSaveInvoiceThreadPool = newPool("imc-rim-save-invoice", 2, 8);

    /** 开票后回写源单与回调 */
    public static final ExecutorService issueEndWriteBackThreadPool = newPool("imc-issue-end-writeback", 4, 16);

    /** 开票后的异步任务（交付、上传税控云、抬头与商品设置、对账） */
    public static final ExecutorService issueEndAsyncThreadPool = newPool("imc-issue-end-async", 4, 16);

    /** 数电发票文件下载 */
    public static final ExecutorService checkAllEInvoiceFileThreadPool = newPool("imc-check-alle-invoice-file", 2, 8);

    /**
     * 核心线程数 core，最大线程数 max，队列 10000，队列满时由提交线程执行；线程为守护线程，空闲 60 秒回收
     */
    private static ExecutorService newPool(String name, int core, int max) {
        AtomicInteger index = new AtomicInteger();
        // Threads are numbered per pool, for example imc-issue-end-async-1, imc-issue-end-async-2.
        ThreadFactory factory = runnable -> {
            Thread thread = new Thread(runnable, name + "-" + index.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        };
        // Threads beyond core start only after the 10000-slot queue is full. Once max threads are
        // busy and the queue is full, the submitting thread runs the task itself, which slows it
        // down instead of rejecting the task.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(core, max, 60L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<>(10000), factory, new ThreadPoolExecutor.CallerRunsPolicy());
        // Core threads also end after 60 idle seconds, so an idle pool shrinks to zero threads.
        executor.allowCoreThreadTimeOut(true);
        // The executor is returned wrapped by the platform's thread lifecycle manager rather than
        // as the raw pool.
        return ThreadLifeCycleManager.wrapExecutorService(executor);
    }
}
