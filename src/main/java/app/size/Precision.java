/*
 * Three precision modes; entries wraps values() once at class load.
 */
package app.size;

public enum Precision {
   EXACT,
   INEXACT,
   AUTOMATIC;

   private static final kotlin.enums.EnumEntries entries = kotlin.enums.EnumEntriesKt.enumEntries(values());
}
