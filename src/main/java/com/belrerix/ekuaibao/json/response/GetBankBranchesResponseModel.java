/*
 * Bank-branch response whose payload, Branch, holds a head of unspecified type and a list of
 * BankBranches as its content.
 */
package com.belrerix.ekuaibao.json.response;

import com.belrerix.ekuaibao.database.dao.BankBranches;

import java.util.List;

public class GetBankBranchesResponseModel extends SampleResponseModel {
	private Branch object;

	@Override
	public Branch getObject() {
		return object;
	}

	public void setObject(Branch object) {
		this.object = object;
	}

	public class Branch {
		/**
		 * These fields are package-private, so classes in this package can read them without the
		 * accessors.
		 */
		Object head;
		List<BankBranches> content;

		public List<BankBranches> getContent() {
			return content;
		}

		public void setContent(List<BankBranches> content) {
			this.content = content;
		}

		public Object getHead() {
			return head;
		}

		public void setHead(Object head) {
			this.head = head;
		}

	}
}
