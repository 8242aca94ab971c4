/*
 * Three precision modes; entries wraps values() once at class load.
 */
package app.size;

public enum Precision {
   EXACT,
   INEXACT,
   AUTOMATIC;

   private static final D3.a_2 entries = D3.b_2.a(values());
}
