/*
 * Binder interface that turns an IBinder into an IDidInterface. asInterface returns null for a
 * null binder and the local object when the binder's local interface for the descriptor already
 * implements this type. Otherwise it returns a Proxy that just holds the remote binder and returns
 * it from asBinder.
 */
package telmezo;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface IDidInterface extends IInterface {

    public static abstract class Stub extends Binder implements IDidInterface {

        public static IDidInterface asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.asus.msa.SupplementaryDID.ITelmeZoInterface");
            if (queryLocalInterface == null || !(queryLocalInterface instanceof IDidInterface)) {
                return new Proxy(iBinder);
            }
            return (IDidInterface) queryLocalInterface;
        }

        public static class Proxy implements IDidInterface {
            public IBinder remote;

            public Proxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override // telmezo.IDidInterface
            public IBinder asBinder() {
                return this.remote;
            }
        }

    }

}
