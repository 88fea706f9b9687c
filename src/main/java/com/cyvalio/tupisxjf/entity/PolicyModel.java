package com.cyvalio.tupisxjf.entity;

public class PolicyModel {

    public static final int ERRORCODE = 0;//错误
    public static final int USEREXISTCODE = 1;//用户已存在
    public static final int SUCCESSCODE = 200;//成功

    /**
     * Success is code 200 (SUCCESSCODE); msg and obj stay null until assigned.
     */
    public int code;//状态码，200为成功
    public String msg;//说明信息
    public Obj obj;//数据体

    public static class Obj{
        public String privContent;//隐私政策内容
    }
}
