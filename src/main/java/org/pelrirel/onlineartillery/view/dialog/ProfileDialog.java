/*
 * Shows the player's profile as a three-tab dialog: profile info, achievements and tournaments.
 * Selecting a tab shows the loading cannon and sends one HTTP GET for that tab. The success
 * callback stores the response in the shared contentData field and calls update, which rebuilds
 * the content group for whichever tab is active and hides the loader. updateView draws a tab only
 * when contentData has the response type that tab expects, so all tabs read one field and the last
 * response to arrive wins. Claiming a tournament reward clears that tab's badge and fetches the
 * tab's data again.
 */
package org.pelrirel.onlineartillery.view.dialog;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import java.util.HashMap;
import java.util.Map;

import org.pelrirel.onlineartillery.asyncservice.ClientRequestListener;
import org.pelrirel.onlineartillery.asyncservice.HttpService;
import org.pelrirel.onlineartillery.asyncservice.serverresponse.AllAchievementsResponse;
import org.pelrirel.onlineartillery.asyncservice.serverresponse.BaseResponse;
import org.pelrirel.onlineartillery.asyncservice.serverresponse.ProfileResponse;
import org.pelrirel.onlineartillery.asyncservice.serverresponse.ProfileTournamentResponse;
import org.pelrirel.onlineartillery.view.AllAchievementsGroup;
import org.pelrirel.onlineartillery.view.ProfileInfoGroup;
import org.pelrirel.onlineartillery.view.ProfileTournamentGroup;
import org.pelrirel.onlineartillery.view.TabButtonsContainer;

public class ProfileDialog extends AbstractDialog<BaseResponse> implements
		ProfileTournamentGroup.RewardClaimedListener,
		ProfileTournamentGroup.OpenTournamentListener {

	/**
	 * Indices follow the order in which setTabs adds the tabs; changing that order means changing
	 * these values and the request switch in setActiveTab.
	 */
	public static final int PROFILE_INFO_TAB_INDEX = 0;
	public static final int ACHIEVEMENTS_TAB_INDEX = 1;
	public static final int TOURNAMENTS_TAB_INDEX = 2;

	/**
	 * Insets for the content group: it sits 25 from the left and 10 from the bottom, and is 45
	 * narrower and 75 shorter than the dialog, which leaves 20 free to its right and 65 above it.
	 */
	private static final float LEFT_CONTENT_PADDING = 25f;
	private static final float RIGHT_CONTENT_PADDING = 45f;
	private static final float TOP_CONTENT_PADDING = 75f;
	private static final float BOTTOM_CONTENT_PADDING = 10f;

	private static final String TAB_ICON_PROFILE = "tab_icon_profile";
	private static final String TAB_ICON_PRIZE = "tab_icon_prize";
	private static final String TAB_ICON_TOURNAMENT = "tab_icon_tournament";

	/**
	 * Assigned only when the profile tab renders a ProfileResponse, and null until then;
	 * updateProfileImage dereferences it, so that tab must have been shown with data first.
	 */
	private ProfileInfoGroup profile;

	public ProfileDialog() {
		super(DialogSize.SMALL);
		addCloseDialogButton();
	}

	@Override
	protected TabButtonsContainer setTabs() {
		TabButtonsContainer tabs = new TabButtonsContainer();
		tabs.addTab(getString("profileTab"), TAB_ICON_PROFILE)
				.addTab(getString("achievementsTab"), TAB_ICON_PRIZE)
				.addTab(getString("tournamentsTab"), TAB_ICON_TOURNAMENT);
		return tabs;
	}

	@Override
	protected Actor initContent() {
		Group content = new Group();
		content.setPosition(LEFT_CONTENT_PADDING, BOTTOM_CONTENT_PADDING);
		content.setSize(dialog.getWidth() - RIGHT_CONTENT_PADDING,
				dialog.getHeight() - TOP_CONTENT_PADDING);
		return content;
	}

	@Override
	protected void updateView(int activeTab) {
		// Every call clears the content group first, so a tab whose data has not arrived, or whose
		// response type does not match, is left empty rather than showing the previous tab.
		if (contentView != null && contentView instanceof Group) {
			((Group) contentView).clearChildren();
			switch (activeTab) {
			case PROFILE_INFO_TAB_INDEX:
				dispose();
				if (contentData instanceof ProfileResponse) {
					// Insets the profile group by 20 on each side: 40 comes off each dimension and
					// the group is placed at (20, 20).
					float profileWidth = contentView.getWidth() - 40;
					float profileHeight = contentView.getHeight() - 40;
					profile = new ProfileInfoGroup(
							(ProfileResponse) contentData, profileWidth,
							profileHeight);
					profile.setPosition(20f, 20f);
					((Group) contentView).addActor(profile);
				}
				break;
			case ACHIEVEMENTS_TAB_INDEX:
				// Example: the user moves to tab 1 before the profile response arrives. The active
				// tab is then 1 while contentData holds a ProfileResponse, so this check fails and
				// nothing is drawn.
				if (contentData instanceof AllAchievementsResponse) {
					AllAchievementsResponse contentData = (AllAchievementsResponse) this.contentData;
					// The scroll pane is 30 narrower than the content and placed at x 15, which
					// leaves 15 on both sides. It also takes the full content height.
					float width = contentView.getWidth() - 30f;
					final AllAchievementsGroup achievementsTable = new AllAchievementsGroup(
							this, contentData.getAchievements(), width);
					ScrollPane achievementsScroll = new ScrollPane(
							achievementsTable);
					achievementsScroll.setSize(width, contentView.getHeight());
					achievementsScroll.setX(15);
					((Group) contentView).addActor(achievementsScroll);
				}
				break;
			case TOURNAMENTS_TAB_INDEX:
				dispose();
				if (contentData instanceof ProfileTournamentResponse) {
					ProfileTournamentResponse contentData = (ProfileTournamentResponse) this.contentData;
					float width = contentView.getWidth() - 30f;
					// The dialog passes itself as both the reward-claimed and open-tournament
					// listener, so events from the list arrive at onRewardClaimed and
					// openTournamentInfo.
					final ProfileTournamentGroup tournamentTable = new ProfileTournamentGroup(
							contentData, width, this, this);
					ScrollPane achievementsScroll = new ScrollPane(
							tournamentTable);
					achievementsScroll.setSize(width, contentView.getHeight());
					achievementsScroll.setX(15);
					((Group) contentView).addActor(achievementsScroll);
				}
				break;
			}
		}
	}

	/**
	 * Renders the tab that is active now, not the tab that sent the request, so a late response
	 * for another tab fails the type check instead of being drawn in the wrong place.
	 */
	private void update() {
		updateView(tabs.getActiveTab());
		cannonLoader.setVisible(false);
	}

	@Override
	public void setActiveTab(int index) {
		// update() hides the loader after a successful non-null response, and the failure handlers
		// hide it after a failed request.
		cannonLoader.setVisible(true);
		switch (index) {
		case PROFILE_INFO_TAB_INDEX:
			getProfileData();
			break;
		case TOURNAMENTS_TAB_INDEX:
			getTournamentData();
			break;
		case ACHIEVEMENTS_TAB_INDEX:
			getAchievementsData();
			break;
		}
		// The request goes out before the base class switches the tab. The view is built from
		// whichever tab is active when the response is handled.
		super.setActiveTab(index);
		Gdx.input.setOnscreenKeyboardVisible(false);
	}

	private void getProfileData() {
		HttpService.sendRequest("GET", "getProfile",
				null, new ClientRequestListener<ProfileResponse>() {
					@Override
					public void onRequestSuccessful(
							ProfileResponse httpResponse) {
						if (httpResponse != null) {
							contentData = httpResponse;
							// The profile response also carries the badge counts for the other two
							// tabs, so those counts are refreshed every time the profile is
							// fetched.
							tabs.setTabUnseenContainer(ACHIEVEMENTS_TAB_INDEX,
									httpResponse.getCompleteAchievementsCount(),
									false);
							tabs.setTabUnseenContainer(TOURNAMENTS_TAB_INDEX,
									httpResponse.getTournamentsPrizesCount(),
									false);
							update();
						}
					}

					@Override
					public void onRequestFailed(int statusCode) {
						cannonLoader.setVisible(false);
					}

					@Override
					public void onRequestError(Throwable error) {
						cannonLoader.setVisible(false);
					}
				});
	}

	private void getAchievementsData() {
		Map<String, String> params = new HashMap<String, String>();
		// These endpoints take the action name in a method parameter; the profile request sends no
		// parameters.
		params.put("method", "getAllAchievements");
		HttpService.sendRequest("GET",
				"achievementsAction", params,
				new ClientRequestListener<AllAchievementsResponse>() {
					@Override
					public void onRequestSuccessful(
							AllAchievementsResponse httpResponse) {
						if (httpResponse != null) {
							contentData = httpResponse;
							update();
						}
					}

					@Override
					public void onRequestFailed(int statusCode) {
						cannonLoader.setVisible(false);
					}

					@Override
					public void onRequestError(Throwable error) {
						cannonLoader.setVisible(false);
					}
				});
	}

	private void getTournamentData() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("method", "getPersonalInfo");
		HttpService.sendRequest("GET",
				"tournamentsAction", params,
				new ClientRequestListener<ProfileTournamentResponse>() {
					@Override
					public void onRequestSuccessful(
							ProfileTournamentResponse httpResponse) {
						if (httpResponse != null) {
							contentData = httpResponse;
							update();
						}
					}

					@Override
					public void onRequestFailed(int statusCode) {
						cannonLoader.setVisible(false);
					}

					@Override
					public void onRequestError(Throwable error) {
						cannonLoader.setVisible(false);
					}
				});
	}

	@Override
	public void dispose() {
		// Acts only while the achievements tab is active and the content view is an
		// AllAchievementsGroup; in every other case it does nothing.
		if (contentView != null && tabs.getActiveTab() == ACHIEVEMENTS_TAB_INDEX
				&& contentView instanceof AllAchievementsGroup) {
			((AllAchievementsGroup) contentView).dispose();
		}
	}

	@Override
	public void onRewardClaimed(int tabIndex) {
		// For achievements this only clears the badge. For tournaments it also fetches the data
		// again, and that response replaces contentData and redraws the tab. Any other index is
		// ignored.
		if (tabIndex == ACHIEVEMENTS_TAB_INDEX) {
			tabs.setTabUnseenContainer(ACHIEVEMENTS_TAB_INDEX, 0, true);
		} else if (tabIndex == TOURNAMENTS_TAB_INDEX) {
			tabs.setTabUnseenContainer(TOURNAMENTS_TAB_INDEX, 0, true);
			getTournamentData();
		}
	}

	@Override
	public void openTournamentInfo(int tournamentId, String startDate) {
		// Hands the chosen tournament's id and start date to a new TournamentDialog opened through
		// the base class.
		openAnotherDialog(new TournamentDialog(tournamentId, startDate), 1);
	}

	public void updateProfileImage(Texture texture) {
		// Wraps the whole texture as a drawable and puts it into the current profile group's
		// image. The change is lost when the profile tab is rebuilt, because updateView creates a
		// new ProfileInfoGroup from contentData.
		TextureRegion textureRegion = new TextureRegion(texture);
		TextureRegionDrawable drawable = new TextureRegionDrawable(
				textureRegion);
		this.profile.getProfileImage().setDrawable(drawable);
	}

	@Override
	public void closeDialog() {
		super.closeDialog();
		// Hides the on-screen keyboard after closing, as setActiveTab does on every tab switch.
		Gdx.input.setOnscreenKeyboardVisible(false);
	}
}
