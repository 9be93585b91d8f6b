/*
 * Checked exception for requests that can't be made, such as a malformed URL.
 */
package com.elnera.sdk;

public class ZQException extends Exception {

	public ZQException(String message) {
		super(message);
	}
}
