// Stand-in for ExoPlayer's media format type under the name the first commit uses (W_2); the library can't
// be had under that name. DecoderReuseEvaluation only holds, compares and hashes it.
package com.google.android.exoplayer2;

public class W_2 {
}
