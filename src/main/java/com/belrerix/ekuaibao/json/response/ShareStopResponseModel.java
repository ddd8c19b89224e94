/*
 * Adds no members, reusing ShareResponseModel's shape under a separate type.
 */
package com.belrerix.ekuaibao.json.response;

public class ShareStopResponseModel extends ShareResponseModel {
}
