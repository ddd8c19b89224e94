/*
 * Extends JCAContext with separate key-encryption, content-encryption and MAC provider slots. Each
 * getter returns its own slot when set and otherwise the inherited general provider, which may
 * itself be null.
 */
package com.nimbusds.jose.jca;

import java.security.Provider;

/**
 * Context with three separate JCA providers, each falling back to the
 * provider of {@link JCAContext}.
 */
public final class JWEJCAContext extends JCAContext {


	/**
	 * Returns the first specific provider. If not set returns the
	 * fall-back provider (see {@link JCAContext#getProvider()}).
	 * 
	 * @return The JCA security provider.
	 */
	public Provider getKeyEncryptionProvider() {
	
		// The specific provider wins when it is non-null. Otherwise the result is whatever
		// getProvider gives, null included, so callers must handle a null provider.
		if (keProvider != null)
			return keProvider;
		else
			return getProvider();
	}
	
	
	/**
	 * Returns the second specific provider. If not set returns the
	 * fall-back provider (see {@link JCAContext#getProvider()}).
	 * 
	 * @return The JCA security provider.
	 */
	public Provider getContentEncryptionProvider() {

		// Follows the same rule as the key-encryption getter but checks its own field, so one slot
		// never changes what the other getters return.
		if (ceProvider != null)
			return ceProvider;
		else
			return getProvider();
	}


	/**
	 * Returns the third specific provider. If not set returns the
	 * fall-back provider (see {@link JCAContext#getProvider()}).
	 * 
	 * @return The JCA security provider.
	 */
	public Provider getMACProvider() {

		// All three specific fields are never assigned in this class, so each getter returns the
		// fall-back provider.
		if (macProvider != null)
			return macProvider;
		else
			return getProvider();
	}
	
	
	/**
	 * First specific JCA provider, {@code null} if not specified.
	 */
	private Provider keProvider;
	
	
	/**
	 * Second specific JCA provider, {@code null} if not specified.
	 */
	private Provider ceProvider;
	
	
	/**
	 * Third specific JCA provider, {@code null} if not specified.
	 */
	private Provider macProvider;

}
