/*
 * Makes convert final so every subclass gets the same input check before convertBuffer sees the
 * data. Subclasses can rely on the ByteBuffer being array-backed at offset zero.
 */
package media.buffer;

import java.nio.ByteBuffer;

import conversion.ConversionResult;
import validation.Checks;

public abstract class BaseBufferConverter implements BufferConverter {
    @Override
    public final ConversionResult convert(TimestampedInputBuffer inputBuffer) {
        ByteBuffer data = Checks.checkNotNull(inputBuffer.e);
        // Only array-backed buffers read from their start are accepted.
        Checks.checkArgument(data.position() == 0 && data.hasArray() && data.arrayOffset() == 0);
        return convertBuffer(inputBuffer, data);
    }

    protected abstract ConversionResult convertBuffer(TimestampedInputBuffer inputBuffer, ByteBuffer data);
}
