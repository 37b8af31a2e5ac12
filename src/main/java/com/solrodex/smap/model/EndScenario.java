package com.solrodex.smap.model;

/**
 * A row of the legacy table send_scenarios: an episode read to the end, not yet sent.
 */
public class EndScenario {
	private final String episodeId;
	private final String scenarioId;

	public EndScenario(String episodeId, String scenarioId) {
		this.episodeId = episodeId;
		this.scenarioId = scenarioId;
	}

	public String getEpisodeId() { return episodeId; }
	public String getScenarioId() { return scenarioId; }

	@Override
	public String toString() {
		return "episodeId=" + episodeId + " scenarioId=" + scenarioId;
	}
}
