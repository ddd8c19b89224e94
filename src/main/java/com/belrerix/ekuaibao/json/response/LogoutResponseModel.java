/*
 * Logout response sharing UserInfoResponseModel's shape unchanged and adding no members.
 */
package com.belrerix.ekuaibao.json.response;

public class LogoutResponseModel extends UserInfoResponseModel {

}
