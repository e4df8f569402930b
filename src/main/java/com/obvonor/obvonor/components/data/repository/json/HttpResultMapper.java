/*
 * Translates HTTP status codes into ApiErrorCode values through a table filled once when the class
 * loads; codes absent from the table are logged and mapped to UNKNOWN_ERROR.
 */
package com.obvonor.obvonor.components.data.repository.json;

import android.util.SparseArray;

import com.obvonor.obvonor.api.ApiErrorCode;
import com.garlero.utils.logging.Logger;

public class HttpResultMapper {
    private static final String TAG = HttpResultMapper.class.getSimpleName();
    private static final SparseArray<ApiErrorCode> resultCodes;

    static {
        Logger.tagLevels.put(TAG, Logger.warnLevel);
        resultCodes = new SparseArray<>();
        // Three success codes collapse to OK, while 204 keeps its own NO_CONTENT value.
        resultCodes.put(200, ApiErrorCode.OK);
        resultCodes.put(201, ApiErrorCode.OK);
        resultCodes.put(202, ApiErrorCode.OK);
        resultCodes.put(204, ApiErrorCode.NO_CONTENT);
        resultCodes.put(400, ApiErrorCode.BAD_REQUEST);
        resultCodes.put(401, ApiErrorCode.AUTHORIZATION_ERROR);
        resultCodes.put(403, ApiErrorCode.FORBIDDEN_ERROR);
        resultCodes.put(404, ApiErrorCode.NOT_FOUND);
        resultCodes.put(412, ApiErrorCode.PRECONDITION_FAILED);
        resultCodes.put(422, ApiErrorCode.SEMANTIC_ERROR);
        resultCodes.put(500, ApiErrorCode.INTERNAL_SERVER_ERROR);
        resultCodes.put(502, ApiErrorCode.BAD_GATEWAY);
        resultCodes.put(503, ApiErrorCode.SERVER_ERROR);
        resultCodes.put(409, ApiErrorCode.CONFLICT_ERROR);
    }

    /**
     * The argument is unboxed for the lookup, so it must not be null; for example 418 is not in
     * the table, so the lookup yields null and UNKNOWN_ERROR is returned after an error log.
     */
    public static ApiErrorCode fromHttpCode(Integer resultCode) {
        ApiErrorCode result = resultCodes.get(resultCode.intValue());
        if (result == null) {
            Logger.error(TAG, "ERROR -> Unknown result code return from server : " + resultCode);
            return ApiErrorCode.UNKNOWN_ERROR;
        }
        return result;
    }
}
