package coroutine;

import kotlin.coroutines.intrinsics.IntrinsicsKt;

public class CoroutineIntrinsics {
    public static Object getCoroutineSuspended() {
        return IntrinsicsKt.getCOROUTINE_SUSPENDED();
    }
}
