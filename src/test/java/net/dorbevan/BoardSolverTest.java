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
