package com.belrerix.ekuaibao.json.response;

/**
 * 个人报表数据
 */
public class ReportPersonResponseModel extends ReportResponseModel {
}
