package com.nimbusds.jose.a;

import java.security.Provider;

/**
 * Context with three separate JCA providers, each falling back to the
 * provider of {@link a}.
 */
public final class b extends a {


	/**
	 * Returns the first specific provider. If not set returns the
	 * fall-back provider (see {@link a#a()}).
	 * 
	 * @return The JCA security provider.
	 */
	public Provider c() {
	
		// These fields hide the superclass fields of the same names, so a() gives the inherited
		// provider and not this one.
		if (a != null)
			return a;
		else
			return a();
	}
	
	
	/**
	 * Returns the second specific provider. If not set returns the
	 * fall-back provider (see {@link a#a()}).
	 * 
	 * @return The JCA security provider.
	 */
	public Provider d() {

		// This b is the second specific provider, not the inherited secure random.
		if (b != null)
			return b;
		else
			return a();
	}


	/**
	 * Returns the third specific provider. If not set returns the
	 * fall-back provider (see {@link a#a()}).
	 * 
	 * @return The JCA security provider.
	 */
	public Provider e() {

		// All three specific fields are never assigned in this class, so each getter returns the
		// fall-back provider.
		if (c != null)
			return c;
		else
			return a();
	}
	
	
	/**
	 * First specific JCA provider, {@code null} if not specified.
	 */
	private Provider a;
	
	
	/**
	 * Second specific JCA provider, {@code null} if not specified.
	 */
	private Provider b;
	
	
	/**
	 * Third specific JCA provider, {@code null} if not specified.
	 */
	private Provider c;

}
