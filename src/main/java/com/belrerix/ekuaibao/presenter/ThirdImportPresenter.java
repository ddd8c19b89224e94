/*
 * Syncs orders imported from a third party between the server and a local table. sync requests an
 * auth code. A successful PushThirdImportResponseModel reply replaces the local rows and registers
 * a SyncNotifier callback that sends the pending order ids back through importThirdOrders. A
 * successful ThirdImportResultResponseModel reply is split: NODATA entries are deleted locally,
 * FETCH entries are skipped, and the rest are converted into ReqConsume expense items. The context
 * and API are copied into fields of this class for use by the callbacks.
 */
package com.belrerix.ekuaibao.presenter;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.belrerix.ekuaibao.database.dao.ThirdImport;
import com.belrerix.ekuaibao.database.operator.ThirdImportOperator;
import com.belrerix.ekuaibao.json.response.PushThirdImportResponseModel;
import com.belrerix.ekuaibao.json.response.ThirdImportResponseModel;
import com.belrerix.ekuaibao.json.response.ThirdImportResultResponseModel;
import com.belrerix.ekuaibao.model.BaseList;
import com.belrerix.ekuaibao.model.ReqConsume;
import com.belrerix.ekuaibao.thirdpart.SyncNotifier;
import com.belrerix.ekuaibao.util.DateUtils;
import com.belrerix.ekuaibao.util.StringUtils2;
import com.draralia.interfaces.model.IBaseModel;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class ThirdImportPresenter extends BaseManager<EKuaiBaoRequest> {

    /**
     * Gate for registering the sync callback: while it is false, each successful push reply
     * registers a new callback.
     */
    private boolean pushed = false;

    /**
     * Copies of the constructor arguments, used by the reply handlers, the upload and the delete.
     */
    private Context savedContext;
    private EKuaiBaoRequest savedApi;

    public ThirdImportPresenter(Context context, EKuaiBaoRequest api) {
        super(context, api);
        savedContext = context;
        savedApi = api;
    }

    @Override
    protected boolean handleModel(int type, IBaseModel model) {
        return false;
    }

    @Override
    protected void onRequestError(int type, VolleyError error) {
    }

    @Override
    protected int requestPage(int page, String pageString) {
        return 0;
    }

    @Override
    protected int buildRequest() {
        return 0;
    }

    @Override
    protected void putRequestType(int type, Intent intent) {
    }

    @Override
    protected boolean isPersistent() {
        return false;
    }

    @Override
    protected void onDataReceived(Intent intent) {
        // Branches on the runtime type of the reply; null or any other type fails both instanceof
        // tests and nothing happens.
        Object data = getData(intent);
        if (data instanceof ThirdImportResultResponseModel) {
            ThirdImportResultResponseModel responseModel = (ThirdImportResultResponseModel) data;
            // Only a message of exactly SUCCESS with a total above zero is processed; other
            // replies are ignored without error.
            if (null != responseModel && "SUCCESS".equals(responseModel.getMessage())) {
                if (responseModel.getTotal() > 0) {
                    ThirdImportResponseModel importModel = new ThirdImportResponseModel();
                    BaseList<ReqConsume> reqConsumes = new BaseList<ReqConsume>();
                    ArrayList<ThirdImport> thirdImports = new ArrayList<>();
                    // Both buffers collect ekbOrderId values, each with a trailing comma, and the
                    // last comma is cut before use, so ids A and B give A,B.
                    StringBuffer orderIdBuilder = new StringBuffer();
                    StringBuffer noFetchOrderId = new StringBuffer();
                    ArrayList<ThirdImport> lists = responseModel.getObject();

                    if (null != lists && lists.size() > 0) {
                        for (ThirdImport ti : lists) {
                            // FETCH entries are skipped entirely, NODATA entries are only queued
                            // for deletion, and every other entry is converted and its id
                            // recorded.
                            if (!"FETCH".equals(ti.getOrder())) {
                                if ("NODATA".equals(ti.getOrder())) {
                                    noFetchOrderId.append(ti.getEkbOrderId() + ",");
                                    thirdImports.add(ti);
                                    continue;
                                }
                                if (null != ti) {
                                    orderIdBuilder.append(ti.getEkbOrderId() + ",");
                                    convertToConsumes(ti, reqConsumes);
                                }
                            }
                        }
                    }

                    importModel.setTitle(responseModel.getTitle());

                    // These fields stay unset when nothing was converted, and total becomes the
                    // count of converted items, not the total of the reply.
                    if (reqConsumes != null && reqConsumes.size() > 0) {
                        importModel.setObject(reqConsumes);
                        importModel.setTotal(reqConsumes.size());
                    }
                    if (null != orderIdBuilder && orderIdBuilder.length() > 0) {
                        String ids = orderIdBuilder.substring(0, orderIdBuilder.length() - 1);
                        importModel.setThirdIds(ids);
                    }
                    // NODATA rows are removed from the local table through deleteAsync, using
                    // their comma-joined ekbOrderId values.
                    if (null != thirdImports && thirdImports.size() > 0 && null != noFetchOrderId && noFetchOrderId.length() > 0) {
                        String ids = noFetchOrderId.substring(0, noFetchOrderId.length() - 1);
                        ThirdImportOperator.deleteAsync(savedContext, ids);
                    }
                }
            }
        } else if (data instanceof PushThirdImportResponseModel) {
            PushThirdImportResponseModel responseModel = (PushThirdImportResponseModel) data;
            if (null != responseModel && "SUCCESS".equals(responseModel.getMessage())) {
                // The stored rows are replaced before the sync callback is registered.
                ThirdImportOperator.replaceAll(savedContext, responseModel.getObject());
                if (!pushed) {
                    // The callback runs uploadOrderIds, which reads pending rows from the table
                    // that was just replaced and sends their ids to the server.
                    SyncNotifier.notifySync(savedContext, new SyncNotifier.SyncCallback() {
                        @Override
                        public void onSync() {
                            uploadOrderIds();
                        }
                    });
                }
            }
        }
    }

    /**
     * Sends getAuthCode with this presenter as receiver; nothing else is done here.
     */
    public void sync() {
        savedApi.getAuthCode(this);
    }

    private void uploadOrderIds() {
        // Rows with an empty OrderID are dropped, and nothing is sent when no row is left.
        List<ThirdImport> thirdImports = ThirdImportOperator.loadPending(savedContext);
        if (null != thirdImports && thirdImports.size() > 0) {
            JSONObject object = new JSONObject();
            JSONArray array = new JSONArray();
            for (ThirdImport third : thirdImports) {
                if (null != third) {
                    JSONObject orderId = new JSONObject();
                    if (!StringUtils2.isEmpty(third.getOrderID())) {
                        orderId.put("OrderID", third.getOrderID());
                        array.add(orderId);
                    }
                }
            }
            if (null != array && array.size() > 0) {
                // The body holds total, the count of ids, and object, an array of objects with one
                // OrderID key each; two usable rows give a total of 2.
                object.put("total", array.size());
                object.put("object", array);
                String data = object.toJSONString();
                if (!StringUtils2.isEmpty(data)) {
                    if (null != savedApi) {
                        savedApi.importThirdOrders(this, data);
                    }
                }
            }
        }
    }

    /**
     * Reads the card object from the order JSON and maps its fields into one ReqConsume added to
     * the list. The kind of order is the second |-separated part of ekbOrderId, and each kind
     * reads amount and dates from its own keys. Dates become epoch milliseconds stored as strings.
     * An unknown kind adds nothing.
     */
    private void convertToConsumes(ThirdImport ti, ArrayList<ReqConsume> reqConsumes) {
        String ekbOrderId = ti.getEkbOrderId();
        String order = ti.getOrder();
        JSONObject object = (JSONObject) JSON.parseObject(order).get("card");
        ReqConsume reqConsume = new ReqConsume();
        try {
            if (!StringUtils2.isEmpty(ekbOrderId)) {
                // An id of the form a|TRAIN|b gives TRAIN as the kind.
                String[] pieces = ekbOrderId.split("\\|");
                if (null != pieces && pieces.length > 0) {
                    String type = pieces[1];
                    if ("ORDER".equals(type)) {
                        reqConsume.setActlamount((String) object.get("price"));
                        // The single submit time fills the document, start and end dates alike.
                        String sDate = (String) object.get("dataSubmit");
                        // A date that fails to parse is logged and leaves the date fields unset,
                        // but the item is still added with its amount.
                        try {
                            reqConsume.setDocdate(String.valueOf(DateUtils.parse(sDate, "yyyy-MM-dd HH:mm:ss").getTime()));
                            reqConsume.setSdate(String.valueOf(DateUtils.parse(sDate, "yyyy-MM-dd HH:mm:ss").getTime()));
                            reqConsume.setEdate(String.valueOf(DateUtils.parse(sDate, "yyyy-MM-dd HH:mm:ss").getTime()));
                        } catch (ParseException e) {
                            ThrowableExtension.printStackTrace(e);
                        }
                        reqConsume.setEkbOrderId(ti.getEkbOrderId());
                        reqConsume.setOthercardmsg(order);
                        reqConsumes.add(reqConsume);
                    } else if ("TRAIN".equals(type)) {
                        reqConsume.setActlamount((String) object.get("PayPrice"));
                        // Departure fills the document and start dates, and arrival fills the end
                        // date.
                        String sTime = (String) object.get("FromDateTime");
                        String eTime = (String) object.get("ToDatetime");
                        try {
                            reqConsume.setDocdate(String.valueOf(DateUtils.parse(sTime, "yyyy-MM-dd HH:mm:ss").getTime()));
                            reqConsume.setSdate(String.valueOf(DateUtils.parse(sTime, "yyyy-MM-dd HH:mm:ss").getTime()));
                            reqConsume.setEdate(String.valueOf(DateUtils.parse(eTime, "yyyy-MM-dd HH:mm:ss").getTime()));
                        } catch (ParseException e) {
                            ThrowableExtension.printStackTrace(e);
                        }
                        reqConsume.setEkbOrderId(ti.getEkbOrderId());
                        reqConsume.setOthercardmsg(order);
                        reqConsumes.add(reqConsume);
                    } else if ("HOTEL".equals(type)) {
                        String price = (String) object.get("price");
                        if (!StringUtils2.isEmpty(price)) {
                            // The amount is the second piece after splitting on </span>, so
                            // a</span>320 gives 320.
                            String[] priceArr = price.split("</span>");
                            if (null != priceArr && priceArr.length > 0) {
                                reqConsume.setActlamount(priceArr[1]);
                            }
                        }
                        // Hotel dates carry no time, so midnight is appended to fit the single
                        // parse pattern; check-in fills the document and start dates, check-out
                        // the end date.
                        String sTime = (String) object.get("comeDate") + " 00:00:00";
                        String eTime = (String) object.get("endDate") + " 00:00:00";
                        try {
                            reqConsume.setDocdate(String.valueOf(DateUtils.parse(sTime, "yyyy-MM-dd HH:mm:ss").getTime()));
                            reqConsume.setSdate(String.valueOf(DateUtils.parse(sTime, "yyyy-MM-dd HH:mm:ss").getTime()));
                            reqConsume.setEdate(String.valueOf(DateUtils.parse(eTime, "yyyy-MM-dd HH:mm:ss").getTime()));
                        } catch (ParseException e) {
                            ThrowableExtension.printStackTrace(e);
                        }
                        reqConsume.setEkbOrderId(ti.getEkbOrderId());
                        reqConsume.setOthercardmsg(order);
                        reqConsumes.add(reqConsume);
                    } else if ("FLIGHT".equals(type)) {
                        reqConsume.setActlamount((String) object.get("price"));
                        // Takeoff time fills all three dates.
                        String time = (String) object.get("flyOffDate");
                        try {
                            reqConsume.setDocdate(String.valueOf(DateUtils.parse(time, "yyyy-MM-dd HH:mm:ss").getTime()));
                            reqConsume.setSdate(String.valueOf(DateUtils.parse(time, "yyyy-MM-dd HH:mm:ss").getTime()));
                            reqConsume.setEdate(String.valueOf(DateUtils.parse(time, "yyyy-MM-dd HH:mm:ss").getTime()));
                        } catch (ParseException e) {
                            ThrowableExtension.printStackTrace(e);
                        }
                        reqConsume.setEkbOrderId(ti.getEkbOrderId());
                        reqConsume.setOthercardmsg(order);
                        reqConsumes.add(reqConsume);
                    }
                }
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

    }
}
