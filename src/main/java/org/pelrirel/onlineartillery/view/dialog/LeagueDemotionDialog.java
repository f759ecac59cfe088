/*
 * Tells the player they were demoted, with a localized message naming the new league and stage
 * next to a Division badge for the same pair. The constructor adds both to the shared content
 * group and lines them up on the content's vertical middle.
 */
package org.pelrirel.onlineartillery.view.dialog;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import org.pelrirel.onlineartillery.asyncservice.serverresponse.InitActionResponse;
import org.pelrirel.onlineartillery.view.Division;

public class LeagueDemotionDialog extends LeagueChangeDialog {

    public LeagueDemotionDialog(InitActionResponse.Demotion demotion) {
        super(DialogSize.MEDIUM_WIDE);
        addCloseDialogButton();

        Label lbl = initLabel(demotion.getLeague(), demotion.getStage());
        // The label and the badge are left-aligned at half the content height, and the badge
        // starts 80 px after the label's right edge, so a longer message pushes the badge to the
        // right.
        lbl.setPosition(80, contentView.getHeight() / 2, Align.left);
        Division division = initDivision(demotion.getLeague(), demotion.getStage());
        division.setPosition(lbl.getRight() + 80, contentView.getHeight() / 2, Align.left);
    }

    private Label initLabel(int league, int stage) {
        Label message = new Label(getLeagueStage("demoted_message", league, stage), skin, "ui_big");
        content.addActor(message);
        return message;
    }

    /**
     * Fills demoted_message with the league name first and the stage numeral second; league 2 and
     * stage 1 give the champion string and II.
     */
    private String getLeagueStage(String text, int league, int stage) {
        String stringLeague;
        String stringStage;
        stringLeague = getLeagueText(league);
        stringStage = getStageText(stage);
        return getFormatString(text, stringLeague, stringStage);
    }

    private String getStageText(int stage) {
        String stringStage;
        switch (stage) {
            case 0:
                stringStage = "I";
                break;
            case 1:
                stringStage = "II";
                break;
            case 2:
                stringStage = "III";
                break;
            case 3:
                stringStage = "IV";
                break;
            case 4:
                stringStage = "V";
                break;
            default:
                stringStage = "";
                break;
        }
        return stringStage;
    }

    private String getLeagueText(int league) {
        String stringLeague;
        // Leagues 0 to 4 map to localized names; any other value gives an empty string, so the
        // message then names no league.
        switch (league) {
            case 0:
                stringLeague = getString("squire");
                break;
            case 1:
                stringLeague = getString("captain");
                break;
            case 2:
                stringLeague = getString("champion");
                break;
            case 3:
                stringLeague = getString("knight");
                break;
            case 4:
                stringLeague = getString("legend");
                break;
            default:
                stringLeague = "";
        }
        return stringLeague;
    }
}
