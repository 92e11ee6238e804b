package media.decoder;

import com.google.android.exoplayer2.W_2;

import util.Checks;

/**
 * The result of evaluating whether a decoder can be reused for a new input format.
 */
public final class DecoderReuseEvaluation {

    /**
     * The name of the decoder.
     */
    public final String decoderName;
    /**
     * The previous {@link W_2}.
     */
    public final W_2 oldFormat;
    /**
     * The {@link W_2} for which to evaluate decoder reuse.
     */
    public final W_2 newFormat;
    /**
     * The decoder reuse result.
     */
    public final int result;
    /**
     * The discard reasons. Always 0 unless the result is 0.
     */
    public final int discardReasons;

    /**
     * @param decoderName    The name of the decoder.
     * @param oldFormat      The previous {@link W_2}.
     * @param newFormat      The {@link W_2} for which to evaluate decoder reuse.
     * @param result         The decoder reuse result.
     * @param discardReasons The discard reasons. Must be 0 unless the result is 0.
     */
    public DecoderReuseEvaluation(
            String decoderName,
            W_2 oldFormat,
            W_2 newFormat,
            int result,
            int discardReasons) {
        // Checked before the null checks, so a nonzero discardReasons with a nonzero result throws
        // first.
        Checks.checkArgument(result == 0 || discardReasons == 0);
        // An empty decoder name is rejected.
        this.decoderName = Checks.checkNotEmpty(decoderName);
        this.oldFormat = (W_2) Checks.checkNotNull(oldFormat);
        this.newFormat = (W_2) Checks.checkNotNull(newFormat);
        this.result = result;
        this.discardReasons = discardReasons;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Exact class match. The class is final, so this acts like an instanceof test.
        if (obj == null || DecoderReuseEvaluation.class != obj.getClass()) {
            return false;
        }
        DecoderReuseEvaluation other = (DecoderReuseEvaluation) obj;
        return result == other.result
                && discardReasons == other.discardReasons
                && decoderName.equals(other.decoderName)
                && oldFormat.equals(other.oldFormat)
                && newFormat.equals(other.newFormat);
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, so equal evaluations hash equally. Example: result 1 and
        // discardReasons 0 give 17*31+1 = 528, then 528*31+0 = 16368, before the name and formats
        // are mixed in.
        int result = 17;
        result = 31 * result + this.result;
        result = 31 * result + discardReasons;
        result = 31 * result + decoderName.hashCode();
        result = 31 * result + oldFormat.hashCode();
        result = 31 * result + newFormat.hashCode();
        return result;
    }

}
