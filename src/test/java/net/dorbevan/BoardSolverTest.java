package net.dorbevan;

import static org.junit.Assert.*;

import org.junit.Test;

public class BoardSolverTest {
	static void dump(BoardSolver s) {
		int[][] b = s.getBoard();
		for (int r = 0; r < 10; r++) { StringBuilder sb = new StringBuilder(); for (int c = 0; c < 10; c++) sb.append(String.format("%3d", b[r][c])); System.out.println(sb); }
	}
	@Test
	public void explore() {
		BoardSolver s = new BoardSolver();
		s.setCell(6, 6, 2);
		System.out.println(s.placeStone(5, 6, 1) + " " + s.placeStone(7, 6, 1) + " " + s.placeStone(6, 5, 1));
		boolean r = s.placeStone(6, 7, 1);
		System.out.println("ring " + r + " len " + s.getPathLength() + " c1 " + s.countValue(1) + " c2 " + s.countValue(2));
		dump(s);
		BoardSolver e = new BoardSolver();
		System.out.println(e.placeStone(5, 6, 1) + " " + e.placeStone(7, 6, 1) + " " + e.placeStone(6, 5, 1) + " " + e.placeStone(6, 7, 1) + " len " + e.getPathLength());
		// stone placed inside an enemy ring
		BoardSolver f = new BoardSolver();
		f.setCell(5, 6, 1); f.setCell(7, 6, 1); f.setCell(6, 5, 1); f.setCell(6, 7, 1);
		System.out.println("inside: place " + f.placeStone(6, 6, 2) + " flood " + f.tryFlood(6, 6, 2));
		f.replayFound();
		System.out.println("after replay c2 " + f.countValue(2) + " len " + f.getPathLength());
		dump(f);
		// edge
		BoardSolver g = new BoardSolver();
		g.setCell(0, 1, 2);
		System.out.println(g.placeStone(0, 0, 1) + " " + g.placeStone(1, 1, 1) + " " + g.placeStone(0, 2, 1) + " c2 " + g.countValue(2));
	}
}
