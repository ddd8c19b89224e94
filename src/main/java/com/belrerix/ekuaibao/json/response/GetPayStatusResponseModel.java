/*
 * Pay-status response whose payload is a list of Detail entries, each pairing a status string with
 * a detail id.
 */
package com.belrerix.ekuaibao.json.response;

import java.util.List;

public class GetPayStatusResponseModel extends SampleResponseModel {

	private List<Detail> object;

	@Override
	public List<Detail> getObject() {
		return object;
	}

	public void setObject(List<Detail> object) {
		this.object = object;
	}

	public class Detail {
		/**
		 * These fields are package-private, so same-package code can reach them without the
		 * accessors.
		 */
		String status;
		String detailid;

		public String getStatus() {
			return status;
		}

		public void setStatus(String status) {
			this.status = status;
		}

		public String getDetailid() {
			return detailid;
		}

		public void setDetailid(String detailid) {
			this.detailid = detailid;
		}
	}
}
