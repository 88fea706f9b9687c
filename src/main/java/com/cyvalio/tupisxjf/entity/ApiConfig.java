package com.cyvalio.tupisxjf.entity;

/**
 * API 配置集中定义
 *
 * 提供远程接口的基础地址与接口路径常量。
 */
public class ApiConfig {
    /**
     * Ends with "/" so the relative paths below join without adding a separator. The system
     * property tupisxjf.server points it at another server, such as one on this machine.
     */
    public static String baseUrl = System.getProperty("tupisxjf.server", "http://203.0.113.10/m/");
    public static final String queryAdIdByPackage = "api/queryAdIdByPackage";
    public static final String getPolicyInfo = "api/getPolicyInfo";

}
