/*
 * Resolves a kotlinx.serialization serializer for a runtime KType, using library internals that
 * the file annotations unlock. Both entry points go through findSerializer, which tries the
 * library caches, then the class's compiled or builtin serializer, the module's contextual
 * serializers, and finally a PolymorphicSerializer for interfaces. For generic types it first
 * resolves each argument through findTypeArgumentSerializers, which recurses back into
 * findSerializer, then builds the outer serializer with serializerFor. The isRoot flag decides
 * whether an unresolvable argument fails through the not-registered path or just yields null.
 */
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

/**
 * Maps the standard collection, map, entry, Pair, Triple and reference-array classes to library
 * serializers, returning null for any other class; read-only, mutable and concrete types share a
 * branch, so List and ArrayList both get an ArrayListSerializer.
 */
private fun buildSerializer(
    kClass: KClass<Any>,
    serializers: List<KSerializer<Any?>>,
    getArrayElementKClass: () -> KClassifier?,
): KSerializer<*>? =
    when {
        // Each branch reads serializers by position, so it must hold at least as many of them as the
        // class has type arguments: one for collections and arrays, two for maps, entries and
        // Pair, three for Triple.
        kClass == Collection::class || kClass == List::class || kClass == MutableList::class || kClass == ArrayList::class -> ArrayListSerializer(serializers[0])
        kClass == HashSet::class -> HashSetSerializer(serializers[0])
        kClass == Set::class || kClass == MutableSet::class || kClass == LinkedHashSet::class -> LinkedHashSetSerializer(serializers[0])
        kClass == HashMap::class -> HashMapSerializer(serializers[0], serializers[1])
        kClass == Map::class || kClass == MutableMap::class || kClass == LinkedHashMap::class -> LinkedHashMapSerializer(serializers[0], serializers[1])
        kClass == Map.Entry::class -> MapEntrySerializer(serializers[0], serializers[1])
        kClass == Pair::class -> PairSerializer(serializers[0], serializers[1])
        kClass == Triple::class -> TripleSerializer(serializers[0], serializers[1], serializers[2])
        // The element-class lambda is only invoked here; for Array<String> it gives String::class.
        isReferenceArray(kClass) -> ArraySerializer(getArrayElementKClass() as KClass<Any>, serializers[0])
        else -> null
    }

/**
 * Fallback for other generic classes, passing the argument serializers in order.
 */
private fun serializerWithArguments(kClass: KClass<Any>, serializers: List<KSerializer<Any?>>): KSerializer<*>? =
    kClass.constructSerializerForGivenTypeArgs(*serializers.toTypedArray())

/**
 * The cast returns the same serializer object, only retyped.
 */
private fun <T : Any> nullableIf(serializer: KSerializer<T>, isNullable: Boolean): KSerializer<T?> =
    if (isNullable)
        serializer.nullable
    else
        serializer as KSerializer<T?>

fun KClass<Any>.serializerFor(
    serializers: List<KSerializer<Any?>>,
    elementClassifierIfArray: () -> KClassifier?,
): KSerializer<*>? {
    return buildSerializer(this, serializers, elementClassifierIfArray)
        ?: serializerWithArguments(this, serializers)
}

/**
 * An unresolved type, or an unresolved argument at any depth, reaches
 * platformSpecificSerializerNotRegistered instead of returning null, because arguments are
 * resolved through this same function.
 */
fun SerializersModule.serializerForType(type: KType): KSerializer<Any?> =
    findSerializer(this, type, isRoot = true) ?: type.kclass().platformSpecificSerializerNotRegistered()

fun <T : Any> KClass<T>.serializerForClass(): KSerializer<T> =
    builtinOrPluginSerializer() ?: serializerNotRegistered()

/**
 * The final nullableIf only wraps the fallback result: the elvis binds looser than ?.let, so a
 * cached serializer, already looked up with isNullable, is returned as it is.
 */
private fun findSerializer(module: SerializersModule, kType: KType, isRoot: Boolean): KSerializer<Any?>? {
    val kClass = kType.kclass()
    val isNullable = kType.isMarkedNullable
    val args = kType.arguments.map { it.typeOrThrow() }
    val standardStrategy = when {
        args.isEmpty() -> when {
            // interfaces with a contextual serializer skip the cache
            kClass.isInterface() && module.getContextual(kClass) != null -> null
            else -> findCachedSerializer(kClass, isNullable)
        }
        // With interface contextual serializers present, parametrized types skip the cache and
        // always take the steps below; a failed cache lookup also falls through.
        !module.hasInterfaceContextualSerializers -> findParametrizedCachedSerializer(kClass, args, isNullable).getOrNull()
        else -> null
    }

    return standardStrategy ?: when {
        args.isEmpty() -> kClass.builtinOrPluginSerializer()
            ?: module.getContextual(kClass)
            ?: if (kClass.isInterface()) PolymorphicSerializer(kClass) else null

        else -> {
            val typeArguments = module.findTypeArgumentSerializers(args, isRoot)
                ?: return null // if null, some argument isn't serializable
            // Example: Map<String, Int?> yields argument serializers [String, nullable Int], and
            // buildSerializer returns a LinkedHashMapSerializer of them.
            kClass.serializerFor(typeArguments) { args[0].classifier }
                ?: module.getContextual(kClass, typeArguments)
                ?: if (kClass.isInterface()) PolymorphicSerializer(kClass) else null
        }
    }?.let { nullableIf(it as KSerializer<Any>, isNullable) }
}

/**
 * Returns null instead of failing when the type or any nested argument can't be resolved.
 */
fun SerializersModule.serializerForNonNullType(type: KType): KSerializer<Any?>? =
    findSerializer(this, type, isRoot = false)

fun <T : Any> KClass<T>.builtinOrPluginSerializer(): KSerializer<T>? =
    compiledSerializerImpl() ?: builtinSerializerOrNull()

/**
 * An empty module offers no contextual serializers, so only cached, compiled, builtin or
 * polymorphic ones can be found.
 */
fun defaultSerializerForType(type: KType): KSerializer<Any?>? =
    EmptySerializersModule().serializerForNonNullType(type)

/**
 * Keeps argument order, which buildSerializer reads by position. In root mode every argument gets
 * a serializer or fails; otherwise the first unresolved argument returns null from this whole
 * function, since buildList is inline.
 */
fun SerializersModule.findTypeArgumentSerializers(
    typeArguments: List<KType>,
    isRoot: Boolean,
): List<KSerializer<Any?>>? {
    return buildList {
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
