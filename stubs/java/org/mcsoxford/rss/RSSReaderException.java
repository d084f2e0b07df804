// Stand-in for the RSS reader library's error: a small working replacement with the members this app calls.
package org.mcsoxford.rss;

public class RSSReaderException extends Exception {
	/**
	 * This stub keeps no HTTP status, unlike the library's getStatus.
	 */
	public RSSReaderException(String message, Throwable cause) {
		super(message, cause);
	}
}
