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
		return solver.placeStone(6, 7, 1);
	}

	@Test
	public void aRingAroundAnOpponentsDotCapturesIt() {
		BoardSolver solver = new BoardSolver();
		solver.setCell(6, 6, 2);
		assertTrue(diamond(solver));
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
		assertFalse(solver.placeStone(6, 6, 2));
		assertTrue(solver.tryFlood(6, 6, 2));
		solver.replayFound();
		assertEquals(1, solver.countValue(2));
	}

	/** Player 1's ring around (7, 8) holds own stones, (8, 6) and (8, 7), that touch four of its points. */
	@Test
	public void ownStonesInsideARingLeaveTheCaptureWhole() {
		BoardSolver solver = new BoardSolver();
		solver.setCell(7, 8, 2);
		int[][] stones = {{5, 8}, {6, 7}, {6, 9}, {7, 6}, {7, 9}, {8, 5}, {8, 6}, {8, 7}, {8, 9}, {9, 9}, {10, 7}, {10, 8}};
		for (int[] stone : stones) {
			solver.setCell(stone[0], stone[1], 1);
		}
		assertTrue(solver.placeStone(9, 6, 1));
		assertEquals(1, solver.countValue(2));
	}

	/** (7, 7) closes a ring around (6, 7) and one around (8, 8) and (8, 7), after a stone far off in a diagonal cross. */
	@Test
	public void oneStoneClosingTwoRingsCapturesAllThatTheyHold() {
		BoardSolver solver = new BoardSolver();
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
		assertEquals("the empty point (8, 7)", 1, solver.countValue(0));
	}

	@Test
	public void theBoardEdgeClosesNoRing() {
		BoardSolver solver = new BoardSolver();
		solver.setCell(0, 1, 2);
		solver.placeStone(0, 0, 1);
		solver.placeStone(1, 1, 1);
		assertFalse(solver.placeStone(0, 2, 1));
		assertFalse(solver.tryFlood(0, 1, 2));
		assertEquals(0, solver.countValue(2));
	}

}
