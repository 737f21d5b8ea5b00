/*
 * Holds a 32-row by 39-column grid and, when placeStone puts a stone down, searches for a closed
 * loop of stones of that value through it that encloses stones of another positive value, then
 * shifts the enclosed cells by 3. The search seeds weighted distances in scratch from each
 * same-valued neighbour of the stone and walks back along them to get candidate loops. It
 * ray-casts each loop column by column to count the enclosed stones, keeps the best one or two
 * loops, and reshapes the result to take in stones of its value lying inside. countValue reads the
 * shifted cells back. tryFlood and floodFill test whether an empty region is sealed off, leaving a
 * rim cell in foundCell for replayFound to re-place. All methods share board and scratch, and the
 * public methods that read scratch rebuild it first.
 */
package net.dorbevan;

public final class BoardSolver {
	/**
	 * Cell values indexed [row][col], rows 0..31 and columns 0..38: 0 is empty and a positive
	 * value is a stone. A cell at 0 or above enclosed by another value's loop drops by 3, so an
	 * enclosed empty cell holds -3.
	 */
	private int[][] board = new int[32][39];
	/**
	 * Work grid whose codes the methods share: -100 the stone being placed, -101 an unreached
	 * stone of its value, -102 a stone of another positive value, -110 a path cell, -50 a cell
	 * floodFill has reached, and small positive numbers distance labels.
	 */
	private int[][] scratch = new int[32][39];
	/**
	 * Search box for the loop hunt, narrowed around the new stone up to the nearest rows and
	 * columns holding no stone of its value; placeStone resets it to the whole grid before each
	 * search.
	 */
	private int minRow;
	private int maxRow;
	private int minCol;
	private int maxCol;
	/**
	 * Bounding box of the last loop placeStone applied; it starts inverted, minimum at the far
	 * edge and maximum at 0, so the first path point sets every side.
	 */
	private int pathMinRow;
	private int pathMaxRow;
	private int pathMinCol;
	private int pathMaxCol;
	/**
	 * Same-valued neighbours of the new stone as {row, col, weight}, at most 8; the weight is 2
	 * for a side neighbour and 3 for a diagonal one, and it seeds the distance spread.
	 */
	private int[][] candidates;
	private int candidateCount;
	private int candidateIndex;
	/**
	 * Chosen loop as {row, col} points; only the first pathLength are meaningful, and entry
	 * pathLength is briefly used as a copy of entry 0 so the loop can wrap.
	 */
	private int[][] path;
	private int pathLength;
	/**
	 * Position and value of the stone being placed; the loop search and the capture step compare
	 * cells against lastValue.
	 */
	private int lastRow;
	private int lastCol;
	private int lastValue;
	/**
	 * Last cell floodFill met that was not empty, not yet reached and not of the searched value;
	 * replayFound re-places the stone there. It starts at (0, 0) and keeps its old value when
	 * floodFill meets no such cell.
	 */
	private int[] foundCell;
	/**
	 * True when the new stone has its value on all four diagonals and on none of its four sides;
	 * only two opposite diagonals are then tried, and the two loops are joined without reversing
	 * the second.
	 */
	private boolean specialPattern;
	// row offsets of the 8 neighbours, followed by the matching column offsets
	private static int[] neighborOffsets = {-1, 0, 1, -1, 1, -1, 0, 1, -1, -1, -1, 0, 0, 1, 1, 1};

	/**
	 * Starts with an empty board, the search box spanning the whole grid, and room for 8
	 * candidates and 1000 path points.
	 */
	public BoardSolver() {
		this.minRow = 0;
		this.maxRow = 31;
		this.minCol = 0;
		this.maxCol = 38;
		this.pathMinRow = 31;
		this.pathMaxRow = 0;
		this.pathMinCol = 38;
		this.pathMaxCol = 0;
		this.candidates = new int[8][3];
		this.path = new int[1000][2];
		this.foundCell = new int[2];
		this.specialPattern = false;
		for (int row = 0; row <= 31; ++row) {
			for (int col = 0; col <= 38; ++col) {
				this.board[row][col] = 0;
			}
		}
	}

	/**
	 * Tells whether the cyclic path pts, of length points, passes across column col at the point
	 * (row, col) instead of only touching it. For each occurrence of the point it walks backward
	 * and forward past points in the same column to the nearest point in another column. Differing
	 * columns mean the path enters on one side and leaves on the other. Example: for ...(4,5),
	 * (5,6), (6,6), (7,7)... at (6,6), backward reaches column 5 and forward reaches column 7, so
	 * true; had both reached column 5 it would be a touch and false.
	 */
	private static boolean crossesColumn(final int row, final int col, final int length, final int[][] pts) {
		boolean result = false;
		for (int i = 0; i < length; ++i) {
			if (pts[i][0] == row && pts[i][1] == col) {
				final int value = pts[i][1];
				int back = i;
				int backValue;
				// back moves one index earlier per step, wrapping from 0 to length - 1, so a
				// same-column run across the end of the list is still skipped.
				do {
					backValue = neighbourColumn(back, false, length, pts);
					back = (back != 0) ? back : length;
					--back;
				} while (backValue == value);
				int forward = i;
				int forwardValue;
				// forward wraps from length - 1 to 0 in the same way.
				do {
					forwardValue = neighbourColumn(forward, true, length, pts);
					forward = ((forward != length - 1) ? forward : -1);
					++forward;
				} while (forwardValue == value);
				if (backValue != forwardValue) {
					result = true;
				}
			}
		}
		return result;
	}

	/**
	 * Column of the point after (forward true) or before index n in the cyclic path, wrapping at
	 * both ends.
	 */
	private static int neighbourColumn(final int n, final boolean forward, final int length, final int[][] pts) {
		int result;
		if (forward) {
			result = ((n == length - 1) ? pts[0][1] : pts[n + 1][1]);
		} else {
			result = ((n == 0) ? pts[length - 1][1] : pts[n - 1][1]);
		}
		return result;
	}

	/**
	 * Spreads depth-first over 4-connected empty cells of scratch from (row, col), marking each
	 * -50. Reaching a border row or column, or a cell equal to value, makes it return false, and
	 * that false ends the loop of every caller up the recursion. True means the whole region is
	 * walled in by other nonzero cells. Each such wall cell met is written to foundCell. scratch
	 * must already hold a board copy, as tryFlood provides.
	 */
	private boolean floodFill(final int row, final int col, final int value) {
		// Row offsets for up, left, down and right, then the matching column offsets from index 4.
		final int[] o = {-1, 0, 1, 0, 0, -1, 0, 1};
		this.scratch[row][col] = -50;
		boolean bContinue = true;
		int i = 0;
		do {
			// Tested before any neighbour is read, so the search stops at an edge cell and every
			// neighbour read lies inside the grid.
			if (row == 0 || row == 31 || col == 0 || col == 38) {
				bContinue = false;
			} else if (this.scratch[o[i] + row][o[i + 4] + col] == -50) {
				++i;
				continue;
			} else if (this.scratch[o[i] + row][o[i + 4] + col] != value) {
				// An empty neighbour extends the region; any other cell not equal to value is a
				// wall and is only recorded.
				if (this.scratch[o[i] + row][o[i + 4] + col] == 0) {
					bContinue = this.floodFill(o[i] + row, o[i + 4] + col, value);
				} else {
					this.foundCell[0] = o[i] + row;
					this.foundCell[1] = o[i + 4] + col;
				}
				++i;
				continue;
			} else {
				bContinue = false;
			}
		} while (i < 4 && bContinue);
		return bContinue;
	}

	/**
	 * Counts cells holding value - 3, which is what placeStone leaves in a cell of that value
	 * enclosed by another value's loop. Example: countValue(0) counts cells holding -3, such as
	 * enclosed empty cells.
	 */
	public final int countValue(final int value) {
		int count = 0;
		for (int row = 0; row <= 31; ++row) {
			for (int col = 0; col <= 38; ++col) {
				if (this.board[row][col] == value - 3) {
					++count;
				}
			}
		}
		return count;
	}

	public final void clearBoard() {
		for (int row = 0; row <= 31; ++row) {
			for (int col = 0; col <= 38; ++col) {
				this.board[row][col] = 0;
			}
		}
	}

	/**
	 * Writes one cell with no bounds or loop check; only placeStone also looks for captures.
	 */
	public final void setCell(final int row, final int col, final int value) {
		this.board[row][col] = value;
	}

	/**
	 * Copies rows 0..31 and columns 0..38 of src over the board; src must be at least that large.
	 */
	public final void loadBoard(final int[][] src) {
		for (int row = 0; row <= 31; ++row) {
			for (int col = 0; col <= 38; ++col) {
				this.board[row][col] = src[row][col];
			}
		}
	}

	/**
	 * Re-runs placeStone on the stone already at foundCell, with its current value, so its loop
	 * check is redone; foundCell comes from the last tryFlood.
	 */
	public final void replayFound() {
		this.placeStone(this.foundCell[0], this.foundCell[1], this.board[this.foundCell[0]][this.foundCell[1]]);
	}

	/**
	 * Writes value at (row, col), then looks for a loop of that value through the stone that
	 * encloses at least one stone of another positive value. On success it reshapes the loop,
	 * stores it in path, applies it to the board and returns true; otherwise only the written
	 * stone changes. Each call overwrites candidates, the search box and scratch.
	 */
	public final boolean placeStone(final int row, final int col, final int value) {
		int baseRowStart = 0;
		int baseRowEnd = 2;
		int baseColStart = 0;
		int baseColEnd = 2;
		int idx = 0;
		this.lastRow = row;
		this.lastCol = col;
		this.lastValue = value;
		this.board[this.lastRow][this.lastCol] = this.lastValue;
		// Cleared on every call so a pattern from the previous stone cannot affect this one's
		// joining step.
		this.specialPattern = false;
		// bInterior stays true only away from every edge, where all eight neighbours exist. At an
		// edge the base ranges clip the 3x3 scan, so a stone on row 0 scans rows 0 and 1 only.
		boolean bInterior = true;
		if (this.lastRow == 0) {
			bInterior = false;
			baseRowStart = 0;
		} else {
			baseRowStart = -1;
		}
		if (this.lastRow == 31) {
			bInterior = false;
			baseRowEnd = 1;
		} else {
			baseRowEnd = 2;
		}
		if (this.lastCol == 0) {
			bInterior = false;
			baseColStart = 0;
		} else {
			baseColStart = -1;
		}
		if (this.lastCol == 38) {
			bInterior = false;
			baseColEnd = 1;
		} else {
			baseColEnd = 2;
		}
		if (bInterior) {
			// Four diagonal links with no side link put the stone at the centre of an X of its
			// value. Only the upper-left and lower-right diagonals become candidates, so two loops
			// are traced instead of four.
			if (this.board[this.lastRow - 1][this.lastCol - 1] == this.lastValue
					&& this.board[this.lastRow + 1][this.lastCol - 1] == this.lastValue
					&& this.board[this.lastRow - 1][this.lastCol + 1] == this.lastValue
					&& this.board[this.lastRow + 1][this.lastCol + 1] == this.lastValue
					&& this.board[this.lastRow][this.lastCol - 1] != this.lastValue
					&& this.board[this.lastRow - 1][this.lastCol] != this.lastValue
					&& this.board[this.lastRow + 1][this.lastCol] != this.lastValue
					&& this.board[this.lastRow][this.lastCol + 1] != this.lastValue) {
				this.candidates[0][0] = this.lastRow - 1;
				this.candidates[0][1] = this.lastCol - 1;
				this.candidates[0][2] = 3;
				this.candidates[1][0] = this.lastRow + 1;
				this.candidates[1][1] = this.lastCol + 1;
				this.candidates[1][2] = 3;
				this.specialPattern = true;
				idx = 2;
			} else {
				// Any other neighbourhood falls through to the general 3x3 scan.
				bInterior = false;
			}
		}
		if (!bInterior) {
			for (int i = baseRowStart; i < baseRowEnd; ++i) {
				for (int j = baseColStart; j < baseColEnd; ++j) {
					// Skips the stone's own cell; diagonal neighbours get weight 3 and side
					// neighbours 2, the same step costs the spread uses.
					if (this.board[this.lastRow + i][this.lastCol + j] == this.lastValue && (i != 0 || j != 0)) {
						this.candidates[idx][0] = this.lastRow + i;
						this.candidates[idx][1] = this.lastCol + j;
						if (i != 0 && j != 0) {
							this.candidates[idx][2] = 3;
						} else {
							this.candidates[idx][2] = 2;
						}
						++idx;
					}
				}
			}
		}
		this.candidateCount = idx;
		boolean bSolved = false;
		// A loop through the stone leaves by one neighbour of its value and returns by another, so
		// with fewer than two candidates the result is false.
		if (this.candidateCount > 1) {
			this.minRow = 0;
			this.maxRow = 31;
			this.minCol = 0;
			this.maxCol = 38;
			int oldMinRow;
			int oldMaxRow;
			int oldMinCol;
			int oldMaxCol;
			// shrink the bounds to the rows and columns around the stone that still hold stones of its value
			do {
				// Row scans cover only the current column bounds and column scans only the current
				// row bounds, so one narrowing can allow another; the loop repeats until no bound
				// moves. An 8-connected chain of stones cannot cross a row or column with no stone
				// of its value, so every loop through the stone fits in the box.
				oldMinRow = this.minRow;
				oldMaxRow = this.maxRow;
				oldMinCol = this.minCol;
				oldMaxCol = this.maxCol;
				int x;
				int y;
				boolean bContinue;
				boolean bScan;
				x = this.lastRow - 1;
				bContinue = true;
				while (bContinue) {
					y = this.minCol;
					// Past the top edge the bound settles at row 0.
					if (x < 0) {
						bContinue = false;
						this.minRow = x + 1;
						bScan = false;
					} else {
						bScan = true;
					}
					while (bScan) {
						if (this.board[x][y] != this.lastValue) {
							++y;
						} else {
							bScan = false;
						}
						// A row with no stone of the value across minCol..maxCol is a barrier, and
						// minRow becomes the row just below it.
						if (y > this.maxCol && bScan) {
							bScan = false;
							bContinue = false;
							this.minRow = x + 1;
						}
					}
					--x;
				}
				x = this.lastRow + 1;
				bContinue = true;
				while (bContinue) {
					y = this.minCol;
					if (x > 31) {
						bContinue = false;
						this.maxRow = x - 1;
						bScan = false;
					} else {
						bScan = true;
					}
					while (bScan) {
						if (this.board[x][y] != this.lastValue) {
							++y;
						} else {
							bScan = false;
						}
						if (y > this.maxCol && bScan) {
							bScan = false;
							bContinue = false;
							this.maxRow = x - 1;
						}
					}
					++x;
				}
				y = this.lastCol - 1;
				bContinue = true;
				while (bContinue) {
					// Columns are scanned only over the rows left by the two row scans above.
					x = this.minRow;
					if (y < 0) {
						bContinue = false;
						this.minCol = y + 1;
						bScan = false;
					} else {
						bScan = true;
					}
					while (bScan) {
						if (this.board[x][y] != this.lastValue) {
							++x;
						} else {
							bScan = false;
						}
						if (x > this.maxRow && bScan) {
							bScan = false;
							bContinue = false;
							this.minCol = y + 1;
						}
					}
					--y;
				}
				y = this.lastCol + 1;
				bContinue = true;
				while (bContinue) {
					x = this.minRow;
					if (y > 38) {
						bContinue = false;
						this.maxCol = y - 1;
						bScan = false;
					} else {
						bScan = true;
					}
					while (bScan) {
						if (this.board[x][y] != this.lastValue) {
							++x;
						} else {
							bScan = false;
						}
						if (x > this.maxRow && bScan) {
							bScan = false;
							bContinue = false;
							this.maxCol = y - 1;
						}
					}
					++y;
				}
			} while (oldMinRow != this.minRow || oldMaxRow != this.maxRow || oldMinCol != this.minCol
					|| oldMaxCol != this.maxCol);
			// Each candidate that reaches back to the stone adds one loop to testPaths, with the
			// other-valued stones it encloses listed in areasChanged. At most 8 loops fit, one per
			// candidate, with room for 1000 points and 600 enclosed cells each.
			this.candidateIndex = 0;
			final int[][][] testPaths = new int[8][1000][2];
			final int[] testPathsLen = new int[8];
			final int[][][] areasChanged = new int[8][600][2];
			final int[] areasChangedIdx = new int[8];
			int totalPaths = 0;
			bSolved = false;
			while (this.candidateIndex < this.candidateCount) {
				// scratch is rebuilt for every candidate because the previous one left distance
				// labels and -110 marks in it. Only -101 cells can take a label, so empty,
				// other-valued and already enclosed cells all stop the spread.
				for (int r = this.minRow; r <= this.maxRow; ++r) {
					for (int c = this.minCol; c <= this.maxCol; ++c) {
						if (this.board[r][c] == this.lastValue) {
							this.scratch[r][c] = -101;
						} else if (this.board[r][c] == 0) {
							this.scratch[r][c] = 0;
						} else if (this.board[r][c] > 0) {
							this.scratch[r][c] = -102;
						} else {
							this.scratch[r][c] = this.board[r][c];
						}
					}
				}
				// The new stone becomes the target and the candidate is seeded with its weight, so
				// labels measure distance from the candidate.
				this.scratch[this.lastRow][this.lastCol] = -100;
				this.scratch[this.candidates[this.candidateIndex][0]][this.candidates[this.candidateIndex][1]] = this.candidates[this.candidateIndex][2];
				boolean bFound = false;
				int v = this.candidates[this.candidateIndex][2];
				int numTimesThrough = 0;
				boolean bSpread = true;
				// spread distances from the candidate through stones of the same value until the new stone is reached
				while (bSpread) {
					for (int r = this.minRow; r <= this.maxRow; ++r) {
						for (int c = this.minCol; c <= this.maxCol; ++c) {
							if (this.scratch[r][c] == v) {
								numTimesThrough = 0;
								if (c != this.minCol) {
									if (this.scratch[r][c - 1] == -101) {
										this.scratch[r][c - 1] = v + 2;
									}
									if (this.scratch[r][c - 1] == -100 && v >= 9) {
										bFound = true;
									}
									if (r != this.minRow) {
										if (this.scratch[r - 1][c - 1] == -101) {
											this.scratch[r - 1][c - 1] = v + 3;
										}
										if (this.scratch[r - 1][c - 1] == -100 && v >= 9) {
											bFound = true;
										}
									}
									if (r != this.maxRow) {
										if (this.scratch[r + 1][c - 1] == -101) {
											this.scratch[r + 1][c - 1] = v + 3;
										}
										if (this.scratch[r + 1][c - 1] == -100 && v >= 9) {
											bFound = true;
										}
									}
								}
								if (r != this.minRow) {
									if (this.scratch[r - 1][c] == -101) {
										this.scratch[r - 1][c] = v + 2;
									}
									if (this.scratch[r - 1][c] == -100 && v >= 9) {
										bFound = true;
									}
								}
								if (r != this.maxRow) {
									if (this.scratch[r + 1][c] == -101) {
										this.scratch[r + 1][c] = v + 2;
									}
									if (this.scratch[r + 1][c] == -100 && v >= 9) {
										bFound = true;
									}
								}
								if (c != this.maxCol) {
									if (this.scratch[r][c + 1] == -101) {
										this.scratch[r][c + 1] = v + 2;
									}
									if (this.scratch[r][c + 1] == -100 && v >= 9) {
										bFound = true;
									}
									if (r != this.minRow) {
										if (this.scratch[r - 1][c + 1] == -101) {
											this.scratch[r - 1][c + 1] = v + 3;
										}
										if (this.scratch[r - 1][c + 1] == -100 && v >= 9) {
											bFound = true;
										}
									}
									if (r != this.maxRow) {
										if (this.scratch[r + 1][c + 1] == -101) {
											this.scratch[r + 1][c + 1] = v + 3;
										}
										if (this.scratch[r + 1][c + 1] == -100 && v >= 9) {
											bFound = true;
										}
									}
								}
							}
						}
					}
					++v;
					++numTimesThrough;
					// numTimesThrough counts levels in a row with no cell; a step adds at most 3,
					// so five empty levels mean the spread has run out.
					if (bFound || numTimesThrough > 4) {
						bSpread = false;
					}
				}
				if (bFound) {
					bSolved = true;
					// walk back along decreasing distances to build the enclosing path
					final int[] best = new int[3];
					// v is one past the level that met the stone, so it bounds the first pick.
					best[2] = v;
					// Picks the lowest-labelled neighbour of the new stone at 9 or more, which
					// excludes the candidate at 2 or 3; on a tie the last one in scan order wins.
					final int rowFrom = (this.lastRow != this.minRow) ? -1 : 0;
					final int rowTo = (this.lastRow != this.maxRow) ? 2 : 1;
					final int colFrom = (this.lastCol != this.minCol) ? -1 : 0;
					final int colTo = (this.lastCol != this.maxCol) ? 2 : 1;
					for (int dr = rowFrom; dr < rowTo; ++dr) {
						for (int dc = colFrom; dc < colTo; ++dc) {
							if (this.scratch[this.lastRow + dr][this.lastCol + dc] <= best[2]
									&& this.scratch[this.lastRow + dr][this.lastCol + dc] >= 9) {
								best[0] = this.lastRow + dr;
								best[1] = this.lastCol + dc;
								best[2] = this.scratch[this.lastRow + dr][this.lastCol + dc];
							}
						}
					}
					int walkRow = best[0];
					int walkCol = best[1];
					// The -110 mark takes the point out of the walk, since only positive labels
					// are followed, so the walk never steps back onto it.
					this.scratch[walkRow][walkCol] = -110;
					testPaths[totalPaths][0][0] = this.lastRow;
					testPaths[totalPaths][0][1] = this.lastCol;
					testPaths[totalPaths][1][0] = walkRow;
					testPaths[totalPaths][1][1] = walkCol;
					testPathsLen[totalPaths] = 2;
					// Each step moves to the neighbour with the lowest positive label not above
					// the current one, until the candidate is reached. The list thus runs from the
					// new stone down the labels to the candidate, which lies beside the new stone
					// and closes the loop.
					while (walkRow != this.candidates[this.candidateIndex][0] || walkCol != this.candidates[this.candidateIndex][1]) {
						final int drFrom = (walkRow != this.minRow) ? -1 : 0;
						final int drTo = (walkRow != this.maxRow) ? 2 : 1;
						final int dcFrom = (walkCol != this.minCol) ? -1 : 0;
						final int dcTo = (walkCol != this.maxCol) ? 2 : 1;
						for (int dr = drFrom; dr < drTo; ++dr) {
							for (int dc = dcFrom; dc < dcTo; ++dc) {
								if (this.scratch[walkRow + dr][walkCol + dc] <= best[2] && this.scratch[walkRow + dr][walkCol + dc] > 0) {
									best[0] = walkRow + dr;
									best[1] = walkCol + dc;
									best[2] = this.scratch[walkRow + dr][walkCol + dc];
								}
							}
						}
						walkRow = best[0];
						walkCol = best[1];
						this.scratch[walkRow][walkCol] = -110;
						testPaths[totalPaths][testPathsLen[totalPaths]][0] = walkRow;
						testPaths[totalPaths][testPathsLen[totalPaths]][1] = walkCol;
						++testPathsLen[totalPaths];
					}
					// The loop's bounds start at the opposite extremes so the first point sets them.
					int loopMinCol = 38;
					int loopMinRow = 31;
					int loopMaxCol = 0;
					int loopMaxRow = 0;
					for (int i2 = 0; i2 < testPathsLen[totalPaths]; ++i2) {
						if (testPaths[totalPaths][i2][0] < loopMinRow) {
							loopMinRow = testPaths[totalPaths][i2][0];
						}
						if (testPaths[totalPaths][i2][0] > loopMaxRow) {
							loopMaxRow = testPaths[totalPaths][i2][0];
						}
						if (testPaths[totalPaths][i2][1] < loopMinCol) {
							loopMinCol = testPaths[totalPaths][i2][1];
						}
						if (testPaths[totalPaths][i2][1] > loopMaxCol) {
							loopMaxCol = testPaths[totalPaths][i2][1];
						}
					}
					areasChangedIdx[totalPaths] = 0;
					// collect the opponent stones lying inside the path
					int c = loopMinCol + 1;
					// This is a ray cast down each inner column, where outside is 1 while the ray is
					// outside the loop. A run of path cells flips it once, at the run's lowest cell,
					// and only when crossesColumn reports a crossing there.
					while (c <= loopMaxCol - 1) {
						int outside = 1;
						int r = loopMinRow;
						while (r < loopMaxRow) {
							// The new stone's -100 counts as a path cell, as it is the loop's
							// first point.
							if (this.scratch[r][c] == -110 || this.scratch[r][c] == -100) {
								if (this.scratch[r + 1][c] != -110 && this.scratch[r + 1][c] != -100) {
									if (crossesColumn(r, c, testPathsLen[totalPaths], testPaths[totalPaths])) {
										outside = ((outside == 0) ? 1 : 0);
									}
								}
							} else if (outside == 0 && this.scratch[r][c] == -102) {
								areasChanged[totalPaths][areasChangedIdx[totalPaths]][0] = r;
								areasChanged[totalPaths][areasChangedIdx[totalPaths]][1] = c;
								++areasChangedIdx[totalPaths];
							}
							++r;
						}
						++c;
					}
					++totalPaths;
				}
				++this.candidateIndex;
			}
			// Ranks the loops by enclosed stones, the most winning. A tied loop that holds the
			// winner's first enclosed cell surrounds the same area and takes over only if shorter.
			// A tied loop that does not becomes choice2, a second area. If no loop encloses
			// anything, bSolved ends false and the board keeps only the new stone.
			if (bSolved) {
				bSolved = false;
				int maxAreas = 0;
				int bestChoice = 0;
				int choice2 = -1;
				for (int i3 = 0; i3 < totalPaths; ++i3) {
					if (areasChangedIdx[i3] > 0) {
						bSolved = true;
						if (areasChangedIdx[i3] > maxAreas) {
							maxAreas = areasChangedIdx[i3];
							bestChoice = i3;
						} else if (areasChangedIdx[i3] == maxAreas) {
							boolean bMatched = false;
							for (int second = 0; second < areasChangedIdx[i3]; ++second) {
								if (areasChanged[i3][second][0] == areasChanged[bestChoice][0][0]
										&& areasChanged[i3][second][1] == areasChanged[bestChoice][0][1]) {
									bMatched = true;
									if (testPathsLen[i3] < testPathsLen[bestChoice]) {
										bestChoice = i3;
									}
								}
							}
							if (!bMatched) {
								choice2 = i3;
							}
						}
					}
				}
				if (bSolved) {
					// With no tie, choice2 becomes the last other loop, in candidate order, that
					// encloses something but not the winner's first enclosed cell.
					if (choice2 < 0) {
						for (int i3 = 0; i3 < totalPaths; ++i3) {
							if (i3 != bestChoice && areasChangedIdx[i3] > 0) {
								boolean bMatched = false;
								for (int second = 0; second < areasChangedIdx[i3]; ++second) {
									if (areasChanged[i3][second][0] == areasChanged[bestChoice][0][0]
											&& areasChanged[i3][second][1] == areasChanged[bestChoice][0][1]) {
										bMatched = true;
									}
								}
								if (!bMatched) {
									choice2 = i3;
								}
							}
						}
					}
					// path receives the winning loop, whose entry 0 is the new stone.
					for (int i3 = 0; i3 < testPathsLen[bestChoice]; ++i3) {
						path[i3][0] = testPaths[bestChoice][i3][0];
						path[i3][1] = testPaths[bestChoice][i3][1];
					}
					this.pathLength = testPathsLen[bestChoice];
					if (choice2 >= 0) {
						// Moves choice2 to any shorter loop that holds choice2's current first
						// enclosed cell, so the same second area is kept with fewer points.
						for (int i3 = 0; i3 < totalPaths; ++i3) {
							if (i3 != choice2 && areasChangedIdx[i3] > 0) {
								for (int second = 0; second < areasChangedIdx[i3]; ++second) {
									if (areasChanged[i3][second][0] == areasChanged[choice2][0][0]
											&& areasChanged[i3][second][1] == areasChanged[choice2][0][1]
											&& testPathsLen[i3] < testPathsLen[choice2]) {
										choice2 = i3;
									}
								}
							}
						}
						// Both loops are joined into one point list that passes the new stone
						// twice. If both leave the stone through the same first cell, or the
						// diagonal pattern matched, the second loop is appended as found.
						// Otherwise its first point stays first and the rest is reversed.
						if ((path[1][0] == testPaths[choice2][1][0] && path[1][1] == testPaths[choice2][1][1]) || this.specialPattern) {
							for (int i3 = 0; i3 < testPathsLen[choice2]; ++i3) {
								path[this.pathLength + i3][0] = testPaths[choice2][i3][0];
								path[this.pathLength + i3][1] = testPaths[choice2][i3][1];
							}
							this.specialPattern = false;
						} else {
							path[this.pathLength][0] = testPaths[choice2][0][0];
							path[this.pathLength][1] = testPaths[choice2][0][1];
							for (int i3 = 1; i3 < testPathsLen[choice2]; ++i3) {
								path[this.pathLength + i3][0] = testPaths[choice2][testPathsLen[choice2] - i3][0];
								path[this.pathLength + i3][1] = testPaths[choice2][testPathsLen[choice2] - i3][1];
							}
						}
						this.pathLength += testPathsLen[choice2];
					}
					// middlePoints holds up to 8 neighbouring stones of the value; testBlockMoves
					// holds up to 8 neighbouring path cells.
					final int[][] middlePoints = new int[8][2];
					final int[][] testBlockMoves = new int[8][2];
					// after a pass without changes, one more pass may reroute the path around single cells
					boolean allowDetour = false;
					boolean bDone;
					// A path whose stones keep trading places is left as it stands after 100 passes.
					int passes = 0;
					// Reshapes the loop so stones of its value lying inside it join it. Each pass
					// rebuilds scratch over the path's bounding box and scans the box for such a
					// stone, and the first one merged changes the path. The pass then ends unless
					// the stone was only inserted between two consecutive path points.
					do {
						bDone = false;
						int boxMinCol = 38;
						int boxMinRow = 31;
						int boxMaxCol = 0;
						int boxMaxRow = 0;
						for (int i4 = 0; i4 < this.pathLength; ++i4) {
							if (path[i4][0] < boxMinRow) {
								boxMinRow = path[i4][0];
							}
							if (path[i4][0] > boxMaxRow) {
								boxMaxRow = path[i4][0];
							}
							if (path[i4][1] < boxMinCol) {
								boxMinCol = path[i4][1];
							}
							if (path[i4][1] > boxMaxCol) {
								boxMaxCol = path[i4][1];
							}
						}
						// Here stones of the value keep lastValue instead of -101, so the scan can
						// tell them from path cells, empty cells and other stones.
						for (int r = boxMinRow; r <= boxMaxRow; ++r) {
							for (int c = boxMinCol; c <= boxMaxCol; ++c) {
								if (this.board[r][c] == this.lastValue) {
									this.scratch[r][c] = this.lastValue;
								} else if (this.board[r][c] == 0) {
									this.scratch[r][c] = 0;
								} else if (this.board[r][c] > 0) {
									this.scratch[r][c] = -102;
								} else {
									this.scratch[r][c] = this.board[r][c];
								}
							}
						}
						for (int i4 = 0; i4 < this.pathLength; ++i4) {
							this.scratch[path[i4][0]][path[i4][1]] = -110;
						}
						// The scan starts one column in, as a column on the box edge holds no cell
						// inside the loop.
						int stoneRow = boxMinRow;
						int stoneCol = boxMinCol + 1;
						boolean outside = true;
						boolean didAction = false;
						boolean bStop;
						do {
							// Each column starts outside the loop, and the same crossing
							// rule as above finds stones of the value inside the loop.
							if (this.scratch[stoneRow][stoneCol] == -110) {
								if (this.scratch[stoneRow + 1][stoneCol] != -110 && crossesColumn(stoneRow, stoneCol, this.pathLength, path)) {
									outside = !outside;
								}
								bStop = false;
							} else if (!outside && this.scratch[stoneRow][stoneCol] == this.lastValue) {
								int testBlockCount = 0;
								int numLinks = 0;
								for (int i5 = 0; i5 < 8; ++i5) {
									if (this.scratch[neighborOffsets[i5] + stoneRow][neighborOffsets[i5 + 8] + stoneCol] == -110) {
										testBlockMoves[testBlockCount][0] = neighborOffsets[i5] + stoneRow;
										testBlockMoves[testBlockCount][1] = neighborOffsets[i5 + 8] + stoneCol;
										++testBlockCount;
									}
									if (this.scratch[neighborOffsets[i5] + stoneRow][neighborOffsets[i5 + 8] + stoneCol] == this.lastValue) {
										middlePoints[numLinks][0] = neighborOffsets[i5] + stoneRow;
										middlePoints[numLinks][1] = neighborOffsets[i5 + 8] + stoneCol;
										++numLinks;
									}
								}
								// Three path neighbours forming an L around one diagonal corner,
								// such as sides (r-1,c) and (r,c+1) with corner (r-1,c+1), are cut
								// to the two sides. The stone can then take the corner's place
								// through the two-neighbour case.
								if (testBlockCount == 3) {
									int corner = -1;
									int numDiff = 0;
									for (int i5 = 0; i5 < 3; ++i5) {
										// numDiff counts diagonal path neighbours; the L needs
										// exactly one.
										if (testBlockMoves[i5][0] != stoneRow && testBlockMoves[i5][1] != stoneCol) {
											++numDiff;
											corner = i5;
										}
									}
									if (numDiff == 1) {
										int sideA = 0;
										int sideB = 0;
										switch (corner) {
											case 0:
												sideA = 1;
												sideB = 2;
												break;
											case 1:
												sideA = 0;
												sideB = 2;
												break;
											case 2:
												sideA = 0;
												sideB = 1;
												break;
										}
										if ((testBlockMoves[sideA][0] == testBlockMoves[corner][0]
												&& Math.abs(testBlockMoves[sideA][1] - testBlockMoves[corner][1]) == 1
												&& testBlockMoves[sideB][1] == testBlockMoves[corner][1]
												&& Math.abs(testBlockMoves[sideB][0] - testBlockMoves[corner][0]) == 1)
												|| (testBlockMoves[sideB][0] == testBlockMoves[corner][0]
														&& Math.abs(testBlockMoves[sideB][1] - testBlockMoves[corner][1]) == 1
														&& testBlockMoves[sideA][1] == testBlockMoves[corner][1]
														&& Math.abs(testBlockMoves[sideA][0] - testBlockMoves[corner][0]) == 1)) {
											switch (corner) {
												case 0:
													testBlockMoves[0][0] = testBlockMoves[2][0];
													testBlockMoves[0][1] = testBlockMoves[2][1];
													testBlockCount = 2;
													break;
												case 1:
													testBlockMoves[1][0] = testBlockMoves[2][0];
													testBlockMoves[1][1] = testBlockMoves[2][1];
													testBlockCount = 2;
													break;
												case 2:
													testBlockCount = 2;
													break;
											}
										}
									}
								}
								// The path cell after the first matching path neighbour is swapped
								// for the stone and given back its value. With one loop the first
								// match ends the walk. With two loops the walk skips two points
								// and goes on. The pass then ends, so the cell given back is only
								// looked at once scratch is rebuilt.
								if (testBlockCount == 3) {
									for (int i5 = 0; i5 < this.pathLength; ++i5) {
										for (int j = 0; j < 3; ++j) {
											if (testBlockMoves[j][0] == path[i5][0] && testBlockMoves[j][1] == path[i5][1]) {
												this.scratch[path[i5 + 1][0]][path[i5 + 1][1]] = this.lastValue;
												this.scratch[stoneRow][stoneCol] = -110;
												path[i5 + 1][0] = stoneRow;
												path[i5 + 1][1] = stoneCol;
												j = 3;
												if (choice2 < 0) {
													i5 = this.pathLength;
												} else {
													i5 += 2;
												}
											}
										}
									}
									didAction = true;
									allowDetour = false;
									bStop = true;
								} else if (testBlockCount == 2) {
									bStop = false;
									// The path is a loop, so its last point is followed by its first.
									path[this.pathLength][0] = path[0][0];
									path[this.pathLength][1] = path[0][1];
									// Finds the first path point that is one of the two
									// neighbours. If the next point is the other one, the stone is
									// inserted between them and the path grows by one. Otherwise
									// the points after it are dropped up to the other neighbour
									// and the stone fills the gap: ...A, X, Y, B... becomes ...A,
									// stone, B..., with X given back its value in scratch.
									for (int i5 = 0; i5 < this.pathLength; ++i5) {
										if ((testBlockMoves[0][0] == path[i5][0] && testBlockMoves[0][1] == path[i5][1])
												|| (testBlockMoves[1][0] == path[i5][0] && testBlockMoves[1][1] == path[i5][1])) {
											// Beside the first and the last point, the stone goes in after the last.
											if (i5 == 0 && ((testBlockMoves[0][0] == path[this.pathLength - 1][0] && testBlockMoves[0][1] == path[this.pathLength - 1][1])
													|| (testBlockMoves[1][0] == path[this.pathLength - 1][0] && testBlockMoves[1][1] == path[this.pathLength - 1][1]))) {
												i5 = this.pathLength - 1;
											}
											if ((testBlockMoves[0][0] == path[i5 + 1][0] && testBlockMoves[0][1] == path[i5 + 1][1])
													|| (testBlockMoves[1][0] == path[i5 + 1][0]
															&& testBlockMoves[1][1] == path[i5 + 1][1])) {
												// Shifts entries from i5 + 1 up by one, including
												// the wrap copy at pathLength, to open a slot for
												// the stone.
												for (int j2 = this.pathLength; j2 > i5 + 1; --j2) {
													path[j2][0] = path[j2 - 1][0];
													path[j2][1] = path[j2 - 1][1];
												}
												++this.pathLength;
											} else {
												this.scratch[path[i5 + 1][0]][path[i5 + 1][1]] = this.lastValue;
												int j2 = i5 + 2;
												while (j2 < this.pathLength) {
													if ((testBlockMoves[0][0] == path[j2][0] && testBlockMoves[0][1] == path[j2][1])
															|| (testBlockMoves[1][0] == path[j2][0]
																	&& testBlockMoves[1][1] == path[j2][1])) {
														j2 = this.pathLength;
													} else {
														for (int j3 = j2; j3 < this.pathLength - 1; ++j3) {
															path[j3][0] = path[j3 + 1][0];
															path[j3][1] = path[j3 + 1][1];
														}
														--this.pathLength;
													}
												}
												bStop = true;
											}
											this.scratch[stoneRow][stoneCol] = -110;
											path[i5 + 1][0] = stoneRow;
											path[i5 + 1][1] = stoneCol;
											if (choice2 < 0) {
												i5 = this.pathLength;
											} else {
												i5 += 2;
											}
										}
									}
									allowDetour = false;
									didAction = true;
								} else if (testBlockCount == 1 && numLinks > 0 && allowDetour) {
									this.scratch[stoneRow][stoneCol] = -100;
									for (int i5 = boxMinRow; i5 <= boxMaxRow; ++i5) {
										for (int j4 = boxMinCol; j4 <= boxMaxCol; ++j4) {
											if (this.scratch[i5][j4] == this.lastValue) {
												this.scratch[i5][j4] = -101;
											}
										}
									}
									for (int i5 = 0; i5 < numLinks; ++i5) {
										// Side neighbours start at 2 and diagonal ones at 3, as in
										// the first spread.
										if (middlePoints[i5][0] == stoneRow || middlePoints[i5][1] == stoneCol) {
											this.scratch[middlePoints[i5][0]][middlePoints[i5][1]] = 2;
										} else {
											this.scratch[middlePoints[i5][0]][middlePoints[i5][1]] = 3;
										}
									}
									int meetRow = -1;
									int meetCol = -1;
									boolean repeat = true;
									boolean bFound = false;
									int numTimesThrough = 0;
									int level = 2;
									// Same rounds as the first spread but with no minimum level;
									// when the spread meets the path, the last path cell seen in
									// that round becomes (meetRow, meetCol).
									while (repeat) {
										for (int i5 = boxMinRow; i5 <= boxMaxRow; ++i5) {
											for (int j4 = boxMinCol; j4 <= boxMaxCol; ++j4) {
												if (this.scratch[i5][j4] == level) {
													numTimesThrough = 0;
													if (this.scratch[i5 - 1][j4 - 1] == -101) {
														this.scratch[i5 - 1][j4 - 1] = level + 3;
													}
													if (this.scratch[i5 - 1][j4 - 1] == -110) {
														meetRow = i5 - 1;
														meetCol = j4 - 1;
														bFound = true;
													}
													if (this.scratch[i5][j4 - 1] == -101) {
														this.scratch[i5][j4 - 1] = level + 2;
													}
													if (this.scratch[i5][j4 - 1] == -110) {
														meetRow = i5;
														meetCol = j4 - 1;
														bFound = true;
													}
													if (this.scratch[i5 + 1][j4 - 1] == -101) {
														this.scratch[i5 + 1][j4 - 1] = level + 3;
													}
													if (this.scratch[i5 + 1][j4 - 1] == -110) {
														meetRow = i5 + 1;
														meetCol = j4 - 1;
														bFound = true;
													}
													if (this.scratch[i5 - 1][j4] == -101) {
														this.scratch[i5 - 1][j4] = level + 2;
													}
													if (this.scratch[i5 - 1][j4] == -110) {
														meetRow = i5 - 1;
														meetCol = j4;
														bFound = true;
													}
													if (this.scratch[i5 + 1][j4] == -101) {
														this.scratch[i5 + 1][j4] = level + 2;
													}
													if (this.scratch[i5 + 1][j4] == -110) {
														meetRow = i5 + 1;
														meetCol = j4;
														bFound = true;
													}
													if (this.scratch[i5 - 1][j4 + 1] == -101) {
														this.scratch[i5 - 1][j4 + 1] = level + 3;
													}
													if (this.scratch[i5 - 1][j4 + 1] == -110) {
														meetRow = i5 - 1;
														meetCol = j4 + 1;
														bFound = true;
													}
													if (this.scratch[i5][j4 + 1] == -101) {
														this.scratch[i5][j4 + 1] = level + 2;
													}
													if (this.scratch[i5][j4 + 1] == -110) {
														meetRow = i5;
														meetCol = j4 + 1;
														bFound = true;
													}
													if (this.scratch[i5 + 1][j4 + 1] == -101) {
														this.scratch[i5 + 1][j4 + 1] = level + 3;
													}
													if (this.scratch[i5 + 1][j4 + 1] == -110) {
														meetRow = i5 + 1;
														meetCol = j4 + 1;
														bFound = true;
													}
												}
											}
										}
										++level;
										++numTimesThrough;
										if (bFound || numTimesThrough > 4) {
											repeat = false;
										}
									}
									if (bFound) {
										final int[][] detour = new int[460][2];
										final int[] bestStep = new int[3];
										bestStep[2] = level;
										int detourLength = 0;
										int stepRow = meetRow;
										int stepCol = meetCol;
										// detour runs from the first step after (meetRow, meetCol) up to and
										// including the stone itself; (meetRow, meetCol) is not in it.
										while (stepRow != stoneRow || stepCol != stoneCol) {
											for (int i5 = 0; i5 < 8; ++i5) {
												if ((this.scratch[neighborOffsets[i5] + stepRow][neighborOffsets[i5 + 8] + stepCol] <= bestStep[2]
														&& this.scratch[neighborOffsets[i5] + stepRow][neighborOffsets[i5 + 8] + stepCol] > 0)
														|| this.scratch[neighborOffsets[i5] + stepRow][neighborOffsets[i5 + 8] + stepCol] == -100) {
													bestStep[0] = neighborOffsets[i5] + stepRow;
													bestStep[1] = neighborOffsets[i5 + 8] + stepCol;
													bestStep[2] = this.scratch[bestStep[0]][bestStep[1]];
												}
											}
											stepRow = bestStep[0];
											stepCol = bestStep[1];
											this.scratch[stepRow][stepCol] = -110;
											detour[detourLength][0] = stepRow;
											detour[detourLength][1] = stepCol;
											++detourLength;
										}
										// Whichever of the path neighbour and (meetRow, meetCol) comes
										// first, the points between them are dropped and detour is
										// inserted, reversed in the first case, so the route runs
										// from one end to the other.
										for (int i5 = 0; i5 < this.pathLength; ++i5) {
											if (testBlockMoves[0][0] == path[i5][0] && testBlockMoves[0][1] == path[i5][1]) {
												int j5 = i5 + 1;
												while (j5 < this.pathLength) {
													if (meetRow == path[j5][0] && meetCol == path[j5][1]) {
														j5 = this.pathLength;
													} else {
														for (int j6 = j5; j6 < this.pathLength - 1; ++j6) {
															path[j6][0] = path[j6 + 1][0];
															path[j6][1] = path[j6 + 1][1];
														}
														--this.pathLength;
													}
												}
												this.pathLength += detourLength;
												for (int j7 = this.pathLength - 1; j7 > i5 + detourLength; --j7) {
													path[j7][0] = path[j7 - detourLength][0];
													path[j7][1] = path[j7 - detourLength][1];
												}
												for (int j7 = i5 + 1; j7 <= i5 + detourLength; ++j7) {
													path[j7][0] = detour[detourLength - (j7 - i5)][0];
													path[j7][1] = detour[detourLength - (j7 - i5)][1];
												}
												if (choice2 < 0) {
													i5 = this.pathLength;
												} else {
													i5 += detourLength;
												}
											} else if (meetRow == path[i5][0] && meetCol == path[i5][1]) {
												int j5 = i5 + 1;
												while (j5 < this.pathLength) {
													if (testBlockMoves[0][0] == path[j5][0] && testBlockMoves[0][1] == path[j5][1]) {
														j5 = this.pathLength;
													} else {
														for (int j6 = j5; j6 < this.pathLength - 1; ++j6) {
															path[j6][0] = path[j6 + 1][0];
															path[j6][1] = path[j6 + 1][1];
														}
														--this.pathLength;
													}
												}
												this.pathLength += detourLength;
												for (int j7 = this.pathLength - 1; j7 > i5 + detourLength; --j7) {
													path[j7][0] = path[j7 - detourLength][0];
													path[j7][1] = path[j7 - detourLength][1];
												}
												for (int j7 = i5 + 1; j7 <= i5 + detourLength; ++j7) {
													path[j7][0] = detour[j7 - i5 - 1][0];
													path[j7][1] = detour[j7 - i5 - 1][1];
												}
												if (choice2 < 0) {
													i5 = this.pathLength;
												} else {
													i5 += detourLength;
												}
											}
										}
									}
									// This branch ends the pass and clears allowDetour whether or
									// not a route was found.
									bStop = true;
									didAction = true;
									allowDetour = false;
								} else {
									bStop = false;
								}
							} else {
								bStop = false;
							}
							// Rows stop one short of boxMaxRow and columns one short of boxMaxCol,
							// since cells on the box edge cannot lie inside the loop.
							if (++stoneRow == boxMaxRow) {
								outside = true;
								if (++stoneCol == boxMaxCol) {
									bStop = true;
									stoneRow = boxMinRow;
								} else {
									stoneRow = boxMinRow;
								}
							}
						} while (!bStop);
						// A quiet pass first enables detours for one more pass; a second quiet
						// pass with detours enabled ends the reshaping.
						if (!didAction) {
							if (!allowDetour) {
								allowDetour = true;
							} else {
								bDone = true;
							}
						}
					} while (!bDone && ++passes < 100);
				}
			}
			// Applies the final path: its bounding box goes to pathMinRow..pathMaxCol, scratch
			// there gets a plain board copy with path cells marked -110, and the column ray cast
			// used before finds the enclosed cells.
			if (bSolved) {
				this.pathMinRow = 31;
				this.pathMaxRow = 0;
				this.pathMinCol = 38;
				this.pathMaxCol = 0;
				for (int i3 = 0; i3 < this.pathLength; ++i3) {
					if (path[i3][0] < this.pathMinRow) {
						this.pathMinRow = path[i3][0];
					}
					if (path[i3][0] > this.pathMaxRow) {
						this.pathMaxRow = path[i3][0];
					}
					if (path[i3][1] < this.pathMinCol) {
						this.pathMinCol = path[i3][1];
					}
					if (path[i3][1] > this.pathMaxCol) {
						this.pathMaxCol = path[i3][1];
					}
				}
				for (int i3 = this.pathMinRow; i3 <= this.pathMaxRow; ++i3) {
					for (int x7 = this.pathMinCol; x7 <= this.pathMaxCol; ++x7) {
						this.scratch[i3][x7] = this.board[i3][x7];
					}
				}
				for (int i3 = 0; i3 < this.pathLength; ++i3) {
					this.scratch[path[i3][0]][path[i3][1]] = -110;
				}
				// toggle the captured state of every cell enclosed by the path
				for (int i3 = this.pathMinCol + 1; i3 <= this.pathMaxCol - 1; ++i3) {
					boolean changeLines = true;
					for (int y10 = this.pathMinRow; y10 < this.pathMaxRow; ++y10) {
						if (this.scratch[y10][i3] == -110 || this.scratch[y10][i3] == -100) {
							if (this.scratch[y10 + 1][i3] != -110 && this.scratch[y10 + 1][i3] != -100) {
								if (crossesColumn(y10, i3, this.pathLength, path)) {
									changeLines = (changeLines ? false : true);
								}
							}
						} else if (!changeLines && this.scratch[y10][i3] != this.lastValue) {
							if (this.board[y10][i3] == this.lastValue - 3) {
								this.board[y10][i3] += 3;
							} else if (this.board[y10][i3] >= 0) {
								this.board[y10][i3] -= 3;
							}
						}
					}
				}
			}
		}
		// True only when a loop enclosing at least one stone of another value was found and
		// applied.
		return bSolved;
	}

	/**
	 * Copies the whole board into scratch and runs floodFill from (row, col). True means the empty
	 * region there reaches neither the border nor a cell of value. Any wall cell met updates
	 * foundCell for replayFound.
	 */
	public final boolean tryFlood(final int row, final int col, final int value) {
		for (int i = 0; i <= 31; ++i) {
			for (int j = 0; j <= 38; ++j) {
				this.scratch[i][j] = this.board[i][j];
			}
		}
		return this.floodFill(row, col, value);
	}

	/**
	 * Returns the live array, not a copy, so writes by the caller change this board.
	 */
	public final int[][] getBoard() {
		return this.board;
	}

	/**
	 * Returns the live 1000-entry array. Only the first getPathLength() entries hold the last
	 * applied loop, and they stay until the next successful placeStone.
	 */
	public final int[][] getPath() {
		return this.path;
	}

	public final int getPathLength() {
		return this.pathLength;
	}
}
