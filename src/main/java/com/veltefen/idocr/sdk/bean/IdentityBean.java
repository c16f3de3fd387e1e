/*
 * Carries an ID card's fields for the app; b fills them once by reflection, and they are then only
 * read.
 */
package com.veltefen.idocr.sdk.bean;

/**
 * 身份证信息，picture 为 Base64 的头像
 */
public class IdentityBean {
    /**
     * Field names are the keys b looks up in the server's data, first as is and then with a
     * capital first letter, so renaming a field changes which key fills it. Each field must stay a
     * String, and an absent key leaves it null.
     */
    private String classify, idType, birthDate, address, nation, sex, name, endTime, signingOrganization, beginTime, idnum, signingTimes, otherIdNum, enName, countryCode, version, picture;

    public String getClassify() {
        return classify;
    }

    public String getIdType() {
        return idType;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public String getAddress() {
        return address;
    }

    public String getNation() {
        return nation;
    }

    public String getSex() {
        return sex;
    }

    public String getName() {
        return name;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getSigningOrganization() {
        return signingOrganization;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public String getIdnum() {
        return idnum;
    }

    public String getSigningTimes() {
        return signingTimes;
    }

    public String getOtherIdNum() {
        return otherIdNum;
    }

    public String getEnName() {
        return enName;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getVersion() {
        return version;
    }

    public String getPicture() {
        return picture;
    }
}
