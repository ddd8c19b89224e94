/*
 * Wraps a single holder of one auth-code string as the typed payload that the overridden getObject
 * returns.
 */
package com.belrerix.ekuaibao.json.response;

public class TCAuthCodeResonseModel extends SampleResponseModel{

	private AuthCode object;
	
	@Override
	public TCAuthCodeResonseModel.AuthCode getObject() {
		return object;
	}

	public void setObject(TCAuthCodeResonseModel.AuthCode object) {
		this.object = object;
	}

	/**
	 * Inner, not static, so an AuthCode can only be constructed through an enclosing
	 * TCAuthCodeResonseModel instance.
	 */
	public class AuthCode{
		
		private String authCode;

		public String getAuthcode() {
			return authCode;
		}

		public void setAuthcode(String authCode) {
			this.authCode = authCode;
		}
		
	}
	
}
