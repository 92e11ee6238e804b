package media.decoder;

/**
 * Base of the decoder buffers ({@link OutputBuffer}).
 */
public abstract class Buffer {
}
