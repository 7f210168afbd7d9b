/*
 * Builds a JSON-style array string by splicing each value in just before the closing bracket.
 * Values go in exactly as given, with no quoting or escaping, so string elements must arrive
 * already quoted.
 */
package com.garlanex.app.util.string;

public class JSONArrays {
    private String[] values = null;
    private String result = "[]";
    private StringBuffer stringBuffer = null;

    public JSONArrays() {
        stringBuffer = new StringBuffer(result);
    }

    public JSONArrays(String[] values) {
        this.values = values;
        if (values != null) {
            for (int i = 0; i < values.length; i++) {
                add(values[i]);
            }
        }
    }

    @Override
    public String toString() {
        if (values != null && (result.length() == 2)) {
            for (int i = 0; i < values.length; i++) {
                add(values[i]);
            }
        }
        return result;
    }

    public void add(String value) {
        // A length of 2 means only "[]" is held, so the first value needs no comma. For example,
        // adding a and then b gives [a] and then [a,b].
        if (result.length() != 2) {
            result = result.substring(0, result.length() - 1) + "," + value + "]";
        } else {
            result = result.substring(0, result.length() - 1) + value + "]";
        }
    }
}
