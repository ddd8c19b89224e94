/*
 * Response whose payload is a ThirdPartTokens record of six strings: created and updated values,
 * an id, a profile, systs and a user id. ThirdPartTokens is a non-static inner class, so each
 * instance is tied to an enclosing response. All six values are kept as text, including created
 * and updated.
 */
package com.belrerix.ekuaibao.json.response;

public class GetUserThridInfoResponseModel extends SampleResponseModel {

	private ThirdPartTokens object;

	@Override
	public ThirdPartTokens getObject() {
		return object;
	}

	public void setObject(ThirdPartTokens object) {
		this.object = object;
	}

	public class ThirdPartTokens {
		private String created;
		private String id;
		private String profile;
		private String systs;
		private String updated;
		private String userid;

		public String getCreated() {
			return created;
		}

		public void setCreated(String created) {
			this.created = created;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getProfile() {
			return profile;
		}

		public void setProfile(String profile) {
			this.profile = profile;
		}

		public String getSysts() {
			return systs;
		}

		public void setSysts(String systs) {
			this.systs = systs;
		}

		public String getUpdated() {
			return updated;
		}

		public void setUpdated(String updated) {
			this.updated = updated;
		}

		public String getUserid() {
			return userid;
		}

		public void setUserid(String userid) {
			this.userid = userid;
		}

	}

}
