/*
 * Turns an age-gating JSON response, whose feature entries may name each field under any of
 * several keys, into a list of AgeFeatureRestriction. For each entry, the feature id, minimum age
 * and account date each come from the first usable key in a fixed order. Entries that yield no id
 * are dropped. The private helpers only read the JsonElements passed to them and keep no state
 * between calls.
 */
package com.velsavio.baconandroidsdk.internal.model.response

import com.velsavio.baconandroidsdk.model.age.AgeFeatureRestriction
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.intOrNull

@Serializable
internal data class AgeGatingResponseDto(
    val features: List<FeatureItemDto>,
    val location: String,
    @SerialName("age_gating") val ageGating: Boolean? = null,
) {
    /**
     * Each key is optional and held as a raw JsonElement, so a value of any JSON type decodes
     * without error; the helpers below decide which value counts.
     */
    @Serializable
    internal data class FeatureItemDto(
        @SerialName("f") val f: JsonElement? = null,
        @SerialName("feature_id") val featureIdSnake: JsonElement? = null,
        @SerialName("featureId") val featureIdCamel: JsonElement? = null,
        @SerialName("feature") val feature: JsonElement? = null,
        @SerialName("id") val id: JsonElement? = null,
        @SerialName("name") val name: JsonElement? = null,
        @SerialName("code") val code: JsonElement? = null,
        @SerialName("rule_id") val ruleId: JsonElement? = null,
        @SerialName("restriction") val restriction: JsonElement? = null,

        @SerialName("a") val a: JsonElement? = null,
        @SerialName("minimum_age") val minimumAgeSnake: JsonElement? = null,
        @SerialName("minimumAge") val minimumAgeCamel: JsonElement? = null,
        @SerialName("min_age") val minAge: JsonElement? = null,
        @SerialName("age") val age: JsonElement? = null,
        @SerialName("required_age") val requiredAge: JsonElement? = null,
        @SerialName("age_requirement") val ageRequirement: JsonElement? = null,

        @SerialName("d") val d: JsonElement? = null,
        @SerialName("account_date_after") val accountDateAfterSnake: JsonElement? = null,
        @SerialName("accountDateAfter") val accountDateAfterCamel: JsonElement? = null,
        @SerialName("accountDateAfterString") val accountDateAfterString: JsonElement? = null,
        @SerialName("account_since") val accountSince: JsonElement? = null,
    )

    /**
     * Example: for {"feature":{"id":"chat"},"age":"13"}, "feature" is an object rather than a
     * primitive, so the first pass finds nothing and findFeatureId reads "id" inside it, giving id
     * "chat" with age 13.
     */
    fun toAgeFeatureRestrictions(): List<AgeFeatureRestriction> =
        features.mapNotNull { item ->
            val featureId = firstNonBlankPrimitive(
                item.f,
                item.featureIdSnake,
                item.featureIdCamel,
                item.feature,
                item.id,
                item.name,
                item.code,
                item.ruleId,
                item.restriction,
            ) ?: findFeatureId(item.feature, item.restriction)

            // An entry with no id is mapped to null and dropped by mapNotNull, while a missing age
            // or date is kept as null.
            featureId?.let {
                AgeFeatureRestriction(
                    it,
                    firstIntValue(
                        item.a,
                        item.minimumAgeSnake,
                        item.minimumAgeCamel,
                        item.minAge,
                        item.age,
                        item.requiredAge,
                        item.ageRequirement,
                    ),
                    firstNonBlankPrimitive(
                        item.d,
                        item.accountDateAfterSnake,
                        item.accountDateAfterCamel,
                        item.accountDateAfterString,
                        item.accountSince,
                    ),
                )
            }
        }

    /**
     * JsonNull has null content and is skipped; numbers and booleans yield their text, so 7 gives
     * "7". Blank strings are passed over so that a later key can supply the value.
     */
    private fun firstNonBlankPrimitive(vararg values: JsonElement?): String? =
        values.asSequence()
            .mapNotNull { value -> (value as? JsonPrimitive)?.contentOrNull }
            .firstOrNull { it.isNotBlank() }

    /**
     * Only object-valued containers are searched, in argument order, trying the keys in list order
     * within each, so "feature" is checked before "restriction".
     */
    private fun findFeatureId(vararg containers: JsonElement?): String? {
        val preferredKeys = listOf("f", "feature_id", "featureId", "id", "name", "code")
        containers.forEach { container ->
            val objectContainer = container as? JsonObject ?: return@forEach
            preferredKeys.forEach { key ->
                val value = (objectContainer[key] as? JsonPrimitive)?.contentOrNull
                if (!value.isNullOrBlank()) return value
            }
        }

        return null
    }

    /**
     * Arrays and objects are skipped. "18" gives 18, while "18.5" or a value outside the Int range
     * gives null, so the next key is tried.
     */
    private fun firstIntValue(vararg values: JsonElement?): Int? =
        values.asSequence()
            .mapNotNull { value ->
                val primitive = value as? JsonPrimitive ?: return@mapNotNull null
                primitive.intOrNull
                    ?: primitive.contentOrNull?.toIntOrNull()
            }
            .firstOrNull()
}
