/*
 * Content-type function that returns null for any item, so no item gets a distinct type.
 */
package com.example.sudoku.ui

internal object DefaultContentTypeLambda : (Any) -> Nothing? {
    override fun invoke(item: Any): Nothing? = null
}
