/*
 * Keeps a sample's encryption parameters both as public fields and in one MediaCodec.CryptoInfo it
 * owns. set writes every value to both, adding the block pattern on API 24 and later.
 * incrementNumBytesOfClearData grows the clear-byte count of the first subsample.
 */
package media.decoder;

import util.Checks;
import util.Platform;

import android.media.MediaCodec;
import android.os.Build;

/**
 * A wrapper for {@link MediaCodec.CryptoInfo}.
 */
public final class CryptoInfoHolder {

    public int mode;

    public int numSubSamples;
    public int[] numBytesOfClearData;
    public int[] numBytesOfEncryptedData;
    public byte[] key;
    // Initialization vector, passed on as CryptoInfo.iv.
    public byte[] frameworkCryptoInfo;
    public int encryptedBlocks;
    public int clearBlocks;

    /**
     * Every write goes to this one framework object, and getFrameworkCryptoInfo returns this same
     * instance.
     */
    private final MediaCodec.CryptoInfo frameworkCryptoInfo2;
    private final PatternHolderV24 patternHolder;

    public CryptoInfoHolder() {
        frameworkCryptoInfo2 = new MediaCodec.CryptoInfo();
        // The pattern holder exists only from API 24 (N), where CryptoInfo.setPattern is
        // available, and set checks the same condition.
        patternHolder = Platform.sdkInt >= Build.VERSION_CODES.N ? new PatternHolderV24(frameworkCryptoInfo2) : null;
    }

    public MediaCodec.CryptoInfo getFrameworkCryptoInfo() {
        return frameworkCryptoInfo2;
    }

    public void incrementNumBytesOfClearData(int num) {
        // A zero increment returns early without allocating. Otherwise the first subsample's count
        // grows; for example, calls with 5 then 3 leave numBytesOfClearData[0] at 8.
        if (num == 0) {
            return;
        }
        if (numBytesOfClearData == null) {
            numBytesOfClearData = new int[1];
            // The new array is shared with the framework object, so later increments show there
            // without another copy.
            frameworkCryptoInfo2.numBytesOfClearData = numBytesOfClearData;
        }
        numBytesOfClearData[0] += num;
    }

    public void set(
            int numSubSamples,
            int[] numBytesOfClearData,
            int[] numBytesOfEncryptedData,
            byte[] key,
            byte[] frameworkCryptoInfo,
            int mode,
            int encryptedBlocks,
            int clearBlocks) {
        this.numSubSamples = numSubSamples;
        this.numBytesOfClearData = numBytesOfClearData;
        this.numBytesOfEncryptedData = numBytesOfEncryptedData;
        this.key = key;
        this.frameworkCryptoInfo = frameworkCryptoInfo;
        this.mode = mode;
        this.encryptedBlocks = encryptedBlocks;
        this.clearBlocks = clearBlocks;

        // Arrays and the key are assigned by reference, not copied, so later changes to them show
        // in the CryptoInfo.
        frameworkCryptoInfo2.numSubSamples = numSubSamples;
        frameworkCryptoInfo2.numBytesOfClearData = numBytesOfClearData;
        frameworkCryptoInfo2.numBytesOfEncryptedData = numBytesOfEncryptedData;
        frameworkCryptoInfo2.key = key;
        frameworkCryptoInfo2.iv = frameworkCryptoInfo;
        frameworkCryptoInfo2.mode = mode;
        if (Platform.sdkInt >= Build.VERSION_CODES.N) {
            // The holder was created under the same SDK condition in the constructor, so it is
            // present here.
            PatternHolderV24 patternHolder = (PatternHolderV24) Checks.checkNotNull(this.patternHolder);
            patternHolder.setPattern(encryptedBlocks, clearBlocks);
        }
    }

    private static final class PatternHolderV24 {

        private final MediaCodec.CryptoInfo frameworkCryptoInfo;
        private final MediaCodec.CryptoInfo.Pattern pattern;

        private PatternHolderV24(MediaCodec.CryptoInfo frameworkCryptoInfo) {
            this.frameworkCryptoInfo = frameworkCryptoInfo;
            pattern = new MediaCodec.CryptoInfo.Pattern(0, 0);
        }

        private void setPattern(int encryptedBlocks, int clearBlocks) {
            pattern.set(encryptedBlocks, clearBlocks);
            frameworkCryptoInfo.setPattern(pattern);
        }

    }

}
