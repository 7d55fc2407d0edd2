/*
 * Pairs a selection string with its argument array as two public, mutable fields.
 */
package uk.co.quarator.music.player.radio.util;

public final class WhereClause {
   public String clause;
   public String[] params;
}
