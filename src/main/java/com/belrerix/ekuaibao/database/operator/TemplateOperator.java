/*
 * Keeps bill templates in a local table through TemplateService and returns them as ReqTemplate
 * objects. Both writes are posted to a BackgroundExecutor. saveAsync calls replaceAll with a bill
 * type code, and updateAsync calls insertAll with the list alone. Reads run on the caller's thread
 * and go through TemplateUtils, which builds the ReqTemplate results. Each call uses a fresh
 * service and logs exceptions instead of throwing them.
 */
package com.belrerix.ekuaibao.database.operator;

import android.content.Context;

import com.belrerix.ekuaibao.database.dao.Template;
import com.belrerix.ekuaibao.database.service.TemplateService;
import com.belrerix.ekuaibao.model.ReqTemplate;
import com.belrerix.ekuaibao.util.BackgroundExecutor;
import com.belrerix.ekuaibao.util.TemplateUtils;
import com.draralia.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class TemplateOperator extends BaseOperator {

    public static void saveAsync(final Context context, final List<Template> templates, final String billTypeCode) {
        try {
            BackgroundExecutor executor = new BackgroundExecutor();
            executor.post(new Runnable() {
                @Override
                public void run() {
                    TemplateService templateService = new TemplateService(context);
                    try {
                        // Runs inside the posted task, so any error here is logged there and never
                        // reaches the caller.
                        templateService.replaceAll(templates, billTypeCode);
                    } catch (Exception e) {
                        Logger.error("TemplateOperator", "Exception", e);
                    }
                }
            });
        } catch (Exception e) {
            Logger.error("TemplateOperator", "Exception", e);
        }
    }

    public static void updateAsync(final Context context, final List<Template> templates) {
        try {
            BackgroundExecutor executor = new BackgroundExecutor();
            executor.post(new Runnable() {
                @Override
                public void run() {
                    TemplateService service = new TemplateService(context);

                    try {
                        // insertAll receives only the list, without the bill type code that
                        // saveAsync passes.
                        service.insertAll(templates);
                    } catch (Exception e) {
                        Logger.error("TemplateOperator", "Exception", e);
                    }
                }
            });
        } catch (Exception e) {
            Logger.error("TemplateOperator", "Exception", e);
        }


    }

    public static List<ReqTemplate> loadTemplates(Context context, String billTypeCode) {
        List<ReqTemplate> templates;
        TemplateService service = new TemplateService(context);
        try {
            List<Template> db_templates = service.listByType(billTypeCode);
            // filterActiveTemplates turns the stored rows for this bill type into ReqTemplate
            // objects. Any failure returns an empty list.
            templates = TemplateUtils.filterActiveTemplates(context, db_templates);
        } catch (Exception e) {
            Logger.error("TemplateOperator", "Exception", e);
            templates = new ArrayList<ReqTemplate>();
        }


        return templates;
    }

    public static ReqTemplate loadTemplate(Context context, Long templateId, String version) {
        TemplateService service = new TemplateService(context);
        ReqTemplate reqTemplate = null;
        try {
            // Looks up by id and version together. Returns null when findById returns null or the
            // lookup throws.
            Template template = service.findById(templateId, version);
            if (template != null) {
                reqTemplate = TemplateUtils.toReqTemplate(context, template);
            }
        } catch (Exception e) {
            Logger.error("TemplateOperator", "Exception", e);
        }

        return reqTemplate;
    }
}
