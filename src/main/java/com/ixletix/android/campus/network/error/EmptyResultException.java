/*
 * Volley error subtype with no extra state; only its class distinguishes it.
 */
package com.ixletix.android.campus.network.error;

import com.android.volley.VolleyError;

public class EmptyResultException extends VolleyError {

}
