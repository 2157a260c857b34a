/*
 * Receives the outcome of a call: fetchApplication calls onSuccess with the parsed result or
 * onFailure with the exception, never both.
 */
package com.ixdatia

/**
 * Implemented by callers of Ixdatia.fetchApplication, which calls it on the caller's thread before
 * returning.
 */
public interface IxdatiaCallback<T> {
    /**
     * Called once when the call succeeded.
     */
    public fun onSuccess(result: T)

    /**
     * Called once when the call threw.
     */
    public fun onFailure(e: Exception)
}
