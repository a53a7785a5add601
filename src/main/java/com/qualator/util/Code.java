/*
 * Singleton that draws a random four-character code on a 120x40 bitmap, crossed by five random
 * lines. It keeps only the last code, so callers read getCode right after each createBitmap and
 * compare user input against it.
 */
package com.qualator.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * 图形随机码：每次 createBitmap 生成新的随机码并画在带干扰线的图片上
 */
public class Code {

	/**
	 * Digits and lower-case letters only; 0, 1, i, l and o are absent, so input that matches must
	 * be lower case.
	 */
	private static final char[] CHARS = "23456789abcdefghjkmnpqrstuvwxyz".toCharArray();
	private static final int WIDTH = 120, HEIGHT = 40;
	private static final int CODE_LENGTH = 4, LINE_COUNT = 5, FONT_SIZE = 26;

	private static Code instance = new Code();
	private Random random = new Random();
	private String code;

	public static Code getInstance() {
		return instance;
	}

	public Bitmap createBitmap() {
		Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTextSize(FONT_SIZE);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < CODE_LENGTH; i++) {
			char c = CHARS[random.nextInt(CHARS.length)];
			sb.append(c);
			paint.setColor(randomColor());
			paint.setFakeBoldText(random.nextBoolean());
			// Characters are 26 px apart with 0 to 5 px of jitter: the fourth starts between x=88
			// and x=93, with its baseline between y=28 and y=35.
			canvas.drawText(String.valueOf(c), 10 + i * 26 + random.nextInt(6), 28 + random.nextInt(8), paint);
		}
		code = sb.toString();
		// 干扰线
		for (int i = 0; i < LINE_COUNT; i++) {
			paint.setColor(randomColor());
			canvas.drawLine(random.nextInt(WIDTH), random.nextInt(HEIGHT),
					random.nextInt(WIDTH), random.nextInt(HEIGHT), paint);
		}
		return bitmap;
	}

	public String getCode() {
		return code;
	}

	private int randomColor() {
		// Each channel is at most 179, so text and lines are always darker than the white
		// background.
		return Color.rgb(random.nextInt(180), random.nextInt(180), random.nextInt(180));
	}
}
