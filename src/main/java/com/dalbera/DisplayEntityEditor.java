/*
 * Holds one shared SLF4J logger named "dee"; the private constructor blocks instantiation.
 */
package com.dalbera;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The mod's shared logger.
 */
public final class DisplayEntityEditor {

    public static final Logger LOGGER = LoggerFactory.getLogger("dee");

    private DisplayEntityEditor() {}
}
