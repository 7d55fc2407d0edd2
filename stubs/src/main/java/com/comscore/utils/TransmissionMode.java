// Stand-in for comScore's 3.x TransmissionMode (the SDK is not served). No caller names a mode yet.
package com.comscore.utils;

public enum TransmissionMode {
}
