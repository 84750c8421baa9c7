/*
 * Estimates decoration materials, each with one formula on room, opening and material sizes,
 * rounded to whole units or, for paint, to two decimals.
 */
package com.belleto.designerasistant.util;

public class ToolCalculateUtil {
	// 地砖
	public static int groundTileCalculate(double roomLengh, double roomWidth, double groundTileLengh, double groundTileWidth) {
		// The × 1000 treats tile sides as thousandths of the room's unit, and 5% is added as
		// spare: a 4 × 3 room with 600 × 600 tiles gives 6.67 × 5 × 1.05 = 35.
		double num = roomLengh / groundTileLengh * 1000 * (roomWidth / groundTileWidth * 1000)
				* 1.05;
		return (int) Math.round(num);
	}
	
	// 地板
	public static int floorBoardCalculate(double roomLengh, double roomWidth, double groundTileLengh, double groundTileWidth) {
		double num = roomLengh / groundTileLengh * 1000 * (roomWidth / groundTileWidth * 1000);
		return (int) Math.round(num);
	}
	
	// 油漆
	// 油漆面积 ＝（长+宽）x高x2+长x宽－门窗面积
	public static String paintingCalculate(double roomLengh, double roomWidth,
			double roomHeight, double windowHeight, double windowWidth,
			double windowNumber, double doorHeight, double doorWidth,
			double doorNumber, double per) {
		// Walls plus ceiling, less openings, divided by per: a 4 × 3 × 2.8 room gives 51.2, less a
		// 1.8 window and a 1.8 door is 47.6, and per 10 returns "4.76".
		double paintnum = 2 * (roomLengh + roomWidth) * roomHeight + roomLengh
				* roomWidth;
		paintnum -= windowHeight * windowWidth * windowNumber;
		paintnum -= doorHeight * doorWidth * doorNumber;
		paintnum /= per;
		return Double.toString((double) (Math.round(paintnum * 100)) / 100);
	}

	// 壁纸
	// 节约壁纸公式：[（长＋宽）×2×高]÷单卷壁纸面积（宽×长）×1.1（10%的色差及修剪量） = 所需壁纸卷数（卷）。
	public static int wallpaperCalculate(double roomLengh, double roomWidth,
			double roomHeight, double windowHeight, double windowWidth,
			double windowNumber, double doorHeight, double doorWidth,
			double doorNumber, double per) {
		double num = 2 * (roomLengh + roomWidth) * roomHeight / per * 1.1;
		return (int) Math.round(num);
	}

	// 窗帘
	public static String curtainCalculate(double windowHeight, double windowWidth, double clothwidth){
		// Width + 0.3 over cloth width, times height + 0.85, then doubled: 1.5, 1.8 and 1.4 give
		// 1.29 × 2.65 × 2 ≈ 6.81, so the result is "7".
		double curtainnum = (0.3 + windowWidth) / clothwidth
				* (0.85 + windowHeight);
		curtainnum *= 2;
		curtainnum = Math.round(curtainnum);
		return Long.toString((long) curtainnum);
	}
	
	// 墙砖
	public static String wallTileCalculate(double roomLengh, double roomWidth,
			double roomHeight, double windowHeight, double windowWidth,
			double windowNumber, double doorHeight, double doorWidth,
			double doorNumber, double wallbricklength, double wallbrickwidth) {
		double bricknum = roomLengh / wallbricklength * (roomHeight / wallbrickwidth)
				* 2;
		bricknum += roomWidth / wallbricklength * (roomHeight / wallbrickwidth) * 2;
		bricknum -= windowHeight / wallbricklength * (windowWidth / wallbrickwidth)
				* windowNumber;
		bricknum -= doorHeight / wallbricklength * (doorWidth / wallbrickwidth)
				* doorNumber;
		// Adds 6% spare; there is no × 1000 here, so all sizes must share one unit.
		bricknum *= 1.06;
		return Long.toString(Math.round(bricknum));
	}
}
