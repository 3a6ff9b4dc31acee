/*
 * Reads the Alipay auth result map: resultStatus and result are taken as they are, then result is
 * split on '&' into key=value pairs, of which only result_code and auth_code are kept. A null map,
 * or an empty result, leaves the fields it did not reach null.
 */
package com.raltalix.qsapp.model;

import android.text.TextUtils;

import java.util.Map;

/**
 * The result of an Alipay auth: resultStatus ("9000" is success), and from the result string
 * "k=v&k=v" its result_code ("200" is success) and auth_code.
 */
public class AuthResult {
    private String resultStatus;
    private String result;
    private String resultCode;
    private String authCode;

    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        if (TextUtils.isEmpty(result)) {
            return;
        }
        for (String pair : result.split("&")) {
            // Pairs with no '=' are skipped; the value is everything after the first '=', so
            // "a=b=c" gives "b=c", and a repeated key keeps its last value.
            int eq = pair.indexOf('=');
            if (eq < 0) {
                continue;
            }
            String key = pair.substring(0, eq);
            String value = pair.substring(eq + 1);
            // Strips one pair of surrounding quotes: "\"200\"" becomes "200". The length check
            // keeps a lone quote character as it is.
            if (removeBrackets && value.startsWith("\"") && value.endsWith("\"") && value.length() >= 2) {
                value = value.substring(1, value.length() - 1);
            }
            if ("result_code".equals(key)) {
                resultCode = value;
            } else if ("auth_code".equals(key)) {
                authCode = value;
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getAuthCode() {
        return authCode;
    }
}
