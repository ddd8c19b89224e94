/*
 * Response on BaseResponseModel whose payload, Data, bundles two lists: a BaseList of ReqExprpt
 * reports and a BaseList of BafHis actions. Its checkDataComplete always answers false.
 */
package com.belrerix.ekuaibao.json.response;

import com.belrerix.ekuaibao.model.BafHis;
import com.belrerix.ekuaibao.model.BaseList;
import com.belrerix.ekuaibao.model.ReqExprpt;

import java.io.Serializable;

/**
 * 历史列表（审批、查看）
 * 
 */
public class FinishExprptListResponseModel extends BaseResponseModel {

	private Data object;

	@Override
	public boolean checkDataComplete() {
		return false;
	}

	@Override
	public Data getObject() {
		return object;
	}

	public void setObject(Data object) {
		this.object = object;
	}

	/**
	 * A non-static inner class, so each Data instance is bound to an enclosing response object.
	 */
	public class Data implements Serializable {

		private BaseList<ReqExprpt> exprpts;
		private BaseList<BafHis> actions;

		public BaseList<ReqExprpt> getExprpts() {
			return exprpts;
		}

		public void setExprpts(BaseList<ReqExprpt> exprpts) {
			this.exprpts = exprpts;
		}

		public BaseList<BafHis> getActions() {
			return actions;
		}

		public void setActions(BaseList<BafHis> actions) {
			this.actions = actions;
		}
	}

}
