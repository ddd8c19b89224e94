/*
 * Gives a BaseManager over EKuaiBaoRequest in which every callback is inert: handleModel reports
 * false, buildRequest returns -1, requestPage returns 0, isPersistent is false, and the error,
 * data and request-type hooks do nothing.
 */
package com.belrerix.ekuaibao.presenter;

import android.content.Intent;

import com.android.volley.VolleyError;
import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.draralia.interfaces.model.IBaseModel;

/**
 * Presenter with no-op callbacks; extend it and add request methods.
 */
public class AbstractPresenter extends BaseManager<EKuaiBaoRequest> {

	/**
	 * Protected, so only subclasses or package code create it; both values passed up to the base
	 * constructor are null.
	 */
	protected AbstractPresenter() {
		super(null, null);
	}

	@Override
	protected boolean handleModel(int requestCode, IBaseModel base) {
		return false;
	}

	@Override
	protected int buildRequest() {
		return -1;
	}

	@Override
	protected boolean isPersistent() {
		return false;
	}

	@Override
	protected int requestPage(int requestCode, String managerId) {
		return 0;
	}

	@Override
	protected void putRequestType(int requestCode, Intent intent) {

	}

	@Override
	protected void onRequestError(int requestCode, VolleyError error) {

	}

	@Override
	protected void onDataReceived(Intent intent) {

	}
}
