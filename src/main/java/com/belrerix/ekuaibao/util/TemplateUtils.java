/*
 * Turns expense-form templates stored as JSON into ReqTemplate objects and prepares their field
 * lists for display and validation. Templates are parsed with fastjson and filtered by their
 * disabled, delete and active flags. Field lists are split so that entries whose optional value is
 * 0 come before the rest. fillFieldFromBill and fillFieldFromConsume copy a bill's extend JSON
 * into each field's value and enum id, changing the field objects in place; getExprptFieldValue
 * and isExprptComplete then read those values. The last two methods copy payee bank details from a
 * report or a loan into an AddPayeeInfo.
 */
package com.belrerix.ekuaibao.util;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belrerix.ekuaibao.database.dao.AddPayeeInfo;
import com.belrerix.ekuaibao.database.dao.Template;
import com.belrerix.ekuaibao.database.operator.ExprptOperator;
import com.belrerix.ekuaibao.database.operator.TemplateOperator;
import com.belrerix.ekuaibao.model.ReqBill;
import com.belrerix.ekuaibao.model.ReqConsume;
import com.belrerix.ekuaibao.model.ReqExprpt;
import com.belrerix.ekuaibao.model.ReqLoan;
import com.belrerix.ekuaibao.model.ReqTemplate;

import java.util.ArrayList;
import java.util.List;

public class TemplateUtils {

    /**
     * The context is not read. The result is whatever fastjson parses from the stored JSON text.
     */
    public static ReqTemplate toReqTemplate(Context context, Template template) {
        return JSON.parseObject(template.getJsonData(), ReqTemplate.class);
    }

    public static List<ReqTemplate> filterActiveTemplates(Context context, List<Template> templates) {
        List<ReqTemplate> reqTemplates = new ArrayList<ReqTemplate>();
        for (Template template : templates) {
            ReqTemplate reqTemplate = JSON.parseObject(template.getJsonData(), ReqTemplate.class);
            // Flags are compared as strings, so a template passes only when disabled and isdelete
            // are exactly "0" and isactive is exactly "1". Kept templates stay in input order.
            if (reqTemplate.getDisabled().equals("0") && reqTemplate.getIsdelete().equals("0")
                    && reqTemplate.getIsactive().equals("1")) {
                reqTemplates.add(reqTemplate);
            }
        }

        return reqTemplates;
    }

    /**
     * Returns the template's own field objects, not copies, after writing the bill's values into
     * them. Fields with optional 0 come first, then the others, each group in template order. For
     * example, fields A, B, C, D with optional values 1, 0, 1, 0 come out as B, D, A, C. A null
     * template gives an empty list.
     */
    public static List<ReqTemplate.Fields> getBillFields(ReqTemplate reqTemplate, ReqBill bill) {
        List<ReqTemplate.Fields> unrequireds = new ArrayList<ReqTemplate.Fields>();
        List<ReqTemplate.Fields> optionals = new ArrayList<ReqTemplate.Fields>();

        if (reqTemplate != null) {
            for (ReqTemplate.Fields field : reqTemplate.getFields()) {
                if (field.getIsdelete() == 0 && field.getDisabled() == 0) {
                    fillFieldFromBill(field, bill);
                    if (field != null) {
                        if (field.getOptional() == 0) {
                            unrequireds.add(field);
                        } else {
                            optionals.add(field);
                        }
                    }
                }
            }

            unrequireds.addAll(optionals);
        }

        return unrequireds;
    }

    /**
     * Works like getBillFields, but additionally keeps only fields whose isdetail is 0.
     */
    public static List<ReqTemplate.Fields> getBusinessTripFields(ReqTemplate reqTemplate, ReqBill businessTrip) {
        List<ReqTemplate.Fields> unrequireds = new ArrayList<ReqTemplate.Fields>();
        List<ReqTemplate.Fields> optionals = new ArrayList<ReqTemplate.Fields>();

        for (ReqTemplate.Fields field : reqTemplate.getFields()) {
            if (field.getIsdelete() == 0 && field.getDisabled() == 0 && field.getIsdetail() == 0) {
                fillFieldFromBill(field, businessTrip);
                if (field != null) {
                    if (field.getOptional() == 0) {
                        unrequireds.add(field);
                    } else {
                        optionals.add(field);
                    }
                }
            }
        }

        unrequireds.addAll(optionals);

        return unrequireds;
    }

    /**
     * Reads detail_fields instead of fields, keeps only entries with isdetail 1, and writes no
     * values into them. The same ordering applies: optional 0 first, then the rest.
     */
    public static List<ReqTemplate.Fields> getDetailFields(ReqTemplate reqTemplate) {
        List<ReqTemplate.Fields> unrequireds = new ArrayList<ReqTemplate.Fields>();
        List<ReqTemplate.Fields> optionals = new ArrayList<ReqTemplate.Fields>();

        if (reqTemplate != null) {
            for (ReqTemplate.Fields field : reqTemplate.getDetail_fields()) {
                if (field.getIsdelete() == 0 && field.getDisabled() == 0 && field.getIsdetail() == 1) {
                    if (field != null) {
                        if (field.getOptional() == 0) {
                            unrequireds.add(field);
                        } else {
                            optionals.add(field);
                        }
                    }
                }
            }

            unrequireds.addAll(optionals);
        }

        return unrequireds;
    }

    /**
     * A key holding a JSON object is an enum: its "id" goes to enumid and its "name" becomes the
     * value; the submitter (input type 17) keeps its JSON. A missing key sets the value to "".
     */
    public static void fillFieldFromBill(ReqTemplate.Fields field, ReqBill consume) {
        if (consume != null) {
            JSONObject extend = consume.getExtend();
            if (extend != null) {
                if (field != null && !StringUtils2.isEmpty(field.getField())) {
                    String value;

                    try {
                        value = "";
                        // getJSONObject throws when the stored value cannot be read as an object.
                        // That sends plain string values to the catch below, where they are read
                        // back as text.
                        JSONObject jo = extend.getJSONObject(field.getField());
                        if (jo != null && field.getInputtype() == 17) {
                            // the submitter row reads the user picked as the JSON it saved
                            value = jo.toJSONString();
                        } else if (jo != null) {
                            field.setEnumid(jo.getString("id"));
                            value = jo.getString("name");
                        }
                    } catch (Exception e) {
                        value = StringUtils2.nullToEmpty(extend.getString(field.getField()));
                    }

                    // This runs on every path through the try, so whatever value the field held
                    // before is always overwritten.
                    field.setValue(value);
                }
            }
        }
    }

    /**
     * Unlike getDetailFields, this ignores isdetail and optional, fills no values and keeps
     * template order. The bill argument is not read.
     */
    public static List<ReqTemplate.Fields> getVisibleDetailFields(ReqTemplate reqTemplate, ReqBill consume) {
        List<ReqTemplate.Fields> visibles = new ArrayList<ReqTemplate.Fields>();

        for (ReqTemplate.Fields field : reqTemplate.getDetail_fields()) {
            if (field.getIsdelete() == 0 && field.getDisabled() == 0) {
                if (field != null) {
                    visibles.add(field);
                }
            }
        }

        return visibles;
    }

    /**
     * Loads the report, then its template using the "B001" type argument, then the field whose
     * numeric id matches. That field is filled from the report and its value returned. Null is
     * returned when the report or template is missing, or when no field has that id.
     */
    public static String getExprptFieldValue(Context context, long id, String exprptId) {
        ReqExprpt exprpt = ExprptOperator.loadExprptReq(context, exprptId);
        if (exprpt == null) return null;

        ReqTemplate exTemplate = TemplateOperator.loadTemplate(context, exprpt.getTemplateid(), "B001");
        if (exTemplate == null || exTemplate.getFields() == null) return null;

        for (ReqTemplate.Fields field : exTemplate.getFields()) {
            if (field.getId() == id) {
                fillFieldFromBill(field, exprpt);
                return field.getValue();
            }
        }

        return null;
    }


    /**
     * Same as fillFieldFromBill but without the input-type-17 branch, so every object-valued key
     * is treated as an enum whose id and name are copied.
     */
    public static void fillFieldFromConsume(ReqTemplate.Fields field, ReqConsume consume) {
        if (consume != null) {
            JSONObject extend = consume.getExtend();
            if (extend != null) {
                if (field != null && !StringUtils2.isEmpty(field.getField())) {
                    String value;

                    try {
                        value = "";
                        JSONObject jo = extend.getJSONObject(field.getField());
                        if (jo != null) {
                            field.setEnumid(jo.getString("id"));
                            value = jo.getString("name");
                        }
                    } catch (Exception e) {
                        value = StringUtils2.nullToEmpty(extend.getString(field.getField()));
                    }

                    field.setValue(value);
                }
            }
        }
    }

    /**
     * Skips fields whose input type is one of the listed codes; returns false as soon as a
     * remaining field has a label but no value, and true otherwise. A missing template throws.
     */
    public static boolean isExprptComplete(Context context, ReqExprpt exprpt) {
        ReqTemplate reqTemplate = TemplateOperator.loadTemplate(context, exprpt.getTemplateid(), "B001");
        for (ReqTemplate.Fields field : reqTemplate.getFields()) {
            if (field.getInputtype() == 1 || field.getInputtype() == 3 || field.getInputtype() == 6 || field.getInputtype() == 10 || field.getInputtype() == 11 || field.getInputtype() == 12 || field.getInputtype() == 13 || field.getInputtype() == 15) {
                continue;
            }
            if (!StringUtils2.isEmpty(field.getLabel()) && StringUtils2.isEmpty(field.getValue())) {
                return false;
            }
        }

        return true;
    }

    /**
     * Returns true only when the template exists and its isactive is exactly "0"; a missing
     * template counts as not disabled. The template is loaded twice, once for each check.
     */
    public static boolean isTemplateDisabled(Context context, Long templateId) {
        if (TemplateOperator.loadTemplate(context, templateId, "B001") != null && TemplateOperator.loadTemplate(context, templateId, "B001").getIsactive().equals("0"))
            return true;
        return false;
    }

    /**
     * A null report gives an AddPayeeInfo with no fields set. Otherwise null strings become "" and
     * a null payee id becomes "0".
     */
    public static AddPayeeInfo buildExprptPayeeInfo(ReqExprpt exprpt) {
        AddPayeeInfo addPayeeInfo = new AddPayeeInfo();
        if (exprpt != null) {
            addPayeeInfo.setBankacctname(StringUtils2.nullToEmpty(exprpt.getPayeeaccname()));
            addPayeeInfo.setBankacctno(StringUtils2.nullToEmpty(exprpt.getPayeeaccno()));
            addPayeeInfo.setBankname(StringUtils2.nullToEmpty(exprpt.getPayeebank()));
            addPayeeInfo.setBranchname(StringUtils2.nullToEmpty(exprpt.getPayeebranchname()));
            addPayeeInfo.setAccounttype(StringUtils2.nullToEmpty(exprpt.getPayeeacctype()));
            addPayeeInfo.setUserid(exprpt.getPayeeid() == null ? "0" : Long.toString(exprpt.getPayeeid()));
        }
        return addPayeeInfo;
    }

    /**
     * Mirrors buildExprptPayeeInfo for a loan, with the same null handling.
     */
    public static AddPayeeInfo buildLoanPayeeInfo(ReqLoan loan) {
        AddPayeeInfo addPayeeInfo = new AddPayeeInfo();
        if (loan != null) {
            addPayeeInfo.setBankacctname(StringUtils2.nullToEmpty(loan.getPayeeaccname()));
            addPayeeInfo.setBankacctno(StringUtils2.nullToEmpty(loan.getPayeeaccno()));
            addPayeeInfo.setBankname(StringUtils2.nullToEmpty(loan.getPayeebank()));
            addPayeeInfo.setBranchname(StringUtils2.nullToEmpty(loan.getPayeebranchname()));
            addPayeeInfo.setAccounttype(StringUtils2.nullToEmpty(loan.getPayeeacctype()));
            addPayeeInfo.setUserid(loan.getPayeeid() == null ? "0" : Long.toString(loan.getPayeeid()));
        }
        return addPayeeInfo;
    }
}
