/*
 * Checked exception that carries no message or cause of its own.
 */
package com.ixletix.android.campus.offlinemode.exception;

public class KalturaVideoErrorException extends Exception {
}
