/*
 * Response whose payload, Type, carries two template ids as strings, one custom and one firm.
 */
package com.belrerix.ekuaibao.json.response;

import java.io.Serializable;

public class LoanApproveTypeResponse extends SampleResponseModel {

	private Type object;

	@Override
	public Type getObject() {
		return object;
	}

	public void setObject(Type object) {
		this.object = object;
	}

	/**
	 * A non-static inner class that implements Serializable, so each Type instance belongs to an
	 * enclosing response object.
	 */
	public class Type implements Serializable {
		private String customForTemplateId;
		private String firmForTemplateId;

		public String getFirmForTemplateId() {
			return firmForTemplateId;
		}

		public void setFirmForTemplateId(String firmForTemplateId) {
			this.firmForTemplateId = firmForTemplateId;
		}

		public String getCustomForTemplateId() {
			return customForTemplateId;
		}

		public void setCustomForTemplateId(String customForTemplateId) {
			this.customForTemplateId = customForTemplateId;
		}
	}
}
