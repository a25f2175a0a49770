/*
 * Holds one record of version values: identifiers, texts and flags kept as Strings, plus id,
 * isactivity and isshowgift kept as Integer objects. Accessors store and return values exactly as
 * given, with no checks or comparison logic.
 */
package com.lanrezo.barapp.entity;

public class Versioninfo {

    private String versioninfoId;
    private String remark;
    private String deleteflg;
    private String equipmenttype;
    private String versionurl;
    /**
     * versionnum is text, so comparing two values with compareTo orders them character by
     * character, and "10" sorts before "9".
     */
    private String versionnum;
    private String updatedate;
    /**
     * isupdate and ismust are Strings while isactivity and isshowgift are Integers, so checks on
     * the two groups need different comparisons, such as equals on text versus a null-guarded
     * intValue.
     */
    private String isupdate;
    private String ismust;
    /**
     * Boxed Integer fields start as null rather than 0; assigning one of their getters to an int
     * unboxes it and throws NullPointerException when the value was never set.
     */
    private Integer id;
    private Integer isactivity;
    private Integer isshowgift;

    public String getEquipmenttype() {
        return equipmenttype;
    }

    public void setEquipmenttype(String equipmenttype) {
        this.equipmenttype = equipmenttype;
    }

    public String getVersionurl() {
        return versionurl;
    }

    public void setVersionurl(String versionurl) {
        this.versionurl = versionurl;
    }

    public String getVersionnum() {
        return versionnum;
    }

    public void setVersionnum(String versionnum) {
        this.versionnum = versionnum;
    }

    public String getVersioninfoId() {
        return versioninfoId;
    }

    public void setVersioninfoId(String versioninfoId) {
        this.versioninfoId = versioninfoId;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getDeleteflg() {
        return deleteflg;
    }

    public void setDeleteflg(String deleteflg) {
        this.deleteflg = deleteflg;
    }

    public String getUpdatedate() {
        return updatedate;
    }

    public void setUpdatedate(String updatedate) {
        this.updatedate = updatedate;
    }

    public String getIsupdate() {
        return isupdate;
    }

    public void setIsupdate(String isupdate) {
        this.isupdate = isupdate;
    }

    public String getIsmust() {
        return ismust;
    }

    public void setIsmust(String ismust) {
        this.ismust = ismust;
    }

    public Integer getIsactivity() {
        return isactivity;
    }

    public void setIsactivity(Integer isactivity) {
        this.isactivity = isactivity;
    }

    public Integer getIsshowgift() {
        return isshowgift;
    }

    public void setIsshowgift(Integer isshowgift) {
        this.isshowgift = isshowgift;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }
}
