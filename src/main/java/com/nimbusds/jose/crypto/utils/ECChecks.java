/*
 * Tests whether an affine point satisfies the short Weierstrass equation of a prime-field curve.
 * It compares both sides after reducing them modulo the field prime.
 */
package com.nimbusds.jose.crypto.utils;

import java.math.BigInteger;
import java.security.spec.ECFieldFp;
import java.security.spec.ECParameterSpec;
import java.security.spec.EllipticCurve;

/**
 * Validator of Elliptic Curve (EC) public points.
 */
public class ECChecks {


	/**
	 * Validates if the specified Elliptic Curve (EC) point is on the curve.
	 *
	 * @param x               The affine x coordinate of the point.
	 * @param y               The affine y coordinate of the point.
	 * @param ecParameterSpec The EC parameter specification.
	 *
	 * @return {@code true} if the point is on the curve, else {@code false}.
	 */
	public static boolean isPointOnCurve(final BigInteger x,
	                        final BigInteger y,
	                        final ECParameterSpec ecParameterSpec) {
	
		// Example with p = 97, a = 2, b = 3 and the point (3, 6): the left side is 36 mod 97 = 36
		// and the right side is 27 + 6 + 3 = 36, so the point is accepted. BigInteger.mod always
		// yields a value in 0..p-1, so negative intermediate sums still compare correctly.
		EllipticCurve curve = ecParameterSpec.getCurve();

		// Get the a and b parameters of the elliptic curve: y2 = x3 + ax + b
		BigInteger a = curve.getA();
		BigInteger b = curve.getB();

		// Only prime-field curves are supported; a binary-field curve throws ClassCastException
		// here.
		BigInteger p = ((ECFieldFp)curve.getField()).getP();
		
		// y2 mod p = (x3 + ax + b) mod p
		return y.pow(2).mod(p).equals(
			((x.pow(3)).add(a.multiply(x))).add(b).mod(p));
	}
}
