/*
 * Reads Ktor's default HTTP client byte buffer pool once at class load and returns that same pool
 * on every call.
 */
package net.velsania;

public abstract class ContentDefaults {

    private static final io.ktor.utils.io.pool.ByteBufferPool httpClientDefaultPool = io.ktor.client.utils.CIOJvmKt.getHttpClientDefaultPool();

    public static final io.ktor.utils.io.pool.ByteBufferPool getHttpClientDefaultPool() {
        return httpClientDefaultPool;
    }

}
