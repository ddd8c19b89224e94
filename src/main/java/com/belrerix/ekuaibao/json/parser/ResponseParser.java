/*
 * Turns a server response body into an instance of the IBaseModel subclass given at construction,
 * using Fastjson. parseContent is the entry point and hands everything to parseModel. parseModel
 * first maps the whole body onto modelClass. Then, depending on the resulting model's runtime
 * type, it parses the body a second time as a generic tree, either to copy the raw JSON text of
 * selected nodes into the model or to store derived data in preferences. A body that fails to map
 * and begins with an HTML doctype blanks two values saved by the application and sends a local
 * broadcast. Empty bodies and failed mappings yield null, so callers must handle a null result.
 */
package com.belrerix.ekuaibao.json.parser;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.belrerix.ekuaibao.EKuaiBaoApplication;
import com.belrerix.ekuaibao.json.response.AddBusinessTripResponseModel;
import com.belrerix.ekuaibao.json.response.AddConsumeResponseModel;
import com.belrerix.ekuaibao.json.response.ApplyReferenceListResponseModel;
import com.belrerix.ekuaibao.json.response.ApproveListResponseModel;
import com.belrerix.ekuaibao.json.response.BaseResponseModel;
import com.belrerix.ekuaibao.json.response.BusinessTripListResponseModel;
import com.belrerix.ekuaibao.json.response.DidiDetailResponseModel;
import com.belrerix.ekuaibao.json.response.DidiH5URLOptionsModel;
import com.belrerix.ekuaibao.json.response.ExprptListResponseModel;
import com.belrerix.ekuaibao.json.response.GetBillInfoResponseModel;
import com.belrerix.ekuaibao.json.response.GetLoanInfoResponseModel;
import com.belrerix.ekuaibao.json.response.GetTripInfoResponseModel;
import com.belrerix.ekuaibao.json.response.LoanListResponseModel;
import com.belrerix.ekuaibao.json.response.LoanListWriteOffResponseModel;
import com.belrerix.ekuaibao.json.response.SelectConsumeResponseModel;
import com.belrerix.ekuaibao.json.response.TP_12306ResponseModel;
import com.belrerix.ekuaibao.json.response.TP_12306_UnTicktesResponseModel;
import com.belrerix.ekuaibao.json.response.TP_GetCtripListResponseModel;
import com.belrerix.ekuaibao.json.response.TP_GetOrderListResponseModel;
import com.belrerix.ekuaibao.json.response.TP_GetRideListResponseModel;
import com.belrerix.ekuaibao.json.response.TP_JingDongResponseModel;
import com.belrerix.ekuaibao.json.response.TemplateResponseModel;
import com.belrerix.ekuaibao.util.AppPreferences;
import com.draralia.log.Logger;
import com.draralia.interfaces.model.IBaseModel;

import java.util.Iterator;

/**
 * 与服务器交互的Json解析器(Fastjson)
 */
public class ResponseParser extends com.draralia.core.http.parser.ResponseParser {

    /**
     * Target type for the first Fastjson mapping; the branch chosen afterwards depends on the
     * resulting instance's runtime type, not on this field directly.
     */
    protected Class<? extends IBaseModel> modelClass;

    /**
     * Hook called by the base parser; all work happens in parseModel, so a subclass overriding
     * parseModel changes this path too.
     */
    @Override
    public Object parseContent(String content) throws Exception {
        return parseModel(content);
    }

    /**
     * Each parser instance is bound to one response type for every body it parses.
     */
    public ResponseParser(Class<? extends IBaseModel> modelClass) {
        this.modelClass = modelClass;
    }

    /**
     * Returns null when content is null or empty, or when the typed mapping throws; otherwise
     * returns the mapped model, possibly enriched by one branch below. Exceptions thrown by the
     * second parse inside those branches are not caught here and reach the caller.
     */
    public IBaseModel parseModel(String content) throws Exception {
        IBaseModel model = null;
        // TextUtils.isEmpty treats both null and "" as empty, so neither reaches Fastjson.
        if (!TextUtils.isEmpty(content)) {
            try {
                // Fastjson fills modelClass's properties from matching keys in the body.
                model = JSON.parseObject(content, modelClass);
            } catch (Exception e) {
                // The failure is logged and swallowed, leaving model null so none of the type
                // branches below match.
                Logger.warn("BaseParser", e.getMessage(), e);
                // An HTML page instead of JSON means the JD token has expired
                if (content != null && content.startsWith("<!DOCTYPE") && AppPreferences.getInstance() != null) {
                    // The Context comes from the preferences singleton because the parser itself
                    // holds none.
                    Context context = AppPreferences.getInstance().getContext();
                    EKuaiBaoApplication application = (EKuaiBaoApplication) context.getApplicationContext();
                    // The saved pair is blanked first; then a LocalBroadcastManager broadcast,
                    // which stays inside the app process, carries type 4 to any receiver
                    // registered for that action.
                    application.saveJingdong("", "");
                    Intent intent = new Intent("com.belrerix.ekuaibao.view.fragment.ThirdPartListFragment.ACTION_JD_TOKEN_EXPIRE");
                    intent.putExtra("type", 4);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                }
            }
            // Chain of instanceof checks where the first match wins; a model whose type is not
            // listed is returned exactly as Fastjson produced it. Each branch re-parses content
            // into a generic tree because the typed model does not keep the original text.
            if (model instanceof AddBusinessTripResponseModel) {
                // The second parse sees the same structure the first one mapped, so "object" here
                // corresponds to model.getObject().
                JSONObject jsonObject = JSON.parseObject(content);
                jsonObject = jsonObject.getJSONObject("object");
                // When there is no "object" key, nothing is copied and the typed payload has no
                // raw JSON attached.
                if (jsonObject != null) {
                    ((AddBusinessTripResponseModel) model).getObject().setJsonData(jsonObject.toJSONString());
                }
            } else if (model instanceof GetLoanInfoResponseModel) {
                // This branch and the next two repeat the single-object pattern, each for its own
                // payload type.
                JSONObject jsonObject = JSON.parseObject(content);
                jsonObject = jsonObject.getJSONObject("object");
                if (jsonObject != null) {
                    ((GetLoanInfoResponseModel) model).getObject().setJsonData(jsonObject.toJSONString());
                }
            } else if (model instanceof GetTripInfoResponseModel) {
                JSONObject jsonObject = JSON.parseObject(content);
                jsonObject = jsonObject.getJSONObject("object");
                if (jsonObject != null) {
                    ((GetTripInfoResponseModel) model).getObject().setJsonData(jsonObject.toJSONString());
                }

            } else if (model instanceof GetBillInfoResponseModel) {
                JSONObject jsonObject = JSON.parseObject(content);
                jsonObject = jsonObject.getJSONObject("object");
                if (jsonObject != null) {
                    ((GetBillInfoResponseModel) model).getObject().setJsonData(jsonObject.toJSONString());
                }
            } else if (model instanceof ApproveListResponseModel) {
                // List case: the raw text of each element of object.bills is stored on the typed
                // bill at the same index.
                JSONObject jsonObject = JSON.parseObject(content);
                jsonObject = jsonObject.getJSONObject("object");
                if (jsonObject != null) {

                    JSONArray jsonArray = jsonObject.getJSONArray("bills");
                    if (jsonArray != null) {
                        // The loop runs over the raw array's size, so it relies on the typed bills
                        // list holding the same elements in the same order, since both came from
                        // one body. For a 3-element array, indices 0, 1 and 2 are set.
                        for (int i = 0; i < jsonArray.size(); i++) {
                            ((ApproveListResponseModel) model).getObject().getBills().get(i).setJsonData(((JSONObject) (jsonArray.get(i))).toJSONString());
                        }
                    }
                }
            } else if (model instanceof LoanListResponseModel || model instanceof LoanListWriteOffResponseModel) {
                // Both loan list types take this branch, which reads the "loanbills" array.
                JSONObject jsonObject = JSON.parseObject(content);
                jsonObject = jsonObject.getJSONObject("object");
                if (jsonObject != null) {

                    JSONArray jsonArray = jsonObject.getJSONArray("loanbills");
                    if (jsonArray != null) {
                        for (int i = 0; i < jsonArray.size(); i++) {
                            ((LoanListResponseModel)model).getObject().getLoanbills().get(i).setJsonData(((JSONObject) (jsonArray.get(i))).toJSONString());
                        }
                    }
                }
            } else if (model instanceof BusinessTripListResponseModel) {
                // Same per-index copy keyed by "applybills"; the branch after it repeats this for
                // apply references.
                JSONObject jsonObject = JSON.parseObject(content);
                jsonObject = jsonObject.getJSONObject("object");
                if (jsonObject != null) {

                    JSONArray jsonArray = jsonObject.getJSONArray("applybills");
                    if (jsonArray != null) {
                        for (int i = 0; i < jsonArray.size(); i++) {
                            ((BusinessTripListResponseModel) model).getObject().getApplybills().get(i).setJsonData(((JSONObject) (jsonArray.get(i))).toJSONString());
                        }
                    }
                }
            } else if (model instanceof ApplyReferenceListResponseModel) {
                JSONObject jsonObject = JSON.parseObject(content);
                jsonObject = jsonObject.getJSONObject("object");
                if (jsonObject != null) {

                    JSONArray jsonArray = jsonObject.getJSONArray("applybills");
                    if (jsonArray != null) {
                        for (int i = 0; i < jsonArray.size(); i++) {
                            ((ApplyReferenceListResponseModel) model).getObject().getApplybills().get(i).setJsonData(((JSONObject) (jsonArray.get(i))).toJSONString());
                        }
                    }
                }
            } else if (model instanceof SelectConsumeResponseModel) {
                // Here "object" is itself the array, so the model's getObject() is a list indexed
                // directly.
                JSONArray jsonArray = JSON.parseObject(content).getJSONArray("object");
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.size(); i++) {
                        SelectConsumeResponseModel responseModel = (SelectConsumeResponseModel) model;
                        // setJosnData is the setter name on this element type; most other branches
                        // call setJsonData.
                        responseModel.getObject().get(i).setJosnData(((JSONObject) (jsonArray.get(i))).toJSONString());
                    }
                }
            } else if (model instanceof AddConsumeResponseModel) {
                // Single-object variant where the raw payload is stored through setJosnData.
                JSONObject jsonObject = JSON.parseObject(content).getJSONObject("object");
                if (jsonObject != null) {
                    ((AddConsumeResponseModel) model).getObject().setJosnData(jsonObject.toJSONString());
                }
            } else if (model instanceof ExprptListResponseModel) {
                // The expense report and template branches both treat "object" as a top-level
                // array and copy each element's text by index.
                JSONArray jsonArray = JSON.parseObject(content).getJSONArray("object");
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.size(); i++) {
                        ExprptListResponseModel responseModel = (ExprptListResponseModel) model;
                        responseModel.getObject().get(i).setJsonData(((JSONObject) (jsonArray.get(i))).toJSONString());
                    }
                }
            } else if (model instanceof TemplateResponseModel) {
                // The branch after this one stores the whole body verbatim through setJson for the
                // six listed list types, without a second parse.
                JSONArray jsonArray = JSON.parseObject(content).getJSONArray("object");
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.size(); i++) {
                        TemplateResponseModel responseModel = (TemplateResponseModel) model;
                        responseModel.getObject().get(i).setJsonData(((JSONObject) (jsonArray.get(i))).toJSONString());
                    }
                }
            } else if (model instanceof TP_GetOrderListResponseModel
                    || model instanceof TP_GetRideListResponseModel
                    || model instanceof TP_JingDongResponseModel
                    || model instanceof TP_GetCtripListResponseModel
                    || model instanceof TP_12306ResponseModel
                    || model instanceof TP_12306_UnTicktesResponseModel) {
                ((BaseResponseModel) model).setJson(content);
            } else if (model instanceof DidiDetailResponseModel) {
                // Only the "data" node is kept; if the body has no "data", nothing is stored.
                JSONObject jsonObject = JSON.parseObject(content).getJSONObject("data");
                if (jsonObject != null) {
                    ((BaseResponseModel) model).setDidiJson(jsonObject.toJSONString());
                }
            } else if (model instanceof DidiH5URLOptionsModel) {
                // Unlike the other branches, nothing is written into the model; the options end up
                // in preferences as a query string.
                JSONObject jsonObject;
                jsonObject = JSON.parseObject(content);
                // Only a body that parses to an object reaches the preferences write, which
                // replaces any earlier value under didih5urloptions.
                if (jsonObject != null) {
                    //得到options对象
                    jsonObject = (JSONObject) (jsonObject.get("object"));
                    // Starts empty, so a missing or empty "object" stores an empty string.
                    String jsonURLParam = "";
                    if (jsonObject != null) {
                        // Each key=value pair is appended with a trailing "&", using the value's
                        // string form, in the order the JSONObject's key set yields.
                        Iterator<String> iterator = jsonObject.keySet().iterator();
                        while (iterator.hasNext()) {
                            String key = iterator.next();
                            Object value = jsonObject.get(key);
                            //拼接url后面参数的值
                            jsonURLParam += key + "=" + value + "&";
                        }
                    }
                    //去除后面的&符号
                    if (jsonURLParam != null && jsonURLParam.length() > 0) {
                        // Drops the final "&": with keys a=1 and b="x" visited in that order, the
                        // loop builds "a=1&b=x&", which becomes "a=1&b=x".
                        jsonURLParam = jsonURLParam.substring(0, jsonURLParam.length() - 1);
                    }
                    //存储到本地
                    AppPreferences.getInstance().putString("didih5urloptions", jsonURLParam);
                }
            }
        }
        // May be null; see the cases listed on parseModel.
        return model;
    }
}
