/*
 * Decoder input buffer that carries a microsecond timestamp alongside its data.
 */
package media.buffer;

import io.bidmachine.media3.decoder.DecoderInputBuffer;

public final class TimestampedInputBuffer extends DecoderInputBuffer {
    public long timestampUs;

    public TimestampedInputBuffer() {
        super(1);
    }
}
