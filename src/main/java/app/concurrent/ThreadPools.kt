/*
 * Provides process-wide executors: one that runs tasks on the main thread through a Handler on the
 * main Looper, and three lazily built thread pools for IO, network and computation work. Each pool
 * is built by a factory object whose single instance serves as the Lazy initializer, so no pool
 * threads exist until the first read of that pool's value. Every pool thread comes from a
 * NamedThreadFactory, which names the thread and sets its Android priority before the pool's
 * worker runs.
 */
package app.concurrent

import android.os.Handler
import android.os.Looper
import android.os.Process

import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

object ThreadPools {
    /**
     * This is created when ThreadPools is first used, so the main Looper must already exist at
     * that point; every MainThreadExecutor shares this handler.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    private val cpuCount: Int = Runtime.getRuntime().availableProcessors()
    @JvmField
    val ioExecutor: Lazy<ThreadPoolExecutor> = lazy(IoExecutorFactory.instance)
    @JvmField
    val netExecutor: Lazy<ThreadPoolExecutor> = lazy(NetExecutorFactory.instance)
    @JvmField
    val computationExecutor: Lazy<ExecutorService> =
        lazy(ComputationExecutorFactory.instance)

    class MainThreadExecutor : Executor {
        override fun execute(runnable: Runnable) {
            // This always posts, so a call made on the main thread still runs the runnable later
            // rather than inline.
            mainHandler.post(runnable)
        }

        companion object {
            val instance = MainThreadExecutor()
        }
    }

    class IoExecutorFactory : () -> ThreadPoolExecutor {
        override fun invoke(): ThreadPoolExecutor {
            // The pool uses twice the processor count with a floor of 4: 1 or 2 cores give 4
            // threads, and 8 cores give 16.
            val coreThreads = (cpuCount * 2).coerceAtLeast(4)
            // Core and maximum sizes are equal and the queue is unbounded, so the pool never grows
            // past coreThreads and extra tasks wait in the queue.
            val executor = ThreadPoolExecutor(
                coreThreads, coreThreads,
                1, TimeUnit.MINUTES,
                LinkedBlockingQueue(),
                // THREAD_PRIORITY_BACKGROUND + THREAD_PRIORITY_LESS_FAVORABLE
                NamedThreadFactory("Mini-IO", 11)
            )
            // Idle core threads exit after the one-minute keep-alive, so an unused pool shrinks to
            // zero threads and starts new ones on demand.
            executor.allowCoreThreadTimeOut(true)
            return executor
        }

        companion object {
            val instance = IoExecutorFactory()
        }
    }

    class NetExecutorFactory : () -> ThreadPoolExecutor {
        override fun invoke(): ThreadPoolExecutor {
            // Sizing matches the IO pool, but this is a separate pool, so network tasks never wait
            // behind queued IO tasks.
            val coreThreads = (cpuCount * 2).coerceAtLeast(4)
            val executor = ThreadPoolExecutor(
                coreThreads, coreThreads,
                1, TimeUnit.MINUTES,
                LinkedBlockingQueue(),
                // THREAD_PRIORITY_BACKGROUND + THREAD_PRIORITY_LESS_FAVORABLE
                NamedThreadFactory("Mini-Net", 11)
            )
            executor.allowCoreThreadTimeOut(true)
            return executor
        }

        companion object {
            val instance = NetExecutorFactory()
        }
    }

    class ComputationExecutorFactory : () -> ExecutorService {
        override fun invoke(): ExecutorService {
            // This pool has one thread per processor, counted once when ThreadPools is
            // initialized.
            val executor = ThreadPoolExecutor(
                cpuCount, cpuCount,
                1, TimeUnit.MINUTES,
                LinkedBlockingQueue(),
                // THREAD_PRIORITY_BACKGROUND + THREAD_PRIORITY_MORE_FAVORABLE
                NamedThreadFactory("Mini-Computation", 9)
            )
            executor.allowCoreThreadTimeOut(true)
            return executor
        }

        companion object {
            val instance = ComputationExecutorFactory()
        }
    }

    @JvmStatic
    fun getComputationExecutor(): ExecutorService {
        // Reading value builds the computation pool on the first call.
        return computationExecutor.value
    }

    private class NamedThreadFactory(
        private val threadName: String,
        private val priority: Int
    ) :
        ThreadFactory {
        private val counter = AtomicInteger()
        override fun newThread(runnable: Runnable): Thread {
            // Each factory numbers its threads from 0 upward, as in Mini-IO-0 and Mini-IO-1; the
            // atomic counter keeps names distinct when threads are created concurrently.
            return Thread(
                {
                    // One-argument setThreadPriority changes the calling thread, so it must run
                    // here inside the new thread, before the pool's runnable.
                    Process.setThreadPriority(priority)
                    runnable.run()
                }, threadName + "-" + counter.getAndIncrement()
            )
        }
    }
}
