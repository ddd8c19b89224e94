/*
 * Login response inheriting everything from UserInfoResponseModel without adding members.
 */
package com.belrerix.ekuaibao.json.response;

public class LoginResponseModel extends UserInfoResponseModel {

}
