package com.huawei.support.mobile.module.barscanner.entity;

import java.util.HashMap;
import java.util.List;

/**
 * Body of the "send by e-mail" requests, serialised with gson (JSON key = field name). One scan
 * result fills title/email/lang/detail/result; the scan history fills sendto/lang/records.
 * Fields left unset are null and gson leaves them out.
 */
public class BomEmailEntity {
    private String title;
    private String email;
    private String lang;
    private String sendto;
    private HashMap<String, String> detail;
    private List<HashMap<String, String>> result;
    private List<List<String>> records;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setSendto(String sendto) {
        this.sendto = sendto;
    }

    public void setDetail(HashMap<String, String> detail) {
        this.detail = detail;
    }

    public void setResult(List<HashMap<String, String>> result) {
        this.result = result;
    }

    public void setRecords(List<List<String>> records) {
        this.records = records;
    }
}
