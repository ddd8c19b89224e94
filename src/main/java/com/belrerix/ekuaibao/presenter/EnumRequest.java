/*
 * Requests templates, enum types and enum values from the API and caches what comes back.
 * onDataReceived branches on the type of the response model. A non-empty template list is saved
 * asynchronously and marks the application as loaded, and a non-empty enum list is saved. A
 * non-empty enum-type list first triggers one combined enum-value request through requestEnumCodes
 * and is then saved, so enum types lead to enum values in a second round trip.
 */
package com.belrerix.ekuaibao.presenter;

import android.content.Context;
import android.content.Intent;

import com.android.volley.VolleyError;
import com.belrerix.ekuaibao.EKuaiBaoApplication;
import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.belrerix.ekuaibao.database.dao.EnumType;
import com.belrerix.ekuaibao.database.dao.Template;
import com.belrerix.ekuaibao.database.operator.EnumOperator;
import com.belrerix.ekuaibao.database.operator.EnumTypeOperator;
import com.belrerix.ekuaibao.database.operator.TemplateOperator;
import com.belrerix.ekuaibao.json.response.EnumResionseModel;
import com.belrerix.ekuaibao.json.response.EnumTypeResponseModel;
import com.belrerix.ekuaibao.json.response.TemplateResponseModel;
import com.belrerix.ekuaibao.model.BaseList;
import com.draralia.interfaces.model.IBaseModel;

public class EnumRequest extends BaseManager<EKuaiBaoRequest>{
	private Context savedContext;
	public EnumRequest(Context context, EKuaiBaoRequest api) {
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
		Object obj = getData(intent);
		if(obj!=null&&obj instanceof TemplateResponseModel){
			BaseList<Template> templates = ((TemplateResponseModel)obj).getObject();
			if(templates!=null&&templates.size()>0){
				// "B001" is passed for every save. The loaded flag is set only when the list is
				// non-empty, so an empty template response leaves it unchanged.
				TemplateOperator.saveAsync(savedContext, templates,"B001");
				((EKuaiBaoApplication)savedContext.getApplicationContext()).loaded = true;
			}
		}else if(obj!=null&&obj instanceof EnumResionseModel){
			BaseList<com.belrerix.ekuaibao.database.dao.Enum> enums = ((EnumResionseModel)obj).getObject();
			if(enums!=null&&enums.size()>0){
				EnumOperator.saveEnums(savedContext, enums);
			}
		}else if(obj!=null&&obj instanceof EnumTypeResponseModel){
			BaseList<EnumType> enumTypes = ((EnumTypeResponseModel)obj).getObject();
			if(enumTypes!=null&&enumTypes.size()>0){
				// The value request goes out before the types are saved, using module "0", the
				// same value getEnumTypes sends.
				requestEnumCodes("0",enumTypes);
				EnumTypeOperator.saveEnumTypes(savedContext, enumTypes);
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

	public void getTemplates(String templates, String version, String types) {
		// The templates, version and "all" are sent; the types argument is not forwarded.
		api.getTemplates(this,templates, version, "all");
	}

	public void getEnumTypes() {
		api.getEnumTypes(this, "0");
	}

	public void loadEnumsByType(String moduleName) {
		// moduleName goes in the argument position that requestEnumCodes fills with the code list,
		// and "0" goes in the module position.
		api.getEnumValues(this, moduleName, "0");
	}

	// Requests the values of all given enum types as one comma-separated code list
	public void requestEnumCodes(String module,BaseList<EnumType> enumTypes){
		// The codes are joined with a trailing comma, and the last character is cut off. For
		// example, codes "A" and "B" give "A,B," and then "A,B". An empty list builds nothing and
		// sends no request.
		StringBuffer enums = new StringBuffer();
		for(EnumType type:enumTypes){
			enums.append(type.getCode()+",");
		}		
		if(enums!=null&&enums.length()>0){
			String enumCodes = enums.substring(0,enums.toString().length() - 1);
			api.getEnumValues(this, enumCodes, module);
		}
	}

	public void getLogId(){
		api.getLogId(this);
	}
	
	public void getImageToken(){
		api.getImageToken(this);
	}

	public void decideProcessByTemplate(String templateId, String companyCode) {
		api.decideProcessByTemplate(this, templateId, companyCode);
	}
}
