/*
 * Generates, solves and checks Sudoku grids held as flat row-major cell lists in which 0 marks an
 * empty cell. Generation fills a full grid by randomized backtracking, then blanks cells in
 * point-symmetric pairs, keeping a blank only while countSolutions still finds exactly one
 * solution, and ranks attempts by clue count and complexityScore. Every search picks its next cell
 * with bestEmptyCell and tests values with isAllowed, which checks row, column and box. The public
 * List overloads without a GameType infer it from the list size and return null, 0 or an empty set
 * when no type matches.
 */
package com.example.sudoku.domain

import kotlin.random.Random

object SudokuEngine {
    fun generate(difficulty: Difficulty, random: Random = Random.Default): GeneratedPuzzle =
        generate(difficulty, GameType.CLASSIC, random)

    fun generate(difficulty: Difficulty, gameType: GameType, random: Random = Random.Default): GeneratedPuzzle {
        // Difficulties at or above HARD in enum order get three independent attempts, and the best
        // one is kept.
        val restarts = if (difficulty >= Difficulty.HARD) 3 else 1
        var best: GeneratedPuzzle? = null
        repeat(restarts) {
            val solution = IntArray(gameType.cellCount)
            val solved = fillBoard(solution, gameType, random)
            // check throws IllegalStateException if fillBoard reports that it could not complete
            // the grid.
            check(solved)
            val working = solution.copyOf()
            val indices = working.indices.shuffled(random)
            // Cells are removed in point-symmetric pairs.
            val removalOrder = mutableListOf<Int>()
            indices.forEach { index ->
                if (!removalOrder.contains(index)) {
                    removalOrder.add(index)
                    // On an 81-cell grid, index 10 pairs with 70, while the centre index 40 maps
                    // to itself and is queued only once.
                    val symmetricIndex = gameType.cellCount - 1 - index
                    if (symmetricIndex != index) {
                        removalOrder.add(symmetricIndex)
                    }
                }
            }
            for (index in removalOrder) {
                // Clues are recounted on every step because restored cells leave the count
                // unchanged.
                val clues = working.count { it != 0 }
                if (clues <= difficulty.targetClues(gameType)) break
                val old = working[index]
                working[index] = 0
                // Keep the clue if removing it breaks uniqueness.
                if (countSolutions(working, gameType, limit = 2) != 1) {
                    working[index] = old
                }
            }
            val candidate = GeneratedPuzzle(working.toList(), solution.toList(), complexityScore(working, gameType))
            // Prefer fewer clues, then the higher complexity score.
            if (best == null || candidate.puzzle.count { it != 0 } < best!!.puzzle.count { it != 0 } ||
                candidate.puzzle.count { it != 0 } == best!!.puzzle.count { it != 0 } && candidate.score > best!!.score
            ) {
                best = candidate
            }
        }
        // restarts is at least 1, so best has always been set by this point.
        return requireNotNull(best)
    }

    fun solve(values: List<Int>): List<Int>? =
        inferGameType(values.size)?.let { solve(values, it) }

    fun solve(values: List<Int>, gameType: GameType): List<Int>? {
        if (values.size != gameType.cellCount) return null
        val working = values.toIntArray()
        return if (solveInternal(working, gameType)) working.toList() else null
    }

    /**
     * Returns 0 when the size matches no GameType.
     */
    fun countSolutions(values: List<Int>, limit: Int = 2): Int =
        inferGameType(values.size)?.let { countSolutions(values.toIntArray(), it, limit) } ?: 0

    fun countSolutions(values: List<Int>, gameType: GameType, limit: Int = 2): Int {
        if (values.size != gameType.cellCount) return 0
        return countSolutions(values.toIntArray(), gameType, limit)
    }

    fun validCandidates(board: List<Int>, index: Int): Set<Int> =
        inferGameType(board.size)?.let { validCandidates(board, index, it) }.orEmpty()

    fun validCandidates(board: List<Int>, index: Int, gameType: GameType): Set<Int> {
        // Returns an empty set for a filled cell or an index outside the board.
        if (board.size != gameType.cellCount || index !in board.indices || board[index] != 0) return emptySet()
        // linkedSetOf keeps the candidates in ascending order.
        return (1..gameType.size).filterTo(linkedSetOf()) { value -> isAllowed(board, index, value, gameType) }
    }

    fun conflictingCells(board: List<Int>): Set<Int> =
        inferGameType(board.size)?.let { conflictingCells(board, it) }.orEmpty()

    fun conflictingCells(board: List<Int>, gameType: GameType): Set<Int> {
        if (board.size != gameType.cellCount) return emptySet()
        val bad = mutableSetOf<Int>()

        // Groups cells by value, ignoring 0, and flags every cell of a repeated value, so both
        // copies of a duplicate are marked.
        fun mark(indices: List<Int>) {
            indices
                .groupBy { board[it] }
                .filterKeys { it != 0 }
                .filter { it.value.size > 1 }
                .values
                .forEach { bad += it }
        }
        // unit serves first as a row number and then as a column number.
        repeat(gameType.size) { unit ->
            mark((0 until gameType.size).map { col -> unit * gameType.size + col })
            mark((0 until gameType.size).map { row -> row * gameType.size + unit })
        }
        // With size 9 and 3x3 boxes, this visits 3 by 3 box positions.
        repeat(gameType.size / gameType.boxRows) { boxRow ->
            repeat(gameType.size / gameType.boxColumns) { boxColumn ->
                val box = buildList {
                    repeat(gameType.boxRows) { r ->
                        repeat(gameType.boxColumns) { c ->
                            add((boxRow * gameType.boxRows + r) * gameType.size + boxColumn * gameType.boxColumns + c)
                        }
                    }
                }
                mark(box)
            }
        }
        return bad
    }

    private fun fillBoard(board: IntArray, gameType: GameType, random: Random): Boolean {
        // A null result means no empty cell is left, so the grid is complete.
        val index = bestEmptyCell(board, gameType) ?: return true
        // Shuffling the value order is what makes each generated grid random.
        for (value in (1..gameType.size).shuffled(random)) {
            if (isAllowed(board, index, value, gameType)) {
                board[index] = value
                if (fillBoard(board, gameType, random)) return true
                // Resetting the cell on failure leaves the board as it was for the caller's next
                // value.
                board[index] = 0
            }
        }
        return false
    }

    private fun solveInternal(board: IntArray, gameType: GameType): Boolean {
        val index = bestEmptyCell(board, gameType) ?: return true
        // The fixed ascending order makes the returned solution deterministic.
        for (value in 1..gameType.size) {
            if (isAllowed(board, index, value, gameType)) {
                board[index] = value
                if (solveInternal(board, gameType)) return true
                board[index] = 0
            }
        }
        return false
    }

    private fun countSolutions(board: IntArray, gameType: GameType, limit: Int): Int {
        // A full board counts as one solution.
        val index = bestEmptyCell(board, gameType) ?: return 1
        var count = 0
        for (value in 1..gameType.size) {
            if (!isAllowed(board, index, value, gameType)) continue
            board[index] = value
            // Passing the remaining budget lets the sub-search stop as soon as the total would
            // reach limit.
            count += countSolutions(board, gameType, limit - count)
            board[index] = 0
            if (count >= limit) return count
        }
        return count
    }

    private fun complexityScore(source: IntArray, gameType: GameType): Int {
        // Works on a copy, so the puzzle array passed in is not altered.
        val board = source.copyOf()
        var score = 0

        // Branching adds the squared candidate count; each backtrack adds a fixed penalty.
        fun solveScored(): Boolean {
            val index = bestEmptyCell(board, gameType) ?: return true
            val candidates = (1..gameType.size).filter { isAllowed(board, index, it, gameType) }
            // For example, a cell with 3 candidates adds 3*3+1 = 10.
            score += candidates.size * candidates.size + 1
            for (value in candidates) {
                board[index] = value
                if (solveScored()) return true
                board[index] = 0
                // Each value that leads to a dead end adds 25.
                score += 25
            }
            return false
        }
        solveScored()
        return score
    }

    private fun bestEmptyCell(board: IntArray, gameType: GameType): Int? {
        var best: Int? = null
        // size+1 is larger than any real candidate count, so the first empty cell always replaces
        // it.
        var bestMoves = gameType.size + 1
        board.indices.forEach { index ->
            if (board[index] != 0) return@forEach
            val moves = (1..gameType.size).count { isAllowed(board, index, it, gameType) }
            if (moves < bestMoves) {
                best = index
                bestMoves = moves
                // Returns at once for 0 or 1 candidates: 0 is a dead end that makes the callers
                // backtrack, and 1 is a forced move.
                if (moves <= 1) return index
            }
        }
        return best
    }

    private fun isAllowed(board: IntArray, index: Int, value: Int, gameType: GameType): Boolean {
        val row = index / gameType.size
        val col = index % gameType.size
        repeat(gameType.size) { i ->
            if (board[row * gameType.size + i] == value || board[i * gameType.size + col] == value) return false
        }
        // For example, row 5 with boxRows 3 gives 5/3*3 = 3.
        val rowStart = row / gameType.boxRows * gameType.boxRows
        val colStart = col / gameType.boxColumns * gameType.boxColumns
        for (r in rowStart until rowStart + gameType.boxRows) {
            for (c in colStart until colStart + gameType.boxColumns) {
                if (board[r * gameType.size + c] == value) return false
            }
        }
        return true
    }

    /**
     * Copies the list into an array on every call.
     */
    private fun isAllowed(board: List<Int>, index: Int, value: Int, gameType: GameType): Boolean =
        isAllowed(board.toIntArray(), index, value, gameType)

    /**
     * Picks the first entry whose cellCount equals the given size.
     */
    private fun inferGameType(cellCount: Int): GameType? =
        GameType.entries.firstOrNull { it.cellCount == cellCount }
}
