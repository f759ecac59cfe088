/*
 * Lays out the body of a shop offer within a given width and height. At the bottom it draws up to
 * two centred rows of bonus icons with amounts, and above them the main reward amount and icon,
 * centred and raised to clear the bonus rows. initBonus must run before initMain, because the main
 * group's y depends on the bonus height. Diamond and gold icons get a pulsing blink. Promo type 8
 * adds a struck-through old amount, which dispose releases.
 */
package org.pelrirel.onlineartillery.view;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;

import org.pelrirel.onlineartillery.util.AssetsManager;
import org.pelrirel.onlineartillery.util.CustomLocale;
import org.pelrirel.onlineartillery.util.view.GameResourceType;
import org.pelrirel.onlineartillery.util.view.ShopItemData;
import org.pelrirel.onlineartillery.util.view.ShopItemUtil;

/**
 * This class displays the content of a store item, using the given data.
 *
 */
public class ShopItemContent extends Group implements Disposable {

    private static final String BLINK_IMAGE_PATH = "blink";

    private static final String SHOP_STYLE = "shop";

	private Group bonus;
	private Group main;
	private ShopItemData data;
	private AssetsManager assets;
	private Skin skin;
	private StrikeThroughActor<LabeledActor> oldReward;
    /**
     * When true, every amount shown through createBonusItem is halved by integer division, e.g. 5
     * becomes 2.
     */
    boolean hasOnceADayPromo;
	public ShopItemContent(ShopItemData data, float width, float height, boolean hasOnceADayPromo) {
		this.data = data;
		this.assets = AssetsManager.getInstance();
		this.skin = assets.getSkin();
        this.hasOnceADayPromo = hasOnceADayPromo;
		setSize(width, height);
        initBonus();
		initMain();
	}

	private void initBonus() {
		bonus = new Group();
        bonus.setWidth(getWidth());
		int bonusValueCount = data.getBonusValue();
        // Reads indices 0 to 2, so the data must supply at least three bonus items.
        ShopItemData.BonusItem firstAdditionalBonus = data.getBonusItems()[0];
        ShopItemData.BonusItem secondAdditionalBonus = data.getBonusItems()[1];
        ShopItemData.BonusItem thirdAdditionalBonus = data.getBonusItems()[2];
		Group firstRow;
		Group secondRow;
		// With a base bonus, unless the promo type is 8, the item's own bonus leads the first row
		// and the extras shift along. Otherwise the three extras fill the rows two and one.
		if (bonusValueCount > 0 && data.getPromoType() != 8) {
			firstRow = createBonusRow(bonusValueCount, data.getShopItemType(), firstAdditionalBonus.getAmount(),
					firstAdditionalBonus.getBonusType());
			secondRow = createBonusRow(secondAdditionalBonus.getAmount(), secondAdditionalBonus.getBonusType(), thirdAdditionalBonus.getAmount(),
					thirdAdditionalBonus.getBonusType());
		} else {
			firstRow = createBonusRow(firstAdditionalBonus.getAmount(), firstAdditionalBonus.getBonusType(),
                    secondAdditionalBonus.getAmount(), secondAdditionalBonus.getBonusType());
			secondRow = createBonusRow(thirdAdditionalBonus.getAmount(), thirdAdditionalBonus.getBonusType(), 0, null);
		}
		if (firstRow != null) {
			// Rows are added to this group itself; the bonus group only carries their combined
			// height for initMain.
			addActor(firstRow);
			bonus.setHeight(firstRow.getHeight());
		}
		if (secondRow != null) {
			addActor(secondRow);
			bonus.setHeight(bonus.getHeight() + secondRow.getHeight());
		}
		// Stacks the rows with the second at y 0 and the first on top, e.g. heights 40 and 30 give
		// a bonus height of 70 and first row y 30.
		if (firstRow != null) {
			firstRow.setY(bonus.getHeight() - firstRow.getHeight());
		}
		addActor(bonus);
	}

	private Group createBonusRow(int firstBonusValue, GameResourceType firstBonusType, int secondBonusValue,
                                 GameResourceType secondBonusType) {
        LabeledActor firstBonus = createBonusItem(firstBonusValue, firstBonusType, false, true);
        Group row;
        // A row exists only when its first item does; if the first is missing the second is not
        // shown.
        if (firstBonus == null) {
			row = null;
		} else {
            LabeledActor secondBonus = createBonusItem(secondBonusValue, secondBonusType, false, true);
            float rowHeight = firstBonus.getHeight();
            if (secondBonus != null) {
                if (firstBonus.getHeight() > secondBonus.getHeight()) {
					rowHeight = firstBonus.getHeight();
                } else {
					rowHeight = secondBonus.getHeight();
				}
			}
			row = new Group();
			row.setSize(bonus.getWidth(), rowHeight);
			firstBonus.setX(row.getWidth() / 2f - firstBonus.getWidth() / 2f);
			row.addActor(firstBonus);
			if (secondBonus != null) {
				// Centres the pair: in a 200-wide row a 60-wide first item starts at 70, moves
				// left by half a 40-wide second item to 50, and the second starts at 110, spanning
				// 50 to 150.
				firstBonus.setX(firstBonus.getX() - secondBonus.getWidth() / 2f);
				secondBonus.setX(firstBonus.getRight());
				row.addActor(secondBonus);
			}
		}
		return row;
	}

	private LabeledActor createBonusItem(int bonusValueCount, GameResourceType bonusType, boolean isOldAmount, boolean hasBlink) {
        LabeledActor actor;
        // A non-positive amount or a null type yields no actor, which the callers use to drop
        // items and rows.
        if (bonusValueCount <= 0 || bonusType == null) {
			actor = null;
		} else {
			// Old amounts lose the plus sign and, below, are drawn at half opacity with their own
			// style.
			String bonusText = CustomLocale.defaultFormat(isOldAmount ? "%s" : "+%s", hasOnceADayPromo ? bonusValueCount / 2 : bonusValueCount);
			String imagePath = ShopItemUtil.getShopItemBonusIcon(bonusType);
			Image image = new Image(assets.getUIRegion(imagePath));
            float alpha;
            if (isOldAmount) {
				alpha = 0.5f;
			} else {
				alpha = 1f;
			}
			image.setColor(1f, 1f, 1f, alpha);
			actor = new LabeledActor(bonusText, image, isOldAmount ? "shop_old_content" : "shop_bonus_content", skin);
			actor.removeActorPadding();
			if (hasBlink) {
                Image blink = createBlinkActor(image, bonusType);
                if (blink != null) {
                    actor.addActor(blink);
                }
            }
        }
        return actor;
    }

	private void initMain() {
		main = new Group();
		int baseDiamonds = data.getBaseValue();
		Label rewardAmount = new Label(String.valueOf(baseDiamonds), skin, SHOP_STYLE);
		// Promo types 8 and 9 show base plus bonus value as one amount.
		if (data.getPromoType() == 8 || data.getPromoType() == 9) {
			rewardAmount.setText(String.valueOf(data.getBonusValue() + baseDiamonds));
		}
        // A base value of 1000 or more in magnitude shrinks the amount text and icon to 0.8,
        // judged on the base value alone.
        boolean isFourDigit = baseDiamonds / 1000 != 0;
        float scaleXY;
        if (isFourDigit) {
            scaleXY = 0.8f;
        } else {
            scaleXY = 1f;
        }
        rewardAmount.setScale(scaleXY);
        rewardAmount.setFontScale(scaleXY);
		String rewardImagePath = ShopItemUtil.getShopItemMainIcon(data.getShopItemType());
		Image reward = new Image(assets.getUIRegion(rewardImagePath));
		reward.setScale(scaleXY);
        float imageOverlapPadding = getImageOverlapPadding(data.getShopItemType()) * 0.8f;
        // Centres amount and icon as one block, the icon overlapping the text by the padding;
        // width 200, label 60, icon 100, gold padding 25 × 0.8 = 20, scale 1 gives label x 30 and
        // icon x 90 − 20 = 70, spanning 30 to 170.
        float rewardAmountX = (getWidth() - (rewardAmount.getWidth() - imageOverlapPadding + reward.getWidth()) *
                scaleXY) / 2f;
        rewardAmount.setX(rewardAmountX);
        reward.setX(rewardAmount.getRight() * scaleXY - imageOverlapPadding);
		main.setSize(getWidth(), reward.getHeight());
        // Centred vertically, then raised when the bonus rows reach above that point: height 150
        // and main height 80 give y 35, and a bonus height of 50 lifts it to 50.
        float mainY = getHeight() / 2f - main.getHeight() / 2f;
        float extraOffset;
        if (bonus.getHeight() > mainY) {
            extraOffset = bonus.getHeight() - mainY;
        } else {
			extraOffset = 0f;
		}
		main.setY(mainY + extraOffset);
		rewardAmount.setHeight(main.getHeight());
		// Children are added icon, blink, then amount, so the text draws on top.
		main.addActor(reward);
        Image blink = createBlinkActor(reward, data.getShopItemType());
        if (blink != null) {
            main.addActor(blink);
        }
        main.addActor(rewardAmount);
        if (data.getPromoType() == 8) {
            // Under promo type 8 the plain base value appears struck through near the new amount.
            LabeledActor oldRewardLabel = createBonusItem(data.getBaseValue(), data.getShopItemType(), true, false);
            oldReward = new StrikeThroughActor<>(oldRewardLabel);
            oldReward.setPosition(50, rewardAmount.getTop() - 20);
            main.addActor(oldReward);
        }
		addActor(main);
	}

    /**
     * Positive values pull the icon left over the text; the default −5 leaves a gap instead.
     */
    private float getImageOverlapPadding(GameResourceType type) {
        float padding;
        switch (type) {
            case GOLD:
            case DIAMOND:
                padding = 25f;
                break;
            case AMMO:
                padding = 30f;
                break;
            default:
                padding = -5f;
        }
        return padding;
    }

    private Image createBlinkActor(Actor reward, GameResourceType type) {
        Image image;
        // Only diamond and gold get a blink; other types return null and callers skip it.
        if (type == GameResourceType.DIAMOND || type == GameResourceType.GOLD) {
            image = new Image(assets.getUIRegion(BLINK_IMAGE_PATH));
            // The blink's top-right corner sits on the reward's; it starts at scale 0, waits 1 s,
            // grows to full size over 1.2 s, shrinks back over 1.2 s, and repeats forever.
            float blinkX = reward.getRight() - image.getWidth();
            float blinkY = reward.getTop() - image.getHeight();
            image.setPosition(blinkX, blinkY);
            image.setOrigin(Align.center);
            image.setScale(0f);
			Action pulseAction = Actions.sequence(Actions.delay(1f), Actions.scaleBy(1f, 1f, 1.2f),
                    Actions.scaleBy(-1f, -1f, 1.2f));
			image.addAction(Actions.forever(pulseAction));
        } else {
            image = null;
        }
        return image;
    }

	@Override
    public void dispose() {
        // Only the struck-through old reward is disposed here.
        if (oldReward != null) {
            oldReward.dispose();
        }
	}


}
