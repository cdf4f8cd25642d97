/*
 * Turns an activity result code into a readable constant name for log output. Unlisted codes
 * produce a message that includes the code itself.
 */
package com.eltelio.dnotes.util;

public final class ResultCodes {
    /**
     * This is an instance method, so callers need a ResultCodes object even though it keeps no
     * state.
     */
    public String resultName(int resultCode) {
        String result;
        switch(resultCode) {
            case -1: result = "RESULT_OK";
            break;
            case 0: result = "RESULT_CANCELED";
            break;
            case 1002: result = "RESULT_DELETED_TO_TRASH";
            break;
            case 1003: result = "RESULT_ARCHIVED";
            break;
            case 1004: result = "RESULT_CATEGORY_ADDED";
            break;
            case 1005: result = "RESULT_CATEGORY_UPDATED";
            break;
            case 1006: result = "RESULT_CATEGORY_DELETED";
            break;
            case 1008: result = "RESULT_UPDATED_NAVIGATION_DRAWER";
            break;
            case 1009: result = "RESULT_SWIPE_ACTION";
            break;
            case 1010: result = "RESULT_RESTORED_BACKUP";
            break;
            case 1011: result = "RESULT_MADE_A_COPY";
            break;
            case 1012: result = "RESULT_PURCHASED_PRO";
            break;
            case 1013: result = "RESULT_UPDATED_NAVIGATION_DRAWER_HEADER_IMAGE";
            break;
            // 1007 has no case, so resultName(1007) returns "Unknown result with code '1007'".
            default:
                result = "Unknown result with code '" + resultCode + "'";
        }

        return result;
    }
}
