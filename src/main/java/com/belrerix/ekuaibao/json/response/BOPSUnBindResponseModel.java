/*
 * Declares no members of its own and inherits every mapped property from SampleResponseModel.
 */
package com.belrerix.ekuaibao.json.response;

public class BOPSUnBindResponseModel extends SampleResponseModel {
}
