/*
 * Write-off loan list response reusing LoanListResponseModel unchanged, with no additions.
 */
package com.belrerix.ekuaibao.json.response;

public class LoanListWriteOffResponseModel extends LoanListResponseModel {

}
