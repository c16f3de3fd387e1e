/*
 * Carries a travel permit's fields for the app; b fills it by reflection only for TRAVEL reads and
 * leaves VeltefenResult's identity null.
 */
package com.veltefen.idocr.sdk.bean;

/**
 * 港澳台证件信息，picture 为 Base64 的头像
 */
public class TravelIdentityBean {
    /**
     * Each String field is matched to a server key by name, then with a capital first letter, so
     * nationality is filled from Nationality. picture is null unless the photo was requested, and
     * a key missing in both forms leaves its field null.
     */
    private String classify, idType, idnum, enName, name, sex, countryCode, nationality, birthDate, beginTime, endTime, signingOrganization, personalNumber, address, signingTimes, otherIdNum, otherName, machineReadCode, picture;

    public String getClassify() {
        return classify;
    }

    public String getIdType() {
        return idType;
    }

    public String getIdnum() {
        return idnum;
    }

    public String getEnName() {
        return enName;
    }

    public String getName() {
        return name;
    }

    public String getSex() {
        return sex;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getNationality() {
        return nationality;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getSigningOrganization() {
        return signingOrganization;
    }

    public String getPersonalNumber() {
        return personalNumber;
    }

    public String getAddress() {
        return address;
    }

    public String getSigningTimes() {
        return signingTimes;
    }

    public String getOtherIdNum() {
        return otherIdNum;
    }

    public String getOtherName() {
        return otherName;
    }

    public String getMachineReadCode() {
        return machineReadCode;
    }

    public String getPicture() {
        return picture;
    }
}
