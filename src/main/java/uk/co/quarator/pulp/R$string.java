/*
 * Holds the integer identifier of the string resource app_name.
 */
package uk.co.quarator.pulp;

public final class R$string
{
    public R$string() {
    }

    public static final int app_name = 2131099675;
}
