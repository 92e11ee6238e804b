package com.velsavio.oneringandroid.utils.internal;

import com.velsavio.oneringandroid.logger.Logger;

/**
 * The named logger that an ILoggerFactory hands out: a Logger whose tag is the name it was made for.
 */
public class di2 extends Logger {
    public di2(String name) {
        setDefaultTag(name);
    }
}
