/*
 * One service entry with three private String fields and getters only, so its values come solely
 * from reflective mapping.
 */
package com.callatra.bean;

/**
 * 我的服务的一项（User/Service/getServiceList，Gson）
 */
public class MyServerBean {
    private String service_name;
    private String expired_str;
    private String status_str;

    public String getService_name() {
        return service_name;
    }

    public String getExpired_str() {
        return expired_str;
    }

    public String getStatus_str() {
        return status_str;
    }
}
