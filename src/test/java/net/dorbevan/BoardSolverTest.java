/*
 * Unit tests for BoardSolver's capture rules. Stones and dots are either set directly or placed,
 * and each test checks whether the last placement reports a closed ring and how many cells of each
 * value end up captured. As these asserts use it, countValue(v) counts captured cells that held v,
 * which is why four placed stones of player 1 still give countValue(1) of 0.
 */
package net.dorbevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The capture rules that the board, the loader and the saved-game previews rest on. */
public class BoardSolverTest {

	/** Player 1's diamond around (6, 6), closed by the last stone at (6, 7). */
	private static boolean diamond(BoardSolver solver) {
		solver.placeStone(5, 6, 1);
		solver.placeStone(7, 6, 1);
		solver.placeStone(6, 5, 1);
		// Only this last stone can close the ring, so its result is what the tests check.
		return solver.placeStone(6, 7, 1);
	}

	@Test
	public void aRingAroundAnOpponentsDotCapturesIt() {
		BoardSolver solver = new BoardSolver();
		solver.setCell(6, 6, 2);
		assertTrue(diamond(solver));
		// Four stones make up the ring, one on each side of the diamond.
		assertEquals(4, solver.getPathLength());
		assertEquals("the first player's score", 1, solver.countValue(2));
		assertEquals(0, solver.countValue(1));
	}

	@Test
	public void anEmptyRingCapturesNothing() {
		BoardSolver solver = new BoardSolver();
		assertFalse(diamond(solver));
		assertEquals(0, solver.countValue(2));
	}

	@Test
	public void aDotPlacedInsideARingIsCaptured() {
		BoardSolver solver = new BoardSolver();
		diamond(solver);
		// A dot dropped into a closed empty ring is not captured by placeStone itself. tryFlood
		// finds the enclosure around it and replayFound applies it, and only then does
		// countValue(2) reach 1.
		assertFalse(solver.placeStone(6, 6, 2));
		assertTrue(solver.tryFlood(6, 6, 2));
		solver.replayFound();
		assertEquals(1, solver.countValue(2));
	}

	/** Player 1's stones around player 2's dots; the last stone closes the ring. */
	private static BoardSolver closed(int[][] dots, int[][] stones, int[] last) {
		// setCell fills the board without any capture check, so only the placeStone of the last
		// stone is tested; it must report a closure or the helper fails.
		BoardSolver solver = new BoardSolver();
		for (int[] dot : dots) {
			solver.setCell(dot[0], dot[1], 2);
		}
		for (int[] stone : stones) {
			solver.setCell(stone[0], stone[1], 1);
		}
		assertTrue(solver.placeStone(last[0], last[1], 1));
		return solver;
	}

	/** Rings that hold some of their own stones, as in a corner. */
	@Test(timeout = 10000)
	public void ownStonesInsideARingLeaveTheCaptureWhole() {
		// (8, 6) and (8, 7) touch four points of the ring
		assertEquals(1, closed(new int[][] {{7, 8}}, new int[][] {{5, 8}, {6, 7}, {6, 9}, {7, 6}, {7, 9}, {8, 5}, {8, 6}, {8, 7}, {8, 9}, {9, 9}, {10, 7}, {10, 8}}, new int[] {9, 6}).countValue(2));
		// (8, 7) and (9, 7) can each take the other's place on the ring
		assertEquals(1, closed(new int[][] {{7, 6}}, new int[][] {{6, 6}, {6, 7}, {6, 8}, {7, 9}, {8, 6}, {8, 7}, {8, 10}, {9, 7}, {9, 8}, {9, 10}, {10, 9}}, new int[] {7, 5}).countValue(2));
		// (8, 7) touches the closing stone and the ring's last point
		assertEquals(1, closed(new int[][] {{9, 8}}, new int[][] {{6, 8}, {7, 7}, {7, 9}, {8, 7}, {8, 10}, {9, 5}, {9, 9}, {10, 6}, {10, 7}, {10, 8}}, new int[] {8, 6}).countValue(2));
	}

	/** (7, 7) closes a ring around (6, 7) and one around (8, 8) and (8, 7), after a stone far off in a diagonal cross. */
	@Test(timeout = 10000)
	public void oneStoneClosingTwoRingsCapturesAllThatTheyHold() {
		BoardSolver solver = new BoardSolver();
		// These stones are placed far from the rings through placeStone, so the solver has
		// processed them before the ring is built.
		int[][] cross = {{24, 30}, {24, 32}, {26, 30}, {26, 32}, {25, 31}};
		for (int[] stone : cross) {
			solver.placeStone(stone[0], stone[1], 1);
		}
		solver.setCell(6, 7, 2);
		solver.setCell(8, 8, 2);
		int[][] stones = {{5, 7}, {6, 6}, {6, 8}, {7, 8}, {8, 6}, {8, 9}, {9, 7}, {9, 8}};
		for (int[] stone : stones) {
			solver.setCell(stone[0], stone[1], 1);
		}
		assertTrue(solver.placeStone(7, 7, 1));
		assertEquals(2, solver.countValue(2));
		// Two captured dots plus one empty point: an enclosed empty cell counts under value 0.
		assertEquals("the empty point (8, 7)", 1, solver.countValue(0));
		// (6, 7) closes rings around (6, 6) and (6, 9), and (7, 6) and (7, 7) keep trading places on the joined path
		assertEquals(2, closed(new int[][] {{6, 6}, {6, 9}}, new int[][] {{5, 6}, {5, 8}, {5, 9}, {6, 5}, {6, 10}, {7, 6}, {7, 7}, {7, 8}, {7, 10}, {8, 9}}, new int[] {6, 7}).countValue(2));
	}

	@Test
	public void theBoardEdgeClosesNoRing() {
		BoardSolver solver = new BoardSolver();
		solver.setCell(0, 1, 2);
		solver.placeStone(0, 0, 1);
		solver.placeStone(1, 1, 1);
		// The three stones and the board edge would wall in (0, 1), yet no ring is reported,
		// because the edge is not part of a path.
		assertFalse(solver.placeStone(0, 2, 1));
		// tryFlood from the enemy dot finds no enclosure either.
		assertFalse(solver.tryFlood(0, 1, 2));
		assertEquals(0, solver.countValue(2));
	}

}
