/*
 * Carries only the retention type as a string. Nothing here checks its value.
 */
package com.obbedex.services.external.hex;

/**
 * The pay retention page shown when a payment is left unfinished.
 */
public class PayRetentionData {

    public String retentionType;
}
