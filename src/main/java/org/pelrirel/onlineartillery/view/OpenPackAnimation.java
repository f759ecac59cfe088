/*
 * Runs a full-screen pack-opening overlay: a dimmed backdrop, an animated box that fades and
 * scales in, and buy buttons built from the shop's pack offers. A buy click sends a purchase or
 * open-all request. On success the box animation replays forward, and when it ends the rewarded
 * tactics fly out onto rings around the box. A click anywhere then reverses the box and sends the
 * tactics to the destination actor, after which new buttons built from the response offers appear.
 * A later background click closes the dialog. The boolean fields carry this state between the
 * click listeners, the HTTP callbacks and the scheduled actions.
 */
package org.pelrirel.onlineartillery.view;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Animation.PlayMode;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import java.util.HashMap;
import java.util.Map;

import org.pelrirel.onlineartillery.OnlineArtilleryGame;
import org.pelrirel.onlineartillery.asyncservice.ClientRequestListener;
import org.pelrirel.onlineartillery.asyncservice.HttpService;
import org.pelrirel.onlineartillery.asyncservice.serverresponse.PurchaseResponse;
import org.pelrirel.onlineartillery.asyncservice.serverresponse.ShopResponse;
import org.pelrirel.onlineartillery.asyncservice.serverresponse.ShopTacticsResponse;
import org.pelrirel.onlineartillery.screens.MenuScreen;
import org.pelrirel.onlineartillery.util.AnimationUtil;
import org.pelrirel.onlineartillery.util.AssetsManager;
import org.pelrirel.onlineartillery.util.AudioManager;
import org.pelrirel.onlineartillery.util.LocalizationManager;
import org.pelrirel.onlineartillery.util.view.GameResourceType;
import org.pelrirel.onlineartillery.view.dialog.IDialog;
import org.pelrirel.onlineartillery.view.dialog.InsufficientDialog;

public class OpenPackAnimation extends Group implements AnimatedActor.AnimationListener,
		ClientRequestListener<PurchaseResponse>, IDialog {
	public static final String BUTTON_TEXT_STYLE = "button_text";
	private static final float BUTTON_SPACE = 40;
	/**
	 * Radius in pixels of the inner reward ring; the outer ring uses 1.7 times this, i.e. 255.
	 */
	private static final int TACTIC_CIRCLE_RADIUS = 150;
	/**
	 * Rewards with an index below this go on the inner ring; the rest go on the outer ring.
	 */
	private static final int INNER_CIRCLE_COUNT = 8;
	private AnimatedActor box;
	private TacticPackItem[] tacticReward;
	private Group buttons;
	private ShopResponse.PackData[] tactics;
	private Actor destination;
	/**
	 * Z-index the destination had before it was brought to the front; it is restored when the
	 * first tactic arrives.
	 */
	private int destinationZ;
	/**
	 * True from a buy click until a response carrying data arrives; while set, background clicks
	 * are ignored.
	 */
	private boolean isButtonClicked;
	private PurchaseResponse.PurchaseData data;
	/**
	 * Set once the tactics start moving, so a second background click does not start the move
	 * again.
	 */
	private boolean buttonsAreShowing;
	/**
	 * Once true, a background click closes the dialog.
	 */
	private boolean buttonsAreShown;
	private boolean isInGame;
	private int clickedItemId;
	private AudioManager audio;
	private IDialog.DialogLifecycleHandler handler;
	private AssetsManager assets;
	private Skin skin;
	/**
	 * Accumulated across every call to calculateCoords; restartAnimation does not reset it, so a
	 * new batch continues from the last angle.
	 */
	private float currentAngle = 0;
	/**
	 * Selects the button source: shop packs before the first response, response offers after it.
	 */
	private boolean isFirstRequest = true;
	private LocalizationManager local;

	public OpenPackAnimation(ShopTacticsResponse data, Actor destination,
			boolean isInGame) {
		this.audio = AudioManager.getInstance();
		this.assets = AssetsManager.getInstance();
		this.local = LocalizationManager.getInstance();
		this.skin = assets.getSkin();
		this.tactics = data.getTacticsPacks();
		this.destination = destination;
		this.isInGame = isInGame;

		init();
		// Clicks on a buy button bubble up to this group after the button's own listener has set
		// isButtonClicked, so they neither move tactics nor close the dialog.
		addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if (!isButtonClicked) {
					if (tacticReward != null && !buttonsAreShowing) {
						setTacticMoveAction();
					}
					if (buttonsAreShown) {
						closeDialog();
					}
				}
			}
		});
	}

	private void init() {
		// The fixed size sets both the backdrop size and the box's centre point.
		setSize(1136, 640);
		initBackground();
		initBox();
		showButtons();
	}

	private void initBackground() {
		Image dimBackground = new Image(skin, "openPackDim");
		dimBackground.setSize(getWidth(), getHeight());
		dimBackground.addAction(sequence(alpha(0f), fadeIn(0.3f)));
		addActor(dimBackground);
	}

	/**
	 * The box starts at 0.7 scale and showBoxAction grows it to 1. This group listens for the
	 * start and end of its frame animation, which runs at 0.05 s per frame.
	 */
	private void initBox() {
		Animation anim = AnimationUtil.createAnimationFromAtlas(
				new TextureAtlas(Gdx.files
						.internal("animations/openPack.txt")), 0.05f,
				"openpack", 0);
		box = new AnimatedActor(anim);
		box.setOrigin(Align.center);
		box.setPosition(getWidth() / 2, getHeight() / 2, Align.center);
		box.setScale(0.7f);
		box.addAction(showBoxAction());
		box.setAnimationListener(this);
		addActor(box);
	}

	/**
	 * Runs only once a purchase response has stored data. Each reward gets one TacticPackItem with
	 * its own fly-out action, whose target depends on its index.
	 */
	private void initTactics() {
		if (data != null) {
			PurchaseResponse.PurchaseData.TacticsData[] rewardTactics = data.getRewardTactic();
			if (rewardTactics != null) {
				int tacticCount = rewardTactics.length;
				tacticReward = new TacticPackItem[tacticCount];

				for (int index = 0; index < tacticCount; index++) {
					PurchaseResponse.PurchaseData.TacticsData reward = rewardTactics[index];
					Action showAction = showTacticAction(tacticCount, index);
					TacticPackItem tacticReward = createTacticImage(
							showAction, reward.getId(), reward.getCount());
					this.tacticReward[index] = tacticReward;
					addActor(tacticReward);
				}
			}
		}
	}

	/**
	 * Disables the destination and raises it, then plays the box in reverse. Every tactic moves to
	 * the destination's position while fading out. Only the first tactic's sequence restores the
	 * destination and calls showButtons; all moves share the same duration.
	 */
	private void setTacticMoveAction() {
		destination.setTouchable(Touchable.disabled);
		destinationZ = destination.getZIndex();
		destination.toFront();
		box.setPlayMode(PlayMode.REVERSED);
		box.restart();
		buttonsAreShowing = true;
		int count = tacticReward.length;
		if (count > 0) {
			for (int index = 0; index < count; index++) {
				Action moveTacticToDestination = sequence(parallel(
						moveTo(destination.getX(), destination.getY(), 0.6f),
						fadeOut(0.7f)));
				if (index == 0) {
					tacticReward[index].addAction(sequence(
							moveTacticToDestination,
							run(new Runnable() {
								@Override
								public void run() {
									destination.setTouchable(Touchable.enabled);
									destination.setZIndex(destinationZ);
									showButtons();
								}
							}), Actions.removeActor()));
				} else {
					tacticReward[index].addAction(sequence(
							moveTacticToDestination, Actions.removeActor()));
				}
			}
		}
	}

	/**
	 * There are at most two buttons, and the second sits BUTTON_SPACE to the right of the first.
	 * For example, widths of 200 and 220 give a container 460 wide. The container is centred at y
	 * 100 and fades in from transparent.
	 */
	private void showButtons() {
		if (tactics != null) {
			int offersCount = tactics.length;
			if (!isFirstRequest) {
				offersCount = data.getOffers().length;
			}
			if (offersCount > 0) {
				buttons = new Group();
				ShopResponse.PackData[] tacticsData = tactics;
				if (!isFirstRequest) {
					tacticsData = data.getOffers();
				}
				ScalableButton buyOne = createButton(0f, 0f, tacticsData[0]);
				buttons.addActor(buyOne);

				float buttonsContainerHeight = buyOne.getHeight();
				float buttonsContainerWidth = buyOne.getWidth();

				if (offersCount > 1) {
					ScalableButton buyTen = createButton(buyOne.getRight()
							+ BUTTON_SPACE, buyOne.getY(), tacticsData[1]);
					buttonsContainerHeight = Math.max(buyOne.getHeight(),
							buyTen.getHeight());
					buttonsContainerWidth += buyTen.getWidth() + BUTTON_SPACE;
					buttons.addActor(buyTen);
				}

				buttons.setSize(buttonsContainerWidth, buttonsContainerHeight);
				buttons.setPosition(getWidth() / 2, 100f, Align.center);
				buttons.setColor(0, 0, 0, 0);
				buttons.addAction(sequence(fadeIn(0.7f), run(new Runnable() {
					@Override
					public void run() {
						buttonsAreShown = true;
					}
				})));
				addActor(buttons);
			}
		}
		// Set here as well as at the end of the fade, so a background click can close the dialog
		// while the buttons are still fading in, or when there are no offers.
		buttonsAreShown = true;
	}

	/**
	 * An item id of 0 sends an open-all request to openPack. Any other id sends purchaseItem to
	 * shopAction, with isInGame sent as 1 or 0. Both route their reply to onRequestSuccessful. The
	 * button is disabled and its id is kept for the insufficient-diamonds dialog.
	 */
	private void setButtonListener(final ScalableButton button,
			final int packageId, final boolean isMinePack) {
		final Map<String, String> params = new HashMap<String, String>();
		button.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {

				if (packageId == 0) {
					// open all request
					params.put("method", "openAllPacks");
					HttpService.sendRequest("GET",
							"openPack", params, OpenPackAnimation.this);
				} else {
					// purchase single tactic pack request
					Map<String, String> itemParams = new HashMap<String, String>();
					itemParams.put("method",
							"purchaseItem");
					itemParams.put("itemId", String.valueOf(packageId));
					itemParams.put("isInGame", String.valueOf(isInGame ? 1 : 0));
					HttpService.sendRequest("GET",
							"shopAction", itemParams, OpenPackAnimation.this);
				}
				button.setTouchable(Touchable.disabled);
				isButtonClicked = true;
				clickedItemId = packageId;
			}
		});
	}

	/**
	 * Item 0 gets the free-pack text and a "free" label; any other item gets a diamond price. The
	 * offer's base amount is formatted into the text. The button is widened to fit the price and
	 * then packed to its preferred size.
	 */
	private ScalableButton createButton(float x, float y,
			ShopResponse.PackData offer) {
		ScalableButton button = new ScalableButton("button_green");
		button.pad(0f);
		String bundleKey = "test_button";
		if (offer.getItemId() == 0) {
			bundleKey = "free_tactic_pack_button_text";
		}
		String buttonText = local.getFormatString(bundleKey,
				String.valueOf(offer.getBaseAmount()));
		button.add(buttonText, BUTTON_TEXT_STYLE).padTop(10f);
		button.row();
		Actor price;
		if (offer.getItemId() != 0) {
			Image diamond = new Image(assets.getUIRegion("diamond_small"));
			price = new LabeledActor(String.valueOf(offer.getPrice()), diamond,
					BUTTON_TEXT_STYLE, skin);
			((LabeledActor) price).removeActorPadding();
		} else {
			price = new Label(local.getString("free"), skin, BUTTON_TEXT_STYLE);
		}
		button.add(price).padBottom(10f);
		button.setPosition(x, y);
		button.setTouchable(Touchable.enabled);
		button.setWidth(Math.max(button.getWidth(), price.getWidth()));
		button.setHeight(button.getHeight() + price.getHeight());
		setButtonListener(button, offer.getItemId(), offer.isMinePack());
		button.pack();
		return button;
	}

	private TacticPackItem createTacticImage(Action tacticActions, int tacticId,
			int rewardCount) {
		TacticPackItem image = new TacticPackItem(tacticId, rewardCount);
		image.setColor(0, 0, 0, 0);
		image.setScale(0.8f);
		image.addAction(tacticActions);
		image.setPosition(box.getX(Align.center), box.getY(Align.center),
				Align.center);
		return image;
	}

	/**
	 * Moves the tactic's centre to its ring point over 0.8 s while it fades in over 0.6 s.
	 */
	private Action showTacticAction(int tacticCount, int currentTacticIndex) {
		Vector2 position = calculateCoords(tacticCount, currentTacticIndex);
		Action showTacticAction = sequence(parallel(moveToAligned(position.x,
				position.y, Align.center, 0.8f), fadeIn(0.6f)));
		return sequence(showTacticAction);
	}

	/**
	 * After the box shrinks and fades, the destination is re-enabled and this group is removed,
	 * which triggers dispose.
	 */
	private void hideBox() {
		if (buttons != null) {
			buttons.addAction(fadeOut(0.5f));
		}
		box.addAction(sequence(
				parallel(fadeOut(0.5f), scaleTo(0.5f, 0.5f, 0.6f)),
				run(new Runnable() {
					@Override
					public void run() {
						destination.setTouchable(Touchable.enabled);
						remove();
					}
				})));
	}

	private SequenceAction showBoxAction() {
		return sequence(alpha(0f),
				parallel(fadeIn(0.5f), scaleTo(1f, 1f, 0.5f)));
	}

	/**
	 * The angular step is 2π/n for fewer than 8 rewards and π/4 otherwise. Indices of 8 and above
	 * use a 1.7 radius and a step of 2π/(n−8). With 4 rewards from angle 0 the steps are π/2, so
	 * the tactics land above, left of, below and right of the box centre, at 150 px. With 10
	 * rewards the first 8 fill the inner ring; the angle then goes to 3π and 4π on the 255 px
	 * ring.
	 */
	private Vector2 calculateCoords(int tacticCount, int currentTacticIndex) {
		float x, y;
		float tacticRadius = TACTIC_CIRCLE_RADIUS, degree, radiusMultiplier = 1;

		degree = tacticCount < INNER_CIRCLE_COUNT ? 2 * (float) Math.PI
				/ tacticCount : (float) Math.PI / 4;
		if (currentTacticIndex >= INNER_CIRCLE_COUNT) {
			radiusMultiplier = 1.7f;
			degree = 2 * (float) Math.PI / (tacticCount - INNER_CIRCLE_COUNT);
		}

		currentAngle += degree;
		x = box.getX(Align.center) + (float) (tacticRadius * radiusMultiplier
				* Math.cos(currentAngle));
		y = box.getY(Align.center) + (float) (tacticRadius * radiusMultiplier
				* Math.sin(currentAngle));
		return new Vector2(x, y);
	}

	// Implementation of AnimationListener method
	@Override
	public void onAnimationEnd() {
		// Only forward playback spawns tactics; the reversed playback during the move ends without
		// doing anything.
		if (box.getAnim().getPlayMode() == PlayMode.NORMAL) {
			initTactics();
		}
	}

	// Implementation of AnimationListener method
	@Override
	public void onAnimationStart() {
		// Plays on every start, both forward and reversed.
		audio.playSound("audio/anim_pack_glow_closes.ogg");
	}

	@Override
	public void onRequestSuccessful(PurchaseResponse httpResponse) {
		isFirstRequest = false;
		OnlineArtilleryGame game = (OnlineArtilleryGame) Gdx.app
				.getApplicationListener();
		// Assumes the current screen is a MenuScreen; any other screen makes this cast throw
		// ClassCastException.
		MenuScreen screen = (MenuScreen) game.getScreen();
		if (httpResponse.getData() != null) {
			// update local data variable
			data = httpResponse.getData();
			// get user's current diamond amount
			int diamonds = httpResponse.getDiamonds();
			if (httpResponse.getData().isSuccess()) {
				// request was successful, set user's diamonds and restart
				// animation
				screen.updateGameResources(-1, diamonds, -1);
				restartAnimation();
			} else {
				// Unsuccessful request means that the user doesn't have enough
				// diamonds, open the 'Insufficient Diamonds' dialog
				screen.openDialog(new InsufficientDialog("more_diamonds",
						"tab_icon_buydiamonds", GameResourceType.DIAMOND,
						diamonds, clickedItemId));
			}
			// Cleared only when data is present; a response with null data leaves the flag set.
			isButtonClicked = false;
		}
	}

	/**
	 * A failure leaves isButtonClicked set and the clicked button disabled.
	 */
	@Override
	public void onRequestFailed(int statusCode) {
	}

	@Override
	public void onRequestError(Throwable e) {
	}

	/**
	 * Resets the flags so the next batch of tactics can be shown. The old buttons are faded out
	 * but stay in the group. Replaying the box forward leads to onAnimationEnd, which builds the
	 * new tactics from data.
	 */
	private void restartAnimation() {
		buttonsAreShowing = false;
		buttonsAreShown = false;
		if (tacticReward != null) {
			for (int i = 0; i < tacticReward.length; i++) {
				tacticReward[i] = null;
			}
			tacticReward = null;
		}
		if (buttons != null) {
			buttons.addAction(fadeOut(0.5f));
		}
		box.setPlayMode(PlayMode.NORMAL);
		box.restart();
	}

	// IDialog Methods
	@Override
	public void closeDialog() {
		hideBox();
		if (handler != null) {
			this.handler.onDialogClosed(this);
		}
	}

	@Override
	public void addDialogLifecycleHandler(DialogLifecycleHandler handler) {
		this.handler = handler;
	}
	// End IDialog Methods

	@Override
	public boolean remove() {
		boolean remove = super.remove();
		if (remove) {
			dispose();
		}
		return remove;
	}

	/**
	 * Releases the texture behind the box animation's first key frame.
	 */
	public void dispose() {
		if (box != null) {
			box.getAnim().getKeyFrames()[0].getTexture().dispose();
		}
	}

}
