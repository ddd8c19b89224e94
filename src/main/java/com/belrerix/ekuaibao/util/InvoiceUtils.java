/*
 * Turns invoice type codes into display labels and category codes, builds the list of third-party
 * invoice sources to offer, and opens the screen for a chosen source. Sources are added according
 * to feature flags read from the application. The bound account name for each source is read from
 * AppPreferences, which must already be initialised. Source type numbers 1 to 5 are shared across
 * createThirdPartSet's icon map and openInvoiceEntry's switch, so a new source needs an entry in
 * each.
 */
package com.belrerix.ekuaibao.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.belrerix.ekuaibao.EKuaiBaoApplication;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.database.dao.ThirdPartSet;
import com.belrerix.ekuaibao.view.activity.InvoiceLoginActivity;
import com.belrerix.ekuaibao.view.activity.InvoiceQRActivity;
import com.belrerix.ekuaibao.view.activity.InvoiceSelectActivity;
import com.belrerix.ekuaibao.view.activity.InvoiceSettingActivity;
import com.belrerix.ekuaibao.view.activity.InvoiceTListActivity;
import com.belrerix.ekuaibao.view.activity.InvoiceTLoginActiviy;
import com.belrerix.ekuaibao.view.activity.InvoiceYListActivity;
import com.belrerix.ekuaibao.view.activity.InvoiceYLoginActiviy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InvoiceUtils {
    /**
     * Empty or "0" gives ""; "2" and "4" give the special-paper label; any other value gives the
     * normal-paper label.
     */
    public static String getPaperTypeName(Context context,String type){
        return StringUtils2.isEmpty(type)||type.equals("0")?"":(type.equals("2")||type.equals("4")?context.getString(R.string.invoice_paper_special):context.getString(R.string.invoice_paper_normal));
    }
    public static String getInvoiceTypeName(Context context,String type){
        // Maps "1" through "6" to labels and anything else to ""; type must be non-null because
        // equals is called on it directly.
        return type.equals("1")?context.getString(R.string.invoice_digital_normal):(type.equals("2")?context.getString(R.string.invoice_digital_special):(type.equals("3")?context.getString(R.string.invoice_paper_normal):(type.equals("4")?context.getString(R.string.invoice_paper_special):(type.equals("5")?context.getString(R.string.invoice_paper_car):(type.equals("6")?context.getString(R.string.invoice_paper_roll):"")))));
    }
    public static String getInvoiceCategory(String type){
        // "2" or "4" gives "2", any other non-empty value "1", and empty gives ""; equals runs
        // first, so type must be non-null.
        return (type.equals("2")||type.equals("4"))?"2":(!StringUtils2.isEmpty(type)?"1":"");
    }
    /**
     * Insertion order is display order: the QR import source (type 1, if enabled), then type 5,
     * which is always added, then types 2, 3 and 4, each only when its flag is set.
     */
    public static List<ThirdPartSet> buildThirdPartSets(Context context){
        List<ThirdPartSet> sets = new ArrayList<>();
        if(((EKuaiBaoApplication) context.getApplicationContext()).isFPImport()){
            sets.add(createThirdPartSet("扫码导入发票（限国税）", 1,""));
        }
        sets.add(createThirdPartSet("微信发票", 5,""));
        if(((EKuaiBaoApplication) context.getApplicationContext()).isEshuike()){
            sets.add(createThirdPartSet("票＋＋", 2, AppPreferences.getInstance().getFapiaoEshuike()));
        }
        if(((EKuaiBaoApplication) context.getApplicationContext()).isFPT()){
            sets.add(createThirdPartSet("发票通", 3, AppPreferences.getInstance().getFapiaoFpt()));
        }
        if(((EKuaiBaoApplication) context.getApplicationContext()).isYOY()){
            sets.add((createThirdPartSet("用友发票",4,AppPreferences.getInstance().getFapiaoYoy())));
        }
        return sets;
    }
    /**
     * A source counts as bound only when name2 is non-null and not blank after trimming; e.g. "  "
     * leaves it unbound with no account name.
     */
    public static ThirdPartSet createThirdPartSet(String name,int type,String name2){
        ThirdPartSet set = new ThirdPartSet();
        set.setThirdName(name);
        set.setThirdType(type);
        if(name2!=null&&name2.trim().length()>0){
            set.setIsBindState(true);
            set.setThirdAccountName(name2);
        }else{
            set.setIsBindState(false);
        }
        // Icons are looked up by type, so only types 1 to 5 get an entry here.
        Map<Integer,Integer> thirdTypeImageMap = new HashMap<>();
        thirdTypeImageMap.put(1, R.drawable.third_list_fpimport);
        thirdTypeImageMap.put(5,R.drawable.wechat_icon);
        thirdTypeImageMap.put(2, R.drawable.third_list_eshuike);
        thirdTypeImageMap.put(3, R.drawable.third_list_fpt);
        thirdTypeImageMap.put(4, R.drawable.third_list_yoy);
        set.setImage(thirdTypeImageMap.get(type));
        return set;
    }
    /**
     * Chooses the next screen by source type; for types 3, 4 and the default branch, isBind picks
     * a list screen over a login screen.
     */
    public static void openInvoiceEntry(Activity activity,boolean isBind,int type){
        switch (type){
            // Type 1 opens the QR screen in import mode and finishes the caller, so back
            // navigation skips it.
            case 1:{
                Intent intent = new Intent(activity, InvoiceQRActivity.class);
                intent.putExtra("isImport", true);
                activity.startActivity(intent);
                activity.finish();
                break;
            }
            case 3:{
                if (!isBind) {
                    activity.startActivity(new Intent(activity, InvoiceTLoginActiviy.class));
                } else {
                    activity.startActivity(new Intent(activity, InvoiceTListActivity.class));
                }
                break;
            }
            // Type 5 shows a loading indicator and asks the presenter for parameters; activity
            // must be an InvoiceSettingActivity or the cast throws.
            case 5:{
                EKuaiBaoApplication.getInstance().testMode = true;
                EKuaiBaoApplication.getInstance().showLoading(activity,
                        R.string.loading, "loading_wechat_detail");
                ((InvoiceSettingActivity)activity).getPresenter().getWeChatCardParams();
                break;
            }
            case 4:{
                if (!isBind) {
                    activity.startActivity(new Intent(activity, InvoiceYLoginActiviy.class));
                } else {
                    activity.startActivity(new Intent(activity, InvoiceYListActivity.class));
                }
                break;
            }
            // Covers type 2 and any other unmatched type; when bound, it opens the select screen
            // with TYPE set to true.
            default:{
                if (!isBind) {
                    activity.startActivity(new Intent(activity, InvoiceLoginActivity.class));
                } else {
                    Intent intent = new Intent(activity, InvoiceSelectActivity.class);
                    intent.putExtra("TYPE", true);
                    activity.startActivity(intent);
                }
                break;
            }
        }
    }

}
