/*
 * Starts a suspend lambda with a receiver on the calling thread, without interception. The
 * file-level suppression lets it reach internal kotlinx thread-context helpers. Its result, error
 * or suspension is then routed to the completion.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.coroutine

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.probeCoroutineCreated
import kotlinx.coroutines.internal.restoreThreadContext
import kotlinx.coroutines.internal.updateThreadContext

object CoroutineStarter {

    /**
     * 在当前线程直接启动协程（不经调度），执行期间设置 completion 的线程上下文。
     */
    @JvmStatic
    fun <R, T> (suspend (R) -> T).startCoroutine(
            receiver: R, completion: Continuation<T>) {
        val actualCompletion = probeCoroutineCreated(completion)
        var result: Any? = null

        try {
            val context = completion.context
            // The context elements are installed only around the synchronous first run, and the
            // finally restores them even if the body throws.
            val oldValue = updateThreadContext(context, null)
            try {
                result = startCoroutineUninterceptedOrReturn(receiver, actualCompletion)
            } finally {
                restoreThreadContext(context, oldValue)
            }
        } catch (e: Throwable) {
            // A throw in that run reaches the completion as a failure instead of the caller.
            actualCompletion.resumeWith(Result.failure(e))
            return
        }
        // On suspension the coroutine resumes the completion itself later, so nothing more happens
        // here.
        if (result === COROUTINE_SUSPENDED) {
            return
        }
        @Suppress("UNCHECKED_CAST")
        actualCompletion.resumeWith(Result.success(result as T))
    }
}
