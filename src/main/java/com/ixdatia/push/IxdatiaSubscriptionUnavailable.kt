/*
 * An exception whose message reports that no push subscription holds a token.
 */
package com.ixdatia.push

public class IxdatiaSubscriptionUnavailable : Exception("There is no push subscription with a token.")
