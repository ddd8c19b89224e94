/*
 * Turns the server's bank-account list into a locally saved list with a default account, and
 * forwards the account, version and logout calls to the API with itself as the callback.
 * onDataReceived keeps the list unchanged if any entry is already marked "1". Otherwise it chooses
 * a default, saves the whole list, and uploads the chosen account through addBankAccount on a
 * background executor.
 */
package com.belrerix.ekuaibao.presenter;

import android.content.Context;
import android.content.Intent;

import com.android.volley.VolleyError;
import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.belrerix.ekuaibao.database.dao.AddPayeeInfo;
import com.belrerix.ekuaibao.database.operator.AddPayeeOperator;
import com.belrerix.ekuaibao.json.response.UserGetBankInfoResponseModel;
import com.belrerix.ekuaibao.model.BaseList;
import com.belrerix.ekuaibao.util.BackgroundExecutor;
import com.belrerix.ekuaibao.util.StringUtils2;
import com.draralia.interfaces.callback.NetworkResponseCallback;
import com.draralia.interfaces.model.IBaseModel;

public class BankAccountRequest extends BaseManager<EKuaiBaoRequest> {
	private Context savedContext;

	public BankAccountRequest(Context context, EKuaiBaoRequest api) {
		super(context, api);
		savedContext = context;
	}

	@Override
	protected boolean isPersistent() {
		return false;
	}

	@Override
	protected void putRequestType(int type, Intent intent) {

	}

	@Override
	protected void onDataReceived(Intent intent) {
		if (intent != null) {
			Object obj = getData(intent);
			if (obj != null && obj instanceof UserGetBankInfoResponseModel) {
				// The scan stops at the first entry whose isdefault equals "1"; the "1".equals
				// form also skips entries whose flag is null without throwing.
				boolean flag = false;
				long id = 0;
				final UserGetBankInfoResponseModel model = (UserGetBankInfoResponseModel) obj;
				final BaseList<AddPayeeInfo> bankInfos = model.getObject();
				if (bankInfos != null && bankInfos.size() > 0) {
					for (int i = 0; i < bankInfos.size(); i++) {
						AddPayeeInfo info = bankInfos.get(i);
						if ("1".equals(info.getIsdefault())) {
							flag = true;
							id = info.getId();
							break;
						}
					}
				}

				if (flag) {
					// A default already exists, so the server list is stored exactly as received.
					AddPayeeOperator.saveAll(savedContext, model.getObject());
				} else {
					// No default account from the server: mark one locally and upload it
					final AddPayeeInfo payeeInfo = AddPayeeOperator.loadLatest(savedContext);
					// This branch only runs when a locally stored payee exists; its id decides
					// which server entry becomes the default.
					if (payeeInfo != null) {
						for (int i = 0; bankInfos != null && i < bankInfos.size(); i++) {
							AddPayeeInfo info = bankInfos.get(i);
							// Comparing the ids as decimal strings is the same as comparing the
							// long values. For example, a local id of 42 sets entry 42 to "1" and
							// every other entry to "0". If no entry matches, all entries end up
							// "0".
							if (Long.toString(info.getId()).equals(Long.toString(payeeInfo.getId()))) {
								info.setIsdefault("1");
							} else {
								info.setIsdefault("0");
							}
						}
						if (bankInfos != null) {
							AddPayeeOperator.saveAll(savedContext, bankInfos);
						}
						// The upload sends the fields of the locally loaded record, not the list
						// entry, so that record's own isdefault value is sent. It runs on the
						// BackgroundExecutor instead of the calling thread.
						new BackgroundExecutor().post(new Runnable() {
							@Override
							public void run() {
								BankAccountRequest.this.addBankAccount(Long.toString(payeeInfo.getId()), payeeInfo.getBankacctno(), payeeInfo.getBankacctname(), payeeInfo.getBankname(), Long.toString(payeeInfo.getCid()), StringUtils2.nullToEmpty(payeeInfo.getToken()), payeeInfo.getBranchname(), payeeInfo.getAccounttype(), payeeInfo.getProvince(), payeeInfo.getCity(), payeeInfo.getProvincename(), payeeInfo.getCityname(), payeeInfo.getIsdefault());
							}
						});
					} else {
						// With no local record, the first server entry becomes the default. A null
						// or empty list means nothing is saved or uploaded.
						if(bankInfos!=null&&bankInfos.size()>0){
							final AddPayeeInfo payeeInfo2 = bankInfos.get(0);
							payeeInfo2.setIsdefault("1");
							AddPayeeOperator.saveAll(savedContext, bankInfos);
							new BackgroundExecutor().post(new Runnable() {
								@Override
								public void run() {
									BankAccountRequest.this.addBankAccount(String.valueOf(payeeInfo2.getId()), payeeInfo2.getBankacctno(), payeeInfo2.getBankacctname(), payeeInfo2.getBankname(), String.valueOf(payeeInfo2.getCid()), StringUtils2.nullToEmpty(payeeInfo2.getToken()), payeeInfo2.getBranchname(), payeeInfo2.getAccounttype(), payeeInfo2.getProvince(), payeeInfo2.getCity(), payeeInfo2.getProvincename(), payeeInfo2.getCityname(), payeeInfo2.getIsdefault());
								}
							});
						}
					}
				}
			}
		}
	}

	@Override
	protected int requestPage(int pageToLoad, String lastAdapterId) {
		return 0;
	}

	@Override
	protected int buildRequest() {
		return -1;
	}

	@Override
	protected boolean handleModel(int type, IBaseModel model) {
		return false;
	}

	@Override
	protected void onRequestError(int type, VolleyError error) {

	}

	/**
	 * Both callers in onDataReceived pass the payee's cid in the fifth position and its token in
	 * the sixth, whatever those parameters are named. The trailing false is always the same. The
	 * return value is whatever saveBank returns.
	 */
	public int addBankAccount(String bankaccountid, String bankcardno, String accountname, String bankname, String bankprovince, String cardType, String giveBank, String bil, String bps, String bpn, String bpc, String bcc, String isDefault) {
		return api.saveBank(this, bankaccountid, bankcardno, accountname, bankname, bankprovince, cardType, giveBank, bil,bps, bpn, bpc, bcc, isDefault, false);
	}

	public int queryBankInfo() {
		// Unlike checkVersion and logout, this returns the API's id to the caller and does not
		// store it in refreshRequestId.
		return api.getBankInfo(this);
	}

	public void unbindBops() {
		api.unbindBops(this);
	}

	public void checkVersion() {
		refreshRequestId = api.checkVersion((NetworkResponseCallback) this);
	}

	public void logout(String username, String userId) {
		refreshRequestId = api.logout(getContext(), this, username, userId);
	}

}
