/*
 * Gives each thread its own AES/CFB/NoPadding Cipher, created on that thread's first get call.
 */
package com.fenbetix.snmp;

import com.fenbetix.util.ErrorLogger;
import javax.crypto.Cipher;

class RijndaelCipherThreadLocal extends ThreadLocal
{
    protected synchronized Object initialValue()
    {
        try
        {
            Cipher c = Cipher.getInstance("AES/CFB/NoPadding");
            // logs only while the flag is set, then clears it
            if(AesCipherNotice.pending)
            {
                AesCipherNotice.pending = false;
                ErrorLogger.info("Cipher initialized");
            }
            return c;
        } catch(Exception ex)
        {
            // A failed creation is not logged, and get then returns null for this thread.
            return null;
        }
    }
}
