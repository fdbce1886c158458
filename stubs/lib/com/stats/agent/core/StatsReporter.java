/* Stand-in for Letv's second p2p stats agent (com.stats.agent.core): like StatsAgent, on port 6991. */
package com.stats.agent.core;

public class StatsReporter extends StatsAgent {

	public StatsReporter() {
		super(6991);
	}
}
