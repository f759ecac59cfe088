// Starts the stand-in servers on 127.0.0.1 in one process: the game's HTTP server
// (GameServerStandIn, which also serves the remote config) and the SmartFox match server
// (MatchServerStandIn). Arguments: [http port, default 8080] [match port, default 9933].
package org.pelrirel.onlineartillery.standin;

import java.io.IOException;

public class StandInServers {

	public static void main(String[] args) throws IOException {
		MatchServerStandIn match = MatchServerStandIn.start(args.length > 1 ? Integer.parseInt(args[1]) : 9933);
		GameServerStandIn game = GameServerStandIn.start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		join(game, match);
		System.out.println("Game server stand-in: " + game.getUrl());
		System.out.println("Remote config: " + game.getConfigUrl());
		System.out.println("Match server stand-in: 127.0.0.1:" + match.getPort());
	}

	/** The match server takes castles, ammo, diamonds, prizes and players from the game server's accounts and tells it each result. */
	public static void join(GameServerStandIn game, MatchServerStandIn match) {
		game.setMatchServerPort(match.getPort());
		match.setCastles(game::selectedCastle);
		match.setAccounts(game::ammo, game::diamonds, game::give, game::matchPlayer);
		match.setResults(game::gameEnded);
	}
}
