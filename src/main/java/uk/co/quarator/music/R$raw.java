/*
 * Holds one raw-resource id, mytruststore, as the compile-time constant 2131034112.
 */
package uk.co.quarator.music;

public final class R$raw {
	public static final int mytruststore = 2131034112;
	
	public R$raw() {
	}
}
