@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class, kotlinx.serialization.ExperimentalSerializationApi::class)

package app.serialization2

import kotlin.reflect.KClass
import kotlin.reflect.KClassifier
import kotlin.reflect.KType
import kotlinx.serialization.KSerializer
import kotlinx.serialization.PolymorphicSerializer
import kotlinx.serialization.builtins.ArraySerializer
import kotlinx.serialization.builtins.MapEntrySerializer
import kotlinx.serialization.builtins.PairSerializer
import kotlinx.serialization.builtins.TripleSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.findCachedSerializer
import kotlinx.serialization.findParametrizedCachedSerializer
import kotlinx.serialization.internal.ArrayListSerializer
import kotlinx.serialization.internal.HashMapSerializer
import kotlinx.serialization.internal.HashSetSerializer
import kotlinx.serialization.internal.LinkedHashMapSerializer
import kotlinx.serialization.internal.LinkedHashSetSerializer
import kotlinx.serialization.internal.builtinSerializerOrNull
import kotlinx.serialization.internal.compiledSerializerImpl
import kotlinx.serialization.internal.constructSerializerForGivenTypeArgs
import kotlinx.serialization.internal.isInterface
import kotlinx.serialization.internal.isReferenceArray
import kotlinx.serialization.internal.kclass
import kotlinx.serialization.internal.platformSpecificSerializerNotRegistered
import kotlinx.serialization.internal.serializerNotRegistered
import kotlinx.serialization.internal.typeOrThrow
import kotlinx.serialization.modules.EmptySerializersModule
import kotlinx.serialization.modules.SerializersModule

private fun buildSerializer(
    c: KClass<Any>,
    t: List<KSerializer<Any?>>,
    getArrayElementKClass: () -> KClassifier?,
): KSerializer<*>? =
    when {
        // Each branch reads t by position, so t must hold at least as many serializers as the
        // class has type arguments: one for collections and arrays, two for maps, entries and
        // Pair, three for Triple.
        c == Collection::class || c == List::class || c == MutableList::class || c == ArrayList::class -> ArrayListSerializer(t[0])
        c == HashSet::class -> HashSetSerializer(t[0])
        c == Set::class || c == MutableSet::class || c == LinkedHashSet::class -> LinkedHashSetSerializer(t[0])
        c == HashMap::class -> HashMapSerializer(t[0], t[1])
        c == Map::class || c == MutableMap::class || c == LinkedHashMap::class -> LinkedHashMapSerializer(t[0], t[1])
        c == Map.Entry::class -> MapEntrySerializer(t[0], t[1])
        c == Pair::class -> PairSerializer(t[0], t[1])
        c == Triple::class -> TripleSerializer(t[0], t[1], t[2])
        // The element classifier is read only for reference arrays, so other types never touch it.
        // ArraySerializer also needs the element class itself, not just its serializer.
        isReferenceArray(c) -> ArraySerializer(getArrayElementKClass() as KClass<Any>, t[0])
        else -> null
    }

private fun serializerWithArguments(c: KClass<Any>, t: List<KSerializer<Any?>>): KSerializer<*>? =
    c.constructSerializerForGivenTypeArgs(*t.toTypedArray())

private fun <T : Any> nullableIf(serializer: KSerializer<T>, isNullable: Boolean): KSerializer<T?> =
    if (isNullable)
        serializer.nullable
    else
        serializer as KSerializer<T?>

fun KClass<Any>.serializerFor(
    serializers: List<KSerializer<Any?>>,
    elementClassifierIfArray: () -> KClassifier?,
): KSerializer<*>? {
    // Known collection, tuple and array types come first. Anything else falls back to the class's
    // own serializer, built from the given argument serializers.
    return buildSerializer(this, serializers, elementClassifierIfArray)
        ?: serializerWithArguments(this, serializers)
}

fun SerializersModule.serializerForType(type: KType): KSerializer<Any?> =
    findSerializer(this, type, isRoot = true) ?: type.kclass().platformSpecificSerializerNotRegistered()

fun <T : Any> KClass<T>.serializerForClass(): KSerializer<T> =
    builtinOrPluginSerializer() ?: serializerNotRegistered()

private fun findSerializer(builder: SerializersModule, kType: KType, isRoot: Boolean): KSerializer<Any?>? {
    val kClass = kType.kclass()
    val isNullable = kType.isMarkedNullable
    val args = kType.arguments.map { it.typeOrThrow() }
    val standardStrategy = when {
        args.isEmpty() -> when {
            // interfaces with a contextual serializer skip the cache
            kClass.isInterface() && builder.getContextual(kClass) != null -> null
            else -> findCachedSerializer(kClass, isNullable)
        }
        // The parametrized cache is skipped while any interface has a contextual serializer, so a
        // cached result cannot hide a contextual one. A failed cache lookup counts as a miss.
        !builder.hasInterfaceContextualSerializers -> findParametrizedCachedSerializer(kClass, args, isNullable).getOrNull()
        else -> null
    }

    return standardStrategy ?: when {
        // Lookup order is compiled or built-in, then contextual, then polymorphic for interfaces.
        // A non-interface class with none of these gives null.
        args.isEmpty() -> kClass.builtinOrPluginSerializer()
            ?: builder.getContextual(kClass)
            ?: if (kClass.isInterface()) PolymorphicSerializer(kClass) else null

        else -> {
            val typeArguments = builder.findTypeArgumentSerializers(args, isRoot)
                ?: return null // if null, some argument isn't serializable
            kClass.serializerFor(typeArguments) { args[0].classifier }
                ?: builder.getContextual(kClass, typeArguments)
                ?: if (kClass.isInterface()) PolymorphicSerializer(kClass) else null
        }
    }?.let { nullableIf(it as KSerializer<Any>, isNullable) }
}

fun SerializersModule.serializerForNonNullType(type: KType): KSerializer<Any?>? =
    findSerializer(this, type, isRoot = false)

fun <T : Any> KClass<T>.builtinOrPluginSerializer(): KSerializer<T>? =
    compiledSerializerImpl() ?: builtinSerializerOrNull()

/**
 * The module is empty and the lookup is not at the root, so types with no built-in or compiled
 * serializer give null instead of throwing.
 */
fun defaultSerializerForType(type: KType): KSerializer<Any?>? =
    EmptySerializersModule().serializerForNonNullType(type)

fun SerializersModule.findTypeArgumentSerializers(
    typeArguments: List<KType>,
    isRoot: Boolean,
): List<KSerializer<Any?>>? {
    return buildList {
        // At the root, an unregistered argument throws. Elsewhere, any missing argument serializer
        // turns the whole list into null.
        if (isRoot) {
            typeArguments.forEach {
                add(serializerForType(it))
            }
        } else {
            typeArguments.forEach {
                serializerForNonNullType(it)?.let(::add)
                    ?: return null
            }
        }
    }
}
