/*
 * Splits the SDK's raw answer on semicolons and takes each part's value from between "name={" and
 * the closing brace; parts with other names are ignored.
 */
package com.garlanex.app.util.pay;

/**
 * The answer of the Alipay SDK's pay call, "resultStatus={9000};memo={...};result={...}", split into its parts
 * (9000 paid, 8000 being confirmed, anything else not paid).
 */
public class PayResult {
    private String resultStatus;
    private String result;
    private String memo;

    /**
     * A null answer leaves all three fields null.
     */
    public PayResult(String rawResult) {
        if (rawResult == null) {
            return;
        }
        for (String part : rawResult.split(";")) {
            // resultStatus is tested first because it also starts with "result".
            if (part.startsWith("resultStatus")) {
                resultStatus = value(part, "resultStatus");
            } else if (part.startsWith("result")) {
                result = value(part, "result");
            } else if (part.startsWith("memo")) {
                memo = value(part, "memo");
            }
        }
    }

    /**
     * Null when the part is not in the name={value} form; for example, "memo={ok}" gives "ok".
     */
    private static String value(String part, String key) {
        String prefix = key + "={";
        if (!part.startsWith(prefix) || !part.endsWith("}")) {
            return null;
        }
        return part.substring(prefix.length(), part.length() - 1);
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
