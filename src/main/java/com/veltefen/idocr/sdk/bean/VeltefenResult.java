/*
 * Immutable result of one successful read. b fills exactly one of identity and travelIdentityBean,
 * the travel one only for TRAVEL reads, and reqId is null when the server's answer has no reqid.
 */
package com.veltefen.idocr.sdk.bean;

/**
 * 读卡结果：身份证或港澳台证件信息，以及业务号
 */
public class VeltefenResult {
    private final IdentityBean identity;
    private final TravelIdentityBean travelIdentityBean;
    private final String reqId;

    public VeltefenResult(IdentityBean identity, TravelIdentityBean travelIdentityBean, String reqId) {
        this.identity = identity;
        this.travelIdentityBean = travelIdentityBean;
        this.reqId = reqId;
    }

    public IdentityBean getIdentity() {
        return identity;
    }

    public TravelIdentityBean getTravelIdentityBean() {
        return travelIdentityBean;
    }

    public String getReqId() {
        return reqId;
    }
}
