/*
 * A drop-down panel showing the player's division ranking. A button toggles it open and closed.
 * Opening requests division data over HTTP, slides the group from y 480 down to 0 and fades out
 * the menu's bottom ammo and tactics buttons; closing reverses both animations. Each response
 * rebuilds a scroll pane of members (rank, name, wins, points), highlights the current user's row
 * and scrolls it toward the middle. isTournament, read once from preferences, hides the division
 * name label and widens the name column.
 */
package org.pelrirel.onlineartillery.view;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

import org.pelrirel.onlineartillery.OnlineArtilleryGame;
import org.pelrirel.onlineartillery.asyncservice.ClientRequestListener;
import org.pelrirel.onlineartillery.asyncservice.HttpService;
import org.pelrirel.onlineartillery.asyncservice.serverresponse.DivisionDataResponse;
import org.pelrirel.onlineartillery.custom.CustomClickListener;
import org.pelrirel.onlineartillery.screens.MenuScreen;
import org.pelrirel.onlineartillery.smartfox.UserVariables;
import org.pelrirel.onlineartillery.util.AssetsManager;
import org.pelrirel.onlineartillery.util.AudioManager;
import org.pelrirel.onlineartillery.util.PreferencesManager;

public class RankingsGroup extends Group implements ClientRequestListener<DivisionDataResponse> {

  private Label rankingLabel;
  private Button button;
  /**
   * True when the stored "tournamentId" preference is non-zero; read only in the constructor.
   */
  private boolean isTournament;
  private RankingsGroupList list;
  private Skin skin;
  /**
   * Flipped only by chooseAction and setIsShown. hideList reads it but leaves it unchanged.
   */
  private boolean isShown;
  /**
   * The fades last added to the bottom buttons, kept so the next toggle can remove exactly these.
   */
  private Action cannonButtonAction;
  private Action tacticsButtonAction;
  private AudioManager audio = AudioManager.getInstance();
  /**
   * Replaced by each successful response.
   */
  private DivisionDataResponse.Data data;
  private ScrollPane scrollPane;
  /**
   * Preferred height of the most recently built name label, used as the row height when computing
   * the scroll target.
   */
  private float labelHeight;
  /**
   * Zero-based index of the current user's row. It keeps its previous value (initially 0) if the
   * user is not among the members.
   */
  private int playerPosition;

  /**
   * Order matters: the list's position uses the button's y, and both groupPositioning and
   * initLabel read the list's sizes.
   */
  public RankingsGroup() {
    skin = AssetsManager.getInstance().getSkin();
    setTouchable(Touchable.childrenOnly);
    setIsTournament();
    initButton();
    initList();
    groupPositioning();
    initLabel();
  }

  public void update(int points, int pointsForPromotion, int divisionType, int divisionStage) {
    list.update(points, pointsForPromotion, divisionType, divisionStage);
  }

  private void setIsTournament() {
    int tournamentId = PreferencesManager.getInstance().getInteger("tournamentId");
    isTournament = tournamentId != 0;
  }

  /**
   * The group starts at y 480, the same closed position hideList returns it to.
   */
  private void groupPositioning() {
    setSize(list.getWidth(), list.getHeight() + button.getHeight());
    setPosition(0, 480f);
  }

  private void initButton() {
    button = new Button(skin, "button_rankings_list");
    button.setPosition(0, 15f);
    setButtonListener();
    addActor(button);
  }

  private void initList() {
    list = new RankingsGroupList();
    // The list starts at 15 + 100 = 115 while closed; showList moves it to 52.
    list.setPosition(0f, button.getY() + 100f);

    addActor(list);
  }

  private void setButtonListener() {
    button.addListener(new CustomClickListener() {
      @Override
      public void clicked(InputEvent event, float x, float y) {
        chooseAction();
      }
    });
  }

  private void chooseAction() {
    if (isShown) {
      audio.playSound("audio/droplist_up.ogg");
      hideList();
    } else {
      audio.playSound("audio/droplist_down.ogg");
      showList();
    }
    changeStatus();
  }

  /**
   * The request is sent first and its response fills the list asynchronously. Clearing actions
   * stops a running hide, so its delayed list move cannot undo this open.
   */
  private void showList() {
    sendRequest();
    clearAllActions();
    chooseBottomButtonsAction(true);
    // With no duration, the list jumps to y 52 on the next act.
    list.addAction(Actions.moveTo(0f, button.getY() + 37f));
    addAction(Actions.moveTo(0f, 0f, 0.5f));
  }

  /**
   * Public; does nothing unless the panel is marked shown.
   */
  public void hideList() {
    if (isShown) {
      clearAllActions();
      chooseBottomButtonsAction(false);
      addAction(Actions.moveTo(0f, 480f, 0.5f));
      // Move the list back only after the group has slid out
      list.addAction(Actions.sequence(Actions.delay(0.5f), Actions.moveTo(0f, button.getY() + 100f, 0.05f)));
    }
  }
  
  /**
   * Does nothing unless the current screen is the MenuScreen.
   */
  private void chooseBottomButtonsAction(boolean hide) {
    if(getMainMenuScreen() != null) {
      ScalableButton cannonButton = getMainMenuScreen().getBottomAmmoButton();
      ScalableButton tacticsButton = getMainMenuScreen().getBottomTacticsButton();
      // Only this group's earlier fade stops; other actions on the buttons keep running.
      cannonButton.removeAction(cannonButtonAction);
      tacticsButton.removeAction(tacticsButtonAction);
      // Two separate instances are created because one Action can belong to only one actor.
      cannonButtonAction = getBottomButtonsAction(hide);
      tacticsButtonAction = getBottomButtonsAction(hide);
      cannonButton.addAction(cannonButtonAction);
      tacticsButton.addAction(tacticsButtonAction);
    }
  }

  private Action getBottomButtonsAction(boolean hide) {
    // Showing makes the button visible before the fade-in; hiding fades out before making it
    // invisible. The sequence is made with new, not taken from the pool, so a finished one is
    // never reused as another owner's action that removeAction would stop.
    Action action = new SequenceAction(Actions.show(), Actions.fadeIn(0.2f));
    
    if(hide) {
      action = new SequenceAction(Actions.fadeOut(0.2f), Actions.hide());
    }
    return action;
  }

  private void clearAllActions() {
    clearActions();
    list.clearActions();
  }

  private void changeStatus() {
    isShown = !isShown;
  }

  /**
   * Called for each response. The division name is shown only outside tournaments.
   */
  private void addDivisionResponse() {
    initScrollPane();
    if (!isTournament) {
      rankingLabel.setText(data.getName());
      rankingLabel.setVisible(true);
    } else {
      rankingLabel.setVisible(false);
    }
  }

  private void initLabel() {
    rankingLabel = new Label("", skin, "ui_big");
    rankingLabel.setFontScale(0.8f);
    // The y is the rankings list height plus the empty label's one-line height plus 72. The x is
    // centered on the list, shifted 15 to the right.
    float labelY = list.getRankingsList().getHeight() + rankingLabel.getHeight() + 72f;
    rankingLabel.setPosition(list.getRankingsList().getWidth() / 2f + 15f, labelY, Align.center);
    rankingLabel.setAlignment(Align.center);
    rankingLabel.setTouchable(Touchable.disabled);
    if (isTournament) {
      rankingLabel.setVisible(false);
    } else
      rankingLabel.setVisible(true);
    addActor(rankingLabel);
  }

  private void initScrollPane() {
    // The old pane is removed so repeated responses do not stack panes.
    if (scrollPane != null) {
      scrollPane.remove();
    }
    scrollPane = new ScrollPane(getTableMembers());

    // Height is the separator group's y minus its height.
    float scrollPaneHeight =
        list.getRankingsSeparatorGroup().getY() - list.getRankingsSeparatorGroup().getHeight();
    scrollPane.setSize(list.getRankingsList().getWidth(), scrollPaneHeight);
    scrollPane.setForceScroll(false, true);
    // Layout is needed first so the maximum scroll is known. setScrollY clamps into range, and
    // updateVisualScroll jumps there without animating. Example: position 10, row height 20, pane
    // height 300 gives 200 - 150 + 15 = 65.
    scrollPane.layout();
    // Scroll so that the current player's row is near the middle
    scrollPane.setScrollY((playerPosition * labelHeight) - (scrollPaneHeight / 2f) + 15f);
    scrollPane.updateVisualScroll();
    scrollPane.setPosition(0, 24f);
    list.addActor(scrollPane);
  }

  private Table getTableMembers() {
    Table table = new Table(skin);
    table.top().left();
    table.defaults();
    table.setSize(list.getRankingsList().getWidth(), list.getRankingsList().getHeight());
    // The shown rank is index + 1, so members skipped for a null name leave gaps in the numbering.
    for (int player = 0; player < data.getMembers().length; player++) {
      initMember(player, table);
    }
    return table;
  }

  private void initMember(int player, Table table) {
    DivisionDataResponse.Data.Member member = data.getMembers()[player];
    String name = member.getName();
    if (name != null) {
      String labelStyleName = "ui_big";
      int currentUserId = UserVariables.getInstance().getId();
      if (member.getId() == currentUserId) {
        playerPosition = player;
        labelStyleName = "ui_big_yellow";
      }
      // Names get 220 pixels, or 230 during a tournament.
      float nameWidth = 220f;
      if (isTournament) {
        nameWidth = 230f;
      }
      table.add(getLabel(String.valueOf(player + 1), labelStyleName, Align.left)).padLeft(10f);
      Label nameLabel = getLabel(name, labelStyleName, Align.left);
      labelHeight = nameLabel.getPrefHeight();
      table.add(nameLabel).width(nameWidth).padLeft(10f);
      table.add(getLabel(String.valueOf(member.getWins()), labelStyleName, Align.right)).width(40f);
      table.add(getLabel(String.valueOf(member.getPoints()), labelStyleName, Align.right)).width(40f).padLeft(10f);
      table.row();
    }
  }

  /**
   * Every ranking label is drawn at 0.55 scale of its style's font.
   */
  private Label getLabel(String text, String labelStyleName, int align) {
    Label label = new Label(text, skin, labelStyleName);
    label.setAlignment(align);
    label.setFontScale(0.55f);
    return label;
  }

  private void sendRequest() {
    // No parameters are sent; this group receives the result as its own listener.
    HttpService.sendRequest("GET", "getDivisionData", null, this);
  }

  @Override
  public void onRequestSuccessful(DivisionDataResponse httpResponse) {
    // A null response leaves the previous list and label in place.
    if (httpResponse != null) {
      data = httpResponse.getData();
      addDivisionResponse();
    }

  }

  @Override
  public void onRequestFailed(int statusCode) {

  }

  @Override
  public void onRequestError(Throwable error) {

  }

  public void setIsShown(boolean isShown) {
    this.isShown = isShown;
  }
  
  /**
   * Returns null when the current screen is not a MenuScreen; instanceof is already false for
   * null.
   */
  private MenuScreen getMainMenuScreen() {
    OnlineArtilleryGame game = (OnlineArtilleryGame) Gdx.app.getApplicationListener();
    Screen screen = game.getScreen();
    
    if(screen != null && screen instanceof MenuScreen) {
      screen = (MenuScreen) screen;
    }
    else {
      screen = null;
    }
    
    return (MenuScreen) screen;
  }

}
