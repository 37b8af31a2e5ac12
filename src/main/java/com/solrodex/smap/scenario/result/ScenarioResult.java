package com.solrodex.smap.scenario.result;

/**
 * The outcome of a played scenario, handed from the renderer to StartActivity.postScenarioResult.
 */
public class ScenarioResult {
}
