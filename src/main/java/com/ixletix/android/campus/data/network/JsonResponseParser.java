/*
 * Turns a Volley NetworkResponse into a typed Response. The body is decoded with the charset named
 * in the response headers, then checked for auth error markers. A body that is the literal OK is
 * passed through unchanged; any other body is mapped by JsonMapper to the requested type, and
 * parse failures become ParseError.
 */
package com.ixletix.android.campus.data.network;

import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.ixletix.android.campus.domain.network.ResponseParser;
import com.ixletix.android.campus.model.login.exception.LoginRequiredException;
import com.ixletix.android.campus.network.error.EmptyResultException;
import com.ixletix.android.campus.network.json.JsonMapper;
import com.ixletix.android.campus.util.CampusLogger;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * Parser that parses JSON such as objects.
 */
public class JsonResponseParser implements ResponseParser {
    private static final String TAG = JsonResponseParser.class.getSimpleName();

    private static final String ERROR_MESSAGE_UNAUTHORIZED = "user_login_required";
    private static final String ERROR_AUTHENTICATION_FAILED = "user_authentication_failed";

    @Override
    public String getJson(NetworkResponse response) {
        // Stays null if the charset is unsupported, and parseResponse reports that as a
        // ParseError.
        String json = null;
        try {
            json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            CampusLogger.logE(TAG, e.getMessage());
        }

        return json;
    }

    @Override
    public <T> Response<T> parseResponse(NetworkResponse response, TypeReference<T> typeReference) {
        if (response == null) {
            // A missing response gives EmptyResultException rather than ParseError.
            return Response.error(new EmptyResultException());
        }

        try {
            String json = getJson(response);
            // Logs the expected type, not the body, which may hold session data.
            CampusLogger.log(TAG, "parsing " + typeReference.getType());
            if (json == null) {
                return Response.error(new ParseError());
            }

            // A body that mentions either marker anywhere, even inside an unrelated field, becomes
            // LoginRequiredException. ErrorResponseHandlerImpl uses that exception to trigger
            // re-login.
            if (!TextUtils.isEmpty(json)
                    && (json.contains(ERROR_MESSAGE_UNAUTHORIZED)
                    || json.contains(ERROR_AUTHENTICATION_FAILED))) {
                return Response.error(new LoginRequiredException());
            }

            if (json.equals("OK")) {
                // A bare OK body is not JSON, so the String itself is returned through an
                // unchecked cast to T.
                return Response.success((T) json, HttpHeaderParser.parseCacheHeaders(response));
            }

            return Response.success(JsonMapper.objectOrThrow(json, typeReference), HttpHeaderParser.parseCacheHeaders(response));
        } catch (JsonMappingException e) {
            // Valid JSON that does not fit the type is logged at normal level, while malformed
            // JSON and other I/O errors are logged as errors; all three become ParseError.
            CampusLogger.log(TAG, e.toString());
            return Response.error(new ParseError(e));
        } catch (JsonParseException e) {
            CampusLogger.logE(TAG, e.toString());
            return Response.error(new ParseError(e));
        } catch (IOException e) {
            CampusLogger.logE(TAG, e.toString());
            return Response.error(new ParseError(e));
        }
    }
}
