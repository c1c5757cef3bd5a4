package coroutine;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function2;

public final class CoroutineBuilders {
    @SuppressWarnings("unchecked")
    public static <R, T> Continuation<Unit> createCoroutine(Function2<? super R, ? super Continuation<? super T>, ? extends Object> coroutine, R receiver, Continuation<? super T> completion) {
        return IntrinsicsKt.createCoroutineUnintercepted((Function2<R, Continuation<? super T>, Object>) coroutine, receiver, (Continuation<T>) completion);
    }

    @SuppressWarnings("unchecked")
    public static <T> Continuation<T> intercepted(Continuation<? super T> continuation) {
        return (Continuation<T>) IntrinsicsKt.intercepted(continuation);
    }
}
