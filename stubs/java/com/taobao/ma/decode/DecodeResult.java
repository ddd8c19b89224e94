/*
 * Replacement of the Taobao code-scanning library class DecodeResult (not the real library):
 * the text of a decoded code.
 */
package com.taobao.ma.decode;

public class DecodeResult {

    public String strCode;

    public DecodeResult(String strCode) {
        this.strCode = strCode;
    }
}
