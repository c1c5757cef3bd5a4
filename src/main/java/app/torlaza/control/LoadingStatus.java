/*
 * Maps each loading stage to the integer the plugin reports. The codes rise by one in declaration
 * order from -1 to 12, so a stage's code is always its ordinal minus one, and the stages must stay
 * declared in that order.
 */
package app.torlaza.control;

/**
 * The streaming plugin's loading stages, in the order they happen; getCode is the progressStatus
 * the plugin reports. 11 is the stage that ends loading.
 */
public enum LoadingStatus {
    StatusResourceReady(-1),
    StatusTokenReady(0),
    StatusStart(1),
    StatusCheckingAuth(2),
    StatusPrepareData(3),
    StatusCheckingDevice(4),
    StatusDeviceAllocated(5),
    StatusGameConfigGot(6),
    StatusLoadingGameArchive(7),
    StatusDeviceReadyToConnect(8),
    StatusRTCConnecting(9),
    StatusRTCConnected(10),
    StatusLoadingFinished(11),
    StatusFirstFramedRendered(12);

    /**
     * Fixed per constant when the enum is built; nothing here maps a reported code back to its
     * stage.
     */
    private final int code;

    LoadingStatus(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
