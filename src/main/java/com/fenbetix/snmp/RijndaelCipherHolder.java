package com.fenbetix.snmp;

import com.fenbetix.util.ErrorLogger;
import javax.crypto.Cipher;

class RijndaelCipherHolder extends ThreadLocal
{
    /**
     * Per-thread Rijndael CFB cipher, or null if unavailable. It logs once while
     * AesCipherNotice.pending is set.
     */
    protected synchronized Object initialValue()
    {
        try
        {
            Cipher c = Cipher.getInstance("AES/CFB/NoPadding");
            if(AesCipherNotice.pending)
            {
                AesCipherNotice.pending = false;
                ErrorLogger.info("Cipher initialized");
            }
            return c;
        } catch(Exception ex)
        {
            return null;
        }
    }
}
