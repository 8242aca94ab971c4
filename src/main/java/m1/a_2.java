/*
 * Wraps a single L_2 set up with signature value 35152, length 2 and MIME type "image/png", and
 * forwards sniffing, output setup, reading and seeking to it. Release does nothing.
 */
package m1;

import Q0.I_2;
import Q0.L_2;
import Q0.p_2;
import Q0.q_2;
import Q0.r_2;

import java.io.IOException;

public final class a_2 implements p_2 {
    // 35152 is 0x8950, the first two bytes of a PNG file.
    private final L_2 a = new L_2(35152, 2, "image/png");

    @Override
    public boolean m(q_2 input) throws IOException {
        return a.m(input);
    }

    @Override
    public void c(r_2 output) {
        a.c(output);
    }

    @Override
    public int l(q_2 input, I_2 holder) throws IOException {
        return a.l(input, holder);
    }

    @Override
    public void a() {
    }

    @Override
    public void b(long position, long time) {
        a.b(position, time);
    }
}
