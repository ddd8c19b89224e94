/*
 * Declares no members, so it maps and behaves exactly like SampleResponseModel.
 */
package com.belrerix.ekuaibao.json.response;

public class BatchDeleteConsumeModel extends SampleResponseModel {
}
