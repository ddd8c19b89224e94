/*
 * Declares nothing of its own; all state and behaviour belong to ShareResponseModel.
 */
package com.belrerix.ekuaibao.json.response;

public class ShareExprptResponseModel extends ShareResponseModel {


}
