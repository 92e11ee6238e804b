package com.velsavio.madsandroidsdk.parameters

/** The maximum ad content rating the game allows, by the id the C++ game passes. */
enum class ContentRating(val id: Int) {
    General(0),
    ParentalGuidance(1),
    Teen(2),
    MatureAudience(3);

    companion object {
        @JvmStatic
        fun getContentRatingFromId(id: Int): ContentRating? = entries.firstOrNull { it.id == id }
    }
}
