package media.decoder;

/**
 * Output part of {@link Decoder2}.
 */
public abstract class OutputBuffer extends Buffer {

    /**
     * Owner that output buffers are handed back to.
     */
    public interface OutputBufferOwner {
        /**
         * Receives a buffer that its user has finished with.
         */
        void onBufferReleased(OutputBuffer outputBuffer);
    }

    // Output metadata
    public long timeUs;
    // The number of output buffers skipped before this one was queued.
    public int skippedOutputBufferCount;

    /**
     * Releases the buffer.
     */
    public abstract void releaseBuffer();

}
