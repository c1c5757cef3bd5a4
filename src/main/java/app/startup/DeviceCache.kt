/*
 * @JvmField makes each value a public static field in Java with no getter or setter; nothing here
 * synchronizes writes.
 */
package app.startup

/**
 * Device values worked out once per process; -1 means not yet known.
 */
object DeviceCache {
    @JvmField
    var mNotchHeight: Int = -1

    @JvmField
    var mBenchmarkLevel: Int = -1
}
