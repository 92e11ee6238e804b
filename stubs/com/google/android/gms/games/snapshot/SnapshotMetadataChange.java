/* Stand-in for Play Games Services v2 (SnapshotMetadataChange): the cover, description and progress a
 * commit sets. Nothing reads them back (there is no saved-games screen), so they are not kept. */
package com.google.android.gms.games.snapshot;

import android.graphics.Bitmap;

public class SnapshotMetadataChange {
    SnapshotMetadataChange() {
    }

    public static final class Builder {
        public Builder setCoverImage(Bitmap coverImage) {
            return this;
        }

        public Builder setDescription(String description) {
            return this;
        }

        public Builder setProgressValue(long progressValue) {
            return this;
        }

        public SnapshotMetadataChange build() {
            return new SnapshotMetadataChange();
        }
    }
}
