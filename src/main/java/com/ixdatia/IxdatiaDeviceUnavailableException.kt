/*
 * Thrown by calls that need Ixdatia.device().currentDevice while it is null.
 */
package com.ixdatia

public class IxdatiaDeviceUnavailableException : Exception("There is no current device.")
