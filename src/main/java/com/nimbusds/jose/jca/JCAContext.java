/*
 * Carries an optional JCA provider and an optional SecureRandom for crypto code to read. Both are
 * set only through the constructors. A null provider leaves the choice of default to the caller,
 * and a null generator means a fresh SecureRandom on each getSecureRandom call.
 */
package com.nimbusds.jose.jca;

import java.security.Provider;
import java.security.SecureRandom;

/**
 * Holds an optional JCA provider and secure random generator.
 */
public class JCAContext {


	/**
	 * The JCA provider, {@code null} if none.
	 */
	private Provider provider;

	/**
	 * The JCA secure random, {@code null} if not specified.
	 */
	private SecureRandom randomGen;
	
	
	/**
	 * Creates a new instance with the default JCA provider and default
	 * secure random generator.
	 */
	public JCAContext() {
	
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
	public JCAContext(final Provider provider, 
			 final SecureRandom secureRandom) {
	
		// Nothing checks either argument, and there are no setters, so both stay as given for the
		// object's whole life.
		this.provider = provider;
		this.randomGen = secureRandom;
	}
	
	
	/**
	 * Returns the JCA provider, {@code null} if none.
	 * 
	 * @return The JCA provider, {@code null} if none.
	 */
	public Provider getProvider() {
	
		// Callers get null back when no provider was given and must then fall back to the
		// platform's default lookup themselves.
		return provider;
	}

	
	/**
	 * Returns the JCA secure random, or a new instance if none was set.
	 * 
	 * @return the JCA secure random.
	 */
	public SecureRandom getSecureRandom() {
	
		// With no generator set, every call returns a different new instance rather than a cached
		// one.
		if (randomGen != null)
			return randomGen;
		else
			return new SecureRandom();
	}
}
