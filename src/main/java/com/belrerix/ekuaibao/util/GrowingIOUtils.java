/*
 * Starts the GrowingIO SDK and fills its custom slots CS1 to CS5 with the user id, company id,
 * user and company names, and an expense count.
 */
package com.belrerix.ekuaibao.util;

import android.app.Application;
import android.content.Context;

import com.growingio.android.sdk.collection.Configuration;
import com.growingio.android.sdk.collection.GrowingIO;
import com.belrerix.ekuaibao.EKuaiBaoApplication;

public class GrowingIOUtils {

    public static void initGrowingIO(Application application){
        GrowingIO.startWithConfiguration(application, new Configuration().useID().trackAllFragments());
    }

    public static void setUserInfo(Context context) {
        GrowingIO growingIO = GrowingIO.getInstance();
        // The context's application must be an EKuaiBaoApplication with a current user, since
        // getCurrentUser() is dereferenced directly for both names.
        growingIO.setCS1("user_id", ((EKuaiBaoApplication) context.getApplicationContext()).getCurrentUserId());
        growingIO.setCS2("company_id", ((EKuaiBaoApplication) context.getApplicationContext()).getOrgId());
        growingIO.setCS3("user_name", ((EKuaiBaoApplication) context.getApplicationContext()).getCurrentUser().getFullname());
        growingIO.setCS4("company_name", ((EKuaiBaoApplication) context.getApplicationContext()).getCurrentUser().getOrgname());

    }

    public static void setUserId(Context context) {
        GrowingIO growingIO = GrowingIO.getInstance();
        growingIO.setCS1("user_id", ((EKuaiBaoApplication) context.getApplicationContext()).getCurrentUserId());

    }

    public static void setExpenseCount(Context context, int expenseCount) {
        GrowingIO growingIO = GrowingIO.getInstance();
        // The count is stored as its decimal string, so 12 becomes "12".
        growingIO.setCS5("expense_count", String.valueOf(expenseCount));
    }

    public static void clearUserId(Context context) {
        GrowingIO growingIO = GrowingIO.getInstance();
        // Writes null to the user_id slot that setUserInfo and setUserId fill.
        growingIO.setCS1("user_id",null);
    }
}
