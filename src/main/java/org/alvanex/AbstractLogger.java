package org.alvanex;

import java.io.Serializable;

/**
 * Base of the loggers that have a name.
 */
public abstract class AbstractLogger implements Logger, Serializable {
    private static final long serialVersionUID = 1L;

    protected String name;
}
