/*
 * Volley error subtype adding no fields or behaviour beyond its type.
 */
package com.ixletix.android.campus.network.error;

import com.android.volley.VolleyError;

public class UnknownResponseException extends VolleyError {

}
