/*
 * Wraps a single SingleSampleExtractor set up with signature value 35152, length 2 and MIME type "image/png", and
 * forwards sniffing, output setup, reading and seeking to it. Release does nothing.
 */
package m1;

import androidx.media3.extractor.PositionHolder;
import androidx.media3.extractor.SingleSampleExtractor;
import androidx.media3.extractor.Extractor;
import androidx.media3.extractor.ExtractorInput;
import androidx.media3.extractor.ExtractorOutput;

import java.io.IOException;

public final class a_2 implements Extractor {
    // 35152 is 0x8950, the first two bytes of a PNG file.
    private final SingleSampleExtractor a = new SingleSampleExtractor(35152, 2, "image/png");

    @Override
    public boolean sniff(ExtractorInput input) throws IOException {
        return a.sniff(input);
    }

    @Override
    public void init(ExtractorOutput output) {
        a.init(output);
    }

    @Override
    public int read(ExtractorInput input, PositionHolder holder) throws IOException {
        return a.read(input, holder);
    }

    @Override
    public void release() {
    }

    @Override
    public void seek(long position, long time) {
        a.seek(position, time);
    }
}
