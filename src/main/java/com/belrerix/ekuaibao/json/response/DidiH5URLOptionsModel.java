/*
 * Response whose payload is a URLOptions object with three string fields, tuid, cid and appId,
 * returned by the narrowed getObject. URLOptions is a non-static inner class, so each instance is
 * tied to an enclosing response.
 */
package com.belrerix.ekuaibao.json.response;

public class DidiH5URLOptionsModel extends SampleResponseModel {
	private URLOptions object;

	@Override
	public URLOptions getObject() {
		return object;
	}

	public void setObject(URLOptions object) {
		this.object = object;
	}

	public class URLOptions {
		private String tuid;
		private String cid;
		private String appId;

		public String getCid() {
			return cid;
		}

		public void setCid(String cid) {
			this.cid = cid;
		}

		public String getAppId() {
			return appId;
		}

		public void setAppId(String appId) {
			this.appId = appId;
		}

		public String getTuid() {
			return tuid;
		}

		public void setTuid(String tuid) {
			this.tuid = tuid;
		}

	}

}
