/*
 * Empty common superclass for the operator helpers in this package; it adds no members.
 */
package com.belrerix.ekuaibao.database.operator;

public class BaseOperator {

}
