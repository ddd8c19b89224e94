package com.belrerix.ekuaibao.util;

/**
 * 与DensityUtils相同(旧名称)
 */
public class UnitUtils extends DensityUtils {

}
