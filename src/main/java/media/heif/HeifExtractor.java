/*
 * Recognises HEIF input by checking two four-byte values near its start, and passes every other
 * extractor call to a delegate built for the "image/heif" type.
 */
package media.heif;

import Q0.I_2;
import Q0.L_2;
import Q0.p_2;
import Q0.q_2;
import Q0.r_2;

import java.io.IOException;

import v0.A_2;

public final class HeifExtractor implements p_2 {

    private final L_2 delegate = new L_2(-1, -1, "image/heif");
    private final A_2 buffer = new A_2(4);

    /**
     * Each call refills the shared four-byte buffer from the input's next four bytes, so
     * successive calls compare successive words.
     */
    private boolean matchesBrand(q_2 input, int brand) throws IOException {

          this.buffer.Q(4);
          input.o(this.buffer.e(), 0, 4);
          return this.buffer.J() == brand;
    }

    @Override
    public void a() {
    }

    @Override
    public void b(long position, long timeUs) {

        this.delegate.b(position, timeUs);
    }

    @Override
    public void c(r_2 output) {

        this.delegate.c(output);
    }

    @Override
    public int l(q_2 input, I_2 seekPosition) throws IOException {

        return this.delegate.l(input, seekPosition);
    }

    @Override
    public boolean m(q_2 input) throws IOException {

        // skips the box size, then expects an "ftyp" box with the "heic" brand
        input.p(4);
        // The && stops at the first mismatch, so the second word is read only when the first one
        // matched.
        return matchesBrand(input, 1718909296) && matchesBrand(input, 1751476579);
    }
}
