/*
 * Sets up a JCaptcha image engine with one Gimpy factory. The factory draws random words from a
 * restricted alphabet as twisted text on a gradient background.
 */
package org.obnomex.util.middle;

import com.octo.captcha.component.image.backgroundgenerator.BackgroundGenerator;
import com.octo.captcha.component.image.backgroundgenerator.GradientBackgroundGenerator;
import com.octo.captcha.component.image.fontgenerator.FontGenerator;
import com.octo.captcha.component.image.fontgenerator.TwistedAndShearedRandomFontGenerator;
import com.octo.captcha.component.image.textpaster.BaffleRandomTextPaster;
import com.octo.captcha.component.image.textpaster.TextPaster;
import com.octo.captcha.component.image.wordtoimage.ComposedWordToImage;
import com.octo.captcha.component.image.wordtoimage.WordToImage;
import com.octo.captcha.component.word.wordgenerator.RandomWordGenerator;
import com.octo.captcha.component.word.wordgenerator.WordGenerator;
import com.octo.captcha.engine.image.gimpy.SimpleListImageCaptchaEngine;
import com.octo.captcha.image.gimpy.GimpyFactory;

import java.awt.Color;

public class MyImageCaptchaEngine extends SimpleListImageCaptchaEngine {
	/**
	 * Called by the SimpleListImageCaptchaEngine base to register its factories; every captcha
	 * this engine produces comes from the single factory added here.
	 */
	protected void buildInitialFactories() {
		
		// avoids 1, l, o, 0
		WordGenerator wordGenerator = new RandomWordGenerator("ABCDEFGHJKMNPRSTUVXYZ3456789");
		// Words are 4 to 6 characters long and drawn in black; the last two arguments set the red
		// baffle overlay.
		TextPaster textPaster = new BaffleRandomTextPaster(new Integer(4), new Integer(6), Color.BLACK, new Integer(1), Color.RED);
	
		// Images are 250 by 100 pixels, with a light gray to orange gradient.
		BackgroundGenerator backgroundGenerator = new GradientBackgroundGenerator(new Integer(250), new Integer(100), Color.LIGHT_GRAY, Color.ORANGE);

		// Glyph font sizes are chosen between 45 and 55.
		FontGenerator fontGenerator = new TwistedAndShearedRandomFontGenerator(new Integer(45), new Integer(55));

		WordToImage wordToImage = new ComposedWordToImage(fontGenerator, backgroundGenerator, textPaster);
		
		addFactory(new GimpyFactory(wordGenerator, wordToImage));
	}
}
