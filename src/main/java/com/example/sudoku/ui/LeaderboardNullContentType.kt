/*
 * Content-type function that returns null for any item, so all items share one type.
 */
package com.example.sudoku.ui

private object LeaderboardNullContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
