/*
 * Feeds raw bodies to JsonResponseParser.parseResponse as Volley NetworkResponses with a UTF-8
 * JSON content type. An error object must become a LoginRequiredException in Response.error, and
 * the bare text OK must come back as the result itself. A body array maps to CoursesDTO entries,
 * and a single body object is wrapped into a one-element array.
 */
package com.ixletix.android.campus.data.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.fasterxml.jackson.core.type.TypeReference;
import com.ixletix.android.campus.model.login.exception.LoginRequiredException;
import com.ixletix.android.campus.network.dto.BaseResponse;
import com.ixletix.android.campus.network.dto.course.CoursesDTO;

import java.nio.charset.StandardCharsets;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** How every LMS answer is read: an expired login, a bare "OK", and the body envelope. */
@RunWith(RobolectricTestRunner.class)
public class JsonResponseParserTest {

    /**
     * The anonymous subclass keeps the full generic type BaseResponse<CoursesDTO> available to
     * Jackson at run time.
     */
    private static final TypeReference<BaseResponse<CoursesDTO>> TYPE = new TypeReference<BaseResponse<CoursesDTO>>() {};

    private static Response<BaseResponse<CoursesDTO>> parse(String body) {
        NetworkResponse response = new NetworkResponse(body.getBytes(StandardCharsets.UTF_8),
                Collections.singletonMap("Content-Type", "application/json; charset=utf-8"));
        return new JsonResponseParser().parseResponse(response, TYPE);
    }

    @Test
    public void bodyIsLoginRequiredOkOrParsedEnvelope() {
        Response<BaseResponse<CoursesDTO>> expired = parse("{\"exception\":\"moodle_exception\",\"errorcode\":\"user_login_required\"}");
        assertTrue(expired.error instanceof LoginRequiredException);

        // Casting to Object stops the compiler from inserting a cast to BaseResponse, which would
        // throw here because the result holds the String.
        assertEquals("OK", (Object) parse("OK").result);

        // The second entry has no fullname; only its presence in the count is checked.
        BaseResponse<CoursesDTO> courses = parse("{\"body\":[{\"id\":7,\"fullname\":\"Statistics\"},{\"id\":9}]}").result;
        assertEquals(2, courses.body.length);
        assertEquals(7, courses.body[0].id);
        assertEquals("Statistics", courses.body[0].fullname);

        BaseResponse<CoursesDTO> single = parse("{\"body\":{\"id\":3}}").result;
        assertEquals(1, single.body.length);
        assertEquals(3, single.body[0].id);
    }
}
