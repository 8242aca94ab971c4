/*
 * Two scaling modes, FILL and FIT; entries wraps values() once.
 */
package app.size;

public enum Scale {
   FILL,
   FIT;

   private static final D3.a_2 entries = D3.b_2.a(values());
}
