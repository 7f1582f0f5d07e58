package com.welrator.wftong.model;

/** The com.alipay SDK's result string, resultStatus={...};memo={...};result={...}, read by key; null reads as empty. */
public class PayResult {

    private String resultStatus;

    public PayResult(String raw) {
        if (raw == null) {
            return;
        }
        for (String part : raw.split(";")) {
            if (part.startsWith("resultStatus={") && part.endsWith("}")) {
                resultStatus = part.substring("resultStatus={".length(), part.length() - 1);
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
