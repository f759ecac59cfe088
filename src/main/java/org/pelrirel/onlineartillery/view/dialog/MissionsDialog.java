/*
 * Loads the player's missions and castles from the server as soon as it is constructed, then shows
 * either mission cards or a countdown on the first tab and a scrollable row of castles on the
 * second. The load response is kept in contentData, and every redraw goes through updateView,
 * which clears the content group and rebuilds it for the active tab. Claiming a mission animates
 * its brick into the bottom progress group, then edits the stored missions array and redraws.
 * Castle clicks send unlock, buy or select requests whose success saves the chosen castle and
 * restyles every castle cell.
 */
package org.pelrirel.onlineartillery.view.dialog;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.pelrirel.onlineartillery.actions.ParabolicAction;
import org.pelrirel.onlineartillery.asyncservice.ClientRequestListener;
import org.pelrirel.onlineartillery.asyncservice.HttpService;
import org.pelrirel.onlineartillery.asyncservice.serverresponse.ClaimMissionResponse;
import org.pelrirel.onlineartillery.asyncservice.serverresponse.LoadMissionsResponse;
import org.pelrirel.onlineartillery.asyncservice.serverresponse.LoadMissionsResponse.MissionsData;
import org.pelrirel.onlineartillery.asyncservice.serverresponse.LoadMissionsResponse.MissionsData.Castle;
import org.pelrirel.onlineartillery.asyncservice.serverresponse.LoadMissionsResponse.MissionsData.Mission;
import org.pelrirel.onlineartillery.asyncservice.serverresponse.LoadMissionsResponse.MissionsData.ProgressBar;
import org.pelrirel.onlineartillery.asyncservice.serverresponse.SuccessResponse;
import org.pelrirel.onlineartillery.screens.MenuScreen;
import org.pelrirel.onlineartillery.util.PreferencesManager;
import org.pelrirel.onlineartillery.util.view.GameResourceType;
import org.pelrirel.onlineartillery.view.AchievementTacticReward;
import org.pelrirel.onlineartillery.view.CastleGroup;
import org.pelrirel.onlineartillery.view.DisposableTable;
import org.pelrirel.onlineartillery.view.MissionGroup;
import org.pelrirel.onlineartillery.view.MissionsBottomGroup;
import org.pelrirel.onlineartillery.view.TabButtonsContainer;
import org.pelrirel.onlineartillery.view.TimerView;

public class MissionsDialog extends AbstractDialog implements
		ClientRequestListener<LoadMissionsResponse>, TimerView.TimerListener {

	/**
	 * These indices follow the order tabs are added in setTabs: missions first, castles second.
	 */
	private static final int MISSIONS_TAB_INDEX = 0;
	private static final int CASTLES_TAB_INDEX = 1;

	private static final float LEFT_CONTENT_PADDING = 35f;
	private static final float RIGHT_CONTENT_PADDING = 45f;
	private static final float BOTTOM_CONTENT_PADDING = 10f;
	private static final float TOP_CONTENT_PADDING = 75f;
	/**
	 * The castle pane is built once; later visits to that tab reattach the same pane after
	 * updateView has cleared the content group.
	 */
	private boolean shouldInitCastles = true;
	/**
	 * Cleared while a claimed brick is flying and set again in onAnimationEnd; read through
	 * canUseBackButton().
	 */
	private boolean canUseBackButton = true;
	/**
	 * Set by a successful purchase and consumed by changeTable, which switches only the first gray
	 * castle it meets to action 2.
	 */
	private boolean changeToBuyWithDiamonds;

	private MissionsBottomGroup bottomGroup;
	private ScrollPane castles;
	private DisposableTable table;
	private ProgressBar progressBar;
	private TimerView timer;
	private MissionGroup refreshedGroup;

	/**
	 * Shared by all mission cards: each rebuild gives every card the reload mission at this one
	 * index, and each finished claim moves it on by one.
	 */
	private int reloadMissionIndex;

	/**
	 * Content stays empty, apart from the loader, until the load response arrives.
	 */
	public MissionsDialog() {
		super(DialogSize.BIG);
		addCloseDialogButton();
		sendLoadMissionsRequest();
	}

	@Override
	protected TabButtonsContainer setTabs() {
		TabButtonsContainer container = new TabButtonsContainer();
		container.addTab(getString("missionsTab"), "icon_missions");
		container.addTab(getString("castlesTab"), "icon_castle");
		return container;
	}

	@Override
	protected Actor initContent() {
		Group content = new Group();
		content.setPosition(LEFT_CONTENT_PADDING, BOTTOM_CONTENT_PADDING);
		content.setSize(dialog.getWidth() - RIGHT_CONTENT_PADDING, dialog.getHeight() - TOP_CONTENT_PADDING);
		return content;
	}

	/**
	 * A null or empty mission list shows the countdown or "no mission" label instead of cards.
	 */
	private void initMissions(Mission[] missions, String nextMissionsTime) {
		if (missions == null || missions.length <= 0) {
			initTimerLabel(nextMissionsTime);
		} else {
			for (int i = 0; i < missions.length; i++)
				initMission(missions[i], getMissionX(missions.length, i), i);
		}
	}

	private void initTimerLabel(String nextMissionsTime) {
		// A missing or unparsable time yields -1, so the plain label is chosen.
		long seconds = getSecondsToNextMissions(nextMissionsTime);
		boolean shouldShowTimer = nextMissionsTime != null
				&& !nextMissionsTime.equals("") && seconds >= 0;
		String bundleKey = shouldShowTimer ? "nextMission" : "noAvailableMission";
		// With a timer, the label moves 200 left of centre, leaving room for the timer placed 100
		// right of centre.
		float offset = shouldShowTimer ? 200 : 0;
		String text = getString(bundleKey);
		Label label = new Label(text, skin, "ui_big");
		label.setPosition(dialog.getWidth() / 2 - offset, dialog.getHeight() / 2, Align.center);
		label.setAlignment(Align.center);
		((Group)contentView).addActor(label);
		if (shouldShowTimer)
			initTimer(seconds);
	}

	/**
	 * Parses the server time as GMT and returns the whole seconds left; toSeconds truncates, so
	 * 1500 ms ahead gives 1 and 500 ms past gives 0, which still shows a timer.
	 */
	private long getSecondsToNextMissions(String nextMissionsTime) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
				Locale.ENGLISH);
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		Date currDate = new Date();
		Date dateToNextMissions = null;
		if (nextMissionsTime != null) {
			try {
				dateToNextMissions = format.parse(nextMissionsTime);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		// no usable time: report a negative value so no timer is shown
		if (dateToNextMissions == null)
			return -1;
		long seconds = TimeUnit.MILLISECONDS.toSeconds(dateToNextMissions
				.getTime() - currDate.getTime());
		return seconds;
	}

	private void initTimer(long seconds) {
		// closeDialog stops this timer, and onTimerFinish closes the dialog.
		timer = new TimerView(seconds, "ui_big", true, true);
		((Group) contentView).addActor(timer);
		timer.setPosition(dialog.getWidth() / 2 + 100, dialog.getHeight() / 2 - 2, Align.center);
	}

	/**
	 * Three cards land at x 2.5, 302.5 and 602.5; two at 150 and 450; any other count puts every
	 * card at the same centred x.
	 */
	private float getMissionX(int missionsNumber, int index) {
		float x;
		switch (missionsNumber) {
		case 3:
			x = index * 300 + 2.5f;
			break;
		case 2:
			x = index * 300 + 150;
			break;
		default:
			x = contentView.getWidth() / 2 - 154;
			break;
		}
		return x;
	}

	private void initMission(final Mission mission, float x, final int index) {
 		int reloadMissionId = 0;
 		Mission missionToReload = null;
		// contentData must already hold the load response, so cards are only built after
		// onRequestSuccessful.
		Mission[] reloadMissions = ((LoadMissionsResponse)contentData).getData().getReloadMissions();
		// Past the end of the reload list, or on a null entry, the id stays 0 and no replacement
		// is kept.
		if (reloadMissions != null && reloadMissionIndex < reloadMissions.length
				&& reloadMissions[reloadMissionIndex] != null) {
			reloadMissionId = reloadMissions[reloadMissionIndex].getId();
			missionToReload = reloadMissions[reloadMissionIndex];
		}
 		final Mission finalMissionToReload = missionToReload;
		MissionGroup missionGroup = new MissionGroup(mission, reloadMissionId) {

			@Override
			public void onClaim(Image brick, AchievementTacticReward reward, int rewardId, ClaimMissionResponse response) {
				// A claim response with a progress bar replaces the stored one, which
				// onAnimationEnd later checks for a full bar.
				if (response.getData() != null && response.getData().getProgressBar() != null) {
					progressBar = response.getData().getProgressBar();
					if (bottomGroup != null)
						bottomGroup.update(progressBar.getCurrentProgress(), progressBar.getMaxProgress(),
								progressBar.getCastleId());
				}
				// Back and touch stay blocked while the brick flies, until onAnimationEnd.
				canUseBackButton = false;
				dialog.setTouchable(Touchable.disabled);
				reward.rewardReceivedAnimation(rewardId);
				if (bottomGroup != null) {
					// The brick flies along a parabola through a point 200 left of and 200 below
					// its start, ending at the bottom group's brick, while shrinking to half size
					// over 1.5 seconds.
					Vector2 startPoint = new Vector2(brick.getX(), brick.getY());
					Vector2 midPoint = new Vector2(brick.getX() - 200, brick.getY() - 200);
					Vector2 endPoint = new Vector2(bottomGroup.getBrick().getX(),
							bottomGroup.getBrick().getY());
					// The end point is turned into local coordinates before being passed to the
					// action.
					ParabolicAction action = new ParabolicAction(startPoint, midPoint, parentToLocalCoordinates(endPoint), 1.5f);
					action.setDestination(bottomGroup.getBrick(), Align.top);
					brick.addAction(Actions.sequence(
							Actions.parallel(action, Actions.scaleTo(0.5f, 0.5f, 1.5f))));
					// Only this card is made untouchable, and only when a bottom group exists to
					// fly to.
					setTouchable(Touchable.disabled);
				}
			}

			@Override
			public void onAnimationEnd() {
				final MissionGroup group = this;
				// A reload mission takes this card's place, otherwise the card is removed. Either way
				// every card is built again, so each takes the next reload mission.
				reloadMissionIndex++;
				if (finalMissionToReload != null) {
					((LoadMissionsResponse) contentData).getData().getMissions()[index] = finalMissionToReload;
					updateView(tabs.getActiveTab());
				} else {
					removeMission(group, index);
				}
				dialog.setTouchable(Touchable.enabled);
				canUseBackButton = true;
				// Deferred to the next frame, after the redraw above, so a full bar opens the
				// castle animation and closes the dialog.
				Gdx.app.postRunnable(new Runnable() {
					@Override
					public void run() {
						unlockCastleAnimation(progressBar);
					}
				});
				super.onAnimationEnd();
			}

			@Override
			public void onRefreshFailed(int neededDiamonds) {
				// The shortfall reported by the card is passed on to the diamonds dialog.
				openAnotherDialog(new InsufficientDialog("more_diamonds", "tab_icon_buydiamonds", GameResourceType.DIAMOND, neededDiamonds, 2));
			}

			@Override
			public void onAddShow() {
				// Remembered so animateRewards can forward to the last card that called this.
				refreshedGroup = this;
			};
		};
		// Cards sit at y 150 when the bottom group is shown, otherwise 100.
		missionGroup.setPosition(x, bottomGroup == null ? 100 : 150);
		((Group)contentView).addActor(missionGroup);
	}

	/**
	 * Copies the array to a list to drop one entry: removing index 1 of three missions leaves the
	 * old 0 and 2 as the new 0 and 1. The redraw then rebuilds the cards with their new indices
	 * and positions.
	 */
	private void removeMission(MissionGroup group, int index) {
		MissionsData data = ((LoadMissionsResponse)contentData).getData();
		ArrayList<Mission> missions = new ArrayList<Mission>(
				Arrays.asList(data.getMissions()));
		missions.remove(index);
		Mission[] newMissions = new Mission[missions.size()];
		Mission[] savedMissions = missions.toArray(newMissions);
		data.setMissions(savedMissions);
		group.remove();
		updateView(tabs.getActiveTab());
	}

	private void unlockCastleAnimation(ProgressBar previousProgressBar) {
		if (previousProgressBar != null) {
			// Acts only on a bar that is exactly full.
			if (previousProgressBar.getCurrentProgress() == previousProgressBar.getMaxProgress()) {
				((MenuScreen)getContainingScreen()).openCastleAnimation(previousProgressBar.getCastleId());
				closeDialog();
			}
		}
	}

	@Override
	public void closeDialog() {
		super.closeDialog();
		if (timer != null)
			timer.stop();
	}

	private void initCastles() {
		shouldInitCastles = false;
		castles = new ScrollPane(getCastlesTable());
		((Group)contentView).addActor(castles);
		// Widened by 18 and shifted 20 left, past the content padding.
		castles.setSize(contentView.getWidth() + 18,
				contentView.getHeight());
		castles.setPosition(-BOTTOM_CONTENT_PADDING * 2, 0);
	}

	private Table getCastlesTable() {
		table = new DisposableTable();
		table.setSize(920, 300);
		// Top padding is 50 when the bottom group is shown and 100 without it.
		float tablePadTop = bottomGroup == null ? 100 : 50;
		table.left().top().padTop(tablePadTop).padLeft(20);
		table.setPosition(0, 700);
		Castle[] castles = ((LoadMissionsResponse)contentData).getData().getCastles();
		// Every castle goes into one row of the table, each with 20 of right padding.
		for (int i = 0; i < castles.length; i++) {
			final Castle castle = castles[i];
			CastleGroup castleGroup = new CastleGroup(castle) {

				@Override
				public void onClick(int castleState, int castleId, int castleCost) {
					// The base click runs before the castle state picks a request.
					super.onClick(castleState, castleId, castleCost);
					// 1 = unlock, 2 = buy with diamonds, 3 = select
					switch (castleState) {
					case 1:
						sendUnlockCastleRequest(castleId, this);
						break;
					case 2:
						sendBuyCastleRequest(castleId, this, castleCost);
						break;
					case 3:
						sendSelectCastleRequest(castleId, this);
						break;

					default:
						break;
					}
				}
			};
			table.add(castleGroup).padRight(20);
		}
		return table;
	}

	@Override
	protected void updateView(int activeTab) {
		super.updateView(activeTab);
		((Group) contentView).clearChildren();
		// Before the load response arrives, the content simply stays empty.
		if (contentData != null) {
			switch (activeTab) {
			case MISSIONS_TAB_INDEX:
				MissionsData data = ((LoadMissionsResponse) contentData).getData();
				initMissions(data.getMissions(), data.getNextMissions());
				break;
			case CASTLES_TAB_INDEX:
				if (shouldInitCastles)
					initCastles();
				else
					((Group) contentView).addActor(castles);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onRequestSuccessful(LoadMissionsResponse httpResponse) {
		if (httpResponse != null) {
			contentData = httpResponse;
			ProgressBar respBar = httpResponse.getData().getProgressBar();
			initBottomGroup(respBar);
			updateView(tabs.getActiveTab());
		}
		cannonLoader.setVisible(false);
	}

	@Override
	public void onRequestFailed(int statusCode) {
		cannonLoader.setVisible(false);
	}

	@Override
	public void onRequestError(Throwable error) {
		cannonLoader.setVisible(false);
	}

	/**
	 * Without a progress bar there is no bottom group, and the code that uses it checks for null.
	 */
	private void initBottomGroup(ProgressBar respBar) {
		if (respBar != null) {
			bottomGroup = new MissionsBottomGroup(respBar);
			bottomGroup.setPosition(dialog.getWidth() / 2, BOTTOM_CONTENT_PADDING * 5, Align.center);
			// Added to the dialog rather than the content group, so updateView's clearChildren
			// leaves it alone.
			dialog.addActor(bottomGroup);
		}
	}

	private void sendLoadMissionsRequest() {
		// The loader is hidden again by each of the three result callbacks.
		cannonLoader.setVisible(true);
		Map<String, String> params = new HashMap<String, String>();
		params.put("method", "loadMissions");
		HttpService
				.sendRequest("GET", "getMissionsAction", params, this);
	}

	@Override
	public void dispose() {
		// Only the bottom group and the castle table are disposed here; either may be null if
		// never built.
		super.dispose();
		dispose(bottomGroup);
		dispose(table);
	}

	private void dispose(Disposable disposable) {
		if (disposable != null) {
			disposable.dispose();
		}
	}

	public boolean canUseBackButton() {
		return canUseBackButton;
	}

	/**
	 * On success the purchase flag is set before update so changeTable sees it, and the bottom bar
	 * and diamond count are refreshed. On a refusal the shortfall is cost minus diamonds held, so
	 * a cost of 50 with 30 diamonds asks for 20.
	 */
	private void sendBuyCastleRequest(final int castleId, final CastleGroup group, final int cost) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("method", "buyCastle");
		params.put("castleId", String.valueOf(castleId));
		HttpService.sendRequest("GET", "getMissionsAction", params,
				new ClientRequestListener<LoadMissionsResponse>() {

					@Override
					public void onRequestSuccessful(
							LoadMissionsResponse httpResponse) {
						if (httpResponse != null) {
							int diamonds = httpResponse.getData().getDiamonds();
							if (httpResponse.isSuccess()) {
								changeToBuyWithDiamonds = true;
								group.glowAction();
								update(castleId, group);
								group.animateDiamond();
								// The progress update needs an existing bottom group, as
								// updateBottomProgress requires.
								if (httpResponse.getData().getProgressBar() != null && bottomGroup != null)
									updateBottomProgress(httpResponse.getData().getProgressBar());
								((MenuScreen)getContainingScreen()).updateGameResources(-1, diamonds, -1);
							} else {
								int neededDiamonds = cost - diamonds;
								openAnotherDialog(new InsufficientDialog("more_diamonds", "tab_icon_buydiamonds", GameResourceType.DIAMOND, neededDiamonds, 13));	
							}
						}
					}

					@Override
					public void onRequestFailed(int statusCode) {
					}

					@Override
					public void onRequestError(Throwable error) {
					}
				});
	}

	/**
	 * Requires bottomGroup to exist. The caller checks it.
	 */
	private void updateBottomProgress(ProgressBar bar) {
		int currentProgress = bar.getCurrentProgress();
		int maxProgress = bar.getMaxProgress();
		int progressCastleId = bar.getCastleId();
		bottomGroup.update(currentProgress, maxProgress, progressCastleId);
	}

	/**
	 * Any non-null response applies the change; isSuccess is not checked here, unlike buy and
	 * select.
	 */
	private void sendUnlockCastleRequest(final int castleId, final CastleGroup group) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("method", "unlockCastle");
		params.put("castleId", String.valueOf(castleId));
		HttpService.sendRequest("GET", "getMissionsAction", params,
				new ClientRequestListener<LoadMissionsResponse>() {

					@Override
					public void onRequestSuccessful(
							LoadMissionsResponse httpResponse) {
						if (httpResponse != null) {
							group.glowAction();
							update(castleId, group);
						}
					}

					@Override
					public void onRequestFailed(int statusCode) {
					}

					@Override
					public void onRequestError(Throwable error) {
					}
				});
	}

	/**
	 * Here the response type is SuccessResponse, and the change applies only when isSuccess is
	 * true.
	 */
	private void sendSelectCastleRequest(final int castleId, final CastleGroup group) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("method", "selectCastle");
		params.put("castleId", String.valueOf(castleId));
		HttpService.sendRequest("GET", "getMissionsAction", params,
				new ClientRequestListener<SuccessResponse>() {

					@Override
					public void onRequestSuccessful(
							SuccessResponse httpResponse) {
						if (httpResponse.isSuccess()) {
							group.glowAction();
							update(castleId, group);
						}
					}

					@Override
					public void onRequestFailed(int statusCode) {
					}

					@Override
					public void onRequestError(Throwable error) {
					}
				});
	}
	
	/**
	 * Walks every cell: the selected castle gets action 3, and while the purchase flag is set the
	 * first gray castle gets action 2 and clears the flag, so at most one castle changes that way
	 * per call.
	 */
	private void changeTable() {
		for (int i = 0; i < table.getCells().size; i++) {
			CastleGroup castleGroup = (CastleGroup) table.getCells().get(i).getActor();
			if (castleGroup.isSelected())
				castleGroup.chooseAction(3);
			else if (castleGroup.isGray() && changeToBuyWithDiamonds) {
				changeToBuyWithDiamonds = false;
				castleGroup.chooseAction(2);
			}
		}
	}

	/**
	 * The castle id is saved before the table is restyled, and the clicked castle gets action 4
	 * last, so its state wins over anything changeTable set.
	 */
	private void update(int castleId, final CastleGroup group) {
		PreferencesManager.getInstance().putInteger("selected_castle", castleId);
		changeTable();
		group.chooseAction(4);
	}

	public void animateRewards() {
		// With no card recorded, this does nothing.
		if (refreshedGroup != null)
			refreshedGroup.animateRewards();
	}

	@Override
	public void onTimerFinish() {
		closeDialog();
	}
}
