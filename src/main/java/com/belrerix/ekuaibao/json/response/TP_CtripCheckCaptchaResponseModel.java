/*
 * Carries a return code, a return message and a Data payload holding a login name, a mobile,
 * bMobile and an auth string. The fields are capitalised (RetCode, RetMsg, Data) while the
 * accessors use standard names, so the properties exposed through the accessors are retCode,
 * retMsg and data.
 */
package com.belrerix.ekuaibao.json.response;

public class TP_CtripCheckCaptchaResponseModel extends SampleResponseModel {
	
	private String RetCode;
	
	private String RetMsg;
	
	private Return Data;

	public String getRetCode() {
		return RetCode;
	}

	public void setRetCode(String retCode) {
		this.RetCode = retCode;
	}

	public String getRetMsg() {
		return RetMsg;
	}

	public void setRetMsg(String retMsg) {
		this.RetMsg = retMsg;
	}

	public Return getData() {
		return Data;
	}

	public void setData(Return data) {
		this.Data = data;
	}
	
	/**
	 * Inner class, so a Return instance can only be constructed through an enclosing response
	 * instance.
	 */
	public class Return{
		
		private String loginName;
		
		private String mobile;
		
		private String bMobile;
	
		private String auth;

		public String getLoginName() {
			return loginName;
		}

		public void setLoginName(String loginName) {
			this.loginName = loginName;
		}

		public String getMobile() {
			return mobile;
		}

		public void setMobile(String mobile) {
			this.mobile = mobile;
		}

		public String getBMobile() {
			return bMobile;
		}

		public void setBMobile(String bMobile) {
			this.bMobile = bMobile;
		}

		public String getAuth() {
			return auth;
		}

		public void setAuth(String auth) {
			this.auth = auth;
		}
		
	}
	
}
