/*
 * Static entry points that forward coroutine creation, continuation interception and the suspended
 * marker straight to CoroutineBuilders and CoroutineIntrinsics, adding no logic of their own, so
 * every result is whatever those helpers return.
 */
package coroutine;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlin.jvm.functions.Function2;

public final class CoroutineKt extends CoroutineIntrinsics {

    public static <R, T> Continuation<Unit> createCoroutine(final Function2<? super R, ? super Continuation<? super T>, ? extends Object> coroutine, R receiver, Continuation<? super T> completion) {
        return CoroutineBuilders.createCoroutine(coroutine, receiver, completion);
    }

    public static <T> Continuation<T> intercepted(Continuation<? super T> continuation) {
        return CoroutineBuilders.intercepted(continuation);
    }

    public static Object getCoroutineSuspended() {
        return CoroutineIntrinsics.getCoroutineSuspended();
    }

}
