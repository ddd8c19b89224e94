/*
 * Holds seven strings, user names, several ids and a token, set and read through plain accessors
 * with no validation. Unlike TP_BaokuFlight and TP_BaokuHotel, it is not Serializable.
 */
package com.belrerix.ekuaibao.json.response;

public class TP_BaokuResult {
	
	String username;
	
	String cnamecn;
	
	String cid;
	
	String pcid;
	
	String accountId;
	
	/**
	 * Kept as plain text and returned unchanged by getToken; nothing here masks or expires it.
	 */
	String token;
	
	String accid;

	public String getAccid() {
		return accid;
	}

	public void setAccid(String accid) {
		this.accid = accid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getCnamecn() {
		return cnamecn;
	}

	public void setCnamecn(String cnamecn) {
		this.cnamecn = cnamecn;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getPcid() {
		return pcid;
	}

	public void setPcid(String pcid) {
		this.pcid = pcid;
	}

	public String getAccountId() {
		return accountId;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

}
