/*
 * Carries the fields of one policy entry: a numeric id plus text fields for its uid, content,
 * channel details, page URL and creation date. Every string field starts as an empty string and
 * each setter throws on null, so the getters never return null; id starts at 0.
 */
package com.cyvalio.tupisxjf.entity;

import kotlin.jvm.internal.Intrinsics;

public final class PolicyInfoObjModel {
  private int id;
  private String privUid = "";
  private String privContent = "";
  private String channelId = "";
  private String channelName = "";
  private String channelType = "";
  private String pageUrl = "";
  private String createDate = "";

  public final void setId(int id) {
    this.id = id;
  }

  public final int getId() {
    return this.id;
  }

  /**
   * Every string setter here follows this pattern: the value is stored only when it is non-null,
   * otherwise the call throws before the field changes.
   */
  public final void setPrivUid(String privUid) {
    Intrinsics.checkNotNullParameter(privUid, "<set-?>");
    this.privUid = privUid;
  }

  public final String getPrivUid() {
    return this.privUid;
  }

  public final void setPrivContent(String privContent) {
    Intrinsics.checkNotNullParameter(privContent, "<set-?>");
    this.privContent = privContent;
  }

  public final String getPrivContent() {
    return this.privContent;
  }

  public final void setChannelId(String channelId) {
    Intrinsics.checkNotNullParameter(channelId, "<set-?>");
    this.channelId = channelId;
  }

  public final String getChannelId() {
    return this.channelId;
  }

  public final void setChannelName(String channelName) {
    Intrinsics.checkNotNullParameter(channelName, "<set-?>");
    this.channelName = channelName;
  }

  public final String getChannelName() {
    return this.channelName;
  }

  public final void setChannelType(String channelType) {
    Intrinsics.checkNotNullParameter(channelType, "<set-?>");
    this.channelType = channelType;
  }

  public final String getChannelType() {
    return this.channelType;
  }

  public final void setPageUrl(String pageUrl) {
    Intrinsics.checkNotNullParameter(pageUrl, "<set-?>");
    this.pageUrl = pageUrl;
  }

  public final String getPageUrl() {
    return this.pageUrl;
  }

  public final void setCreateDate(String createDate) {
    Intrinsics.checkNotNullParameter(createDate, "<set-?>");
    this.createDate = createDate;
  }

  public final String getCreateDate() {
    return this.createDate;
  }

  /**
   * Prints only pageUrl, so objects that differ in id, content or channel fields print the same;
   * read the getters when checking those fields.
   */
  public String toString() {
    return "PolicyInfoObjModel(pageUrl='" + this.pageUrl + "')";
  }
}
