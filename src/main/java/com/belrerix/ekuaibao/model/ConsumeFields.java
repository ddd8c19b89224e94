/*
 * Describes one configurable field entry through its field, label, optional, sindex, disabled and
 * isdelete values; isShow combines two of those flags into one visibility test.
 */
package com.belrerix.ekuaibao.model;

public class ConsumeFields extends IEKuaibaoModel {

    private int disabled;
    private String field;
    private int isdelete;
    private String label;

    public int getOptional() {
        return optional;
    }

    public void setOptional(int optional) {
        this.optional = optional;
    }

    private int optional;

    public int getSindex() {
        return sindex;
    }

    public void setSindex(int sindex) {
        this.sindex = sindex;
    }

    private int sindex;

    public int getDisabled() {
        return disabled;
    }

    public void setDisabled(int disabled) {
        this.disabled = disabled;
    }

    public String getField() {
        return field;
    }

    public void setField(String field) {
        this.field = field;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }


    /**
     * Always returns null, whatever the parent might hold, so a caller that unboxes the result to
     * long gets a NullPointerException.
     */
    @Override
    public Long getSysts() {
        return null;
    }

    public int getIsdelete() {
        return isdelete;
    }

    public void setIsdelete(int isdelete) {
        this.isdelete = isdelete;
    }

    /**
     * True only when isdelete and disabled are both 0. For example, isdelete 0 with disabled 1
     * gives false, and so does any nonzero isdelete.
     */
    public boolean isShow(){
        if(isdelete ==0&&disabled==0){
            return true;
        }
        return false;
    }
}
