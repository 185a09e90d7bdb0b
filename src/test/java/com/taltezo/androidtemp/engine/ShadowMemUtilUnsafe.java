package com.taltezo.androidtemp.engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * JOML 1.8.0's Unsafe accessor fails on Java 17; refusing it makes JOML take its NIO path.
 */
@Implements(className = "org.joml.MemUtil$MemUtilUnsafe")
public class ShadowMemUtilUnsafe {
    @Implementation
    protected void __constructor__() {
        throw new UnsupportedOperationException();
    }
}
