/*
 * Builds a BitmapFont at runtime from the bundled TTF. The default size is 36. The font has a
 * one-pixel shadow offset and linear filtering. The generator is disposed right away, and the
 * returned font is the caller's to dispose.
 */
package org.pelrirel.onlineartillery.util;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;

public class FontUtil {
	public static final String PRICE_FONT = "fonts/nyala_CYR.ttf";

	public static BitmapFont getPriceFontFor(String message) {
		return getPriceFontFor(message, 36);
	}
	
	public static BitmapFont getPriceFontFor(String message, int size) {
		FreeTypeFontGenerator generator = new FreeTypeFontGenerator(
				Gdx.files.internal(PRICE_FONT));
		FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
		parameter.size = size;
		parameter.shadowOffsetX = 1;
		parameter.shadowOffsetY = 1;
		// Only the glyphs in message are rasterized, so any character not in message cannot be
		// drawn with this font; text that differs later needs a new font.
		parameter.characters = message;
		parameter.minFilter = Texture.TextureFilter.Linear;
		parameter.magFilter = Texture.TextureFilter.Linear;
		BitmapFont font = generator.generateFont(parameter);
		generator.dispose();
		return font;
	}
}
