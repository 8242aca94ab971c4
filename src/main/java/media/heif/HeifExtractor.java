/*
 * Recognises HEIF input by checking two four-byte values near its start, and passes every other
 * extractor call to a delegate built for the "image/heif" type.
 */
package media.heif;

import androidx.media3.extractor.PositionHolder;
import androidx.media3.extractor.SingleSampleExtractor;
import androidx.media3.extractor.Extractor;
import androidx.media3.extractor.ExtractorInput;
import androidx.media3.extractor.ExtractorOutput;

import java.io.IOException;

import androidx.media3.common.util.ParsableByteArray;

public final class HeifExtractor implements Extractor {

    private final SingleSampleExtractor delegate = new SingleSampleExtractor(-1, -1, "image/heif");
    private final ParsableByteArray buffer = new ParsableByteArray(4);

    /**
     * Each call refills the shared four-byte buffer from the input's next four bytes, so
     * successive calls compare successive words.
     */
    private boolean matchesBrand(ExtractorInput input, int brand) throws IOException {

          this.buffer.reset(4);
          input.peekFully(this.buffer.getData(), 0, 4);
          return this.buffer.readUnsignedInt() == brand;
    }

    @Override
    public void release() {
    }

    @Override
    public void seek(long position, long timeUs) {

        this.delegate.seek(position, timeUs);
    }

    @Override
    public void init(ExtractorOutput output) {

        this.delegate.init(output);
    }

    @Override
    public int read(ExtractorInput input, PositionHolder seekPosition) throws IOException {

        return this.delegate.read(input, seekPosition);
    }

    @Override
    public boolean sniff(ExtractorInput input) throws IOException {

        // skips the box size, then expects an "ftyp" box with the "heic" brand
        input.advancePeekPosition(4);
        // The && stops at the first mismatch, so the second word is read only when the first one
        // matched.
        return matchesBrand(input, 1718909296) && matchesBrand(input, 1751476579);
    }
}
