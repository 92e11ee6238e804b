package com.velsavio.baconandroidsdk.model.forget

/**
 * The deletion a user can ask for through forgetUser; native passes its code.
 */
enum class DeletionType(val code: Int) {
    UserRequested(0),
    UnderAge(1);

    companion object {
        /** An unknown code gives UserRequested. */
        fun fromCode(code: Int): DeletionType = entries.firstOrNull { it.code == code } ?: UserRequested
    }
}
