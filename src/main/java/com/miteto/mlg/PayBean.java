/*
 * Carries one payment request's parameters and a separate key, and can be passed whole between
 * components because it is Serializable. The p0..pc fields are the request parameters. bossKey is
 * kept alongside them but stands apart. toString joins the parameter values into one string with
 * no separators.
 */
package com.miteto.mlg;

import java.io.Serializable;

/**
 * 支付参数; toString 为签名原文: 各参数值按请求顺序相连, 不含 bossKey
 */
public class PayBean implements Serializable {
    /**
     * The field prefixes p0..p9 and pa..pc follow the same order that toString concatenates.
     * Changing that order in toString changes the resulting text.
     */
    private String p0_Cmd;
    private String p1_MerId;
    private String p2_Order;
    private String p3_Cur;
    private String p4_Amt;
    private String p5_Pid;
    private String p6_Pcat;
    private String p7_Pdesc;
    private String p8_Url;
    private String p9_MP;
    private String pa_FrpId;
    private String pb_CusUserId;
    private String pc_PayMode;
    /**
     * Only the getter and setter touch this value, so changing it never alters toString's output.
     */
    private String bossKey;

    public String getP0_Cmd() {
        return p0_Cmd;
    }

    public void setP0_Cmd(String p0_Cmd) {
        this.p0_Cmd = p0_Cmd;
    }

    public String getP1_MerId() {
        return p1_MerId;
    }

    public void setP1_MerId(String p1_MerId) {
        this.p1_MerId = p1_MerId;
    }

    public String getP2_Order() {
        return p2_Order;
    }

    public void setP2_Order(String p2_Order) {
        this.p2_Order = p2_Order;
    }

    public String getP3_Cur() {
        return p3_Cur;
    }

    public void setP3_Cur(String p3_Cur) {
        this.p3_Cur = p3_Cur;
    }

    public String getP4_Amt() {
        return p4_Amt;
    }

    public void setP4_Amt(String p4_Amt) {
        this.p4_Amt = p4_Amt;
    }

    public String getP5_Pid() {
        return p5_Pid;
    }

    public void setP5_Pid(String p5_Pid) {
        this.p5_Pid = p5_Pid;
    }

    public String getP6_Pcat() {
        return p6_Pcat;
    }

    public void setP6_Pcat(String p6_Pcat) {
        this.p6_Pcat = p6_Pcat;
    }

    public String getP7_Pdesc() {
        return p7_Pdesc;
    }

    public void setP7_Pdesc(String p7_Pdesc) {
        this.p7_Pdesc = p7_Pdesc;
    }

    public String getP8_Url() {
        return p8_Url;
    }

    public void setP8_Url(String p8_Url) {
        this.p8_Url = p8_Url;
    }

    public String getP9_MP() {
        return p9_MP;
    }

    public void setP9_MP(String p9_MP) {
        this.p9_MP = p9_MP;
    }

    public String getPa_FrpId() {
        return pa_FrpId;
    }

    public void setPa_FrpId(String pa_FrpId) {
        this.pa_FrpId = pa_FrpId;
    }

    public String getPb_CusUserId() {
        return pb_CusUserId;
    }

    public void setPb_CusUserId(String pb_CusUserId) {
        this.pb_CusUserId = pb_CusUserId;
    }

    public String getPc_PayMode() {
        return pc_PayMode;
    }

    public void setPc_PayMode(String pc_PayMode) {
        this.pc_PayMode = pc_PayMode;
    }

    public String getBossKey() {
        return bossKey;
    }

    public void setBossKey(String bossKey) {
        this.bossKey = bossKey;
    }

    @Override
    public String toString() {
        // Plain concatenation. For example, p0_Cmd "Buy" and p1_MerId "10001" start the text as
        // "Buy10001". A null field contributes the literal "null", and with no separators,
        // different field splits can produce the same text.
        return p0_Cmd + p1_MerId + p2_Order + p3_Cur + p4_Amt + p5_Pid + p6_Pcat
                + p7_Pdesc + p8_Url + p9_MP + pa_FrpId + pb_CusUserId + pc_PayMode;
    }
}
