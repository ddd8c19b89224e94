/*
 * Response on BaseResponseModel with a raw Map payload, whose checkDataComplete returns true
 * regardless of content.
 */
package com.belrerix.ekuaibao.json.response;

import java.util.Map;

/**
 * 获取公司企业信息
 * 
 */
public class GetOrgPayInfoResponseModel extends BaseResponseModel {

	private Map object;

	@Override
	public boolean checkDataComplete() {
		return true;
	}

	@Override
	public Map getObject() {
		return object;
	}

	public void setObject(Map object) {
		this.object = object;
	}

}
