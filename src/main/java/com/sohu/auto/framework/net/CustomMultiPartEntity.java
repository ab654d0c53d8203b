/*
 * Holds only the callback interface a request body writer uses to report upload progress; the
 * class itself has no state.
 */
package com.sohu.auto.framework.net;

/**
 * Upload progress of a request body; see BaseHttpRequest.setProgressListener.
 */
public class CustomMultiPartEntity {

	public interface ProgressListener {
		/** Bytes of the body written so far. */
		void transferred(long num);

		/** Size of the whole body, given before the first transferred call. */
		void setContentLength(int total);
	}
}
