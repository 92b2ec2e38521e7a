/*
 * Pulls the resultStatus value out of a raw payment result string. Call parse before
 * getResultStatus; until then, or if nothing matches, the status is an empty string.
 */
package com.callatra.util.pay;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 支付宝 PayTask.pay 的返回：resultStatus={..};memo={..};result={..}
 */
public class PayResult {
    /**
     * Matches name={value} pairs whose value holds no closing brace; a null input was already
     * turned into an empty string.
     */
    private static final Pattern FIELD = Pattern.compile("(\\w+)=\\{([^}]*)\\}");
    private final String rawResult;
    private String resultStatus = "";

    public PayResult(String rawResult) {
        this.rawResult = rawResult == null ? "" : rawResult;
    }

    public void parse() {
        Matcher m = FIELD.matcher(rawResult);
        while (m.find()) {
            // If resultStatus appears more than once, the last match wins.
            if (m.group(1).equals("resultStatus")) {
                resultStatus = m.group(2);
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
