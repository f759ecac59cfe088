/*
 * Reads a server response into a diamond balance and an optional list of tactics, each carrying an
 * id, an amount and a diamond price. The constructor reads the balance first, then builds one
 * nested entity per element of the tactics array; the getters only return what was parsed.
 */
package org.pelrirel.onlineartillery.smartfox.entity;

import com.badlogic.gdx.utils.Array;
import com.smartfoxserver.v2.entities.data.ISFSArray;
import com.smartfoxserver.v2.entities.data.ISFSObject;

public class TacticsListEntity extends Entity {
    private static final String TACTICS_KEY = "availableTactics";
    private static final String AVAILABLE_DIAMONDS_KEY = "availableDiamonds";

    public static final String TACTIC_ID_KEY = "id";
    public static final String TACTIC_AMOUNT_KEY = "amount";
    public static final String TACTIC_DIAMONDS_KEY = "diamondPrice";

    private Array<TacticEntity> tactics;
    private long availableDiamonds;

    public TacticsListEntity(ISFSObject params) {
        availableDiamonds = params.getLong(AVAILABLE_DIAMONDS_KEY);
        parseTactics(params);
    }

    private void parseTactics(ISFSObject params) {
        // When the key is absent the list is never created, so getTactics returns null rather than
        // an empty array.
        if (params.containsKey(TACTICS_KEY)) {
            // 17 is only the starting capacity; the libGDX Array grows if more elements arrive.
            tactics = new Array<TacticEntity>(17);
            ISFSArray sfsArray = params.getSFSArray(TACTICS_KEY);
            for (int i = 0; i < sfsArray.size(); i++)
                tactics.add(new TacticEntity(sfsArray.getSFSObject(i)));
        }
    }

    public Array<TacticEntity> getTactics() {
        return tactics;
    }

    public long getAvailableDiamonds() {
        return availableDiamonds;
    }

    public static class TacticEntity {
        private int id;
        private int amount;
        private int diamondPrice;

        /**
         * Each element must hold all three int keys defined in the outer class.
         */
        public TacticEntity(ISFSObject obj) {
            id = obj.getInt(TACTIC_ID_KEY);
            amount = obj.getInt(TACTIC_AMOUNT_KEY);
            diamondPrice = obj.getInt(TACTIC_DIAMONDS_KEY);
        }

        public int getId() {
            return id;
        }

        public int getAmount() {
            return amount;
        }

        public int getDiamondPrice() {
            return diamondPrice;
        }
    }
}
