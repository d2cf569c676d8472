// Stand-in for the LINE SDK (sign-in is not rebuilt): the outcome of a call.
package com.linecorp.linesdk;

public enum LineApiResponseCode {
    SUCCESS, CANCEL, INTERNAL_ERROR
}
