/*
 * Holds a response envelope with an integer status code, a message and a nested policy object. The
 * constructor gives msg an empty string and obj a fresh PolicyInfoObjModel, so neither starts out
 * null.
 */
package com.cyvalio.tupisxjf.entity;

import kotlin.jvm.internal.Intrinsics;

public final class PolicyInfoModel {
  private int code;
  private String msg;
  private PolicyInfoObjModel obj;

  public PolicyInfoModel() {
    this.msg = "";
    this.obj = new PolicyInfoObjModel();
  }

  public final void setCode(int code) {
    this.code = code;
  }

  public final int getCode() {
    return this.code;
  }

  public final void setMsg(String msg) {
    Intrinsics.checkNotNullParameter(msg, "<set-?>");
    this.msg = msg;
  }

  public final String getMsg() {
    return this.msg;
  }

  /**
   * Rejects null, so getObj keeps returning a non-null object after construction.
   */
  public final void setObj(PolicyInfoObjModel policyInfoObjModel) {
    Intrinsics.checkNotNullParameter(policyInfoObjModel, "<set-?>");
    this.obj = policyInfoObjModel;
  }

  public final PolicyInfoObjModel getObj() {
    return this.obj;
  }

  public String toString() {
    return "PolicyInfoModel(code=" + this.code + ", msg='" + this.msg + "', obj=" + this.obj + ')';
  }
}
