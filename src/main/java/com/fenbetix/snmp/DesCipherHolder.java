/*
 * Gives each thread its own DES/CBC/NoPadding Cipher on that thread's first get, and uses a shared
 * flag so the init message is logged once.
 */
package com.fenbetix.snmp;

import com.fenbetix.util.ErrorLogger;
import javax.crypto.Cipher;

class DesCipherHolder
        extends ThreadLocal {
    protected synchronized Object initialValue() {
        Object obj = null;
        try {
            obj = Cipher.getInstance("DES/CBC/NoPadding");
            // the message is logged only while the flag is still set
            if (DesCipherNotice.pending) {
                DesCipherNotice.pending = false;
                ErrorLogger.info("Cipher initialized");
            }
        } catch (Exception ex) {
            // On failure the thread's value stays null.
            ErrorLogger.error(ex);
        }
        return obj;
    }
}
