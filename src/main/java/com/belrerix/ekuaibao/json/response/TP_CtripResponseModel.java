/*
 * Holds a client id, level, captcbaid, an image string, a return code and a signature, each read
 * and written through plain accessors.
 */
package com.belrerix.ekuaibao.json.response;

public class TP_CtripResponseModel extends SampleResponseModel {
	
	private String ClientID;
	
	/**
	 * Starts at -1 rather than 0, so a level that was never set reads as -1 and can be told apart
	 * from a real 0.
	 */
	private int level=-1;
	
	private String captcbaid;
	
	private String imageStr;
	
	/**
	 * Also defaults to -1; setReturnCode overwrites it, and nothing here checks the value.
	 */
	private int ReturnCode=-1;
	
	private String signature;

	public String getClientID() {
		return ClientID;
	}

	public void setClientID(String clientID) {
		ClientID = clientID;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public String getCaptcbaid() {
		return captcbaid;
	}

	public void setCaptcbaid(String captcbaid) {
		this.captcbaid = captcbaid;
	}

	public String getImageStr() {
		return imageStr;
	}

	public void setImageStr(String imageStr) {
		this.imageStr = imageStr;
	}

	public int getReturnCode() {
		return ReturnCode;
	}

	public void setReturnCode(int returnCode) {
		ReturnCode = returnCode;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}
	
}
