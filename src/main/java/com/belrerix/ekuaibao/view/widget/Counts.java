/*
 * Calculator operations on decimal strings: Values parses both strings as BigDecimal and returns
 * the result as text. MARK and ROOT return "0".
 */
package com.belrerix.ekuaibao.view.widget;

import java.math.BigDecimal;

public enum Counts {
	ADD, MINUS, MULTIPLY, DIVIDE, MARK, ROOT;
	private final static int SCALE = 12;

	public String Values(String prev, String next) {
		BigDecimal prevDecimal = new BigDecimal(prev);
		BigDecimal nextDecimal = new BigDecimal(next);
		BigDecimal rs = BigDecimal.valueOf(0);
		switch (this) {
		case ADD:
			rs = prevDecimal.add(nextDecimal);
			break;
		case MINUS:
			rs = prevDecimal.subtract(nextDecimal);
			break;
		case MULTIPLY:
			rs = prevDecimal.multiply(nextDecimal);
			break;
		case DIVIDE:
			// ROUND_UP rounds away from zero, so 1/3 gives "0.333333333334".
			rs = prevDecimal.divide(nextDecimal, SCALE, BigDecimal.ROUND_UP);
			break;
		default:
			break;
		}
		return rs.toString();
	}

}
