/*
 * Renders a tactic card: the card texture chosen by the tactic id, with centred name and
 * description labels, drawn over a glow mask that a shader tints with the tactic colour. act
 * advances two angles that draw passes to the shader. The card owns its texture, shader and mask
 * and releases them in dispose.
 */
package org.pelrirel.onlineartillery.view;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;

import org.pelrirel.onlineartillery.ingame.tactics.Tactic;
import org.pelrirel.onlineartillery.util.AssetsManager;
import org.pelrirel.onlineartillery.util.CustomLocale;
import org.pelrirel.onlineartillery.util.view.CardUtil;

public class Card extends Group implements Disposable {
	private Tactic tactic;
	private Texture texture;
	private Image cardImage;
	private ShaderProgram glow;
	private Texture glowTexture;
	private int angleLocation;
	private int colorLocation;
	private float angle1;
	private float angle2;

	public Card(Tactic tactic) {
		this.tactic = tactic;
		initCardImage(tactic.id());
		// The group takes the card image's size, which initLabel then uses to centre the text
		// horizontally.
		setSize(cardImage.getWidth(), cardImage.getHeight());
		initCardName(tactic.id());
		initCardDescription(tactic.id());
		initShader();
	}

	private void initCardImage(int tacticId) {
		loadAsset(tacticId);
	}

	private void loadAsset(int tacticId) {
		String cardName = CustomLocale.defaultFormat("tacticCards/card%d.png",
				tacticId);
		// Each card loads its own texture, for example tacticCards/card3.png for id 3, so every
		// card must be disposed.
		texture = new Texture(Gdx.files.internal(cardName));
		texture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		cardImage = new Image(texture);
		addActor(cardImage);

	}

	private void initCardName(int tacticId) {
		String name = CardUtil.getName(tacticId);
		initLabel(name, 222);
	}

	private void initCardDescription(int tacticId) {
		String description = CardUtil.getCardDescription(tacticId);
		initLabel(description, 95);
	}

	private void initLabel(String text, float y) {
		Skin skin = AssetsManager.getInstance().getSkin();
		Label label = new Label(text, skin, "normal_font",
				skin.getColor("blackFont"));
		label.setPosition(getWidth() / 2, y, Align.center);
		label.setAlignment(Align.center);
		addActor(label);
	}

	private void initShader() {
		glow = new ShaderProgram(
				Gdx.files.internal("shaders/glow_vs.glsl"),
				Gdx.files.internal("shaders/glow_fs.glsl"));
		glowTexture = new Texture(Gdx.files.internal("tacticCards/mask.png"));
		angleLocation = glow.getUniformLocation("angles");
		colorLocation = glow.getUniformLocation("color");
		angle1 = 0;
		angle2 = -78.53982f;
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		// Both angles move by 0.06 turns per second in opposite directions; at a delta of 0.5
		// seconds that is about 0.188 radians.
		angle1 += 2 * MathUtils.PI * delta * 0.06f;
		angle2 -= 2 * MathUtils.PI * delta * 0.06f;

		// Only angle2 is wrapped, back to -25 degrees in radians (about -0.436); angle1 grows
		// without limit.
		if (angle2 < -6.7195177f) {
			angle2 = -25.0f * MathUtils.PI / 180.0f;
		}
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		// Flushing first stops sprites that are already queued from being drawn with the glow
		// shader.
		batch.flush();
		glow.begin();

		glow.setUniformf(colorLocation, tactic.color().r, tactic.color().g,
				tactic.color().b, tactic.color().a);
		// The shader receives the sine and cosine of both angles, packed into one four-component
		// uniform.
		glow.setUniformf(angleLocation, MathUtils.sin(angle1),
				MathUtils.cos(angle1), MathUtils.sin(angle2),
				MathUtils.cos(angle2));

		batch.setShader(glow);
		// The mask is drawn offset down and to the left of the card so that it spreads around it;
		// it pivots on its own centre and follows the card's scale.
		batch.draw(glowTexture, getX() - 39.5f, getY() - 47.5f,
				0.5f * glowTexture.getWidth(), 0.5f * glowTexture.getHeight(),
				glowTexture.getWidth(), glowTexture.getHeight(), getScaleX(),
				getScaleY(), 0, 0, 0, glowTexture.getWidth(),
				glowTexture.getHeight(), false, false);

		// Restoring the default shader before the children are drawn keeps the card image and
		// labels untinted.
		batch.setShader(null);

		super.draw(batch, parentAlpha);
	}

	@Override
	public void dispose() {
		texture.dispose();
		glow.dispose();
		glowTexture.dispose();
	}
}
