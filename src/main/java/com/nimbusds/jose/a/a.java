package com.nimbusds.jose.a;

import java.security.Provider;
import java.security.SecureRandom;

/**
 * Holds an optional JCA provider and secure random generator.
 */
public class a {


	/**
	 * The JCA provider, {@code null} if none.
	 */
	private Provider a;

	/**
	 * The JCA secure random, {@code null} if not specified.
	 */
	private SecureRandom b;
	
	
	/**
	 * Creates a new instance with the default JCA provider and default
	 * secure random generator.
	 */
	public a() {
	
		// Both fields null means the default provider and a fresh secure random per call.
		this(null, null);
	}
	
	
	/**
	 * Creates a new instance with the specified JCA provider and secure
	 * random.
	 * 
	 * @param provider     The JCA provider.
	 * @param secureRandom the secure random.
	 */
	public a(final Provider provider, 
			 final SecureRandom secureRandom) {
	
		a = provider;
		this.b = secureRandom;
	}
	
	
	/**
	 * Returns the JCA provider, {@code null} if none.
	 * 
	 * @return The JCA provider, {@code null} if none.
	 */
	public Provider a() {
	
		return a;
	}

	
	/**
	 * Returns the JCA secure random, or a new instance if none was set.
	 * 
	 * @return the JCA secure random.
	 */
	public SecureRandom b() {
	
		// With no generator set, every call returns a different new instance rather than a cached
		// one.
		if (b != null)
			return b;
		else
			return new SecureRandom();
	}
}
