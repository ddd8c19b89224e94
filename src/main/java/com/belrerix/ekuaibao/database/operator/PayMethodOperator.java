/*
 * Stores payment methods and looks one up by its pay id through PayMethodRepository. Blank input
 * is rejected before any repository is built. Store exceptions are logged under the class's simple
 * name.
 */
package com.belrerix.ekuaibao.database.operator;

import android.content.Context;

import com.belrerix.ekuaibao.database.dao.PayMethod;
import com.belrerix.ekuaibao.database.service.PayMethodRepository;
import com.belrerix.ekuaibao.util.StringUtils2;
import com.draralia.log.Logger;

import java.util.List;

public class PayMethodOperator extends BaseOperator {
	/**
	 * The simple class name, used as the log tag for both methods.
	 */
	private static final String tag = PayMethodOperator.class.getSimpleName();

	public static void savePayMethods(Context context,
			List<PayMethod> payMethods) {
		// A null list returns at once without building a repository; an empty list is still passed
		// to saveAll.
		if (payMethods == null) {
			return;
		}
		try {
			PayMethodRepository payMethodRepository = new PayMethodRepository(
					context);
			payMethodRepository.saveAll(payMethods);
		} catch (Exception e) {
			Logger.error(tag, "Exception", e);
		}
	}

	public static PayMethod loadPayMethod(Context context, String flatGuid) {
		PayMethod payMethod = null;
		// When StringUtils2.isEmpty reports the id empty, null is returned with no query. A row
		// that is not found or an exception also gives null.
		if (StringUtils2.isEmpty(flatGuid)) {
			return payMethod;
		}
		try {
			PayMethodRepository payMethodRepository = new PayMethodRepository(
					context);
			payMethod = payMethodRepository.loadByPayId(flatGuid);
		} catch (Exception e) {
			Logger.error(tag, "Exception", e);
		}
		return payMethod;
	}

}
