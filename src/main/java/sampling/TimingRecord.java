/*
 * Mutable record of start and end times, a three-slot sample array, three int format fields and a
 * byte total.
 */
package sampling;

public final class TimingRecord {
    public long startTime;

    public long endTime;

    public long[] samples = new long[3];

    public int sampleRate;

    public int channels;

    public int bitDepth;

    public long totalBytes;
}
