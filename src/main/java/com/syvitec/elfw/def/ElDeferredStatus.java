/*
 * Status codes for a deferred record: addDeferred sets INS or RDY, and the task writes RTY, ERR or
 * SUC.
 */
package com.syvitec.elfw.def;

public enum ElDeferredStatus {
    INS, RTY, RDY, EXE, ERR, SUC
}
