/*
 * Turns one timestamped input buffer into a conversion result.
 */
package media.buffer;

import conversion.ConversionResult;

public interface BufferConverter {
    ConversionResult convert(TimestampedInputBuffer inputBuffer);
}
