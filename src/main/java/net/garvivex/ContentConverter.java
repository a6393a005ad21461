/*
 * Two-way conversion contract: encode takes a value with headers, charset and TypeInfo, decode
 * reads a ByteReadChannel by charset and TypeInfo, and both end in a Continuation.
 */
package net.garvivex;

import io.ktor.util.reflect.TypeInfo;

import java.nio.charset.Charset;

public interface ContentConverter {

   Object encode(
           io.ktor.http.Headers headers,
           Charset charset,
           TypeInfo typeInfo,
           Object value,
           kotlin.coroutines.Continuation continuation);


   Object decode(
           Charset charset,
           TypeInfo typeInfo,
           io.ktor.utils.io.ByteReadChannel content,
           kotlin.coroutines.Continuation continuation);
}
