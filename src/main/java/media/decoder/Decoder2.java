package media.decoder;

/**
 * Media decoder.
 */
public interface Decoder2 {

    /**
     * Dequeues an input buffer for decoding.
     *
     * @return The dequeued input buffer, or null if no input buffer is available.
     */
    Object dequeueInputBuffer();

    /**
     * Queues an input buffer for decoding.
     *
     * @param inputBuffer The buffer to queue.
     */
    void queueInputBuffer(Object inputBuffer);

    /**
     * Dequeues an output buffer.
     *
     * @return The dequeued output buffer, or null if no output buffer is available.
     */
    Object dequeueOutputBuffer();

    /**
     * Flushes the decoder.
     */
    void flush();

    /**
     * Releases the decoder.
     */
    void release();

}
