/*
 * Response whose payload is a list of FPCode rows, each holding five string fields.
 */
package com.belrerix.ekuaibao.json.response;

import java.util.List;

public class FP_GetListResponseModel extends SampleResponseModel {

	private List<FPCode> object;

	@Override
	public List<FPCode> getObject() {
		return object;
	}

	public void setObject(List<FPCode> object) {
		this.object = object;
	}

	public class FPCode {

		private String fplx;
		private String fpDm;
		private String fpHm;
		private String gmfMc;
		private String jshj;

		/**
		 * The accessors use upper-case names such as getFPLX and getFP_DM while the fields are
		 * camelCase. Property-based readers therefore see FPLX, FP_DM, FP_HM, GMF_MC and JSHJ
		 * rather than the field names.
		 */
		public String getFPLX() {
			return fplx;
		}

		public void setFPLX(String fPLX) {
			fplx = fPLX;
		}

		public String getFP_DM() {
			return fpDm;
		}

		public void setFP_DM(String fP_DM) {
			fpDm = fP_DM;
		}

		public String getFP_HM() {
			return fpHm;
		}

		public void setFP_HM(String fP_HM) {
			fpHm = fP_HM;
		}

		public String getGMF_MC() {
			return gmfMc;
		}

		public void setGMF_MC(String gMF_MC) {
			gmfMc = gMF_MC;
		}

		public String getJSHJ() {
			return jshj;
		}

		public void setJSHJ(String jSHJ) {
			jshj = jSHJ;
		}

	}

}
