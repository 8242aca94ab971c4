/*
 * Two scaling modes, FILL and FIT; entries wraps values() once.
 */
package app.size;

public enum Scale {
   FILL,
   FIT;

   private static final kotlin.enums.EnumEntries entries = kotlin.enums.EnumEntriesKt.enumEntries(values());
}
