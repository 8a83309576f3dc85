package com.nordanex.impl.sms;

/**
 * Told of incoming messages; AndroidSystem only keeps one.
 */
public interface SMSRecvListener {
}
