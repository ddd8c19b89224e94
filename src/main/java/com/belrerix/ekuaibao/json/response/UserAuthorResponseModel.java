/*
 * Adds no members to SampleResponseModel and only gives this reply its own type.
 */
package com.belrerix.ekuaibao.json.response;

public class UserAuthorResponseModel extends SampleResponseModel {
}
