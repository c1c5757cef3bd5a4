/*
 * Fixed-size float array plus a mutable offset that callers advance themselves.
 */
package sampling;

public class FloatArrayBuffer {
    public final float[] data;

    public int offset = 0;

    public FloatArrayBuffer(int size) {
        data = new float[size];
    }
}
