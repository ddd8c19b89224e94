package com.belrerix.ekuaibao.util;

/**
 * 与StringUtils2相同(旧名称)
 */
public class StringUtil extends StringUtils2 {

}
