/*
 * Implemented by pages that take a back press themselves instead of leaving it to the default
 * handling.
 */
package com.obbedex.services.core;

/**
 * An SDK page that handles the back press itself. Returns true when it did.
 */
public interface FragmentBackHandler {

    boolean onBackPressed();
}
